/*
 * Every address here is built on HOST, so the debug and official constants are equal and DEBUG
 * does not change where statistics or update requests go.
 */
package com.calrania.sanguoagev5;

/**
 * 服务器地址。游戏服务器不可得，全部指向本机的游戏服务器替身。
 */
public class SanguoEnvironment {

	/**
	 * Also passed to the SDK's initSDK by PlatformV5Sanguo.
	 */
	public static final boolean DEBUG = false;

	public static final int PORT = 18089;

	private static final String HOST = "http://localhost:" + PORT;

	public static final String DEBUGHTTP = HOST + "/statistics";
	public static final String OFFICIALHTTP = HOST + "/statistics";

	public static final String DEBUGUPDATEHTTP = HOST + "/update";
	public static final String OFFICIALUPDATEHTTP = HOST + "/update";
}
