/*
 * Lists news items for the session's city, grouped under channel tabs. queryCate loads the
 * channels and builds one radio button per channel, tagged with its id. Checking a button calls
 * onCheckedChanged, which loads page 1 of that channel. Pull-to-refresh reloads page 1 of the
 * checked channel and pull-up asks for currentPage + 1, with isLoading allowing one request at a
 * time. City change, login and logout only set isRefresh, and the next onStart clears the list and
 * queries the channels again; tapping an item opens NewsDetailActivity with the item as JSON.
 */
package com.talrilia.fangmengbao.main.news;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.NewsApiInvoker;
import com.talrilia.fangmengbao.domain.Recent;
import com.talrilia.fangmengbao.domain.RecentChannel;
import com.talrilia.fangmengbao.main.news.adapter.RecentListAdapter;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ApiQueryResult;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.IDLFragment;
import com.mitenia.framework.KVO;
import com.mitenia.session.Session;
import com.mitenia.util.AppLog;
import com.mitenia.util.FontUtil;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.ProgressDialogUtil;

import java.util.List;

import me.maxwin.view.XListView;

import org.codehaus.jackson.type.TypeReference;

/**
 * 新闻动态Fragment
 */
public class NewsFragment extends IDLFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, KVO.Observer {

    // 列表
    XListView listView;

    /**
     * Set before each request and cleared on success or failure. While it is true, loadData
     * ignores new calls, so a refresh during a load is dropped rather than queued.
     */
    private boolean isLoading = false;
    /**
     * Set by the KVO events and consumed in onStart, so the reload waits until the fragment starts
     * again.
     */
    private boolean isRefresh = false;

    RecentListAdapter adapter;
    RadioGroup cateContainer;
    /**
     * The page of the last successful load; onLoadMore asks for the next page, and the total-page
     * check compares against this value.
     */
    private int currentPage;

    /**
     * Created by queryCate and reused by loadData, which only shows it again, so queryCate must
     * run before any loadData.
     */
    ProgressDialog dialog = null;

    @Override
    public int getLayoutResId() {
        return R.layout.news_fragment;
    }

    @Override
    protected void initViewOnce(View view) {
        listView = (XListView) view.findViewById(R.id.listView);
        adapter = new RecentListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Load-more stays off until a response reports more pages than currentPage.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        cateContainer = (RadioGroup) view.findViewById(R.id.cateContainer);
        cateContainer.setOnCheckedChangeListener(this);
        // Channels are fetched here once; later fetches happen only through onStart after an
        // event.
        queryCate();

        // These registrations only set isRefresh in onEvent; the reload itself happens in onStart.
        IDLApplication.getInstance().getKvo().registerObserver("ChangeCityEvent", this);
        IDLApplication.getInstance().getKvo().registerObserver("KVOLoginSuccess", this);
        IDLApplication.getInstance().getKvo().registerObserver("KVOLogout", this);

    }

    @Override
    protected void initViewAlways(View view) {
    }

    @Override
    protected String getFragmentName() {
        return "新闻动态";
    }

    /**
     * 加载分类信息
     */
    void queryCate() {
        // On failure or with no channel the dialog is dismissed here. Otherwise it stays up until
        // the first category's page finishes loading.
        dialog = ProgressDialogUtil.show(getActivity(), true);

        NewsApiInvoker.getInstance().loadChannel(getCityCode(), new BaseApiCallback(getActivity()) {
            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                ApiQueryResult<RecentChannel> result = JsonUtil.deSerialize(apiResponse.getBizData(),
                        new TypeReference<ApiQueryResult<RecentChannel>>() {
                        });
                List<RecentChannel> list = result.getItems();
                // A missing or empty channel list leaves the existing tabs unchanged.
                if (list != null && !list.isEmpty()) {
                    updateCate(list);
                } else if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFail(int statusCode, Exception ex) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The dialog is dismissed before the base class handles the failure.
                super.onFail(statusCode, ex);
            }
        });
    }


    // 更新界面
    void updateCate(final List<RecentChannel> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Old tabs are removed first, so a repeated query appends no duplicate tabs.
                cateContainer.removeAllViews();
                for (final RecentChannel item : list) {
                    // With attachToRoot true the inflater adds the button to cateContainer and
                    // returns cateContainer itself, so the new button is its last child.
                    RadioGroup _channelGroup = (RadioGroup) LayoutInflater.from(getActivity()).
                            inflate(R.layout.news_category, cateContainer, true);
                    RadioButton btn = (RadioButton) _channelGroup.getChildAt(_channelGroup.getChildCount() - 1);
                    btn.setText(item.getTitle());
                    // The tag holds the channel id that onCheckedChanged, onRefresh and onLoadMore
                    // read back as a String.
                    btn.setTag(item.getChannelId());
                    FontUtil.getInstance().changeFonts(_channelGroup, getActivity());
                }
                cateContainer.requestLayout();
                // clearCheck makes checking the first tab a real change, so onCheckedChanged fires
                // and loads page 1 even if that tab was checked before the rebuild.
                cateContainer.clearCheck();
                ((RadioButton) cateContainer.getChildAt(0)).setChecked(true);
            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AppLog.debug("radiobutton change checked id = " + checkedId);
        RadioButton button = (RadioButton) cateContainer.findViewById(checkedId);
        // clearCheck in updateCate reports id -1, which matches no button, so that call logs and
        // returns without a load.
        if (button == null) {
            AppLog.debug("radiobutton is null, checked id = " + checkedId);
            return;
        }
        String cateId = (String) button.getTag();
        AppLog.debug("radiobutton cate id = " + cateId);
        // Switching tabs always restarts at page 1, which replaces the adapter's data.
        loadData(cateId, 1);
    }


    @Override
    public void onRefresh() {
        RadioButton button = (RadioButton) cateContainer.findViewById(cateContainer.getCheckedRadioButtonId());
        if (button != null) {
            loadData((String) button.getTag(), 1);
        }
    }

    @Override
    public void onLoadMore() {
        RadioButton button = (RadioButton) cateContainer.findViewById(cateContainer.getCheckedRadioButtonId());
        if (button != null) {
            // For example, after page 2 has loaded, this asks for page 3.
            loadData((String) button.getTag(), currentPage + 1);
        }
    }


    /**
     * 根据模块ID和页码拉取最新信息
     * @param cate     分类ID
     * @param pageIndex 页码
     */
    private void loadData(final String cate, final int pageIndex) {
        // While a load is running, new calls return at once; a tab switch made during a load is
        // dropped, and the list stays on the earlier channel.
        if (!isLoading) {
            isLoading = true;
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // The fixed time bounds are sent unchanged on every call; only the city, channel and
            // page vary.
            NewsApiInvoker.getInstance().loadRecent(getCityCode(), cate, "1970-01-01 00:00:00",
                    "2099-01-01 00:00:00", pageIndex, new BaseApiCallback(getActivity()) {
                        @Override
                        public void onSucceed(int statusCode, ApiResponse apiResponse) {
                            isLoading = false;

                            // currentPage changes only on success, so retrying a failed load-more
                            // asks for the same page again.
                            currentPage = pageIndex;

                            final ApiQueryResult<Recent> result = JsonUtil.deSerialize(apiResponse.getBizData(),
                                    new TypeReference<ApiQueryResult<Recent>>() {
                                    });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Page 1 replaces the list and later pages are appended to it.
                                    if (pageIndex == 1) {
                                        adapter.setData(result.getItems());
                                    } else {
                                        adapter.addDatas(result.getItems());
                                    }
                                    if (adapter.getCount() == 0) {
                                        getActivity().findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
                                    } else {
                                        getActivity().findViewById(R.id.noDataTxt).setVisibility(View.GONE);
                                    }
                                    // 设置加载更多是否可用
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
                                    // A failure turns load-more off; pull-to-refresh stays
                                    // available for a retry.
                                    listView.setPullLoadEnable(false);
                                    stopListView();
                                }
                            });

                        }

                        @Override
                        public void onComplete(int statusCode) {
                            // This also hides the dialog that queryCate left up for the first
                            // channel's page.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
        }
    }


    // 停止ListView动作
    private void stopListView() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the list's header row, so position 1 maps to the adapter's first item.
        Recent itemData = (Recent) adapter.getItem(position - 1);
        if (itemData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("recent", JsonUtil.writeValueAsString(itemData));
            bundle.putString("from", "news");
            gotoActivity(NewsDetailActivity.class, bundle);
        }
    }

    @Override
    public void onEvent(String event, Object... args) {
        // Only the flag is set here; the reload runs in the next onStart.
        if ("ChangeCityEvent".equals(event) || "KVOLoginSuccess".equals(event) || "KVOLogout".equals(event)) {
            isRefresh = true;
        }
    }

    //获取房源城市code
    private String getCityCode() {
        // The session must hold a city; every channel and news query uses this code.
        return Session.getInstance().getCity().getCode();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (isRefresh) {
            isRefresh = false;
            // The old city's items are cleared before the new channels arrive, so they are not
            // shown in the meantime.
            adapter.clearData();
            adapter.notifyDataSetChanged();
            listView.requestLayout();
            queryCate();
        }
    }
}
