/*
 * Shows one province name per row of a province list, using the wallet_province_cell_item layout.
 */
package com.talrilia.fangmengbao.main.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.MyWalletProvince;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.util.AppLog;

public class WalletProvinceListAdapter extends IDLAdapter {

    public WalletProvinceListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.wallet_province_cell_item;
    }

    @Override
    public void refreshConvertViewWithData(int position, View convertView, Object data) {
        AppLog.debug("position:" + position + ",data:" + data);
        if (data != null) {
            MyWalletProvince province = (MyWalletProvince) data;
            // 省份名称
            TextView provinceNameTxt = (TextView) convertView.findViewById(R.id.provinceNameTxt);
            // A null item skips binding and leaves the row's previous text in place.
            provinceNameTxt.setText(province.getProvinceName());
        }
    }

    @Override
    public int getDataIndex(int adapterIndex) {
        // List position maps directly to the same data index.
        return adapterIndex;
    }

}
