/*
 * Game settings that CSGameSDK.init stores statically after filling in the device id, the ad
 * parameter from meta-data and a platform value of 3. enterdata later reads gameId from them and
 * writes the entered zone into developerServer.
 */
package com.cs.csgamesdk.entity;

/**
 * 游戏参数
 */
public class GameParams {

	private String gameId;
	private String game;
	private String referer;
	/**
	 * Set by CSGameSDK.enterdata to the zone id of the server the player last entered.
	 */
	private String developerServer;
	private String JQServer;
	private int platform;
	private String device_imei;
	private String ad_param;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getDeveloperServer() {
		return developerServer;
	}

	public void setDeveloperServer(String developerServer) {
		this.developerServer = developerServer;
	}

	public String getJQServer() {
		return JQServer;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getDevice_imei() {
		return device_imei;
	}

	public void setDevice_imei(String device_imei) {
		this.device_imei = device_imei;
	}

	public String getAd_param() {
		return ad_param;
	}

	public void setAd_param(String ad_param) {
		this.ad_param = ad_param;
	}
}
