/*
 * Holds one banner's image URL and click URL and converts a list of loosely typed maps into Banner
 * objects. getImageUrl is what BannerPagerAdapter reads through its PagerData interface.
 */
package com.talrilia.fangmengbao.domain;

import com.talrilia.fangmengbao.main.common.adapter.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Banner implements BannerPagerAdapter.PagerData {
	private String imageUrl;
	private String clickUrl;

	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	/**
	 * Returns null for a null list and an empty list for an empty one. Otherwise it builds one
	 * Banner per map in the same order. A missing key leaves that field null, and a non-String
	 * value throws ClassCastException.
	 */
	public static List<Banner> fromListMap(List<Map<String, Object>> list) {
		List<Banner> rest = null;
		if (list == null) {
			rest = null;
		} else {
			rest = new ArrayList<Banner>();
			for (Map<String, Object> item : list) {
				Banner data = new Banner();
				data.setImageUrl((String) item.get("imageUrl"));
				data.setClickUrl((String) item.get("clickUrl"));
				rest.add(data);
			}
		}
		return rest;
	}
}
