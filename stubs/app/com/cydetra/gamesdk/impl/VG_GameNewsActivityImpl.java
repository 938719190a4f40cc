/*
 * Stand-in for the SDK's GameNews screen: a plain screen with its name.
 */
package com.cydetra.gamesdk.impl;

public class VG_GameNewsActivityImpl extends VG_PlainActivityImpl {
}
