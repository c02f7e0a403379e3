/*
 * Shows the detailed parameters of one house and offers a button for calling its service
 * representative. postOnCreate reads the house id and the representative's name and phone from the
 * intent extras, binds the back and call buttons and every text view, and then calls loadDetail.
 * loadDetail requests the parameters, converts the response map with HouseParam.detailFromMap on
 * the callback thread, and posts updateView to the UI thread, which copies each value into its
 * text view. The views must be bound before loadDetail runs, because updateView writes to all of
 * them.
 */
package com.talrilia.fangmengbao.main.house;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.HouseApiInvoker;
import com.talrilia.fangmengbao.domain.HouseParam;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

import java.util.Map;

/**
 * 楼盘详细参数Activity
 */
public class HouseParamActivity extends IDLActivity {

	/**
	 * Read from the extras; when it is empty the call button is hidden.
	 */
	private String serviceRepresentativePhoneNo;
	private String serviceRepresentativeName;
	private View callBtn;

	private TextView openingTimeTxt;
	private TextView developerTxt;
	private TextView propertyCompanyTxt;
	private TextView propertyTypeTxt;
	private TextView buildingTypeTxt;
	private TextView decorationTxt;
	private TextView houseHoldCountTxt;
	private TextView parkingCountTxt;
	private TextView volumeRatioTxt;
	private TextView greenRateTxt;
	private TextView propertyCostsTxt;
	/**
	 * Label of the call button; it is set here from the representative's name and is not touched
	 * by updateView.
	 */
	private TextView callTxt;
	private TextView regionTxt;
	private TextView floorSpaceTxt;
	private TextView timeOfOverTxt;
	private TextView addressTxt;
	private TextView detailDescriptionTxt;
	private TextView livingFacilitiesTxt;
	private TextView trafficTxt;
	private TextView numOfFloorTxt;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.house_param_activity;
	}

	/**
	 * 在@function onCreate中最后执行，可以初始化控件等
	 */
	@Override
	protected void postOnCreate() {
		View back = findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		
		// The extras are used without a null check; houseId is final so the request callback can
		// use it.
		Bundle bundle = getIntent().getExtras();
		final String houseId = bundle.getString("houseId");
		serviceRepresentativeName = bundle.getString("serviceRepresentativeName");
		serviceRepresentativePhoneNo = bundle.getString("serviceRepresentativePhoneNo");
		this.callBtn = this.findViewById(R.id.callBtn);
		this.callBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reads the field when clicked and passes this activity through getActivity,
				// because inside the listener "this" is the listener.
				IDLApplication.getInstance().callPhoneNo(serviceRepresentativePhoneNo, getActivity());
			}});
		
		this.openingTimeTxt = (TextView) this.findViewById(R.id.openingTimeTxt);
		this.developerTxt = (TextView) this.findViewById(R.id.developerTxt);
		this.propertyCompanyTxt = (TextView) this.findViewById(R.id.propertyCompanyTxt);
		this.propertyTypeTxt = (TextView) this.findViewById(R.id.propertyTypeTxt);
		this.buildingTypeTxt = (TextView) this.findViewById(R.id.buildingTypeTxt);
		this.decorationTxt = (TextView) this.findViewById(R.id.decorationTxt);
		this.houseHoldCountTxt = (TextView) this.findViewById(R.id.houseHoldCountTxt);
		this.parkingCountTxt = (TextView) this.findViewById(R.id.parkingCountTxt);
		this.volumeRatioTxt = (TextView) this.findViewById(R.id.volumeRatioTxt);
		this.greenRateTxt = (TextView) this.findViewById(R.id.greenRateTxt);
		this.propertyCostsTxt = (TextView) this.findViewById(R.id.propertyCostsTxt);
		this.callTxt = (TextView) this.findViewById(R.id.call);
		this.regionTxt = (TextView) this.findViewById(R.id.regionTxt);
		this.floorSpaceTxt = (TextView)this.findViewById(R.id.floorSpaceTxt);
		this.timeOfOverTxt = (TextView)this.findViewById(R.id.timeOfOverTxt);
		this.addressTxt = (TextView)this.findViewById(R.id.addressTxt);
		this.detailDescriptionTxt = (TextView) this.findViewById(R.id.detailDescriptionTxt);
		this.livingFacilitiesTxt = (TextView)this.findViewById(R.id.livingFacilitiesTxt);
		this.trafficTxt = (TextView)this.findViewById(R.id.trafficTxt);
		this.numOfFloorTxt = (TextView)this.findViewById(R.id.numOfFloorTxt);
		
		// When there is no phone number the whole button is hidden and its label is left as the
		// layout set it.
		if(StringUtil.isEmpty(this.serviceRepresentativePhoneNo)){
			this.callBtn.setVisibility(View.GONE);
		}else{
			// The label is a resource prefix followed by the representative's name.
			this.callTxt.setText(getResources().getString(R.string.contact_service_representative) + this.serviceRepresentativeName);
		}
		// Last step, so every text view is already bound before the response can arrive.
		this.loadDetail(houseId);
	}



	/**
	 * Lets anonymous listeners reach the activity instance.
	 */
	public Activity getActivity() {
		return this;
	}

	/**
	 * 在@function onCreate中首先执行，可以处理类似于请求码等
	 */
	@Override
	protected void preOnCreate() {
		hideTitlebar();
	}

	@Override
	protected String getActivityName() {
		return "楼盘参数";
	}

	private void loadDetail(final String houseId) {
		final ProgressDialog progressDialog = ProgressDialogUtil.show(this, false);
		HouseApiInvoker.getInstance().loadHouseParamDetail(houseId, new BaseApiCallback(this) {
			@Override
			public void onSucceed(int statusCode, ApiResponse apiResponse) {
				// Views are updated only when the response reports success; otherwise they keep
				// their layout text.
				if (apiResponse.isSuccess()) {
					Map<String, ?> bizData = apiResponse.getBizDataMap();
					// Parsing runs on the callback thread, and only the view update is posted to
					// the UI thread.
					final HouseParam detail = HouseParam.detailFromMap(bizData, houseId);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateView(detail);
                        }
					});
                }
			}

			@Override
			public void onComplete(int statusCode) {
				// onComplete closes the dialog whether or not the response succeeded.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Copies each HouseParam getter into its matching text view with no formatting or fallback
	 * text.
	 */
	private void updateView(HouseParam houseParam) {
		this.openingTimeTxt.setText(houseParam.getOpeningTime());
		this.developerTxt.setText(houseParam.getDeveloper());
		this.propertyCompanyTxt.setText(houseParam.getPropertyCompany());
		this.propertyTypeTxt.setText(houseParam.getPropertyType());
		this.buildingTypeTxt.setText(houseParam.getBuildingType());
		this.decorationTxt.setText(houseParam.getDecoration());
		this.houseHoldCountTxt.setText(houseParam.getHouseHoldCount());
		this.parkingCountTxt.setText(houseParam.getParkingCount());
		this.volumeRatioTxt.setText(houseParam.getVolumeRatio());
		this.greenRateTxt.setText(houseParam.getGreenRate());
		this.propertyCostsTxt.setText(houseParam.getPropertyCosts());
		this.regionTxt.setText(houseParam.getRegion());
		this.floorSpaceTxt.setText(houseParam.getFloorSpace());
		this.timeOfOverTxt.setText(houseParam.getTimeOfOver());
		this.addressTxt.setText(houseParam.getAddress());
		this.detailDescriptionTxt.setText(houseParam.getDetailDescription());
		this.livingFacilitiesTxt.setText(houseParam.getLivingFacilities());
		this.trafficTxt.setText(houseParam.getTraffic());
		this.numOfFloorTxt.setText(houseParam.getNumOfFloor());
	}
}
