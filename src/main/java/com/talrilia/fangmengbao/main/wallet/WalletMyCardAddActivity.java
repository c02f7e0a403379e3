/*
 * Form for adding a bank card: holder name, bank, province, city, card number and a default flag.
 * The bank, province and city are chosen in separate list activities started for a result, each
 * with its own request code, and onActivityResult stores the returned id and shows the returned
 * name. save builds a MyWalletCardAdd from the form, checks the required fields in a fixed order
 * and reports the first missing one, then posts the card through MyWalletApiInvoker. After an
 * accepted save it fires three KVO events so the card lists and the wallet screen reload, then
 * finishes.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.domain.MyWalletCardAdd;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

/**
 * 添加银行卡
 */
public class WalletMyCardAddActivity extends IDLActivity implements View.OnClickListener {
	
	/**
	 * Request codes let onActivityResult tell which picker returned, so the three must stay
	 * distinct.
	 */
	private final int selectBankReqCode = 201;
	private final int selectProvinceReqCode = 202;
	private final int selectCityReqCode = 203;
	
	TextView realNameTxt;
	TextView bankNameTxt;
	TextView provinceNameTxt;
	TextView cityNameTxt;
	
	EditText bankCardTxt;

	/**
	 * Sent unchanged in the save request; starts at "1" and is flipped between "1" and "0" by the
	 * setDefault row.
	 */
	String isDefault="1";
	
	/**
	 * Ids returned by the pickers; the save request sends these for bank, province and city, while
	 * the matching names are only shown in the text views.
	 */
	String bankId;
	String provinceId;
	String cityId;

	@Override
	protected String getActivityName() {
		return "添加银行卡号";
	}

	@Override
	protected void preOnCreate() {
		this.hideTitlebar();
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.wallet_mycard_add;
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
		
		realNameTxt= (TextView) this.findViewById(R.id.realNameTxt);
		bankNameTxt= (TextView) this.findViewById(R.id.bankNameTxt);
		provinceNameTxt= (TextView) this.findViewById(R.id.provinceNameTxt);
		cityNameTxt= (TextView) this.findViewById(R.id.cityNameTxt);
		bankCardTxt= (EditText) this.findViewById(R.id.bankCardTxt);
		
		this.findViewById(R.id.selectBank).setOnClickListener(this);
		this.findViewById(R.id.selectProvince).setOnClickListener(this);
		this.findViewById(R.id.selectCity).setOnClickListener(this);
		
		this.findViewById(R.id.setDefault).setOnClickListener(this);
		this.findViewById(R.id.saveBtn).setOnClickListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.hideSoftKeyboard();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.selectBank:{
				gotoActivityForResult(WalletBankListActivity.class,new Bundle(), selectBankReqCode);
				break;
			}
			case R.id.selectProvince:{
				gotoActivityForResult(WalletProvinceListActivity.class,new Bundle(), selectProvinceReqCode);
				break;
			}
			case R.id.selectCity:{
				// The city list is scoped to a province, so it opens only once provinceId is set,
				// and that id is passed to it under "provinceId".
				if(StringUtil.isEmpty(provinceId)){
					showToastText("请先选择省份");
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("provinceId", provinceId);
					gotoActivityForResult(WalletCityListActivity.class,bundle, selectCityReqCode);
				}
				break;
			}
			case R.id.setDefault:{
				ImageView iconRadio = (ImageView)findViewById(R.id.iconRadio);
				// Toggles the flag and swaps the radio icon to match: "1" shows icon_radio, "0"
				// shows icon_radio_checked.
				if("1".equals(isDefault)){
					isDefault = "0";
					iconRadio.setImageResource(R.drawable.icon_radio_checked);
				}else{
					isDefault = "1";
					iconRadio.setImageResource(R.drawable.icon_radio);
				}
				break;
			}
			case R.id.saveBtn:{
				save();
				break;
			}
			default:break;
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch(reqCode){
			case selectBankReqCode:{
				// A cancelled pick leaves the earlier choice in place.
				if(resultCode == RESULT_OK){
					bankId = data.getExtras().getString("bankId");
					String bankName = data.getExtras().getString("bankName");
					bankNameTxt.setText(bankName);
				}
				break;
			}
			case selectProvinceReqCode:{
				if(resultCode == RESULT_OK){
					provinceId = data.getExtras().getString("provinceId");
					String provinceName = data.getExtras().getString("provinceName");
					provinceNameTxt.setText(provinceName);
					// A new province invalidates any city from the previous one, so the city label
					// and id are cleared.
					cityNameTxt.setText("");
					cityId = "";
				}
				break;
			}
			case selectCityReqCode:{
				if(resultCode == RESULT_OK){
					cityId = data.getExtras().getString("cityId");
					String cityName = data.getExtras().getString("cityName");
					cityNameTxt.setText(cityName);
				}
				break;
			}
			default:break;
		}
	}
	
	void save(){
		final MyWalletCardAdd card = new MyWalletCardAdd();
		/**
		 * name : 持卡人姓名
			bankId : 银行id
			bankName : 银行名称
			province : 省份
			city : 城市
			bankCard : 银行卡号
			isDefault : 是否设置为默认
		 */
		card.setName(realNameTxt.getText().toString());
		card.setBankCard(bankCardTxt.getText().toString());
		card.setBankId(bankId);
		// The bank name comes from the label that the bank picker filled in.
		card.setBankName(bankNameTxt.getText().toString());
		card.setCity(cityId);
		card.setProvince(provinceId);
		card.setIsDefault(isDefault);
		// Checks run in this order and only the first failing field is reported, e.g. with a name
		// but no bank chosen the toast asks for the bank even when the card number is also empty.
		if(StringUtil.isEmpty(card.getName())){
			showToastText("请输入持卡人姓名");
		}else if(StringUtil.isEmpty(card.getBankId())){
			showToastText("请选择开户银行");
		}else if(StringUtil.isEmpty(card.getProvince())){
			showToastText("请选择开户银行所在省份");
		}else if(StringUtil.isEmpty(card.getCity())){
			showToastText("请选择开户银行所在城市");
		}else if(StringUtil.isEmpty(card.getBankCard())){
			showToastText("请输入您的银行卡卡号");
		}else{
			final ProgressDialog progressDialog = ProgressDialogUtil.show(this, true);
			MyWalletApiInvoker.getInstance().saveMyCard(card, new BaseApiCallback(this){
				@Override
				public void onSucceed(int statusCode, ApiResponse apiResponse) {
					if(apiResponse.isSuccess()){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Observers registered on the shared KVO reload on these events;
								// WalletMyCardListActivity listens for RefreshMyCardList and its
								// onEvent ignores the -1 argument.
								IDLApplication.getInstance().getKvo()
									.fire("RefreshMyCardList", -1);
								
								IDLApplication.getInstance().getKvo()
									.fire("RefreshMyCardSelectList");
								
								IDLApplication.getInstance().getKvo()
								.fire("RefreshMyWallet");
								// Closes the form only after the refresh events are fired.
								if(!isFinishing()){
									finish();
								}
								
							}
						});
					}
				}
				@Override
				public void onComplete(int statusCode) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(progressDialog.isShowing()){
								progressDialog.dismiss();
							}
						}
					});
				}
			});
		}
	}

}
