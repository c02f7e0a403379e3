/*
 * Lists the house types of the house whose id arrives in the intent extras, reloading the whole
 * list on pull-to-refresh and opening a detail screen when a row is tapped. postOnCreate wires the
 * list to an adapter backed by HouseTypeDataSource, reads the id and starts the first load. Each
 * load replaces the data source's list from the API result and ends the refresh indicator on both
 * success and failure. The isLoading flag keeps at most one request in flight from this screen.
 */
package com.talrilia.fangmengbao.main.house;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.HouseApiInvoker;
import com.talrilia.fangmengbao.domain.HouseType;
import com.talrilia.fangmengbao.main.house.adapter.HouseTypeListAdapter;
import com.talrilia.fangmengbao.main.house.datasource.HouseTypeDataSource;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ApiQueryResult;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.AppLog;
import com.mitenia.util.JsonUtil;

import me.maxwin.view.XListView;

import org.codehaus.jackson.type.TypeReference;

public class HouseTypeActivity extends IDLActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

    private XListView mListView;
    
    
    private String houseId;
    
    private HouseTypeListAdapter houseTypeListAdapter;
    
    private HouseTypeDataSource houseTypeDataSource;
    
    private boolean isLoading = false;
    
    @Override
    protected int getLayoutResId() {
        return R.layout.house_type_list;
    }

    @Override
    protected void postOnCreate() {
        View back = this.findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseTypeActivity.this.finish();
            }
        });

        this.mListView = (XListView) this.findViewById(R.id.houseTypeListView);
        
        houseTypeListAdapter = new HouseTypeListAdapter(this);
        houseTypeDataSource = new HouseTypeDataSource();
        houseTypeListAdapter.setDataSource(houseTypeDataSource);
        
        mListView.setAdapter(houseTypeListAdapter);
        
        // The whole list arrives in one request, so only pull-to-refresh is enabled and onLoadMore
        // does nothing.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        
        // The activity must be started with an extras bundle holding "houseId"; it is read before
        // the first load because the request uses it.
        this.houseId = this.getIntent().getExtras().getString("houseId");
        
        loadRemotAllData();
    }

    @Override
    protected void preOnCreate() {
        this.hideTitlebar();
    }

    @Override
    protected String getActivityName() {
        return "在售户型";
    }

    /**
     * Ends both the refresh and load-more indicators so the list header returns to rest after
     * either outcome.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        loadRemotAllData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // list header occupies position 0
        int realPos = position - 1;
        AppLog.debug("position:"+position+ ",id="+ id);
        // Position 1 maps to item 0; positions outside the data list, such as the header, are
        // ignored.
        if(realPos >= 0 && realPos < houseTypeDataSource.getDataList().size()){
            HouseType itemData = houseTypeDataSource.getDataList().get(realPos);
            AppLog.debug("clicked:"+itemData);
            Bundle bundle = new Bundle();
            // The detail screen reads this same "houseType" key and deserializes the JSON back
            // into a HouseType.
            bundle.putString("houseType", JsonUtil.writeValueAsString(itemData));
            this.gotoActivity(HouseTypeDetailActivity.class, bundle);
        }
    }

    void loadRemotAllData(){
        // A refresh that arrives while a request is pending is dropped; both callbacks clear the
        // flag so the next refresh can proceed.
        if(!isLoading){
            isLoading = true;
            HouseApiInvoker.getInstance().loadHouseTypeList(houseId, new BaseApiCallback(this){
                    
                    @Override
                    public void onSucceed(int statusCode, final ApiResponse apiResponse) {
                        isLoading = false;
                        
                        // Parsing is done in the callback before posting, so only list changes and
                        // view updates run on the UI thread.
                        final ApiQueryResult<HouseType> result = JsonUtil.deSerialize(apiResponse.getBizData(),new TypeReference<ApiQueryResult<HouseType>>(){});
                        HouseTypeActivity.this.runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    // Clearing before adding replaces the old rows, so repeated
                                    // refreshes do not duplicate entries.
                                    houseTypeDataSource.getDataList().clear();
                                    houseTypeDataSource.getDataList().addAll(result.getItems());
                                    // An empty result shows the no-data text; any non-empty result
                                    // hides it again.
                                    if(houseTypeDataSource.getDataList().size() ==0){
                                        findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
                                    }else{
                                        findViewById(R.id.noDataTxt).setVisibility(View.GONE);
                                    }
                                    houseTypeListAdapter.notifyDataSetChanged();
                                    onLoad();
                                }
                            });
                    }
                    
                    @Override
                    public void onFail(int statusCode, Exception ex) {
                        // The base callback's failure handling runs first; the current list is
                        // left as it was and only the indicator is stopped.
                        super.onFail(statusCode, ex);
                        isLoading = false;
                        HouseTypeActivity.this.runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    onLoad();
                                }
                            });
                    }
                });
        }

    }

}
