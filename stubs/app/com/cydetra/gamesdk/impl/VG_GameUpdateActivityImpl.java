/*
 * Stand-in for the SDK's GameUpdate screen: a plain screen with its name.
 */
package com.cydetra.gamesdk.impl;

public class VG_GameUpdateActivityImpl extends VG_PlainActivityImpl {
}
