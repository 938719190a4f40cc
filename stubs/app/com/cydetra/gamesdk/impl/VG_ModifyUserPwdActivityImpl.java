/*
 * Stand-in for the SDK's ModifyUserPwd screen: a plain screen with its name.
 */
package com.cydetra.gamesdk.impl;

public class VG_ModifyUserPwdActivityImpl extends VG_PlainActivityImpl {
}
