/*
 * Pairs an image kind and a local path, both fixed at construction, with Base64 data filled in
 * later through setImageData; imageData stays null until then.
 */
package com.talrilia.fangmengbao.domain;

/**
 * An image to upload (POST agent/validation/image): the local file path and, once read, its
 * Base64 data. Client side only.
 */
public class UploadData {
	private Type type;
	private String path;//本地文件路径
	private String imageData;//Base64图片数据

	public UploadData(Type type, String path) {
		this.type = type;
		this.path = path;
	}

	public Type getType() {
		return type;
	}

	public String getPath() {
		return path;
	}

	public String getImageData() {
		return imageData;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

	/**
	 * Image kind, sent as its code.
	 */
	public enum Type {
		idcard("idcard");

		/**
		 * The wire value of the kind, returned by getCode for the request.
		 */
		String code;

		Type(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}
}
