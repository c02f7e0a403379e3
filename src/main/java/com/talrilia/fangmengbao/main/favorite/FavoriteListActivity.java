/*
 * Lists the user's favourite houses page by page, with pull-to-refresh and pull-to-load-more.
 * loadData fetches one page through FavoriteApiInvoker, replaces the adapter's rows for page 1 or
 * appends them for later pages, then sets the empty-list hint and whether more pages can be
 * pulled. The adapter calls back cancel and recommend: cancelling reloads page 1, and recommending
 * needs a logged-in user. Tapping a row opens that house's details.
 */
package com.talrilia.fangmengbao.main.favorite;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.FavoriteApiInvoker;
import com.talrilia.fangmengbao.domain.Favorite;
import com.talrilia.fangmengbao.main.customer.RecommendCustomerActivity;
import com.talrilia.fangmengbao.main.favorite.adapter.FavoriteListAdapter;
import com.talrilia.fangmengbao.main.house.HouseDetailActivity;
import com.talrilia.fangmengbao.main.login.LoginActivity;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ApiQueryResult;
import com.mitenia.framework.IDLActivity;
import com.mitenia.session.Session;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.ProgressDialogUtil;

import me.maxwin.view.XListView;

import org.codehaus.jackson.type.TypeReference;

public class FavoriteListActivity extends IDLActivity implements XListView.IXListViewListener, FavoriteListAdapter.Action, AdapterView.OnItemClickListener {
    FavoriteListAdapter adapter;
    XListView listView;
    /**
     * Lets only one request run at a time. Set in loadData and cleared in onSucceed and onFail.
     */
    private boolean isLoading = false;
    /**
     * The last page loaded successfully; onLoadMore asks for the one after it. A failure leaves it
     * unchanged.
     */
    private int currentPage;

    @Override
    protected int getLayoutResId() {
        return R.layout.favorites_activity;
    }

    @Override
    protected void postOnCreate() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView  = (XListView) findViewById(R.id.listView);
        adapter = new FavoriteListAdapter(this,this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Load more stays off until a response reports more pages than have been loaded.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(this);

        loadData(1);
    }

    @Override
    protected void preOnCreate() {

    }

    @Override
    protected String getActivityName() {
        return null;
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    @Override
    public void onLoadMore() {
        loadData(currentPage + 1);
    }

    private void loadData(final int pageIndex){
        // A call made while a request is running is dropped. The running request's stopListView
        // still ends the user's pull gesture.
        if(!isLoading){
            isLoading = true;
            final ProgressDialog dialog = ProgressDialogUtil.show(this, true);

            FavoriteApiInvoker.getInstance().queryFavorites(pageIndex, new BaseApiCallback(this){
                @Override
                public void onSucceed(int statusCode, ApiResponse apiResponse) {
                    isLoading = false;
                    currentPage = pageIndex;
                    final ApiQueryResult<Favorite> result = JsonUtil.deSerialize(apiResponse.getBizData(), new TypeReference<ApiQueryResult<Favorite>>() {
                    });

                    // The result is applied on the UI thread, because the adapter and the views
                    // are changed there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 replaces the rows, whether it comes from a refresh or a
                            // reload after a cancel. Other pages are appended.
                            if(pageIndex == 1){
                                adapter.setData(result.getItems());
                            } else {
                                adapter.addDatas(result.getItems());
                            }
                            if(adapter.getCount() == 0){
                                findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.noDataTxt).setVisibility(View.GONE);
                            }
                            // For example, with totalPage 3: after page 2, 3 > 2, so load more
                            // stays on; after page 3 it is switched off.
                            if (result.getPageInfo().getTotalPage() > currentPage) {
                                listView.setPullLoadEnable(true);
                            } else {
                                listView.setPullLoadEnable(false);
                            }

                            stopListView();

                            // Notified last, after the rows have been replaced or extended.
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
                            // After a failure, pulling for more stays off until a later successful
                            // load turns it back on.
                            listView.setPullLoadEnable(false);
                            stopListView();
                        }
                    });
                }

                @Override
                public void onComplete(int statusCode) {
                    // The dialog is dismissed only if it is still showing.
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
        // A fixed label is shown as the last refresh time instead of a clock time.
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void cancel(Favorite favorite){
        // After a successful cancel, page 1 is reloaded. The list then shows the server's updated
        // favourites and paging starts over.
        FavoriteApiInvoker.getInstance().cancelFavorite(favorite.getHouseId(), new BaseApiCallback(this){

            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData(1);
                    }
                });
            }

            @Override
            public void onComplete(int statusCode) {
            }
        });
    }
    @Override
    public void recommend(Favorite favorite){
        // Without a current user, the tap goes to the login screen and the favourite is not
        // carried along.
        if (Session.getInstance().getCurrentUser() == null) {
            //如果未登录
            this.gotoActivity(LoginActivity.class);
        } else {
            // RecommendCustomerActivity receives the house id and name under the keys houseId and
            // houseName.
            Bundle bundle = new Bundle();
            bundle.putString("houseId", favorite.getHouseId());
            bundle.putString("houseName", favorite.getHouseName());
            this.gotoActivity(RecommendCustomerActivity.class, bundle);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // XListView's pull-to-refresh header takes position 0, so the adapter index is one less.
        // Tapping the first favourite gives position 1 and reads item 0.
        Favorite itemData = (Favorite)adapter.getItem(position-1);

        if (itemData != null) {
            Bundle  bundle = new Bundle();
            bundle.putString("houseId", itemData.getHouseId());
            this.gotoActivity(HouseDetailActivity.class, bundle);
        }
    }
}
