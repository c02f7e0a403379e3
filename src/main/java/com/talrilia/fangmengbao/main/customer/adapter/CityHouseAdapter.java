/*
 * Fills the rows of a sortable list of intention houses. The constructor hands the row layout to
 * SortAdapter, and postView shows each house's region name in brackets or hides the label.
 */
package com.talrilia.fangmengbao.main.customer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.IntentionHouse;
import com.mitenia.sortlistview.SortAdapter;
import com.mitenia.sortlistview.SortModel;

import java.util.List;

/**
 * sort_item 的适配器
 */
public class CityHouseAdapter extends SortAdapter {

    public CityHouseAdapter(Context mContext, List<SortModel> list) {
    	super(mContext,list,R.layout.customer_house_sort_item);
    }
    
    /**
     * 为ListView填充数据
     */
    @Override
    protected void postView(SortModel model, View view, boolean isFirst) {
    	TextView regionName = (TextView)view.findViewById(R.id.regionName);
    	// Every model in the list must be an IntentionHouse, or this cast throws
    	// ClassCastException.
    	IntentionHouse house = (IntentionHouse)model;
        // For example, a region named Xicheng is shown as [Xicheng]. A null name hides the label
        // and gives up its space (GONE).
        if(house.getRegionName() != null){
        	regionName.setText("["+house.getRegionName()+"]");
        	regionName.setVisibility(View.VISIBLE);
        } else {
        	regionName.setVisibility(View.GONE);
        }
    }
    
}
