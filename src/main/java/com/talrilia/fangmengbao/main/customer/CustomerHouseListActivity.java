/*
 * Lists the intention houses of a city, sorted by the pinyin initial of their names, with a side
 * letter bar that jumps to the first item under a letter. The city starts from the session and can
 * be changed in a CitySelectorWindow; a different city clears the list and loads again. A tap on a
 * house acts in one of two ways, depending on whether a customerId extra was passed. Without it,
 * the house is returned to the caller as the activity result. With it, the house is saved for that
 * customer, both refresh events are fired, and the activity closes.
 */
package com.talrilia.fangmengbao.main.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.CustomerApiInvoker;
import com.talrilia.fangmengbao.domain.IntentionHouse;
import com.talrilia.fangmengbao.main.common.CitySelectorWindow;
import com.talrilia.fangmengbao.main.customer.adapter.CityHouseAdapter;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.session.City;
import com.mitenia.session.Session;
import com.mitenia.sortlistview.CharacterParser;
import com.mitenia.sortlistview.PinyinComparator;
import com.mitenia.sortlistview.SideBar;
import com.mitenia.sortlistview.SortModel;
import com.mitenia.util.AppLog;
import com.mitenia.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CustomerHouseListActivity extends IDLActivity implements CitySelectorWindow.CitySelectorWindowListener {
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private CityHouseAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    CitySelectorWindow citySelectorWindow;
    private TextView cityName;
    /**
     * Compared in onCitySelected so that choosing the current city again does not reload.
     */
    private String cityCode;
    /**
     * This is null when there are no extras or no "customerId" key; that choice selects the
     * return-result mode.
     */
    private String customerId;

    @Override
    protected int getLayoutResId() {
        return R.layout.customer_house_list_activity;
    }

    @Override
    protected void postOnCreate() {
        this.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerHouseListActivity.this.finish();
            }
        });

        cityName = (TextView) findViewById(R.id.cityName);
        cityName.setText(Session.getInstance().getCity().getName());
        cityCode = Session.getInstance().getCity().getCode();
        cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is created once, on first use, and is then reused; onDestroy destroys
                // it.
                if (citySelectorWindow == null){
                    citySelectorWindow = new CitySelectorWindow();
                    citySelectorWindow.setCitySelectorWindowListener(CustomerHouseListActivity.this);
                }
                citySelectorWindow.show(CustomerHouseListActivity.this);
            }
        });

        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if(adapter != null){
                    // The first character of the touched letter is looked up; -1 means no item is
                    // under that letter, and the list does not move.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if(position != -1){
                        sortListView.setSelection(position);
                    }
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.listHouseView);
        sortListView.setOnItemClickListener(new HouseListItemClick());

        // An empty adapter is set before the load so that the list and the side bar work before
        // data arrives.
        adapter = new CityHouseAdapter(this, new ArrayList<SortModel>());
        sortListView.setAdapter(adapter);

        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            customerId = bundle.getString("customerId");
        }

        loadData();
    }



    @Override
    protected void preOnCreate() {
        super.hideTitlebar();
    }

    @Override
    protected String getActivityName() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (citySelectorWindow != null){
            citySelectorWindow.destory();
        }
        citySelectorWindow = null;
    }

    private void loadData() {
        final ProgressDialog progressDialog = ProgressDialogUtil.show(this, true);
        CustomerApiInvoker.getInstance().getIntentionHouses(cityCode, "0", new BaseApiCallback(this) {
            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                Map<String, ?> map = apiResponse.getBizDataMap();
                // The "items" list is cast without a check; each element is a map turned into an
                // IntentionHouse.
                List<Map<String, Object>> items = (List<Map<String, Object>>) map.get("items");
                final List<SortModel> rest = IntentionHouse.fromListMap(items);
                // When fromListMap returns null, neither noDataTxt nor the adapter is touched.
                if (rest != null){
                    for (SortModel item : rest){
                        // Only items without sort letters get them derived here, and only when
                        // their trimmed name is not blank; other items stay unset.
                        if (item.getSortLetters() == null || item.getSortLetters().trim().length() == 0){
                            if (item.getName() != null && item.getName().trim().length() != 0){
                                // The first letter of the name's pinyin is upper-cased: a result
                                // in A to Z is used as it is, and anything else, such as a digit,
                                // becomes "#".
                                String pinyin = characterParser.getSelling(item.getName().trim()).substring(0, 1).toUpperCase();
                                if(pinyin.matches("[A-Z]")){
                                    item.setSortLetters(pinyin.toUpperCase());
                                }else{
                                    item.setSortLetters("#");
                                }
                            }
                        }
                    }

                    // The list is sorted before it is posted, so the adapter receives it already
                    // in order.
                    Collections.sort(rest, pinyinComparator);
                    CustomerHouseListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rest == null || rest.size() == 0){
                                CustomerHouseListActivity.this.findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
                            }else{
                                CustomerHouseListActivity.this.findViewById(R.id.noDataTxt).setVisibility(View.GONE);
                            }
                            adapter.updateListView(rest);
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

    @Override
    public void onCitySelected(CitySelectorWindow citySelectorWindow, City city) {
        citySelectorWindow.dismiss();
        // Choosing the same city only closes the window. A new city clears the list first, so the
        // old city's houses are not shown during the load.
        if (!cityCode.equals(city.getCode())){
            cityName.setText(city.getName());
            cityCode = city.getCode();
            adapter.updateListView(new ArrayList<SortModel>());
            loadData();
        }
    }

    class HouseListItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            IntentionHouse itemData = (IntentionHouse) adapter.getItem(position);
            AppLog.debug("clicked:"+itemData);
            // A null customerId means the caller wants the house back as a result, and nothing is
            // saved.
            if (customerId == null){
                //return the selected house to the caller
                Intent intent = new Intent();
                intent.putExtra("regionName", itemData.getRegionName());
                intent.putExtra("houseName", itemData.getHouseName());
                intent.putExtra("houseId", itemData.getHouseId());
                intent.putExtra("type", "0");
                CustomerHouseListActivity.this.setResult(RESULT_OK, intent);
                CustomerHouseListActivity.this.finish();
            } else {
                // The save has no progress dialog. Only a successful response fires the refresh
                // events and finishes the activity; any other response leaves the list open.
                CustomerApiInvoker.getInstance().saveCustomerHouses(customerId,
                        itemData.getHouseId(), new BaseApiCallback(CustomerHouseListActivity.this){

                    @Override
                    public void onSucceed(int statusCode, ApiResponse apiResponse) {
                        if (apiResponse.isSuccess()){
                            //refresh the customer list and detail pages
                            IDLApplication.getInstance().getKvo().fire("RefreshCustomerList");
                            // CustomerDetailActivity listens for this event and reloads its
                            // details.
                            IDLApplication.getInstance().getKvo().fire("RefreshCustomerDetail");
                            CustomerHouseListActivity.this.finish();
                        }
                    }
                });
            }
        }
    }
}
