/*
 * A game platform hook: init sets up the platform SDK, login signs the player in, and getUserId
 * gives the id that login obtained.
 */
package com.calrania.sanguoagev5;

/**
 * 游戏平台接入
 */
public interface PlatformV5 {

	void init();

	void login();

	String getUserId();
}
