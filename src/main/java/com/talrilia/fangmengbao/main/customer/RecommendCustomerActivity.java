/*
 * Screen for recommending a customer: a name and mobile number are typed or picked from contacts,
 * and up to three intended houses are kept as rows inside houseList. onClick routes each button;
 * the contact picker and house chooser return through onActivityResult, which fills the fields or
 * calls addHouse. submit validates and reads the house rows back from the views, then saveComfirm
 * asks the server whether the phone already exists and asks for confirmation if it does. save
 * posts the customer, and popupDialog offers the customer list. One progress dialog, opened in
 * saveComfirm, is passed along and dismissed on failure, on cancel, or when save completes.
 */
package com.talrilia.fangmengbao.main.customer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.CustomerApiInvoker;
import com.talrilia.fangmengbao.domain.CustomerDetail;
import com.talrilia.fangmengbao.domain.CustomerHouse;
import com.talrilia.fangmengbao.enums.Gender;
import com.talrilia.fangmengbao.enums.Param;
import com.talrilia.fangmengbao.main.mine.WebViewActivity;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;
import com.mitenia.widgets.ConfirmDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendCustomerActivity extends IDLActivity implements View.OnClickListener {
	
	EditText customerName;
	EditText customerPhoneNo;
	/**
	 * Holds one inflated row per chosen house; the house id lives only as the tag of each row's
	 * houseName TextView, which submit reads back.
	 */
	ViewGroup houseList;
	
	/**
	 * Request codes that tell the contact picker and house chooser apart in onActivityResult; as
	 * constant final ints they can serve as switch case labels there.
	 */
	private final int phoneListReqCode = 100;
	private final int houseReqCode = 101;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.customer_recommend;
	}

	@Override
	protected void preOnCreate() {
		
	}

	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);
		findViewById(R.id.contactsBtn).setOnClickListener(this);
		findViewById(R.id.chooseHouseBtn).setOnClickListener(this);
		findViewById(R.id.roleBtn).setOnClickListener(this);
		customerName = (EditText) findViewById(R.id.customerName);
		customerPhoneNo = (EditText) findViewById(R.id.customerPhoneNo);
		houseList = (ViewGroup) findViewById(R.id.houseList);
		// The launching intent may preselect a house through "houseId"/"houseName" extras, and
		// "from" names the caller, later compared with CustomerListActivity's class name in
		// popupDialog.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String houseId = bundle.getString("houseId");
			String houseName = bundle.getString("houseName");
			if (!StringUtil.isEmpty(houseId)) {
				addHouse(houseId, houseName);
			}
			from = bundle.getString("from");
		}
	}
	
	@Override
	protected String getActivityName() {
		return "推荐客户";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the keyboard on every resume, including returns from the contact and house
		// pickers.
		this.hideSoftKeyboard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.roleBtn:
			registerEvent("recomondRole");
			gotoEarnCommissions();
			break;
		case R.id.contactsBtn:
			addCustomerFromContacts();
			break;
		case R.id.chooseHouseBtn:
			gotoActivityForResult(CustomerHouseListActivity.class, new Bundle(), houseReqCode);
			break;
		case R.id.submitBtn:
			registerEvent("customerAdd");
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a web page whose URL is the application parameter stored under EARN_COMMISSIONS' code;
	 * when that parameter is empty the click does nothing.
	 */
	void gotoEarnCommissions() {
		Param param = Param.EARN_COMMISSIONS;
		String title = param.getName();
		String url = IDLApplication.getInstance().getParam(param.getCode());
		if (!StringUtil.isEmpty(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("url", url);
			gotoActivity(WebViewActivity.class, bundle);
		}
	}
	
	void addHouse(String houseId, String houseName) {
		// Inflating with a root attaches the item to houseList and returns houseList itself, not
		// the new row, so the new row is fetched as its last child.
		ViewGroup viewGroup = (ViewGroup) View.inflate(this, R.layout.customer_house_item, houseList);
		int index = viewGroup.getChildCount() - 1;
		final ViewGroup last = (ViewGroup) viewGroup.getChildAt(index);
		TextView tv = (TextView) last.findViewById(R.id.houseName);
		View del = last.findViewById(R.id.delBtn);
		tv.setText(houseName);
		tv.setTag(houseId);
		// The delete button removes exactly the row captured in last, leaving the other rows'
		// order intact.
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				houseList.removeView(last);
			}
		});
	}
	
	void addCustomerFromContacts(){
		Intent intent=new Intent(Intent.ACTION_PICK);
		// The picked contact's URI comes back to onActivityResult under phoneListReqCode.
		intent.setType("vnd.android.cursor.dir/contact");  
	        startActivityForResult(intent, phoneListReqCode); 			
	}
	
	void submit() {
		hideSoftKeyboard();
		String name = customerName.getText().toString();
		String phoneNo = customerPhoneNo.getText().toString();
		
		// Checks run in order and the first failure shows a toast and stops, so an empty name is
		// reported before any phone problem.
		if (StringUtil.isBlank(name)) {
			showToastText("请输入被推荐人姓名");
			return;
		}
		if (StringUtil.isBlank(phoneNo)) {
			showToastText("请输入被推荐人手机号码");
			return;
		}
		if (!StringUtil.isMobile(phoneNo)) {
			showToastText("手机号码不正确");
			return;
		}
		// The count of rows is the count of houses: zero rows or more than three, say four, is
		// rejected here even though the screen lets more be added.
		int size = houseList.getChildCount();
		if (size == 0) {
			showToastText("请选择意向房源");
			return;
		}
		if (size > 3) {
			showToastText("选择的意向房源不能超过3个");
			return;
		}
		CustomerDetail customer = new CustomerDetail();
		customer.setName(name);
		// Every customer submitted from this screen gets Gender.F's code.
		customer.setGender(Gender.F.getCode());
		customer.setPhoneNo(phoneNo);
		List<CustomerHouse> houses = new ArrayList<CustomerHouse>();
		// Rebuilds the house list in display order from each row's visible name and tagged id.
		for (int i=0; i<size; i++) {
			CustomerHouse house = new CustomerHouse();
			ViewGroup viewGroup = (ViewGroup) houseList.getChildAt(i);
			TextView tv = (TextView) viewGroup.findViewById(R.id.houseName);
			house.setHouseName(tv.getText().toString());
			house.setHousesId((String)tv.getTag());
			houses.add(house);
		}
		customer.setHouses(houses);
		saveComfirm(customer);
	}	
	
	void saveComfirm(final CustomerDetail customer) {
		// This dialog stays up across both network calls; each exit path below dismisses it.
		final ProgressDialog progressDialog = ProgressDialogUtil.show(this, true);
		CustomerApiInvoker.getInstance().customerExists(customer.getPhoneNo(), new BaseApiCallback(this){
			@Override
			public void onSucceed(int statusCode, ApiResponse response) {
				final String code = (String) response.getBizData("code");//code=1表示客户已存在，需要确认后再添加
				final String msg = (String) response.getBizData("msg");
				// runOnUiThread puts the dialog and the save call on the main thread whichever
				// thread delivers the callback.
				if("1".equals(code)) {
					RecommendCustomerActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ConfirmDialog dialog = new ConfirmDialog(RecommendCustomerActivity.this);
							dialog.setTitle("推荐提示");
							dialog.setMsg("客户已经存在，你确认还需要添加吗？");
							dialog.setAction(new ConfirmDialog.Action() {
								@Override
								public void confirm() {
									// Confirming continues with the progress dialog still showing;
									// save dismisses it.
									save(customer, progressDialog);
								}
								@Override
								public void cancel() {
									if(progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
								}
							});
							dialog.showDialog();
						}
					});
				}
				else {
					RecommendCustomerActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							save(customer, progressDialog);
						}
					});
				}
			}
			@Override
			public void onFail(int statusCode, Exception e) {
				RecommendCustomerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				});
				// After the dialog is dismissed, the base callback still handles the failure.
				super.onFail(statusCode, e);
			}
			
		});
	}
	
	void save(CustomerDetail customer, final ProgressDialog progressDialog) {
		CustomerApiInvoker.getInstance().saveCustomerAdd(customer, new BaseApiCallback(this){
			@Override
			public void onComplete(int statusCode) {
				RecommendCustomerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				});
			}
			
			@Override
			public void onSucceed(int statusCode, ApiResponse response) {
				// The success popup appears only when the response reports success; otherwise
				// nothing is shown here.
				if(response.isSuccess()) {
					RecommendCustomerActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							popupDialog();
						}
					});
				}
			}
			
		});
	}
	
	void popupDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle("推荐成功提示");
		dialog.setMsg("您已推荐客户成功，可以在“我的”-“我的客户”中查看客户的状态信息");
		dialog.setCancelBtnTxt("关 闭").setConfrimBtnTxt("我的客户");
		dialog.setAction(new ConfirmDialog.Action() {
			@Override
			public void confirm() {
				// Fires "RefreshCustomerList" with -1 through the application's kvo, then opens
				// the customer list only when this screen was not started from it.
				IDLApplication.getInstance().getKvo().fire("RefreshCustomerList", -1);
				if (!CustomerListActivity.class.getName().equals(from)) {
					gotoActivity(CustomerListActivity.class);
				}
				if(!isFinishing()) {
					finish();
				}
			}

			@Override
			public void cancel() {
				if(!isFinishing()) {
					finish();
				}
			}

		});
		dialog.showDialog();
	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		
		// Results other than RESULT_OK, such as backing out of a picker, are ignored.
		switch (reqCode) {
		case phoneListReqCode:
			if (resultCode == RESULT_OK) {
				fromPhoneList(data);
			}
			break;
		case houseReqCode:
			if (resultCode == RESULT_OK) {
				fromHouseList(data);
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Defaults to an empty string so the comparison in popupDialog still works when the intent
	 * carried no extras.
	 */
	String from = "";

	private void fromPhoneList(Intent data) {
		Uri contactData = data.getData();
		// Reads DISPLAY_NAME and HAS_PHONE_NUMBER from the picked contact's row.
		Cursor c = this.managedQuery(contactData, null, null, null, null);
		if (c.moveToFirst()) {
			String name = c.getString(c .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			
			String hasPhone = c.getString(c .getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
			String phoneNumber = null;
			// The contact URI's last path segment is the contact id used to select that contact's
			// phone rows.
			String contactId = contactData.getLastPathSegment();
			if (hasPhone.equalsIgnoreCase("1")) {
				Cursor phones = this.getContentResolver() .query( 
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?",  
									new String[] { contactId }, null); 
				List<String> phoneList = new ArrayList<String>();
				// Each number loses spaces and hyphens, so "12 34-56" becomes "123456".
				while (phones.moveToNext()) { 
					phoneNumber = phones.getString(phones .getColumnIndex( 
										ContactsContract.CommonDataKinds.Phone.NUMBER));
					/** 去掉“空” */ 
					phoneNumber = phoneNumber.replaceAll(" ", ""); 
					
					/** 去掉"-" */ 
					phoneNumber = phoneNumber.replaceAll("-", "");
					phoneList.add(phoneNumber);
				}
				// With one number, phoneNumber still holds the loop's last and only value; with
				// several, a single-choice dialog preselects the first and a tap fills the field,
				// while cancel leaves it unchanged; with none, the field is untouched.
				if(phoneList!=null && phoneList.size()==1) {
					customerPhoneNo.setText(phoneNumber);
				}else if(phoneList!=null && phoneList.size()>1) {
					final String[] items  = new String[phoneList.size()];
					int i=0;
					for (Iterator<String> iterator = phoneList.iterator(); iterator
							.hasNext();) {
						String phone = iterator.next();
						items[i++] = phone;
					}
					Dialog alertDialog = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.customer_add_select_phone_hint))
							.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String num = items[which];
									customerPhoneNo.setText(num);
									dialog.dismiss();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
					alertDialog.show();
				}
				phones.close();
			}
			
			// The name is filled in even when the contact has no phone number.
			customerName.setText(name);
		}
		// The managed cursor is closed explicitly here only below ICE_CREAM_SANDWICH.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			c.close();
		}
	}
		
	/**
	 * Reads the extras returned by the house chooser; no duplicate check is made, so choosing the
	 * same house twice adds two rows.
	 */
	private void fromHouseList(Intent data) {
		String houseName = data.getExtras().getString("houseName");
		String housesId = data.getExtras().getString("houseId");
		addHouse(housesId, houseName);
	}
	
}
