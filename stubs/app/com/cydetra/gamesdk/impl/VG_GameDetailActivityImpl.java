/*
 * Stand-in for the SDK's GameDetail screen: a plain screen with its name.
 */
package com.cydetra.gamesdk.impl;

public class VG_GameDetailActivityImpl extends VG_PlainActivityImpl {
}
