/*
 * Shows the activities of one house in a pull-to-refresh list and opens a tapped activity in the
 * news detail screen. postOnCreate wires the back button, adapter and data source, reads houseId
 * and houseName from the intent extras and calls loadData. A pull-to-refresh calls loadData again.
 * loadData fills the shared data source on the UI thread, switches the empty-state text and stops
 * the list's refresh indicator. A "RestPasswordSuccess" observer is registered in preOnCreate and
 * removed in onDestroy, and it closes this screen when that event fires.
 */
package com.talrilia.fangmengbao.main.house;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.HouseApiInvoker;
import com.talrilia.fangmengbao.domain.HouseActivity;
import com.talrilia.fangmengbao.domain.Recent;
import com.talrilia.fangmengbao.main.house.adapter.HouseActivityListAdapter;
import com.talrilia.fangmengbao.main.house.datasource.ActivityDataSource;
import com.talrilia.fangmengbao.main.news.NewsDetailActivity;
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

public class HouseActivityActivity extends IDLActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, KVO.Observer {
	
	private XListView mListView;
	private HouseActivityListAdapter activityListAdapter;
	private ActivityDataSource activityDataSource;
	private String houseId;
	private String houseName;
	/**
	 * Set true when a request starts and reset in onSucceed or onFail, so a refresh while a
	 * request is pending starts no second request.
	 */
	private boolean isLoading = false;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.house_activity_list;
	}
	
	protected void postOnCreate(){
		
		View back = findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView = (XListView) findViewById(R.id.activityListView);
		
		activityListAdapter = new HouseActivityListAdapter(this);
		activityDataSource = new ActivityDataSource();
		activityListAdapter.setDataSource(activityDataSource);
		mListView.setAdapter(activityListAdapter);
		// Load-more is off because loadActivityList takes no page argument and each response
		// replaces the whole list, which is why onLoadMore is empty.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);

		mListView.setOnItemClickListener(this);
		
		mListView.setXListViewListener(this);
		
		Bundle bundle = getIntent().getExtras();
		
		// houseId is sent with every loadActivityList call, and both values are copied onto each
		// Recent that is opened.
		houseId = bundle.getString("houseId");
		
		houseName = bundle.getString("houseName");
		
		loadData();
		
	}
	
	@Override
	protected void preOnCreate() {
		hideTitlebar();
		// The same key and observer are removed in onDestroy, so the shared KVO stops calling this
		// screen once it is destroyed.
		IDLApplication.getInstance().getKvo().registerObserver("RestPasswordSuccess", this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		IDLApplication.getInstance().getKvo().removeObserver("RestPasswordSuccess", this);
	}
	
	@Override
	public void onEvent(String event, Object... args){
		// The isFinishing check skips finish when the screen is already closing.
		if("RestPasswordSuccess".equals(event) && !this.isFinishing()) {
			finish();
		}
	}
	
	private void stopListView() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The refresh-time label is set to fixed text, not to a real timestamp.
		mListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		
		loadData();
	}
	@Override
	public void onLoadMore() {

	}
	@Override
	protected String getActivityName() {
		return "楼盘活动";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list header takes position 0
		int pos = position - 1;
		// For example, a tap at position 1 reads item 0; the header, and taps past the last item,
		// fail the bounds check and do nothing.
		if(pos>=0 && pos<activityDataSource.getDataList().size()) {
			HouseActivity activity = activityDataSource.getDataList().get(pos);
			Recent recent = activity.toRecent();
			recent.setHouseName(houseName);
			recent.setHousesId(houseId);
			Bundle bundle = new Bundle();
			// The Recent travels as a JSON string under "recent", and "from" tells the detail
			// screen that it was opened from a house.
			bundle.putString("recent", JsonUtil.writeValueAsString(recent));
			bundle.putString("from", "house");
			gotoActivity(NewsDetailActivity.class, bundle);
		}
	}
	
	private void loadData() {
		if(!isLoading) {
			isLoading = true;
			final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
			HouseApiInvoker.getInstance().loadActivityList(houseId, new BaseApiCallback(this){
				@Override
				public void onSucceed(int statusCode, ApiResponse apiResponse) {
					// The flag is cleared on the callback thread as soon as the response arrives,
					// before the UI work is posted.
					isLoading = false;
					final ApiQueryResult<HouseActivity> result = JsonUtil.deSerialize(
							apiResponse.getBizData(),
							new TypeReference<ApiQueryResult<HouseActivity>>(){});
					// The data source, adapter and views are changed only inside runOnUiThread.
					runOnUiThread(new Runnable(){
						public void run(){
							
							activityDataSource.setDataList(result.getItems());
							// An empty result shows noDataTxt, and any other size hides it again
							// after an earlier empty load.
							if(activityDataSource.getDataList().size()==0)
								findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
							else
								findViewById(R.id.noDataTxt).setVisibility(View.GONE);
							stopListView();
							// The adapter is notified only after setDataList, so it redraws from
							// the new list.
							activityListAdapter.notifyDataSetChanged();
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
							// On failure the old list stays on screen and only the pull indicator
							// is stopped.
							stopListView();	
						}
					});
				}
				
				@Override
				public void onComplete(int statusCode) {
					// onComplete dismisses the dialog on success or failure, and the isShowing
					// check covers a dialog the user already cancelled.
					if(dialog.isShowing())
						dialog.dismiss();
				}
				
			});
		}
	}
}
