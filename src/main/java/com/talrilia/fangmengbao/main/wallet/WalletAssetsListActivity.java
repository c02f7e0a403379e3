/*
 * Shows the wallet's asset entries as a paged pull-to-refresh list that can be filtered by asset
 * type and by year and month. Each of two radio buttons toggles its own drop-down popup, and
 * opening one closes the other. Picking an option stores the filter in a field, updates the button
 * label and reloads page 1 through loadData. loadData fills the shared data source and enables
 * load-more while the server reports more pages. isLoading keeps requests from overlapping, and
 * currentPage holds the last page loaded successfully, which onLoadMore uses to request the next
 * one.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.domain.MyWalletAssets;
import com.talrilia.fangmengbao.enums.MyWalletSourceType;
import com.talrilia.fangmengbao.main.wallet.adapter.WalletAssetsListAdapter;
import com.talrilia.fangmengbao.main.wallet.datasource.AssetsDataSource;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ApiQueryResult;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.DateUtil;
import com.mitenia.util.DensityUtil;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.widgets.IDLDatePickerDialog;

import java.util.Calendar;

import me.maxwin.view.XListView;

import org.codehaus.jackson.type.TypeReference;

public class WalletAssetsListActivity extends IDLActivity implements XListView.IXListViewListener {

    private XListView mListView;
    private WalletAssetsListAdapter assetsListAdapter;
    private AssetsDataSource assetsDataSource;

    /**
     * Set before a request and cleared in onSucceed or onFail. While it is true, loadData drops
     * new calls rather than queueing them, so a filter picked mid-load changes the fields and
     * label but sends no request of its own.
     */
    private boolean isLoading = false;//正在从服务器调取数据

    /**
     * 资产的类型
     */
    private String assetType;

    /**
     * 资产的日期(年)
     */
    private String queryYear;

    /**
     * 资产的日期(月份)
     */
    private String queryMonth;

    /**
     * 资产查询按钮
     */
    private RadioButton assetsTypesRadio;

    /**
     * 弹出窗口
     */
    private PopupWindow selectorWindow;

    /**
     * 日期查询按钮
     */
    private RadioButton dateRadio;

    /**
     * 日期弹出窗口
     */
    private PopupWindow selectorDateWindow;

    /**
     * 当前页的页码
     */
    private int currentPage;

    /**
     * 资产类型弹出菜单是否已展开
     */
    private boolean popMenuDown;

    /**
     * 日期弹出菜单是否已展开
     */
    private boolean dateMenuDown;

    /**
     * Starts as 1 dp and is converted to pixels once in postOnCreate; both drop-downs use it as
     * their vertical offset below the button.
     */
    private int dp1 = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_assets_list;
    }

    @Override
    protected void postOnCreate() {
        View back = findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mListView = (XListView) findViewById(R.id.activityListView);
        assetsListAdapter = new WalletAssetsListAdapter(this);
        assetsDataSource = new AssetsDataSource();

        assetsTypesRadio = (RadioButton) findViewById(R.id.assetsTypesRadio);
        assetsTypesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the date popup and clearing its flag keeps dateMenuDown in step, so the
                // next tap on the date button opens that popup instead of trying to hide it.
                registerEvent("queryAssetsByType");
                hideDateMenu();
                dateMenuDown = false;
                togglePopMenu();
            }
        });

        dateRadio = (RadioButton) findViewById(R.id.dateRadio);
        dateRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerEvent("queryAssetsByDate");
                hidePopMenu();
                popMenuDown = false;
                toggleDatePopMenu();
            }
        });

        // Runs before any popup can be shown, so showAsDropDown always gets the pixel value.
        dp1 = DensityUtil.dip2px(this, dp1);

        assetsListAdapter.setDataSource(assetsDataSource);
        mListView.setAdapter(assetsListAdapter);
        // Load-more stays off until a response shows there are pages beyond the current one.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        // The first load has every filter null, which lists all asset types and all dates.
        loadData(1, assetType, queryYear, queryMonth);
    }

    @Override
    protected void preOnCreate() {
        hideTitlebar();
    }

    @Override
    protected String getActivityName() {
        return "资产明细";
    }


    /**
     * Ends both the refresh and load-more indicators whichever gesture started the request,
     * because loadData serves both.
     */
    private void stopListView(){
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * 核心的加载数据的方法
     */
    private void loadData(final int pageIndex,String assetType,String queryYear, String queryMonth){
        if(!isLoading){
            isLoading = true;
            // The dialog is dismissed in onComplete rather than in the success or failure
            // branches.
            final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
            MyWalletApiInvoker.getInstance().queryAssets(assetType, queryYear, queryMonth, pageIndex, new BaseApiCallback(this) {
                @Override
                public void onSucceed(int statusCode, ApiResponse apiResponse) {
                    isLoading = false;
                    // currentPage only advances on success, so a failed load-more asks for the
                    // same page again next time.
                    currentPage = pageIndex;//设置新的页码
                    // The response is parsed on the callback's thread. The list itself is changed
                    // only inside runOnUiThread, because the adapter reads it while drawing.
                    final ApiQueryResult<MyWalletAssets> result = JsonUtil.deSerialize(apiResponse.getBizData(),new TypeReference<ApiQueryResult<MyWalletAssets>>(){});
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pageIndex == 1){
                                // Clearing the old list before swapping in the new items makes a
                                // refresh or filter change drop every previously appended page.
                                assetsDataSource.getDataList().clear();
                                assetsDataSource.setDataList(result.getItems());
                            }else{
                                assetsDataSource.getDataList().addAll(result.getItems());
                            }

                            // The "no data" text follows the combined list, so it shows only when
                            // page 1 came back empty.
                            if (assetsDataSource.getDataList().size() == 0){
                                findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
                            }else{
                                findViewById(R.id.noDataTxt).setVisibility(View.GONE);
                            }

                            // For example, with totalPage 3, loading page 2 leaves load-more on,
                            // and loading page 3 turns it off.
                            if (result.getPageInfo().getTotalPage() > currentPage){
                                mListView.setPullLoadEnable(true);
                            }else{
                                mListView.setPullLoadEnable(false);
                            }

                            stopListView();
                            assetsListAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFail(int statusCode, Exception ex) {
                    // After a failure load-more is turned off but pull-to-refresh stays on, so the
                    // user can recover by reloading page 1.
                    super.onFail(statusCode,ex);
                    isLoading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setPullLoadEnable(false);
                            stopListView();
                        }
                    });
                }

                @Override
                public void onComplete(int statusCode) {
                    // The isShowing check avoids dismissing a dialog that is no longer on screen.
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {//刷新
        // Reloads the first page with whatever type and date filters are currently selected.
        loadData(1, assetType, queryYear, queryMonth);
    }

    @Override
    public void onLoadMore() {//加载更多
        loadData(currentPage + 1, assetType, queryYear, queryMonth);
    }


    /**
     * 显示资产选择弹出框
     */
    private void showPopMenu(){
        // The window is built on the first call and reused afterwards. Its width is the button's
        // width at that moment, and its height is fixed at 180 dp.
        if (selectorWindow == null){
            int width = assetsTypesRadio.getWidth();
            int height = DensityUtil.dip2px(this,180);

            View contentView = LayoutInflater.from(this).inflate(R.layout.wallet_assets_pop_type_selector,null);
            assert contentView != null;


            //资产类型选择窗口
            selectorWindow = new PopupWindow(contentView, width, height);
            // A non-focusable popup leaves the buttons underneath clickable, so tapping the type
            // button again can close it through togglePopMenu.
            selectorWindow.setFocusable(false);

            //所有资产
            contentView.findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null type means no type filter and is sent the same way as on the first
                    // load.
                    assetType = null;
                    assetsTypesRadio.setText("所有资产");
                    // popMenuDown is true while the popup is open, so this toggle hides it and
                    // resets the flag.
                    togglePopMenu();
                    loadData(1, assetType, queryYear, queryMonth);
                }
            });

            //收益金
            contentView.findViewById(R.id.shareMoney).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each type option stores that source type's code as the filter and shows its
                    // description as the button label.
                    assetType = MyWalletSourceType.SHARE.getCode();
                    assetsTypesRadio.setText(MyWalletSourceType.SHARE.getDesc());
                    togglePopMenu();
                    loadData(1, assetType, queryYear, queryMonth);
                }
            });

            //推广金
            contentView.findViewById(R.id.recommendMoney).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    assetType = MyWalletSourceType.CUSTOMER.getCode();
                    assetsTypesRadio.setText(MyWalletSourceType.CUSTOMER.getDesc());
                    togglePopMenu();
                    loadData(1, assetType, queryYear, queryMonth);
                }
            });

            //团队金
            contentView.findViewById(R.id.teamMoney).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    assetType = MyWalletSourceType.TEAM.getCode();
                    assetsTypesRadio.setText(MyWalletSourceType.TEAM.getDesc());
                    togglePopMenu();
                    loadData(1, assetType, queryYear, queryMonth);
                }
            });

            //提现金
            contentView.findViewById(R.id.withdrawals).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    assetType = MyWalletSourceType.WITHDRAWALS.getCode();
                    assetsTypesRadio.setText(MyWalletSourceType.WITHDRAWALS.getDesc());
                    togglePopMenu();
                    loadData(1, assetType, queryYear, queryMonth);
                }
            });



        }
        selectorWindow.showAsDropDown(assetsTypesRadio,0,dp1);
    }


    /**
     * 显示日期选择弹出框
     */
    private void showDatePopMenu(){
        // Built once on first use like the type popup, with a fixed height of 75 dp for its two
        // options.
        if (selectorDateWindow == null) {
            int width = dateRadio.getWidth();
            int height = DensityUtil.dip2px(this, 75);

            View contentView = LayoutInflater.from(this).inflate(R.layout.wallet_assets_pop_date_selector, null);
            assert contentView != null;


            //日期选择窗口
            selectorDateWindow = new PopupWindow(contentView, width, height);
            selectorDateWindow.setFocusable(false);

            //所有 按日期查询
            contentView.findViewById(R.id.allDate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing both year and month removes the date filter entirely.
                    queryYear = null;
                    queryMonth = null;
                    dateRadio.setText("按日期查询");
                    toggleDatePopMenu();
                    loadData(1, assetType, queryYear, queryMonth);
                }
            });

            //选择日期
            contentView.findViewById(R.id.selectDate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup closes first. The filter changes only if a date is confirmed in
                    // the picker, so cancelling leaves the current filter in place.
                    toggleDatePopMenu();
                    openDatePickerDialog();
                }
            });


        }
        selectorDateWindow.showAsDropDown(dateRadio, 0, dp1);
    }

    /**
     * 弹出日期选择框
     */
    private void openDatePickerDialog() {

        Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new IDLDatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar date = Calendar.getInstance();
                        // The picked day is carried along but only the year and month are read
                        // back out.
                        date.set(year, monthOfYear, dayOfMonth);

                        queryYear = DateUtil.formatDate(date.getTime(),
                                "yyyy");
                        // Produces a zero-padded, 1-based month, so a picker monthOfYear of 2
                        // becomes "03".
                        queryMonth = DateUtil.formatDate(date.getTime(), "MM");

                        dateRadio.setText(queryYear + "-" + queryMonth);
                        loadData(1, assetType, queryYear, queryMonth);
                    }

                }, (queryYear == null) ? cal.get(Calendar.YEAR) : Integer.valueOf(queryYear), (queryMonth == null) ? cal.get(Calendar.MONTH)
                : Integer.valueOf(queryMonth) - 1, cal.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setTitle("请选择日期(年月)");
        datePickerDialog.show();
        // The search runs after show() so the dialog's content views already exist.
        DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());

        int SDKVersion = getSDKVersionNumber();
        if (dp != null) {
            // Hides the day column so only year and month can be picked. The child index paths
            // assume the platform's own DatePicker layout for each API range: below 11 and 11 to
            // 13 use the same path. From 14 the spinners follow the locale's date order, so the day
            // spinner is found by its id.
            if (SDKVersion < 11) {
                ((ViewGroup) dp.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            } else if (SDKVersion >= 14) {
                dp.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
            } else {
                ((ViewGroup) dp.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            }
        }
    }


    /**
     * 查找对话框中的日期控件,以便隐藏日列
     * 实现根据年月查询
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * 目的是通过SDK的版本选择隐藏DatePicker的DayOfMonth的方式
     */
    private int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }



    /**
     * Does nothing before the popup is first built, and it never touches popMenuDown, so callers
     * must update the flag themselves.
     */
    private void hidePopMenu() {
        if (selectorWindow != null) {
            selectorWindow.dismiss();
        }
    }

    private void hideDateMenu() {
        if (selectorDateWindow != null) {
            selectorDateWindow.dismiss();
        }
    }

    /**
     * The flag is flipped after acting, so it describes the popup's state only while every open
     * and close goes through these toggles or updates the flag by hand.
     */
    private void togglePopMenu() {
        if (popMenuDown) {
            hidePopMenu();
        } else {
            showPopMenu();
        }
        popMenuDown = !popMenuDown;
    }


    private void toggleDatePopMenu() {
        if (dateMenuDown) {
            hideDateMenu();

        } else {
            showDatePopMenu();
        }
        dateMenuDown = !dateMenuDown;
    }






 }
