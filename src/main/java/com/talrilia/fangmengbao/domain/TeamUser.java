/*
 * Holds one team member's id, name, phone number and join date as text, set and read through plain
 * accessors with no checks.
 */
package com.talrilia.fangmengbao.domain;

/**
 * A member of the current user's team (GET team/users). id goes back as userId.
 */
public class TeamUser {
	private String id;
	private String name;
	private String phoneNum;
	/**
	 * Date text as received; nothing here parses or reformats it.
	 */
	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
