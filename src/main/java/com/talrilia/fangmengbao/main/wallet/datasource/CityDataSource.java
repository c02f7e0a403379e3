/*
 * Backs an IDLAdapter with wallet city entries held in one list that callers fill with addDataItem
 * or replace with setDataList.
 */
package com.talrilia.fangmengbao.main.wallet.datasource;

import com.talrilia.fangmengbao.domain.MyWalletCity;
import com.mitenia.framework.IDLAdapter;

import java.util.ArrayList;
import java.util.List;

public class CityDataSource implements IDLAdapter.DataSource {
    private List<MyWalletCity> dataList;

    public List<MyWalletCity> getDataList() {
        return dataList;
    }

    public void setDataList(List<MyWalletCity> dataList) {
        this.dataList = dataList;
    }

    public CityDataSource(){
        dataList = new ArrayList<MyWalletCity>();
    }

    public void addDataItem(MyWalletCity item) {
        // Guards against a null list left by setDataList(null).
        if (dataList == null) {
            dataList = new ArrayList<MyWalletCity>();
        }
        dataList.add(item);
    }

    public List<?> loadData(IDLAdapter idlAdapter) {
        // The adapter argument is unused; later additions appear in the same returned list.
        return dataList;
    }
}
