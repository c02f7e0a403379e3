/*
 * Shows one customer's name, phone number and houses, loaded by the customerId passed in the
 * intent extras, and offers buttons to add a house, send an SMS or make a call. The activity
 * registers for the "RefreshCustomerDetail" KVO event in preOnCreate and removes itself in
 * onDestroy; that event reloads the details. The load callback stores the parsed detail and posts
 * updateView to the UI thread. Each house is drawn by a HouseStatusComponent that calls back
 * doAction, which opens the QR code screen with the house serialized as JSON.
 */
package com.talrilia.fangmengbao.main.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.CustomerApiInvoker;
import com.talrilia.fangmengbao.domain.CustomerDetail;
import com.talrilia.fangmengbao.domain.CustomerHouse;
import com.talrilia.fangmengbao.main.customer.component.HouseStatusComponent;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.KVO;
import com.mitenia.util.AppLog;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

import java.util.List;
import java.util.Map;

public class CustomerDetailActivity extends IDLActivity implements View.OnClickListener, KVO.Observer, HouseStatusComponent.HouseOnClickListener{

    /**
     * This stays null until a load succeeds; sendSm and callPhone check it for that reason.
     */
    private CustomerDetail detail;

    private String customerId;

    TextView customerName, customerSource;

    TextView phoneNo;

    View noHouseTip;

    View haveHouseTip;

    ViewGroup houseStatusList;

    @Override
    protected int getLayoutResId() {
        return R.layout.customer_detail_activity;
    }

    @Override
    protected void postOnCreate() {
        //back
        findViewById(R.id.backBtn).setOnClickListener(this);

        //for house source component
        findViewById(R.id.addHouseSouceBtn).setOnClickListener(this);

        findViewById(R.id.sendSmBtn).setOnClickListener(this);

        findViewById(R.id.callBtn).setOnClickListener(this);

        customerName = (TextView) findViewById(R.id.customerName);
        customerSource = (TextView) findViewById(R.id.customerSource);
        phoneNo = (TextView) findViewById(R.id.phoneNo);

        noHouseTip = findViewById(R.id.noHouseTip);
        haveHouseTip = findViewById(R.id.haveHouseTip);

        houseStatusList = (ViewGroup) this.findViewById(R.id.houseStatusList);

        // The id is kept for reloads and is passed to the house list when a house is added.
        customerId = getIntent().getExtras().getString("customerId");

        loadCustomerDetail(customerId);
    }

    @Override
    protected void preOnCreate() {
        // Registered before the layout is set up; the registration is paired with removeObserver
        // in onDestroy.
        IDLApplication.getInstance().getKvo().registerObserver("RefreshCustomerDetail", this);
    }

    @Override
    protected String getActivityName() {
        return "客户详情";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IDLApplication.getInstance().getKvo().removeObserver("RefreshCustomerDetail", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
                this.finish();
                break;
            case R.id.addHouseSouceBtn:
                Bundle b = new Bundle();
                b.putString("customerId", customerId);
                // With a customerId, the house list saves the chosen house for this customer and
                // fires RefreshCustomerDetail, which reloads this screen.
                this.gotoActivity(CustomerHouseListActivity.class, b);
                break;
            case R.id.sendSmBtn:
                this.registerEvent("toCustomerSm");
                this.sendSm();
                break;
            case R.id.callBtn:
                this.registerEvent("toCustomerCall");
                this.callPhone();
                break;
        }
    }

    private void loadCustomerDetail(String customerId) {
        final ProgressDialog progressDialog = ProgressDialogUtil.show(this, true);
        CustomerApiInvoker.getInstance().loadCustomerDetail(customerId, new BaseApiCallback(this) {
            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                // On a response that is not a success, detail and the view stay as they were.
                if (apiResponse.isSuccess()){
                    Map<String, ?> bizData = apiResponse.getBizDataMap();
                    detail = CustomerDetail.customerFromMap(bizData);
                    CustomerDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateView();
                        }
                    });

                }
            }

            @Override
            public void onComplete(int statusCode) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    void updateView() {

        customerName.setText(detail.getName());
        phoneNo.setText(detail.getPhoneNo());
        List<CustomerHouse> houses = detail.getHouses();
        // A null or empty list shows the no-house tip instead of the list header.
        if (houses == null || houses.isEmpty()){
            this.noHouseTip.setVisibility(View.VISIBLE);
            this.haveHouseTip.setVisibility(View.GONE);
        }else{
            this.noHouseTip.setVisibility(View.GONE);
            this.haveHouseTip.setVisibility(View.VISIBLE);

            // Rows from an earlier load are cleared before new components are built with
            // houseStatusList as their parent.
            houseStatusList.removeAllViews();

            for (CustomerHouse item : houses) {
                HouseStatusComponent comp = new HouseStatusComponent(this, houseStatusList, this);
                comp.initView(item);
            }
            houseStatusList.requestLayout();
        }
    }

    void sendSm(){
        if (detail != null && !StringUtil.isEmpty(detail.getPhoneNo())){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with an sms: URI opens an SMS composer addressed to the customer's
            // number.
            intent.setData(Uri.parse("sms:" + detail.getPhoneNo()));
            startActivity(intent);
        }
    }


    void callPhone(){
        if (detail != null && !StringUtil.isEmpty(detail.getPhoneNo())){
          IDLApplication.getInstance().callPhoneNo(detail.getPhoneNo(), this);
        }
    }

    @Override
    public void onEvent(String event, Object... args) {
        // The reload is posted to the UI thread because it shows a progress dialog.
        if ("RefreshCustomerDetail".equals(event)){
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadCustomerDetail(customerId);
                }
            });
        }
    }

    @Override
    public void doAction(CustomerHouse house) {
        Bundle b = new Bundle();
        // The house is passed as JSON under the "house" key.
        b.putString("house", JsonUtil.writeValueAsString(house));
        AppLog.debug(b.getString("house"));
        this.gotoActivity(CustomerQrcodeActivity.class, b);
    }
}
