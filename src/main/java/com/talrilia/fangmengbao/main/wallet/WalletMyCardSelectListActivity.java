/*
 * Shows the user's bank cards in a pull-to-refresh list and returns the tapped card to the caller
 * as the "bankCard" and "bankName" result extras with RESULT_OK. postOnCreate wires the list,
 * adapter and data source, then starts the first load. loadData is the only path that queries the
 * server; pull-to-refresh and the "RefreshMyCardSelectList" event both reuse it. The isLoading
 * flag is shared with the request callbacks, so only one query runs at a time. The observer is
 * registered in preOnCreate and removed in onDestroy, and those two calls must stay paired.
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
import com.talrilia.fangmengbao.domain.MyWalletMyCard;
import com.talrilia.fangmengbao.main.wallet.adapter.WalletMyCardSelectListAdapter;
import com.talrilia.fangmengbao.main.wallet.datasource.MyCardDataSource;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ApiQueryResult;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.KVO;
import com.mitenia.util.AppLog;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.ProgressDialogUtil;

import me.maxwin.view.XListView;

import org.codehaus.jackson.type.TypeReference;

/**
 * 我的银行卡列表界面 -- 选择
 */
public class WalletMyCardSelectListActivity extends IDLActivity implements
		XListView.IXListViewListener, OnItemClickListener, KVO.Observer {
	private XListView mListView;
	private WalletMyCardSelectListAdapter myCardSelectListAdapter;
	private MyCardDataSource myCardDataSource;
	/**
	 * Set when a query starts and cleared in both onSucceed and onFail, so a refresh that arrives
	 * mid-query is dropped rather than stacked.
	 */
	private boolean isLoading = false;
	View addBankCardBtn;

	@Override
	protected int getLayoutResId() {
		return R.layout.wallet_mycard_list;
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
		myCardSelectListAdapter = new WalletMyCardSelectListAdapter(this);
		myCardDataSource = new MyCardDataSource();
		myCardSelectListAdapter.setDataSource(myCardDataSource);
		mListView.setAdapter(myCardSelectListAdapter);
		// Paging is off: every load replaces the whole list, so only pull-to-refresh is offered.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		addBankCardBtn = findViewById(R.id.addBankCardBtn);
		addBankCardBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivity(WalletMyCardAddActivity.class);
			}
		});
		loadData();
	}

	@Override
	protected void preOnCreate() {
		hideTitlebar();
		
		// Without the matching removeObserver in onDestroy, the registry would keep calling
		// onEvent on a destroyed activity.
		IDLApplication.getInstance().getKvo()
		.registerObserver("RefreshMyCardSelectList", this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		IDLApplication.getInstance().getKvo()
				.removeObserver("RefreshMyCardSelectList", this);
	}

	@Override
	protected String getActivityName() {
		return "我的银行卡";
	}

	/**
	 * Ends both the header and footer animations, whether the load succeeded or failed, and stamps
	 * the header's refresh time.
	 */
	private void stopListView() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	private void loadData() {
		if (!isLoading) {
			isLoading = true;
			final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
			MyWalletApiInvoker.getInstance().queryMyCards(
					new BaseApiCallback(this) {
						@Override
						public void onSucceed(int statusCode,
								ApiResponse apiResponse) {
							isLoading = false;
							// The response is parsed in the callback, but the data list and views
							// are changed only inside runOnUiThread, because adapter data must
							// change on the thread that draws the list.
							final ApiQueryResult<MyWalletMyCard> result = JsonUtil.deSerialize(apiResponse.getBizData(), new TypeReference<ApiQueryResult<MyWalletMyCard>>(){});
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The items are cleared and replaced, not appended. The
									// empty-state label below is then set from the new size, so an
									// empty result shows noDataTxt instead of a blank list.
									myCardDataSource.getDataList().clear();
									myCardDataSource.setDataList(result.getItems());
									if (myCardDataSource.getDataList().size() == 0) {
										findViewById(R.id.noDataTxt).setVisibility(
												View.VISIBLE);
									} else {
										findViewById(R.id.noDataTxt).setVisibility(
												View.GONE);
									}

									mListView.setPullLoadEnable(false);

									stopListView();

									// Must follow the data change, or the list keeps drawing stale
									// rows.
									myCardSelectListAdapter.notifyDataSetChanged();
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
									stopListView();
								}
							});
						}
						@Override
						public void onComplete(int statusCode) {
							// Runs after success or failure. The isShowing check avoids dismissing
							// a dialog that is already gone.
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
		// Load-more is disabled, so this only reruns the full query, the same as onRefresh.
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// XListView puts its refresh header at position 0, so list position 1 maps to adapter item
		// 0.
		MyWalletMyCard itemData = (MyWalletMyCard) myCardSelectListAdapter.getItem(position-1);
		
		AppLog.debug("clicked:" + itemData);

		Intent data = new Intent();
		data.putExtra("bankCard", itemData.getBankCard());
		data.putExtra("bankName", itemData.getBankName());
		// The caller reads the card from these extras when the result is RESULT_OK. Leaving
		// through the back button sets no result.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onEvent(String event, Object... args) {
		if ("RefreshMyCardSelectList".equals(event)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			});
		}
	}
}
