/*
 * The profile tab shows login state, the current city and the app version, and sends each menu
 * button to a screen, a phone call, an update check or a web page. initViewOnce binds the views
 * once and builds UserInfoController over the profile widgets. onStart runs initUser and initView
 * on every start, so a login or city change made in another screen shows when the user returns.
 */
package com.talrilia.fangmengbao.main.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.enums.Param;
import com.talrilia.fangmengbao.main.customer.CustomerListActivity;
import com.talrilia.fangmengbao.main.favorite.FavoriteListActivity;
import com.talrilia.fangmengbao.main.login.LoginActivity;
import com.talrilia.fangmengbao.main.mine.controller.UserInfoController;
import com.talrilia.fangmengbao.main.team.TeamListActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.IDLFragment;
import com.mitenia.session.City;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.mitenia.util.StringUtil;
import com.mitenia.util.VersionUpdateUtil;
import com.umeng.analytics.MobclickAgent;

public class MineFragment extends IDLFragment implements View.OnClickListener {
	
	private UserInfoController controll;
	View noLogin;
	View userInfo;
	View userLoginGroup;
	TextView cityName;
	TextView versionTip;
	TextView versionTxt;
	
	@Override
	public int getLayoutResId() {
		return R.layout.mine_fragment;
	}

	@Override
	protected void initViewOnce(View view) {
		view.findViewById(R.id.loginBtn).setOnClickListener(this);
		view.findViewById(R.id.chooseCityBtn).setOnClickListener(this);
		view.findViewById(R.id.contactCustomerServiceBtn).setOnClickListener(this);
		view.findViewById(R.id.checkUpdateBtn).setOnClickListener(this);
		view.findViewById(R.id.commissionBtn).setOnClickListener(this);
		view.findViewById(R.id.inviteFriendsBtn).setOnClickListener(this);
		view.findViewById(R.id.userFeedbackBtn).setOnClickListener(this);
		view.findViewById(R.id.aboutUsBtn).setOnClickListener(this);
		view.findViewById(R.id.myCustomerBtn).setOnClickListener(this);
		view.findViewById(R.id.myTeamBtn).setOnClickListener(this);
		view.findViewById(R.id.myFavoriteBtn).setOnClickListener(this);
		userInfo = view.findViewById(R.id.userInfo);
		userInfo.setOnClickListener(this);
		noLogin = view.findViewById(R.id.noLogin);
		userLoginGroup = view.findViewById(R.id.userLoginGroup);
		cityName = (TextView) view.findViewById(R.id.cityName);
		versionTip = (TextView) view.findViewById(R.id.versionTip);
		versionTxt = (TextView) view.findViewById(R.id.versionTxt);
		
		// The version text comes from a format resource filled with the application's version
		// name.
		String ver = String.format(getString(R.string.current_version_txt_pre)
				, IDLApplication.getInstance().getAppVersionName());
		versionTxt.setText(ver);
		
		// Set only once, when the views are bound; onStart does not refresh the tip.
		setVersionTip();
		
		ImageView avatarImg = (ImageView) view.findViewById(R.id.avatarImg);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView phoneNo = (TextView) view.findViewById(R.id.phoneNo);
		ImageView verifyImg = (ImageView) view.findViewById(R.id.verifyImg);
		TextView verifyStatus = (TextView) view.findViewById(R.id.verifyStatus);
		
		// Holds the profile widgets for the controller, which fills them in updateView; initUser
		// calls that only when a user is logged in.
		UserInfoController.HandlerView handlerView = new UserInfoController.HandlerView();
		handlerView.setVerifyStatusTxt(verifyStatus);
		handlerView.setAvatarImg(avatarImg);
		handlerView.setNameTxt(name);
		handlerView.setPhoneNoTxt(phoneNo);
		handlerView.setVerifyImg(verifyImg);
		controll = new UserInfoController(getActivity(), handlerView);
	}
	
	private void setVersionTip() {
		if (IDLApplication.getInstance().isNewVersion()) {
			versionTip.setVisibility(View.VISIBLE);
		} else {
			versionTip.setVisibility(View.GONE);
		}
		
	}
	
	void initUser() {
		User user = Session.getInstance().getCurrentUser();
		// With no user, the profile header and the member-only button group are hidden and the
		// login prompt is shown; with a user, the reverse.
		if (user == null) {
			userInfo.setVisibility(View.GONE);
			userLoginGroup.setVisibility(View.GONE);
			noLogin.setVisibility(View.VISIBLE);
		} else {
			userInfo.setVisibility(View.VISIBLE);
			userLoginGroup.setVisibility(View.VISIBLE);
			noLogin.setVisibility(View.GONE);
			controll.updateView();
		}
	}

	@Override
	protected void initViewAlways(View view) {
		
	}

	@Override
	protected String getFragmentName() {
		return "我的";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			gotoActivity(LoginActivity.class);
			break;
		case R.id.userInfo:
			gotoActivity(UserSettingsActivity.class);
			break;
		case R.id.myCustomerBtn:
			gotoActivity(CustomerListActivity.class);
			break;
		case R.id.myTeamBtn:
			gotoActivity(TeamListActivity.class);
			break;
		case R.id.myFavoriteBtn:
			gotoActivity(FavoriteListActivity.class);
			break;
		case R.id.chooseCityBtn:
			gotoActivity(ChooseCityActivity.class);
			break;
		case R.id.contactCustomerServiceBtn:
			// The analytics event is logged before the dial request.
			MobclickAgent.onEvent(getActivity(), "callServiceBtn");
			callServicePhone();
			break;
		case R.id.checkUpdateBtn:
			// A new helper is built on each tap.
			VersionUpdateUtil updateUtil = new VersionUpdateUtil(getActivity());
			updateUtil.updateVersion(false);
			break;
		case R.id.commissionBtn:
			openWebsite(Param.EARN_COMMISSIONS);
			break;
		case R.id.inviteFriendsBtn:
			gotoActivity(InviteFriendActivity.class);
			break;
		case R.id.userFeedbackBtn:
			gotoActivity(FeedbackActivity.class);
			break;
		case R.id.aboutUsBtn:
			openWebsite(Param.ABOUT_US);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		initUser();
		initView();
	}

	void initView() {
		City city = Session.getInstance().getCity();
		// Read again on every onStart, so a city confirmed in ChooseCityActivity shows when the
		// user comes back.
		cityName.setText(city.getName());
	}
	
	void callServicePhone() {
		IDLApplication.getInstance().callPhoneNo(getString(R.string.cs_telephone_num)
				, getActivity());
	}
	
	void openWebsite(Param param) {
		String title = param.getName();
		// The URL is looked up by the param's code. When it is empty the tap does nothing.
		// Otherwise the param's name and the URL go to WebViewActivity as the "title" and "url"
		// extras.
		String url = IDLApplication.getInstance().getParam(param.getCode());
		if (!StringUtil.isEmpty(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("url", url);
			gotoActivity(WebViewActivity.class, bundle);
		}
	}
}
