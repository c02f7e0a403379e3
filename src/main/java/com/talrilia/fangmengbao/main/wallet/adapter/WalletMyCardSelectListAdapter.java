/*
 * Shows the user's saved bank cards as selectable rows using the wallet_mycard_select_cell_item
 * layout, with icon, bank name and card text. It binds a row much as the card-management list
 * does, but has no default-card control and makes no API calls.
 */
package com.talrilia.fangmengbao.main.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.MyWalletMyCard;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.image.LoadIconTask;
import com.mitenia.util.AppLog;
import com.mitenia.util.StringUtil;

public class WalletMyCardSelectListAdapter extends IDLAdapter {

    public WalletMyCardSelectListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.wallet_mycard_select_cell_item;
    }

    @Override
    public void refreshConvertViewWithData(int position, View convertView, Object data) {
        AppLog.debug("position:" + position + ",data:" + data);
        if (data != null) {
            MyWalletMyCard myCard = (MyWalletMyCard) data;
            // 银行图标：获取网络图片
            ImageView bankIconImg = (ImageView) convertView.findViewById(R.id.bankIconImg);
            ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.loading);
            String url = myCard.getBankIcon();
            // The icon is loaded in the background when the card has a URL; the load task is given
            // the spinner so it can end the loading display.
            if (!StringUtil.isEmpty(url)) {
                pb.setVisibility(View.VISIBLE);
                LoadIconTask task = new LoadIconTask(getContext(), url, bankIconImg, pb);
                task.execute(url);
            } else {
                // Without a URL the spinner is hidden and the image cleared, so a reused row does
                // not show another card's icon.
                pb.setVisibility(View.GONE);
                bankIconImg.setImageBitmap(null);
            }
            // 银行名称
            TextView bankNameTxt = (TextView) convertView.findViewById(R.id.bankNameTxt);
            bankNameTxt.setText(myCard.getBankName());
            // 银行卡
            TextView bankCardTxt = (TextView) convertView.findViewById(R.id.bankCardTxt);
            bankCardTxt.setText(myCard.getBankCard());
        }
    }

    @Override
    public int getDataIndex(int adapterIndex) {
        // Data index equals list position.
        return adapterIndex;
    }


}
