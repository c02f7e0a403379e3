/*
 * Builds the home screen: six shortcut buttons, a banner carousel and a relay for location
 * results. initViewOnce finds the buttons, builds a BannerController and starts its first load.
 * onStart and onStop start and stop the banner's auto-scroll and the application's locating
 * together. The fragment listens for KVOLocationSuccess from initViewAlways until onDestroyView
 * removes it. The news, house and wallet buttons switch tabs in the host MainActivity, while
 * customers, customer recommendation and sharing first require a logged-in session.
 */
package com.talrilia.fangmengbao.main.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.main.MainActivity;
import com.talrilia.fangmengbao.main.customer.CustomerListActivity;
import com.talrilia.fangmengbao.main.customer.RecommendCustomerActivity;
import com.talrilia.fangmengbao.main.home.controller.BannerController;
import com.talrilia.fangmengbao.main.login.LoginActivity;
import com.talrilia.fangmengbao.main.share.ShareListActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.IDLFragment;
import com.mitenia.framework.KVO;
import com.mitenia.session.Session;

public class HomeFragment extends IDLFragment implements View.OnClickListener, KVO.Observer {

    View newsBtn;
    View houseBtn;
    View shareBtn;
    View moneyBtn;
    View walletBtn;
    View customerBtn;

    private BannerController controller;

    @Override
    public int getLayoutResId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void initViewOnce(View contentView) {
        // The content starts hidden so the first onStart finds it GONE and slides it in from the
        // top.
        contentView.setVisibility(View.GONE);
        newsBtn = contentView.findViewById(R.id.home_news_btn);
        newsBtn.setOnClickListener(this);

        houseBtn = contentView.findViewById(R.id.home_house_btn);
        houseBtn.setOnClickListener(this);

        shareBtn = contentView.findViewById(R.id.home_share_btn);
        shareBtn.setOnClickListener(this);

        moneyBtn = contentView.findViewById(R.id.home_money_btn);
        moneyBtn.setOnClickListener(this);

        walletBtn = contentView.findViewById(R.id.home_wallet_btn);
        walletBtn.setOnClickListener(this);

        customerBtn = contentView.findViewById(R.id.home_customer_btn);
        customerBtn.setOnClickListener(this);

        ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.bannerViewPager);
        ProgressBar loading = (ProgressBar) contentView.findViewById(R.id.loading);
        ViewGroup pointGroup = (ViewGroup) contentView.findViewById(R.id.pointGroup);
        // The controller is created only here, and onStart and onStop call it, so they depend on
        // initViewOnce having run first.
        controller = new BannerController(getActivity(), viewPager, loading, pointGroup);
        // Auto-scroll does not begin here, because the controller's start does nothing until the
        // banner adapter calls onLoad.
        controller.reload();
    }

    @Override
    protected void initViewAlways(View contentView) {
        // Paired with removeObserver in onDestroyView so the fragment stops getting location
        // events once its view is gone.
        IDLApplication.getInstance().getKvo().registerObserver("KVOLocationSuccess", this);
    }

    @Override
    protected String getFragmentName() {
        return "首页";
    }

    /**
     * Each shortcut id maps to one open method; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_news_btn:
                openNewsModule();
                break;
            case R.id.home_house_btn:
                openHouseModule();
                break;
            case R.id.home_share_btn:
                openShareActivitesModule();
                break;
            case R.id.home_money_btn:
                openRecommendCustomerModule();
                break;
            case R.id.home_wallet_btn:
                openWalletModule();
                break;
            case R.id.home_customer_btn:
                openCustomerModule();
                break;
            default:
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Before the first banner load completes, this call returns without scheduling anything.
        controller.start();

        // This is true only on the first start after initViewOnce, because the view is made
        // visible right after, so later starts skip the animation.
        if (getView().getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),  R.anim.in_from_up);
            getView().startAnimation(animation);
            getView().setVisibility(View.VISIBLE);
        }

        // Locating runs only between onStart and onStop, matching the stopLocating call there.
        IDLApplication.getInstance().startLocating();
    }

    @Override
    public void onStop() {
        super.onStop();

        controller.stop();

        IDLApplication.getInstance().stopLocating();
    }

    public void onDestroyView() {
        super.onDestroyView();
        IDLApplication.getInstance().getKvo().removeObserver("KVOLocationSuccess", this);
    }


    //跳转到今日头条模块
    void openNewsModule() {

        ((MainActivity) getActivity()).checkedNewsModule();
    }

    //跳转到楼盘动态模块
    void openHouseModule() {
        ((MainActivity) getActivity()).checkedHouseModule();
    }


    void openCustomerModule() {


        // With no current user the login screen opens instead, carrying the target activity's
        // class name under the key from.
        if (Session.getInstance().getCurrentUser() == null) {

            Bundle bundle = new Bundle();
            bundle.putString("from", CustomerListActivity.class.getName());
            gotoActivity(LoginActivity.class, bundle);
        } else {
            gotoActivity(CustomerListActivity.class);
        }

    }


    //跳转到钱包模块
    void openWalletModule() {
        ((MainActivity) getActivity()).checkedWalletModule();
    }


    void openRecommendCustomerModule() {

        // Same login gate as openCustomerModule, with the recommendation screen as the target.
        if (Session.getInstance().getCurrentUser() == null) {

            Bundle bundle = new Bundle();
            bundle.putString("from", RecommendCustomerActivity.class.getName());
            gotoActivity(LoginActivity.class, bundle);
        } else {
            gotoActivity(RecommendCustomerActivity.class);
        }
    }

    void openShareActivitesModule() {

        // Same login gate, with the share list as the target.
        if (Session.getInstance().getCurrentUser() == null) {

            Bundle bundle = new Bundle();
            bundle.putString("from", ShareListActivity.class.getName());
            gotoActivity(LoginActivity.class, bundle);
        } else {
            gotoActivity(ShareListActivity.class);
        }
    }


    @Override
    public void onEvent(String eventName, Object... data) {
        if ("KVOLocationSuccess".equals(eventName)) {
            // The location payload is passed on unchanged under KVOLocationShowCity, so listeners
            // for that event get it while this fragment is registered.
            IDLApplication.getInstance().getKvo().fire("KVOLocationShowCity", data);
        }
    }
}
