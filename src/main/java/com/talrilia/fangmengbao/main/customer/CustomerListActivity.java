/*
 * Shows the signed-in user's customers as a paged, pull-to-refresh list, filtered by a keyword
 * typed into the search box. Every reload goes through loadData, which asks CustomerApiInvoker for
 * one page and then, on the UI thread, either replaces the adapter's rows (page 1) or appends to
 * them. The isLoading flag is shared by all callers, so refresh, load-more, search and the
 * deferred reload never run two requests at once. A "RefreshCustomerList" event seen through the
 * application's KVO only sets a flag, and the reload runs in the next onStart.
 */
package com.talrilia.fangmengbao.main.customer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.CustomerApiInvoker;
import com.talrilia.fangmengbao.domain.Customer;
import com.talrilia.fangmengbao.main.customer.adapter.CustomerListAdapter;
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

public class CustomerListActivity extends IDLActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, KVO.Observer {

    /**
     * Holds every row loaded so far; page 1 replaces its contents and later pages append to it.
     */
    CustomerListAdapter adapter;
    /**
     * Last page that loaded successfully; onLoadMore asks for the page after it, and it is also
     * compared with the server's total page count.
     */
    private int currentPage;
    /**
     * Set before a request starts and cleared in onSucceed or onFail, not in onComplete.
     */
    private boolean isLoading = false;
    private boolean isRefresh = false;// RefreshCustomerList
    XListView listView;
    EditText keywordTxt;

    @Override
    protected int getLayoutResId() {
        return R.layout.customer_list_activity;
    }

    @Override
    protected void postOnCreate() {
        this.findViewById(R.id.backBtn).setOnClickListener(this);
        this.findViewById(R.id.recommendBtn).setOnClickListener(this);
        keywordTxt = (EditText) findViewById(R.id.filter_edit);
        keywordTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard();
                loadData(1);
                return true;
            }
        });
        listView = (XListView) this.findViewById(R.id.listView);
        adapter = new CustomerListAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Load-more stays off until a response reports more pages than the one shown.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        loadData(1);
    }

    @Override
    protected void preOnCreate() {
        // Registered here and removed in onDestroy, so events only reach this activity while it
        // exists.
        IDLApplication.getInstance().getKvo().registerObserver("RefreshCustomerList", this);
    }

    @Override
    protected String getActivityName() {
        return "我的客户";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                this.finish();
                break;
            case R.id.recommendBtn:

                Bundle bundle = new Bundle();
                bundle.putString("from", CustomerListActivity.class.getName());
                this.gotoActivity(RecommendCustomerActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IDLApplication.getInstance().getKvo().removeObserver("RefreshCustomerList", this);
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    @Override
    public void onLoadMore() {
        loadData(currentPage + 1);
    }

    /**
     * Loads one page, where 1 means a fresh list; a call made while another request is running is
     * dropped, not queued.
     */
    private void loadData(final int pageIndex) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
        // The keyword is read on each call, so paging continues with whatever text is in the box
        // at that moment.
        final String keyword = keywordTxt.getText().toString().trim();
        CustomerApiInvoker.getInstance().getCustomerList(keyword, pageIndex, new BaseApiCallback(this) {
            @Override
            public void onSucceed(int statusCode, final ApiResponse apiResponse) {
                isLoading = false;
                // Updated only on success, so a failed load-more leaves the page counter where it
                // was.
                currentPage = pageIndex;

                final ApiQueryResult<Customer> result = JsonUtil.deSerialize(apiResponse.getBizData(),
                        new TypeReference<ApiQueryResult<Customer>>() {
                        });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 (search, pull-refresh or deferred reload) replaces the rows, and
                        // any other page appends.
                        if (pageIndex == 1)
                            adapter.setData(result.getItems());
                        else {
                            adapter.addDatas(result.getItems());
                        }
                        if (adapter.getCount() == 0)
                            findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
                        else
                            findViewById(R.id.noDataTxt).setVisibility(View.GONE);

                        // For example, with a total of 3 pages, load-more stays enabled after
                        // pages 1 and 2 and is turned off once page 3 has loaded.
                        if (result.getPageInfo().getTotalPage() > currentPage) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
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
                        // After a failure, load-more is turned off until a later successful
                        // response turns it back on.
                        listView.setPullLoadEnable(false);
                        stopListView();
                    }
                });
            }

            @Override
            public void onComplete(int statusCode) {
                // The progress dialog is closed here for both outcomes; it is checked first in
                // case it was already dismissed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Stops both the refresh header and the load-more footer, because the call that just finished
     * may have come from either one.
     */
    private void stopListView() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one for the pull-to-refresh header that XListView places before
        // the adapter's rows.
        Customer itemData = (Customer) adapter.getItem(position - 1);
        if (itemData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("customerId", itemData.getId());
            this.gotoActivity(CustomerDetailActivity.class, bundle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The reload that a RefreshCustomerList event asked for runs here, once, when the activity
        // becomes visible again; the rows are cleared first so old data is not shown while it
        // loads.
        if (isRefresh) {
            isRefresh = false;
            adapter.clearData();
            adapter.notifyDataSetChanged();
            listView.requestLayout();
            loadData(1);
        }
    }

    @Override
    public void onEvent(String event, Object... data) {
        // Only records the request, so the list is not reloaded while the activity is in the
        // background.
        if ("RefreshCustomerList".equals(event)) {
            isRefresh = true;
        }
    }
}
