/*
 * Lists provinces fetched from the server and returns the tapped one to the caller as "provinceId"
 * and "provinceName" extras with RESULT_OK. postOnCreate builds the list and triggers the first
 * loadData, and pull-to-refresh calls loadData again. The isLoading flag, shared between loadData
 * and its callbacks, keeps at most one query in flight. Each result replaces the whole list.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.domain.MyWalletProvince;
import com.talrilia.fangmengbao.main.wallet.adapter.WalletProvinceListAdapter;
import com.talrilia.fangmengbao.main.wallet.datasource.ProvinceDataSource;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ApiQueryResult;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.AppLog;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.ProgressDialogUtil;

import me.maxwin.view.XListView;

import org.codehaus.jackson.type.TypeReference;

/**
 * 选择省份列表界面
 *
 */
public class WalletProvinceListActivity extends IDLActivity implements XListView.IXListViewListener {
	private XListView mListView;

	private WalletProvinceListAdapter provinceListAdapter;
	private ProvinceDataSource provinceDataSource;

	/**
	 * Cleared only in onSucceed and onFail. Any new path that ends a query must also reset it, or
	 * every later refresh is ignored.
	 */
	private boolean isLoading = false;

	@Override
	protected int getLayoutResId() {
		return R.layout.wallet_province_list;
	}

	@Override
	protected void postOnCreate() {
		View back = findViewById(R.id.backBtn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (XListView) findViewById(R.id.listView);
		provinceListAdapter = new WalletProvinceListAdapter(this);
		provinceDataSource = new ProvinceDataSource();
		provinceListAdapter.setDataSource(provinceDataSource);
		mListView.setAdapter(provinceListAdapter);
		// Paging is off; the province list comes from a single query.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one to skip the pull-to-refresh header that XListView places at
				// position 0.
				MyWalletProvince itemData = (MyWalletProvince) provinceListAdapter.getItem(position-1);
				
				AppLog.debug("clicked:" + itemData);
				
				Intent data = new Intent();
				data.putExtra("provinceId", itemData.getProvinceId());
				data.putExtra("provinceName", itemData.getProvinceName());
				// The result must be set before finish. The back button finishes without a result,
				// so callers must check for RESULT_OK.
				setResult(RESULT_OK, data);
				finish();
			}
		});
		loadData();
	}

	@Override
	protected void preOnCreate() {
		hideTitlebar();
	}

	@Override
	protected String getActivityName() {
		return "选择省份";
	}

	private void stopListView() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	private void loadData() {
		if (!isLoading) {
			isLoading = true;
			final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
			MyWalletApiInvoker.getInstance().queryProvinces(
					new BaseApiCallback(this) {
						@Override
						public void onSucceed(int statusCode,
								ApiResponse apiResponse) {
							isLoading = false;
							final ApiQueryResult<MyWalletProvince> result = JsonUtil.deSerialize(apiResponse.getBizData(), new TypeReference<ApiQueryResult<MyWalletProvince>>(){});
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Items are replaced rather than appended, so a refresh never
									// duplicates provinces. An empty result shows noDataTxt.
									provinceDataSource.getDataList().clear();
									provinceDataSource.setDataList(result.getItems());
									
									if (provinceDataSource.getDataList().size() == 0) {
										findViewById(R.id.noDataTxt).setVisibility(
												View.VISIBLE);
									} else {
										findViewById(R.id.noDataTxt).setVisibility(
												View.GONE);
									}

									mListView.setPullLoadEnable(false);

									// Stops the refresh animation that the user's pull gesture
									// started.
									stopListView();

									provinceListAdapter.notifyDataSetChanged();
								}

							});

						}
						
						@Override
						public void onFail(int statusCode, Exception ex) {
							// On failure only the list state is reset, and the current items stay
							// on screen.
							super.onFail(statusCode, ex);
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
							// Called after both success and failure, so the dialog closes either
							// way.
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
		// Pull-to-load is disabled, so this only repeats the full query.
		loadData();
	}
}
