/*
 * Keeps the list of wallet bank entries shown by an IDLAdapter; the list starts empty and either
 * grows through addDataItem or is swapped by setDataList.
 */
package com.talrilia.fangmengbao.main.wallet.datasource;

import com.talrilia.fangmengbao.domain.MyWalletBank;
import com.mitenia.framework.IDLAdapter;

import java.util.ArrayList;
import java.util.List;

public class BankDataSource implements IDLAdapter.DataSource {
    private List<MyWalletBank> dataList;

    public List<MyWalletBank> getDataList() {
        return dataList;
    }

    public void setDataList(List<MyWalletBank> dataList) {
        this.dataList = dataList;
    }

    public BankDataSource(){
        dataList = new ArrayList<MyWalletBank>();
    }

    public void addDataItem(MyWalletBank item) {
        // Recreates the list when setDataList had set it to null.
        if (dataList == null) {
            dataList = new ArrayList<MyWalletBank>();
        }
        dataList.add(item);
    }

    public List<?> loadData(IDLAdapter idlAdapter) {
        // Hands out the stored list itself, ignoring the adapter.
        return dataList;
    }
}
