/*
 * Lists the user's saved bank cards, one row each, with icon, bank name, card text and a
 * default-card control, and lets a row's button call the wallet API to make that card the default.
 * On success it fires two Kvo events so that code listening for them can refresh the card list and
 * the wallet. The adapter's context must be an IDLActivity, since the API callback and UI-thread
 * posting cast it to one.
 */
package com.talrilia.fangmengbao.main.wallet.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.domain.MyWalletMyCard;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.framework.IDLApplication;
import com.mitenia.image.LoadIconTask;
import com.mitenia.util.AppLog;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

public class WalletMyCardListAdapter extends IDLAdapter {

    public WalletMyCardListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.wallet_mycard_cell_item;
    }

    @Override
    public void refreshConvertViewWithData(int position, View convertView, Object data) {
        AppLog.debug("position:" + position + ",data:" + data);
        if (data != null) {
            final MyWalletMyCard myCard = (MyWalletMyCard) data;
            // The card id is held in a final local so the click listener created below can capture
            // it.
            final String cardId = myCard.getId();
            // 银行图标：获取网络图片
            ImageView bankIconImg = (ImageView) convertView.findViewById(R.id.bankIconImg);
            ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.loading);
            String url = myCard.getBankIcon();
            // When a URL is present the spinner is shown and handed to the load task together with
            // the image view.
            if (!StringUtil.isEmpty(url)) {
                pb.setVisibility(View.VISIBLE);
                LoadIconTask task = new LoadIconTask(getContext(), url, bankIconImg, pb);
                task.execute(url);
            } else {
                // With no URL the spinner is hidden and the image is cleared, so a reused row view
                // keeps neither the previous card's icon nor its spinner.
                pb.setVisibility(View.GONE);
                bankIconImg.setImageBitmap(null);
            }
            // 银行名称
            TextView bankNameTxt = (TextView) convertView.findViewById(R.id.bankNameTxt);
            bankNameTxt.setText(myCard.getBankName());
            // 银行卡
            TextView bankCardTxt = (TextView) convertView.findViewById(R.id.bankCardTxt);
            bankCardTxt.setText(myCard.getBankCard());
            // 设置默认卡
            String isDefault = myCard.getIsDefault();
            // Only the exact string "1" takes this branch; null or any other value shows
            // defaultTxt and hides defaultBtn.
            if ("1".equals(isDefault)) {
                convertView.findViewById(R.id.defaultBtn).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.defaultTxt).setVisibility(View.GONE);
                // The listener is attached only in this branch, and each bind replaces it, so a
                // reused row acts on its current card's id.
                convertView.findViewById(R.id.defaultBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDefault(cardId);
                    }
                });
            } else {
                convertView.findViewById(R.id.defaultBtn).setVisibility(View.GONE);
                convertView.findViewById(R.id.defaultTxt).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getDataIndex(int adapterIndex) {
        return adapterIndex;
    }

    // 设置默认卡
    private void setDefault(String cardId) {
        // The dialog is shown before the request starts and is closed in onComplete below.
        final ProgressDialog progressDialog = ProgressDialogUtil.show(getContext(), true);
        // Casting getContext() to IDLActivity throws ClassCastException if the adapter was built
        // with any other kind of Context.
        MyWalletApiInvoker.getInstance().setDefault(cardId, new BaseApiCallback((IDLActivity) getContext()) {
            // Dismissal is posted to the activity's UI thread, and the isShowing check keeps it
            // from dismissing a dialog that is already closed.
            @Override
            public void onComplete(int statusCode) {
                ((IDLActivity) WalletMyCardListAdapter.this.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onSucceed(int statusCode, ApiResponse response) {
                // Only a response that reports success leads to the toast and refresh events; any
                // other response adds nothing in this override.
                if (response.isSuccess()) {
                    ((IDLActivity) WalletMyCardListAdapter.this.getContext()).runOnUiThread(new Runnable() {
                        // The adapter does not change its own data; it fires RefreshMyCardList
                        // with -1 and RefreshMyWallet with no value through the application Kvo,
                        // and code subscribed to those keys does the reloading.
                        @Override
                        public void run() {
                            ((IDLActivity) WalletMyCardListAdapter.this.getContext()).showToastText("设置成功");
                            //触发刷新列表
                            IDLApplication.getInstance().getKvo().fire("RefreshMyCardList", -1);
                            //刷新余额
                            IDLApplication.getInstance().getKvo().fire("RefreshMyWallet");
                        }
                    });
                }

            }
        });
    }

}
