/*
 * Pairs a user name with a zone id; CSGameSDK.enterdata sends them as username and server.
 */
package com.cs.csgamesdk.entity;

/**
 * 进入游戏服统计数据
 */
public class Entrydata {

	private String userName;
	private String zoneId;

	public Entrydata(String userName, String zoneId) {
		this.userName = userName;
		this.zoneId = zoneId;
	}

	public String getUserName() {
		return userName;
	}

	public String getZoneId() {
		return zoneId;
	}
}
