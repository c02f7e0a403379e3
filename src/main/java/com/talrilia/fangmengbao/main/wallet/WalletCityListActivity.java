/*
 * Lets the user pick a city inside the province passed in as the "provinceId" extra, and hands the
 * choice back to the calling screen. postOnCreate wires the list, adapter and shared
 * CityDataSource, reads the province id, then calls loadData; pull-to-refresh calls loadData
 * again. loadData allows one query at a time through isLoading, and on success deserializes the
 * cities and swaps them into the data source on the UI thread, toggling the empty-state text.
 * Tapping a row returns cityId and cityName with RESULT_OK and closes the screen.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.domain.MyWalletCity;
import com.talrilia.fangmengbao.main.wallet.adapter.WalletCityListAdapter;
import com.talrilia.fangmengbao.main.wallet.datasource.CityDataSource;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ApiQueryResult;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.AppLog;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.ProgressDialogUtil;

import me.maxwin.view.XListView;

import org.codehaus.jackson.type.TypeReference;

public class WalletCityListActivity extends IDLActivity implements XListView.IXListViewListener {


    private XListView mListView;
    private CityDataSource cityDataSource;
    private WalletCityListAdapter cityListAdapter;
    /**
     * Set before each query and cleared in onSucceed and onFail (not in onComplete), so refresh
     * pulls that arrive while a query is running are ignored.
     */
    private boolean isLoading = false;
    private String provinceId;

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_city_list;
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
        cityListAdapter = new WalletCityListAdapter(this);
        cityDataSource = new CityDataSource();
        cityListAdapter.setDataSource(cityDataSource);
        mListView.setAdapter(cityListAdapter);
        // The query by province is not paged, so load-more stays off; the whole list arrives in
        // one response.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView places its refresh header at position 0, so row positions are one
                // ahead of adapter indexes: tapping the first city gives position 1, which reads
                // item 0. Without the subtraction every tap would pick the next city.
                MyWalletCity itemData = (MyWalletCity) cityListAdapter.getItem(position - 1 /*header*/);
                AppLog.debug("clicked:" + itemData);
                Intent data = new Intent();
                data.putExtra("cityId", itemData.getCityId());
                data.putExtra("cityName", itemData.getCityName());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // getExtras() returns null when the Intent carries no extras, so the caller must always
        // start this screen with a "provinceId" extra.
        provinceId = getIntent().getExtras().getString("provinceId");
        loadData();
    }

    @Override
    protected void preOnCreate() {
        hideTitlebar();
    }

    @Override
    protected String getActivityName() {
        return "选择城市";
    }

    private void stopListView() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Shows the fixed label as the last-refresh time, whatever the outcome of the query.
        mListView.setRefreshTime("刚刚");
    }

    private void loadData() {
        if (!isLoading) {
            isLoading = true;
            final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
            MyWalletApiInvoker.getInstance().queryCities(provinceId, new BaseApiCallback(this) {
                @Override
                public void onSucceed(int statusCode, ApiResponse apiResponse) {
                    isLoading = false;
                    // Parsed on the callback's thread; only the list update below is posted to the
                    // UI thread.
                    final ApiQueryResult<MyWalletCity> result = JsonUtil.deSerialize(apiResponse.getBizData(), new TypeReference<ApiQueryResult<MyWalletCity>>() {
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Old items are cleared before the new list is installed; the no-data
                            // text then follows the size of the new list, shown at size 0 and
                            // hidden otherwise.
                            cityDataSource.getDataList().clear();
                            cityDataSource.setDataList(result.getItems());
                            if (cityDataSource.getDataList().size() == 0) {
                                findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.noDataTxt).setVisibility(View.GONE);
                            }

                            mListView.setPullLoadEnable(false);
                            // Ends the refresh animation so the pull header collapses after the
                            // new data is in.
                            stopListView();
                            cityListAdapter.notifyDataSetChanged();

                        }
                    });

                }

                @Override
                public void onFail(int statusCode, Exception ex) {
                    super.onFail(statusCode, ex);
                    isLoading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setPullLoadEnable(false);
                            // On failure the list keeps its previous contents; only the refresh
                            // animation is stopped.
                            stopListView();
                        }
                    });
                }

                @Override
                public void onComplete(int statusCode) {
                    // The dialog is dismissed here whether the query succeeded or failed.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            });
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Load-more is disabled above, but if triggered it reloads the whole list like a refresh.
        loadData();
    }
}
