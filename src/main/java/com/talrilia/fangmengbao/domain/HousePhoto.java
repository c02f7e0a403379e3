/*
 * Links a house id to a raw album JSON string and a creation timestamp, and has a helper that sets
 * the timestamp to the current time.
 */
package com.talrilia.fangmengbao.domain;

import android.text.format.DateFormat;

public class HousePhoto {
	private String houseId;
	/**
	 * Kept as raw text. Nothing in this class parses or validates it as JSON.
	 */
	private String albumJson;
	private String createTime;
	
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getAlbumJson() {
		return albumJson;
	}
	public void setAlbumJson(String albumJson) {
		this.albumJson = albumJson;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * Formats the system clock as "yyyy-MM-dd kk:mm:ss" with Android's DateFormat in the device's
	 * default time zone. The zero branch applies only when the clock reads exactly the epoch, and
	 * then a fixed epoch string is stored.
	 */
	public void setCreateTimeCurrentDate() {
		long dateTaken = System.currentTimeMillis();
		if(dateTaken !=0){
			String datetime=DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTaken).toString();
			this.createTime = datetime;
		}else{
			this.createTime="1970-01-01 00:00:00";
		}
	}
}
