/*
 * Serves wallet asset items to an IDLAdapter from one list that starts empty and is added to item
 * by item or replaced through setDataList.
 */
package com.talrilia.fangmengbao.main.wallet.datasource;

import com.talrilia.fangmengbao.domain.MyWalletAssets;
import com.mitenia.framework.IDLAdapter;

import java.util.ArrayList;
import java.util.List;

public class AssetsDataSource implements IDLAdapter.DataSource {
    private List<MyWalletAssets> dataList;

    public List<MyWalletAssets> getDataList() {
        return dataList;
    }

    public void setDataList(List<MyWalletAssets> dataList) {
        this.dataList = dataList;
    }

    public AssetsDataSource() {
        dataList = new ArrayList<MyWalletAssets>();
    }

    public void addDataItem(MyWalletAssets item) {
        // setDataList may have stored null, so an empty list is made before adding.
        if (dataList == null) {
            dataList = new ArrayList<MyWalletAssets>();
        }
        dataList.add(item);
    }

    public List<?> loadData(IDLAdapter idlAdapter) {
        // Returns the live list, not a copy, and ignores the adapter.
        return dataList;
    }
}
