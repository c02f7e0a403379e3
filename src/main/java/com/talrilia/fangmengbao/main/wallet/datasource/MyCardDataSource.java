/*
 * Holds the wallet card entries an IDLAdapter displays, in a single list that is appended to or
 * replaced wholesale.
 */
package com.talrilia.fangmengbao.main.wallet.datasource;

import com.talrilia.fangmengbao.domain.MyWalletMyCard;
import com.mitenia.framework.IDLAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCardDataSource implements IDLAdapter.DataSource {
    private List<MyWalletMyCard> dataList;

    public List<MyWalletMyCard> getDataList() {
        return dataList;
    }

    public void setDataList(List<MyWalletMyCard> dataList) {
        this.dataList = dataList;
    }

    public MyCardDataSource(){
        dataList = new ArrayList<MyWalletMyCard>();
    }

    public void addDataItem(MyWalletMyCard item) {
        // A null list from setDataList is replaced with an empty one before adding.
        if (dataList == null) {
            dataList = new ArrayList<MyWalletMyCard>();
        }
        dataList.add(item);
    }

    public List<?> loadData(IDLAdapter idlAdapter) {
        // Returns the stored list object unchanged, whatever adapter is passed.
        return dataList;
    }
}
