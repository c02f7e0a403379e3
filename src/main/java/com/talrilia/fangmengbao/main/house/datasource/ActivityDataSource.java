/*
 * Holds the HouseActivity list that an IDLAdapter pulls through loadData; the list is stored and
 * returned by reference.
 */
package com.talrilia.fangmengbao.main.house.datasource;

import com.talrilia.fangmengbao.domain.HouseActivity;
import com.mitenia.framework.IDLAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityDataSource implements IDLAdapter.DataSource {
	
	private List<HouseActivity> dataList = new ArrayList<HouseActivity>();

	public ActivityDataSource() {
		super();
	}

	public List<HouseActivity> getDataList() {
		return dataList;
	}

	public void setDataList(List<HouseActivity> dataList) {
		this.dataList = dataList;
	}
	
	/**
	 * setDataList may store null, so adding then starts a fresh list instead of failing.
	 */
	public void addDataItem(HouseActivity item){
		if (null==this.dataList) {
			this.dataList = new ArrayList<HouseActivity>();
		}
		this.dataList.add(item);
	}

	@Override
	public List<?> loadData(IDLAdapter idlAdapter) {
		return this.dataList;
	}
	
}
