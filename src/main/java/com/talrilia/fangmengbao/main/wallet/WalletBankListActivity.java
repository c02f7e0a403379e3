/*
 * Fetches the list of bank types in a single request and returns the bank the user taps to the
 * calling screen as an activity result. loadData replaces the whole list each time. Refresh and
 * load-more both just call it again, and load-more is never enabled because the response is
 * treated as a single page. isLoading keeps requests from overlapping.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.domain.MyWalletBank;
import com.talrilia.fangmengbao.main.wallet.adapter.WalletBankListAdapter;
import com.talrilia.fangmengbao.main.wallet.datasource.BankDataSource;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ApiQueryResult;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.AppLog;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.ProgressDialogUtil;

import me.maxwin.view.XListView;

import org.codehaus.jackson.type.TypeReference;

public class WalletBankListActivity extends IDLActivity implements XListView.IXListViewListener {

    private XListView mListView;
    private WalletBankListAdapter bankListAdapter;
    private BankDataSource bankDataSource;

    /**
     * Set before a request and cleared in onSucceed or onFail; while it is true, further refreshes
     * are dropped.
     */
    private boolean isLoading = false;//正在从服务器调取数据

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_bank_list;
    }

    @Override
    protected void postOnCreate() {
        View back = findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView = (XListView) findViewById(R.id.listView);
        bankListAdapter = new WalletBankListAdapter(this);
        bankDataSource = new BankDataSource();
        bankListAdapter.setDataSource(bankDataSource);
        mListView.setAdapter(bankListAdapter);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //事件处理
                MyWalletBank itemData = (MyWalletBank) bankListAdapter.getItem(position-1);
                AppLog.debug("clicked:" + itemData);
                Intent data = new Intent();
                // The caller reads the result through the "bankId" and "bankName" extras, and the
                // screen closes straight after setting RESULT_OK.
                data.putExtra("bankId", itemData.getBankId());
                data.putExtra("bankName",itemData.getBankName());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Loads once on creation; after that only pull-to-refresh triggers another load.
        loadData();
    }

    @Override
    protected void preOnCreate() {
        hideTitlebar();
    }

    @Override
    protected String getActivityName() {
        return "银行卡类型";
    }


    private void stopListView(){
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }


    /**
     * 核心的加载数据的方法
     */
    private void loadData(){
        if(!isLoading){
            isLoading = true;
            final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
            MyWalletApiInvoker.getInstance().queryBanks(new BaseApiCallback(this) {
                @Override
                public void onSucceed(int statusCode, ApiResponse apiResponse) {
                    isLoading = false;
                    final ApiQueryResult<MyWalletBank> result = JsonUtil.deSerialize(apiResponse.getBizData(),new TypeReference<ApiQueryResult<MyWalletBank>>(){});
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                          // The previous items are cleared before being replaced, so each load
                          // shows exactly the latest response.
                          bankDataSource.getDataList().clear();
                            bankDataSource.setDataList(result.getItems());


                            if (bankDataSource.getDataList().size() == 0){
                                findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
                            }else{
                                findViewById(R.id.noDataTxt).setVisibility(View.GONE);
                            }

                            // Load-more is switched off after every successful load, since the
                            // whole list arrives at once.
                            mListView.setPullLoadEnable(false);
                            stopListView();
                            bankListAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFail(int statusCode, Exception ex) {
                    // On failure the existing rows stay on screen and only the list indicators are
                    // stopped.
                    super.onFail(statusCode,ex);
                    isLoading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setPullLoadEnable(false);
                            stopListView();
                        }
                    });
                }

                @Override
                public void onComplete(int statusCode) {
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {//刷新
        loadData();
    }

    @Override
    public void onLoadMore() {//加载更多
        // Reloads the full list, but this is unreachable in practice because every path in this
        // activity keeps load-more disabled.
        loadData();
    }
}
