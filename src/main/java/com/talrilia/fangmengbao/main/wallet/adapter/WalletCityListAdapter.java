/*
 * Shows one city name per row of a city list, using the wallet_city_cell_item layout.
 */
package com.talrilia.fangmengbao.main.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.MyWalletCity;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.util.AppLog;

public class WalletCityListAdapter extends IDLAdapter {

    public WalletCityListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.wallet_city_cell_item;
    }

    @Override
    public void refreshConvertViewWithData(int position, View convertView, Object data) {
        AppLog.debug("position:" + position + ",data:" + data);
        if (data != null) {
            MyWalletCity city = (MyWalletCity) data;
            // 城市名称
            TextView cityNameTxt = (TextView) convertView.findViewById(R.id.cityNameTxt);
            // Only the name is bound; a null item skips this and leaves the row as it was.
            cityNameTxt.setText(city.getCityName());
        }
    }

    @Override
    public int getDataIndex(int adapterIndex) {
        // List position and data index are the same number.
        return adapterIndex;
    }

}
