/*
 * Displays one house's detail page: a banner, the header fields, a list of house types and buttons
 * that open related screens, share, call or toggle the favourite. postOnCreate binds the buttons
 * to the single onClick switch, builds the banner controller and the house-type list, then calls
 * loadDetail with the houseId from the intent. A successful response becomes a HouseDetail that
 * updateView applies on the UI thread. The detail field starts as a fresh HouseDetail and is
 * replaced there, and the click handlers read it. The favorite field drives onClick's choice
 * between doFavorite and cancelFavorite, and both set it after a successful request.
 */
package com.talrilia.fangmengbao.main.house;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.FavoriteApiInvoker;
import com.talrilia.fangmengbao.api.HouseApiInvoker;
import com.talrilia.fangmengbao.domain.HouseDetail;
import com.talrilia.fangmengbao.domain.HouseType;
import com.talrilia.fangmengbao.main.customer.RecommendCustomerActivity;
import com.talrilia.fangmengbao.main.house.adapter.HouseTypeListAdapter;
import com.talrilia.fangmengbao.main.house.controller.HouseBannerController;
import com.talrilia.fangmengbao.main.house.datasource.HouseTypeDataSource;
import com.talrilia.fangmengbao.main.login.LoginActivity;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ShareInfo;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.mitenia.util.AppLog;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.ListViewUtil;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;
import com.mitenia.util.UMShareUtil;

import java.util.Map;

public class HouseDetailActivity extends IDLActivity implements View.OnClickListener {

	/**
	 * Created in postOnCreate and then started and stopped in onStart and onStop.
	 */
	HouseBannerController bannerController;

	private TextView discountActivityTxt;
	private TextView commissionInfoTxt;
	private TextView houseNameTxt;
	private TextView regionNameTxt;
	private TextView priceTxt;
	private TextView recommendNumTxt;
	private TextView addressTxt;
	private TextView endTimeTxt;
	private TextView houseSourceTypeTxt;
	private HouseTypeListAdapter houseTypeListAdapter;
	private HouseTypeDataSource houseTypeDataSource;
	
	/**
	 * Starts as a new object, so clicks before the detail loads read an empty HouseDetail instead
	 * of null.
	 */
	private HouseDetail detail = new HouseDetail();
	
	private ImageView favoriteBtn;
	private ListView houseTypeListView;
	
	ScrollView scrollView1;

	@Override
	protected int getLayoutResId() {
		return R.layout.house_detail_activity;
	}

	@Override
	protected String getActivityName() {
		return "楼盘详情";
	}

	@Override
	protected void preOnCreate() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.callBtn:
			// The dialer is reached only when the detail holds a service phone number.
			if (!StringUtil.isEmpty(detail.getServiceRepresentativePhoneNo())) {
				IDLApplication.getInstance().callPhoneNo(
						detail.getServiceRepresentativePhoneNo(), this);
			}
			break;
		case R.id.recommendBtn:
			registerEvent("recommendBtn");
			// With no logged-in user the tap opens login; otherwise it opens the recommend screen
			// once a house id is loaded.
			if(Session.getInstance().getCurrentUser()==null) {
				gotoActivity(LoginActivity.class);
			} else {
				if (!StringUtil.isEmpty(detail.getHouseId())) {
					Bundle recommendBundle = new Bundle();
					recommendBundle.putString("houseId", detail.getHouseId());
					recommendBundle.putString("houseName", detail.getHouseName());
					gotoActivity(RecommendCustomerActivity.class, recommendBundle);
				}
			}
			break;
		case R.id.shareBtn:
			share();
			break;
		case R.id.houseParamBtn:
			if (!StringUtil.isEmpty(detail.getHouseId())) {
				Bundle bundle = new Bundle();
				bundle.putString("houseId", detail.getHouseId());
				bundle.putString("serviceRepresentativeName", detail.getServiceRepresentativeName());
				bundle.putString("serviceRepresentativePhoneNo", detail.getServiceRepresentativePhoneNo());
				gotoActivity(HouseParamActivity.class, bundle);
			}
			break;
		case R.id.mapBtn:
			String latitude = detail.getLatitude();
			String longitude = detail.getLongitude();
			// The map needs both coordinates, so a missing latitude or longitude makes the tap do
			// nothing.
			if (!StringUtil.isEmpty(latitude)
					&& !StringUtil.isEmpty(longitude)) {
				Bundle mapBundle = new Bundle();
				mapBundle.putString("latitude", latitude);
				mapBundle.putString("longitude", longitude);
				mapBundle.putString("houseName", detail.getHouseName());
				gotoActivity(HouseMapActivity.class, mapBundle);
			}
			break;
		// The cash-back, recommend-reason and viewing-group buttons all reuse HouseMemoActivity
		// with a title and memo text. They have no house id check, so before the load they pass
		// whatever the empty detail holds.
		case R.id.returnMoneyBtn:
			Bundle cashBackBundle = new Bundle();
			cashBackBundle.putString("title", "返现说明");
			cashBackBundle.putString("memo", detail.getCashBackMemo());
			gotoActivity(HouseMemoActivity.class, cashBackBundle);
			break;
		case R.id.recommendReasonBtn:
			Bundle reasonBundle = new Bundle();
			reasonBundle.putString("title", "推荐理由");
			reasonBundle.putString("memo", detail.getRecommendReason());
			gotoActivity(HouseMemoActivity.class, reasonBundle);
			break;

		case R.id.seeGroupBtn:
			Bundle teamBundle = new Bundle();
			teamBundle.putString("title", "看房团");
			teamBundle.putString("memo", detail.getTeamProgram());
			gotoActivity(HouseMemoActivity.class, teamBundle);
			break;
		// HouseActivityActivity reads these two extras to load and label its list.
		case R.id.houseActivityBtn:
			Bundle activityBundle = new Bundle();
			activityBundle.putString("houseId", detail.getHouseId());
			activityBundle.putString("houseName", detail.getHouseName());
			gotoActivity(HouseActivityActivity.class, activityBundle);
			break;
		case R.id.houseTypeMoreBtn:
			Bundle houseTypeBundle = new Bundle();
			houseTypeBundle.putString("houseId", detail.getHouseId());
			houseTypeBundle.putString("houseName", detail.getHouseName());
			gotoActivity(HouseTypeActivity.class, houseTypeBundle);
			break;
		case R.id.favoriteBtn:
			// "1" means favourited. Any other value, including null before the load or for a
			// logged-out user, takes the add path.
			if ("1".equals(favorite)) {
				registerEvent("cancelFavoriteBtn");
				cancelFavorite();
			} else {
				registerEvent("favoriteBtn");
				doFavorite();
			}
			break;

		}
	}

	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.callBtn).setOnClickListener(this);
		findViewById(R.id.houseParamBtn).setOnClickListener(this);
		findViewById(R.id.mapBtn).setOnClickListener(this);
		findViewById(R.id.returnMoneyBtn).setOnClickListener(this);
		findViewById(R.id.recommendReasonBtn).setOnClickListener(this);
		findViewById(R.id.seeGroupBtn).setOnClickListener(this);
		findViewById(R.id.houseActivityBtn).setOnClickListener(this);
		findViewById(R.id.houseTypeMoreBtn).setOnClickListener(this);
		findViewById(R.id.favoriteBtn).setOnClickListener(this);
		findViewById(R.id.shareBtn).setOnClickListener(this);
		findViewById(R.id.recommendBtn).setOnClickListener(this);

		// The same id feeds both the banner reload and loadDetail.
		String houseId = this.getIntent().getExtras().getString("houseId");
		
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		
		houseTypeListView = (ListView) findViewById(R.id.houseTypeListView);
		houseTypeListAdapter = new HouseTypeListAdapter(this);
		houseTypeDataSource = new HouseTypeDataSource();

		houseTypeListAdapter.setDataSource(houseTypeDataSource);
		houseTypeListView.setAdapter(houseTypeListAdapter);
		// This listener uses the raw position, unlike the header-offset handling in
		// HouseActivityActivity.
		houseTypeListView.setOnItemClickListener(new HouseTypeListItemClick());

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPaper);
		ProgressBar loading = (ProgressBar) findViewById(R.id.loading);
		ViewGroup pointGroup = (ViewGroup) findViewById(R.id.pointGroup);
		

		bannerController = new HouseBannerController(this, viewPager, loading,
				pointGroup);
		// The banner loads on its own, apart from the detail request below.
		bannerController.reload(houseId);
		
		houseNameTxt = (TextView) findViewById(R.id.houseName);
		regionNameTxt = (TextView) findViewById(R.id.regionName);
		priceTxt = (TextView) findViewById(R.id.price);
		recommendNumTxt = (TextView) findViewById(R.id.recommendNum);
		addressTxt = (TextView) findViewById(R.id.address);
		discountActivityTxt = (TextView) findViewById(R.id.discountActivity);
		endTimeTxt = (TextView) findViewById(R.id.endTime);
		houseSourceTypeTxt = (TextView) findViewById(R.id.houseSourceType);
		commissionInfoTxt = (TextView) findViewById(R.id.commissionInfo);
		commissionInfoTxt.setTypeface(Typeface.SANS_SERIF);
		
		favoriteBtn = (ImageView) this.findViewById(R.id.favoriteBtn);
		
		loadDetail(houseId);

	}

	/**
	 * Shows a progress dialog and requests the detail. The view is updated only when the response
	 * reports success; the dialog is dismissed in onComplete either way.
	 */
	void loadDetail(String houseId) {
		final ProgressDialog progressDialog = ProgressDialogUtil.show(this, true);
		HouseApiInvoker.getInstance().loadHouseDetail(houseId, new BaseApiCallback(this){
			@Override
			public void onSucceed(int statusCode, ApiResponse apiResponse) {
				// A response that is not a success leaves the page blank but still ends in
				// onComplete, which closes the dialog.
				if (apiResponse.isSuccess()) {
					Map<String, ?> bizData = apiResponse.getBizDataMap();
					
					final HouseDetail houseDetail = HouseDetail.detailFromMap(bizData);
					
					runOnUiThread(new Runnable() {
						public void run() {
							updateView(houseDetail);
						}
					});
				}
			}

			@Override
			public void onComplete(int statusCode) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}

			@Override
			public void onFail(int statusCode, Exception ex) {
				super.onFail(statusCode, ex);
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}

		});
	}

	private void updateView(HouseDetail detail) {
		// Replacing the field makes later clicks, shares and favourite actions use the loaded
		// house.
		this.detail = detail;
		houseTypeDataSource.setDataList(detail.getHouseTypeList());
		houseTypeListAdapter.notifyDataSetChanged();
		
		// The list sits inside scrollView1, so its height is set from its children after
		// notifyDataSetChanged. Running this before the notify would measure the old rows.
		ListViewUtil.setListViewHeightBasedOnChildren(houseTypeListView);
		// A non-focusable list does not take focus, which could otherwise scroll the page to it.
		houseTypeListView.setFocusable(false);
		
		User user = Session.getInstance().getCurrentUser();
		// The favourite state and icon are set only for a logged-in user. Otherwise favorite keeps
		// its earlier value, null on first load.
		if(user!=null) {
			favorite = detail.getIsFavorite();
			if("1".equals(favorite))
				favoriteBtn.setImageResource(R.drawable.heart_red);
			else 
				favoriteBtn.setImageResource(R.drawable.heart_iv);
		}
		
		houseNameTxt.setText(detail.getHouseName());
		priceTxt.setText(detail.getPrice());
		// A region such as "X" shows as "【X】".
		regionNameTxt.setText("【" + detail.getRegionName() + "】");
		addressTxt.setText(detail.getAddress());
		endTimeTxt.setText(detail.getDiscountDate());
		houseSourceTypeTxt.setText(detail.getHouseType());
		// An empty recommend count is shown as "0" rather than as blank text.
		if (StringUtil.isEmpty(detail.getRecommendNum()))
			recommendNumTxt.setText("0");
		else
			recommendNumTxt.setText(detail.getRecommendNum());

		discountActivityTxt.setText(detail.getDiscountActivity());
		// The commission gets a ￥ prefix, so "500" shows as "￥500".
		commissionInfoTxt.setText("￥" + detail.getCommissionInfo());
		
		//滚动条回到顶部
		scrollView1.post(new Runnable() {
			@Override
			public void run() {
				// post runs this after the pending layout, so the jump to the top happens once the
				// resized list has been measured.
				scrollView1.fullScroll(ScrollView.FOCUS_UP);
			}
		});

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The banner runs only while the screen is started, matching the stop in onStop.
		bannerController.start();
	}
	@Override
	public void onStop() {
		super.onStop();
		bannerController.stop();
	}
	
	private void share() {
		// Sharing does nothing until a house id is loaded. Without a thumbnail URL the launcher
		// icon is passed as a local bitmap; otherwise the bitmap stays null and imgUrl is used.
		if (!StringUtil.isEmpty(detail.getHouseId())) {
			
			String url = detail.getShareUrl();
			String shareTitle = detail.getShareTitle();
			String shareContent = "房盟好房，独家特惠，推荐买房还可以获得高额佣金，更多房源信息请下载房盟宝获取哦；";

			String imgUrl = detail.getThumbUrl();
			Bitmap localImage = null;
			if (StringUtil.isEmpty(imgUrl)){
				localImage = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
			}
			ShareInfo shareInfo = new ShareInfo(shareTitle, shareContent, url,
					imgUrl, localImage);
			UMShareUtil.getInstance().share(this, shareInfo, null);
		}
	}
	
	
	/**
	 * Holds "1" or "0" after a load or a favourite request; null until then.
	 */
	String favorite;
	
	/**
	 * On success favorite becomes "1" and the red heart shows. No onFail override here, so a
	 * failed request leaves favorite and the icon unchanged.
	 */
	private void doFavorite(){
		if(!StringUtil.isEmpty(detail.getHouseId())){
			final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
			FavoriteApiInvoker.getInstance().postFavorite(detail.getHouseId(), new BaseApiCallback(this){
				@Override
				public void onSucceed(int statusCode, ApiResponse apiResponse) {
					runOnUiThread(new Runnable() {
						public void run() {
							favorite = "1";
							favoriteBtn.setImageResource(R.drawable.heart_red);
							Toast.makeText(HouseDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onComplete(int statusCode) {
					if(dialog.isShowing())
						dialog.dismiss();
				}
				
			});
		}
	}
	/**
	 * Mirrors doFavorite: a successful cancel sets favorite to "0" and restores the plain heart,
	 * and a failure changes neither.
	 */
	private void cancelFavorite(){
		if(!StringUtil.isEmpty(detail.getHouseId())){
			final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
			FavoriteApiInvoker.getInstance().cancelFavorite(detail.getHouseId(), new BaseApiCallback(this){
				@Override
				public void onSucceed(int statusCode, ApiResponse apiResponse) {
					runOnUiThread(new Runnable() {
						public void run() {
							favorite = "0";
							favoriteBtn.setImageResource(R.drawable.heart_iv);
							Toast.makeText(HouseDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onComplete(int statusCode) {
					if(dialog.isShowing())
						dialog.dismiss();
				}
				
			});
		}
	}
	
	class HouseTypeListItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AppLog.debug("position:"+position+",id="+id);
			int pos = position;
			// The bounds check drops positions outside the loaded house-type list.
			if(pos>=0 && pos<houseTypeDataSource.getDataList().size()) {
				HouseType houseType = houseTypeDataSource.getDataList().get(pos);
				AppLog.debug("clicked:"+houseType.getHouseTypeName());
				
				Bundle bundle = new Bundle();
				// The chosen HouseType is passed as JSON under "houseType" for the detail screen
				// to read.
				bundle.putString("houseType", JsonUtil.writeValueAsString(houseType));
				gotoActivity(HouseTypeDetailActivity.class, bundle);
			}
		}
	}

}
