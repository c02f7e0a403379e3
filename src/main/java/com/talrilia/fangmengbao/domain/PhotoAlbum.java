/*
 * Models one album of a house and turns the raw album list into JSON text and back. toJsonString
 * writes whatever list it is given; photoAlbumFromString binds that text back into typed albums
 * with their category and photo URLs.
 */
package com.talrilia.fangmengbao.domain;

import com.mitenia.util.JsonUtil;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo album of a house (GET house/photoalbum "items"), e.g.
 * {"category":{"code":"xg","name":"效果图"},"photos":["url",...]}. The raw item list is kept as
 * JSON text in HousePhoto.albumJson and read back with photoAlbumFromString.
 */
public class PhotoAlbum {
	/**
	 * Null when an item has no category key, so callers reading its code or name must check first.
	 */
	private Category category;//相册分类
	private List<String> photos;//图片地址

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

	/**
	 * Writes the raw album list as JSON text. A null list gives null.
	 */
	@SuppressWarnings("rawtypes")
	public static String toJsonString(List items) {
		if (items == null) {
			return null;
		}
		// Serializes the list as it stands, so its items must already have the shape
		// photoAlbumFromString reads back.
		return JsonUtil.writeValueAsString(items);
	}

	/**
	 * Reads the text written by toJsonString. Null or empty text, or text that holds no list,
	 * gives an empty list, so callers may iterate the result directly.
	 */
	public static List<PhotoAlbum> photoAlbumFromString(String json) {
		List<PhotoAlbum> albums = null;
		if (json != null && json.length() > 0) {
			// The anonymous TypeReference keeps the element type, so each item becomes a
			// PhotoAlbum instead of a generic map.
			albums = JsonUtil.deSerialize(json, new TypeReference<List<PhotoAlbum>>() {
			});
		}
		if (albums == null) {
			albums = new ArrayList<PhotoAlbum>();
		}
		return albums;
	}

	/**
	 * Album category: code is the tab key, name the tab label.
	 */
	public static class Category {
		private String code;
		private String name;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
