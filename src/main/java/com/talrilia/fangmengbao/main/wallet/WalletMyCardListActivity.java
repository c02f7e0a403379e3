/*
 * Shows the user's bank cards in a pull-to-refresh XListView backed by MyCardDataSource through
 * WalletMyCardListAdapter. loadData queries the cards from MyWalletApiInvoker and deserializes the
 * response into an ApiQueryResult. On the UI thread it then replaces the data source's list,
 * toggles the empty-state text and stops the list's refresh indicator. The activity registers as a
 * KVO observer for "RefreshMyCardList" in preOnCreate and unregisters in onDestroy, so the
 * add-card screen can trigger a reload. The add button opens WalletMyCardAddActivity.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
import android.view.View;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.domain.MyWalletMyCard;
import com.talrilia.fangmengbao.main.wallet.adapter.WalletMyCardListAdapter;
import com.talrilia.fangmengbao.main.wallet.datasource.MyCardDataSource;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ApiQueryResult;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.KVO;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.ProgressDialogUtil;

import me.maxwin.view.XListView;

import org.codehaus.jackson.type.TypeReference;

/**
 * 我的银行卡列表
 */
public class WalletMyCardListActivity extends IDLActivity implements XListView.IXListViewListener, KVO.Observer {
	
	private XListView mListView;
	private WalletMyCardListAdapter myCardListAdapter;
	private MyCardDataSource myCardDataSource;
	
	/**
	 * Set while a request is in flight; loadData ignores calls until onSucceed or onFail clears
	 * it, so a pull-to-refresh during a KVO-triggered load does not start a second request.
	 */
	private boolean isLoading=false;
	View addBankCardBtn;


	@Override
	protected String getActivityName() {
		return "我的银行卡";
	}

	@Override
	protected void preOnCreate() {
		this.hideTitlebar();
		
		// The matching removal is in onDestroy; without it the shared KVO would keep calling this
		// finished screen.
		IDLApplication.getInstance().getKvo().registerObserver("RefreshMyCardList", this);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.wallet_mycard_list;
	}

	@Override
	protected void postOnCreate() {
		
		View back = this.findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView = (XListView) this.findViewById(R.id.listView);
		myCardListAdapter = new WalletMyCardListAdapter(this);
		
		myCardDataSource = new MyCardDataSource();
		
		myCardListAdapter.setDataSource(myCardDataSource);
		mListView.setAdapter(myCardListAdapter);
		
		// Only pull-to-refresh is enabled; loadData always replaces the whole list, so there is
		// nothing to page.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		addBankCardBtn=this.findViewById(R.id.addBankCardBtn);
		addBankCardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivity(WalletMyCardAddActivity.class);
			}
		});
		
		this.loadData();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		IDLApplication.getInstance().getKvo().removeObserver("RefreshMyCardList", this);
	}
	
	private void stopListView() {
		mListView.stopRefresh();
		mListView.stopLoadMore();

		// Marks the last refresh as the moment the load ended.
		mListView.setRefreshTime("刚刚");
	}
	
	private void loadData(){
		if(!isLoading){
			isLoading = true;
			//请求数据
			final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
			MyWalletApiInvoker.getInstance().queryMyCards(new BaseApiCallback(this){
				@Override
				public void onSucceed(int statusCode, ApiResponse apiResponse) {
					// Cleared before the UI update is posted, so a refresh can be requested again
					// as soon as the response arrives.
					isLoading = false;
					final ApiQueryResult<MyWalletMyCard> result = 
							JsonUtil.deSerialize(apiResponse.getBizData(), new TypeReference<ApiQueryResult<MyWalletMyCard>>(){});

					//刷新UI
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Replaces the list with the new items; an empty result shows
							// noDataTxt in place of the list.
							myCardDataSource.getDataList().clear();
							myCardDataSource.setDataList(result.getItems());
							if(myCardDataSource.getDataList().size()==0){
								findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
							}else{
								findViewById(R.id.noDataTxt).setVisibility(View.GONE);
							}
							mListView.setPullLoadEnable(false);
							stopListView();
							myCardListAdapter.notifyDataSetChanged();
						}
					});
				}
				@Override
				public void onFail(int statusCode, Exception ex) {
					super.onFail(statusCode, ex);
					// Reset on failure too, otherwise every later refresh would be ignored.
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
					if(dialog.isShowing()){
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
		// Pull-up loading is disabled, but if it fires it simply reloads the full list.
		loadData();
	}

	@Override
	public void onEvent(String event, Object... args) {
		if("RefreshMyCardList".equals(event)){
			//刷新列表
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			});
		}
	}

}
