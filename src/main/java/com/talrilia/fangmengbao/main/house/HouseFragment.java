/*
 * Shows a paged, pull-to-refresh list of houses for the session's current city. initViewOnce wires
 * the XListView to this fragment, registers for three KVO events and loads page 1. loadData lets
 * one request run at a time; its callback replaces the adapter data for page 1 or appends it for
 * later pages, toggles the empty-text view, and turns the load-more footer on only while pages
 * remain. The KVO events only set isRefresh, and the next onStart clears the list and reloads page
 * 1. Item taps open the detail screen, and the adapter's recommend action goes to login or to
 * customer recommendation.
 */
package com.talrilia.fangmengbao.main.house;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.HouseApiInvoker;
import com.talrilia.fangmengbao.domain.House;
import com.talrilia.fangmengbao.enums.CompareChar;
import com.talrilia.fangmengbao.main.customer.RecommendCustomerActivity;
import com.talrilia.fangmengbao.main.house.adapter.HouseListAdapter;
import com.talrilia.fangmengbao.main.login.LoginActivity;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ApiQueryResult;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.IDLFragment;
import com.mitenia.framework.KVO;
import com.mitenia.session.Session;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.ProgressDialogUtil;

import me.maxwin.view.XListView;

import org.codehaus.jackson.type.TypeReference;

/**
 * 楼盘列表
 */
public class HouseFragment extends IDLFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, KVO.Observer, HouseListAdapter.Action {

	XListView listView;

	HouseListAdapter adapter;

	/**
	 * Last page index that loaded successfully; onLoadMore asks for this plus one, and only
	 * onSucceed changes it, so a failed request does not skip a page.
	 */
	private int currentPage;

	/**
	 * Set while a request is in flight and cleared in both onSucceed and onFail; pull actions made
	 * meanwhile are dropped, not queued.
	 */
	private boolean isLoading = false;

	/**
	 * Set by any of the three KVO events and consumed by the next onStart.
	 */
	private boolean isRefresh = false;

	/**
	 * Passed unchanged to every query; nothing in this class reassigns it.
	 */
	private String minOrderNum = "-99999999";

	@Override
	public int getLayoutResId() {
		return R.layout.house_fragment;
	}

	@Override
	protected void initViewOnce(View view) {
		listView = (XListView) view.findViewById(R.id.listView);
		adapter = new HouseListAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		// start with disabled
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);

		IDLApplication.getInstance().getKvo().registerObserver("ChangeCityEvent", this);
		IDLApplication.getInstance().getKvo().registerObserver("KVOLoginSuccess", this);
		IDLApplication.getInstance().getKvo().registerObserver("KVOLogout", this);

		loadData(1);
	}

	@Override
	protected void initViewAlways(View view) {

	}

	@Override
	protected String getFragmentName() {
		return "楼盘";
	}

	@Override
	public void onRefresh() {
		loadData(1);
	}

	@Override
	public void onLoadMore() {
		loadData(currentPage + 1);
	}

	private void loadData(final int pageIndex) {
		if (!isLoading) {
			isLoading = true;
			final ProgressDialog dialog = ProgressDialogUtil.show(getActivity(), true);
			HouseApiInvoker.getInstance().queryHouses(getCityCode(), minOrderNum, "1970-01-01 00:00:00", CompareChar.gt, "N", pageIndex, new BaseApiCallback(getActivity()) {

				@Override
				public void onSucceed(int statusCode, ApiResponse apiResponse) {
					isLoading = false;
					// Updated before the UI runnable so the page check below compares against the
					// page just received.
					currentPage = pageIndex;
					final ApiQueryResult<House> result = JsonUtil.deSerialize(apiResponse.getBizData(), new TypeReference<ApiQueryResult<House>>() {
					});

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (pageIndex == 1) {	// 如果是加载第一页的话,需要清除掉以前的数据
								adapter.setData(result.getItems());
							} else {
								adapter.addDatas(result.getItems());
							}
							// The empty-text view is found through the activity, so it must be in
							// the hosting activity's layout.
							if(adapter.getCount()==0){
								getActivity().findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
							}else{
								getActivity().findViewById(R.id.noDataTxt).setVisibility(View.GONE);
							}
							// With 3 total pages, loading page 2 gives 3 > 2 and enables the
							// footer; loading page 3 gives 3 > 3 false and disables it.
							if (result.getPageInfo().getTotalPage() > currentPage) {
								listView.setPullLoadEnable(true);
							} else {
								listView.setPullLoadEnable(false);
							}
							// Called on both success and failure so the header and footer spinners
							// never stay stuck.
							stopListView();
							adapter.notifyDataSetChanged();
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
							// After a failure only pull-to-refresh stays available, which restarts
							// from page 1.
							listView.setPullLoadEnable(false);
							stopListView();
						}
					});
				}

				@Override
				public void onComplete(int statusCode) {
					// Runs after success or failure and closes the dialog opened in loadData.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
	}

	private void stopListView() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Sets the header's last-refresh label to "just now".
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 由于listview上头有header，所以position需要-1
		House itemData = (House) adapter.getItem(position - 1);
		// If the adapter returns null for the shifted position, the tap does nothing.
		if (itemData != null) {
			Bundle bundle = new Bundle();
			bundle.putString("houseId", itemData.getHouseId());
			gotoActivity(HouseDetailActivity.class, bundle);
		}
	}

	@Override
	public void onEvent(String event, Object... args) {
		if ("ChangeCityEvent".equals(event)) {	// 如果改变了城市,重新刷新列表
			// All three events have the same effect: the reload is put off until onStart instead
			// of running at once.
			isRefresh = true;
		} else if ("KVOLoginSuccess".equals(event)) {
			isRefresh = true;
		} else if ("KVOLogout".equals(event)) {
			isRefresh = true;
		}
	}

	private String getCityCode() {
		return Session.getInstance().getCity().getCode();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (isRefresh) {
			isRefresh = false;
			// Clears the old rows first so data for the previous city or user is not shown while
			// page 1 loads.
			adapter.clearData();
			adapter.notifyDataSetChanged();
			listView.requestLayout();
			loadData(1);
		}
	}

	@Override
	public void recommend(House house) {
		// Recommending needs a logged-in user; without one the user is sent to login and the house
		// is not passed on.
		if(Session.getInstance().getCurrentUser() == null){
			gotoActivity(LoginActivity.class);
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("houseId",house.getHouseId());
			bundle.putString("houseName", house.getHouseName());
			gotoActivity(RecommendCustomerActivity.class, bundle);
		}
	}
}
