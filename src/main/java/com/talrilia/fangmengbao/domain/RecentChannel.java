/*
 * Holds the id and title of one news channel, set and read through plain accessors.
 */
package com.talrilia.fangmengbao.domain;

/**
 * A news channel of a city (GET channelmenus). channelId goes back to the server as menuCode.
 */
public class RecentChannel {
	/**
	 * Kept as text and sent back unchanged.
	 */
	private String channelId;
	private String title;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
