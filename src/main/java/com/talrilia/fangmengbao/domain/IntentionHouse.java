/*
 * Adapts a house entry to the SortModel interface so it can be shown in a letter-sorted list.
 * SortModel's name, sort letters and code map onto houseName, firstLetter and houseId, so the
 * interface setters and the plain setters write the same fields. The static helpers turn decoded
 * maps into SortModel lists, and fromListMapToQueryWhere also adds two fixed entries after the
 * converted ones.
 */
package com.talrilia.fangmengbao.domain;

import com.mitenia.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntentionHouse implements SortModel {
	private String regionCode;
	private String regionName;
	private String houseId;
	private String houseName;
	private String firstLetter;
	private String type;
	public String getRegionCode() {
		return regionCode;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public String getRegionName() {
		return regionName;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getHouseName() {
		return houseName;
	}
	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFirstLetter() {
		return firstLetter;
	}
	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
	/**
	 * Returns the same value as getFirstLetter. setSortLetters below writes that same field.
	 */
	@Override
	public String getSortLetters() {
		return firstLetter;
	}

	@Override
	public String getName() {
		return houseName;
	}
	
	@Override
	public void setName(String name) {
		this.houseName = name;
		
	}
	
	@Override
	public void setSortLetters(String sortLetter) {
		this.firstLetter = sortLetter;
	}
	/**
	 * The house id is used as the code; there is no separate code field.
	 */
	@Override
	public String getCode() {
		return houseId;
	}
	/**
	 * Returns null for a null map. Otherwise it copies six keys as Strings, leaves absent keys
	 * null, and throws ClassCastException for a non-String value.
	 */
	public static IntentionHouse fromMap(Map<String,Object> map){
		IntentionHouse data = null;
		if(map == null){
			return data;
		}else{
			data = new IntentionHouse();
			data.setHouseId((String)map.get("houseId"));
			data.setHouseName((String)map.get("houseName"));
			data.setFirstLetter((String)map.get("firstLetter"));
			data.setRegionCode((String)map.get("regionCode"));
			data.setRegionName((String)map.get("regionName"));
			data.setType((String)map.get("type"));
		}
		return data;
	}
	
	/**
	 * A null list gives null back, not an empty list. A null map inside the list becomes a null
	 * entry, because fromMap returns null for it.
	 */
	public static List<SortModel> fromListMap(List<Map<String,Object>> list){
		List<SortModel> rest = null;
		if(list == null){
			return rest;
		}else{
			rest = new ArrayList<SortModel>();
			for(Map<String,Object> map:list){
				rest.add(fromMap(map));
			}
		}
		return rest;
	}
	
	/**
	 * Never returns null: a null list gives only the two fixed entries. For example, three maps
	 * give five entries: the three converted ones in source order, then the entry with house id
	 * "0" (no-property customers), then the entry with house id "" (all customers). Both fixed
	 * entries have sort letter "#" and an empty type.
	 */
	public static List<SortModel> fromListMapToQueryWhere(List<Map<String,Object>> list){
		List<SortModel> rest = new ArrayList<SortModel>();
		if(list != null){
			for(Map<String,Object> map:list){
				rest.add(fromMap(map));
			}
		}
		
		IntentionHouse data = new IntentionHouse();
		data.setHouseId("0");
		data.setHouseName("无楼盘客户");
		data.setFirstLetter("#");
		data.setType("");
		rest.add(data);
		
		IntentionHouse data1 = new IntentionHouse();
		data1.setHouseId("");
		data1.setHouseName("所有客户");
		data1.setFirstLetter("#");
		data1.setType("");
		rest.add(data1);
		
		return rest;
	}
	
	
}
