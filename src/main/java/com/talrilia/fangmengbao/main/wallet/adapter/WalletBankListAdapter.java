/*
 * Shows one bank per row of a bank list, using the wallet_bank_cell_item layout: the bank name is
 * set directly and the bank icon is fetched from its URL in the background. The base adapter
 * supplies each row view and item to refreshConvertViewWithData.
 */
package com.talrilia.fangmengbao.main.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.MyWalletBank;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.image.LoadIconTask;
import com.mitenia.util.AppLog;
import com.mitenia.util.StringUtil;

public class WalletBankListAdapter extends IDLAdapter {

    public WalletBankListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.wallet_bank_cell_item;
    }

    @Override
    public void refreshConvertViewWithData(int position, View convertView, Object data) {
        AppLog.debug("position:" + position + ",data:" + data);
        if (data != null) {
            MyWalletBank bank = (MyWalletBank) data;
            // 银行图标：获取网络图片

            ImageView bankIconImg = (ImageView) convertView.findViewById(R.id.bankIconImg);
            String url = bank.getBankIcon();
            // The icon is fetched only when the bank has a URL; with an empty URL neither the
            // spinner nor the image view is touched here.
            if (!StringUtil.isEmpty(url)) {
                ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.loading);
                pb.setVisibility(View.VISIBLE);
                // The task is given the image view and the spinner along with the URL, so the
                // spinner made visible just above is handed to the task.
                LoadIconTask task = new LoadIconTask(getContext(), url, bankIconImg, pb);
                task.execute(url);
            }
            // 银行名称
            TextView bankNameTxt = (TextView) convertView.findViewById(R.id.bankNameTxt);
            bankNameTxt.setText(bank.getBankName());
        }
    }

    @Override
    public int getDataIndex(int adapterIndex) {
        // List position maps one-to-one onto the data index.
        return adapterIndex;
    }

}
