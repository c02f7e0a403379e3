/*
 * Holds a customer id, a last update time and a read marker, all as plain strings with getters and
 * setters and no parsing.
 */
package com.talrilia.fangmengbao.domain;

public class CustomerReaded {
	private String customerId;
	private String lastUpdateTime;
	private String hasReaded;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getHasReaded() {
		return hasReaded;
	}

	public void setHasReaded(String hasReaded) {
		this.hasReaded = hasReaded;
	}
}
