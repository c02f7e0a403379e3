/*
 * Fills each row of a wallet asset list from the wallet_assets_cell_item layout with one asset's
 * type, creation time, amount and description. The framework base adapter asks getLayoutResId for
 * the row layout, hands each row view and its item to refreshConvertViewWithData, and uses
 * getDataIndex to map a list position to its data index.
 */
package com.talrilia.fangmengbao.main.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.MyWalletAssets;
import com.talrilia.fangmengbao.enums.MyWalletSourceType;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.util.AppLog;

public class WalletAssetsListAdapter extends IDLAdapter {

    public WalletAssetsListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.wallet_assets_cell_item;
    }

    @Override
    public void refreshConvertViewWithData(int position, View convertView, Object data) {
        AppLog.debug("position:" + position + ",data:" + data);
        // A null item leaves the row's views showing whatever they held before.
        if (data != null) {
            MyWalletAssets item = (MyWalletAssets) data;
            // 资产类型
            TextView assetTypeTxt = (TextView) convertView.findViewById(R.id.assetTypeTxt);
            // The stored type code is looked up in MyWalletSourceType and its description is shown
            // inside 【】 brackets.
            assetTypeTxt.setText("【" + MyWalletSourceType.getByCode(item.getAssetType()).getDesc() + "】");
            // 创建时间
            TextView createTimeTxt = (TextView) convertView.findViewById(R.id.createTimeTxt);
            createTimeTxt.setText(item.getCreateTime());
            // 金额
            TextView moneyTxt = (TextView) convertView.findViewById(R.id.moneyTxt);
            moneyTxt.setText(item.getMoney());
            // Bold comes from a fake-bold stroke set on the view's paint rather than from a bold
            // typeface.
            moneyTxt.getPaint().setFakeBoldText(true);
            // 说明
            TextView contentTxt = (TextView) convertView.findViewById(R.id.contentTxt);
            contentTxt.setText(item.getContent());
        }
    }

    @Override
    public int getDataIndex(int adapterIndex) {
        // Positions map straight onto data items with no offset, so row 3 reads item 3.
        return adapterIndex;
    }

}
