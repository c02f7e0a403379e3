/*
 * Supplies wallet province entries to an IDLAdapter from one list, filled item by item or set as a
 * whole.
 */
package com.talrilia.fangmengbao.main.wallet.datasource;

import com.talrilia.fangmengbao.domain.MyWalletProvince;
import com.mitenia.framework.IDLAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDataSource implements IDLAdapter.DataSource {
    private List<MyWalletProvince> dataList;

    public List<MyWalletProvince> getDataList() {
        return dataList;
    }

    public void setDataList(List<MyWalletProvince> dataList) {
        this.dataList = dataList;
    }

    public ProvinceDataSource(){
        dataList = new ArrayList<MyWalletProvince>();
    }

    public void addDataItem(MyWalletProvince item) {
        // Lazily restores an empty list if setDataList stored null.
        if (dataList == null) {
            dataList = new ArrayList<MyWalletProvince>();
        }
        dataList.add(item);
    }

    public List<?> loadData(IDLAdapter idlAdapter) {
        // No copy is made, so the caller sees the live list.
        return dataList;
    }
}
