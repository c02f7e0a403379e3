/*
 * Builds a customer's detail from a nested map. Top-level strings supply the identity fields, and
 * the "houseStatus" list becomes CustomerHouse objects. The "defineHouses" list becomes
 * DefineHouse objects. Each CustomerHouse is stamped with the customer's id, name and phone, so
 * those must be set before the house loop runs. getHouseIds joins the house ids into one
 * comma-separated string.
 */
package com.talrilia.fangmengbao.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerDetail {
	private String id;
	private String name;
	private String phoneNo;
	private String gender;
	private List<CustomerHouse> houses;
	private List<DefineHouse> defineHouses;

	/**
	 * A missing "houseStatus" or "defineHouses" key leaves that list field null rather than empty.
	 * A key that is present but holds an empty list produces an empty list.
	 */
	public static CustomerDetail customerFromMap(Map<String, ?> map) {
		CustomerDetail customer = new CustomerDetail();
		customer.setId((String) map.get("id"));
		customer.setName((String) map.get("name"));
		customer.setPhoneNo((String) map.get("phoneNo"));
		customer.setGender((String) map.get("gender"));
		// Only the cast to List is checked here. If an element is not a Map, the
		// ClassCastException appears when the loop reads it.
		@SuppressWarnings("unchecked")
		List<Map<String, ?>> houseListMap = (List<Map<String, ?>>) map
				.get("houseStatus");
		if (houseListMap != null) {
			List<CustomerHouse> houses = new ArrayList<CustomerHouse>();
			for (Map<String, ?> item : houseListMap) {
				CustomerHouse hs = new CustomerHouse();
				hs.setHouseBigStatusCode((String) item.get("houseBigStatusCode"));
				hs.setHouseBigStatusName((String) item.get("houseBigStatusName"));
				hs.setHouseName((String) item.get("houseName"));
				hs.setHousesId((String) item.get("housesId"));
				hs.setHouseSmallStatusCode((String) item.get("houseSmallStatusCode"));
				hs.setHouseSmallStatusName((String) item.get("houseSmallStatusName"));
				hs.setInfoId((String) item.get("infoId"));
				hs.setRegionCode((String) item.get("regionCode"));
				hs.setRegionName((String) item.get("regionName"));
				hs.setUpdateTime((String) item.get("updateTime"));
				hs.setQrCodeShareUrl((String) item.get("qrCodeShareUrl"));
				hs.setQrCodeUrl((String) item.get("qrCodeUrl"));
				// These values are read back from customer, which is why the identity setters run
				// before this loop. Moving them later would stamp null into every house.
				hs.setCustomerId(customer.getId());
				hs.setCustomerName(customer.getName());
				hs.setCustomerPhone(customer.getPhoneNo());
				houses.add(hs);
			}
			customer.setHouses(houses);
		}
		
		@SuppressWarnings("unchecked")
		List<Map<String, ?>> defineHousesMap = (List<Map<String, ?>>) map
				.get("defineHouses");
		if (defineHousesMap != null) {
			List<DefineHouse> defineHouses = new ArrayList<DefineHouse>();
			for (Map<String,?> item : defineHousesMap) {
				DefineHouse house = new DefineHouse();
				house.setHouseId((String) item.get("houseId"));
				house.setHouseName((String) item.get("houseName"));
				house.setUpdateTime((String) item.get("updateTime"));
				defineHouses.add(house);
			}
			customer.setDefineHouses(defineHouses);
		}
		
		return customer;
	}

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

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public List<CustomerHouse> getHouses() {
		return houses;
	}

	/**
	 * Returns null, not an empty string, when houses is null or empty. For example, ids "a", "b"
	 * and "c" give "a,b,c", and a single house gives "a" with no comma. A null id is appended as
	 * the text "null".
	 */
	public String getHouseIds() {
		String s = null;
		if (houses != null && !houses.isEmpty()) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < houses.size(); i++) {
				if (i != 0) {
					buffer.append(",");
				}
				buffer.append(houses.get(i).getHousesId());
			}
			s = buffer.toString();
		}
		return s;
	}

	public void setHouses(List<CustomerHouse> houses) {
		this.houses = houses;
	}

	public void setDefineHouses(List<DefineHouse> defineHouses) {
		this.defineHouses = defineHouses;
	}
}
