/*
 * Keeps the HouseType list handed to an IDLAdapter via loadData, returning the same list instance
 * that setDataList stored or addDataItem grew.
 */
package com.talrilia.fangmengbao.main.house.datasource;

import com.talrilia.fangmengbao.domain.HouseType;
import com.mitenia.framework.IDLAdapter;

import java.util.ArrayList;
import java.util.List;

public class HouseTypeDataSource implements IDLAdapter.DataSource {
	private List<HouseType> dataList = new ArrayList<HouseType>();

	public HouseTypeDataSource() {
		super();
	}

	public List<HouseType> getDataList() {
		return dataList;
	}

	public void setDataList(List<HouseType> dataList) {
		this.dataList = dataList;
	}

	/**
	 * A null list, which setDataList allows, is replaced by a new empty one before adding.
	 */
	public void addDataItem(HouseType item) {
		if (null == this.dataList) {
			this.dataList = new ArrayList<HouseType>();
		}
		this.dataList.add(item);
	}

	@Override
	public List<?> loadData(IDLAdapter idlAdapter) {
		return this.dataList;
	}

}
