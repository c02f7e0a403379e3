/*
 * Decides between a first-run guide and a short splash: on the first start of each app version
 * code it records the guide as shown and shows SplashPagerAdapter pages in a ViewPager, otherwise
 * it opens MainActivity after one second. preOnCreate hides the title bar, turns off automatic
 * per-page duration tracking in the analytics agent and enables the push agent with a custom
 * notification click handler. The shown flag lives in SharedPreferences under a key that includes
 * the version code.
 */
package com.talrilia.fangmengbao.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.main.MainActivity;
import com.talrilia.fangmengbao.receiver.UMNotificationClickHandler;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.util.AppLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 欢迎页
 *
 */
public class SplashActivity extends IDLActivity implements SplashPagerAdapter.SplashPagerAdapterListener {

	public static final String SPLASH_SHOWN_PREFERENCE ="splash_has_shown_prefer";
	public static final String SPLASH_SHOWN_KEY ="splash_has_shown_key";

	@Override
	protected int getLayoutResId() {
		return R.layout.splash;
	}

	@Override
	protected String getActivityName() {
		return "欢迎页面";
	}

	@Override
	protected void preOnCreate() {
		// 隐藏标题栏
		hideTitlebar();
		initUmeng();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		 mPushAgent.enable();
		 AppLog.debug("mPushAgent.isEnabled()="+mPushAgent.isEnabled());
		 mPushAgent.setNotificationClickHandler(new UMNotificationClickHandler());
	}

	private void initUmeng(){
		// 禁用默认的页面时长统计
		MobclickAgent.openActivityDurationTrack(false);
		// 更新在线参数
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void postOnCreate() {
		dispatchSplash();
	}

	private void dispatchSplash() {
		// The flag is written before the pager is shown, so leaving the guide early still counts
		// as having seen it.
		if(!splashHasShown()) {
			setSplashShown();
			ViewPager viewPager = (ViewPager) findViewById(R.id.viewPaper);
			SplashPagerAdapter splashPagerAdapter = new SplashPagerAdapter(this,this);
			viewPager.setAdapter(splashPagerAdapter);
			viewPager.setOnPageChangeListener(splashPagerAdapter);
		} else {
			final Runnable r = new Runnable() {
				public void run() {
					startExperience();
				}
			};
			// The Handler binds to the current thread's looper, so startExperience runs on the
			// main thread 1000 ms later.
			new Handler().postDelayed(r, 1000);
		}
	}

	@Override
	public void startExperience() {
		gotoActivity(MainActivity.class);
		if(!isFinishing()) {
			finish();
		}
	}

	private boolean splashHasShown() {
		IDLApplication appInstance = IDLApplication.getInstance();
		SharedPreferences sharedPreferences = appInstance.getSharedPreferences(SPLASH_SHOWN_PREFERENCE, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(getSplashShownKey(), Boolean.FALSE);
	}

	private void setSplashShown() {
		IDLApplication appInstance = IDLApplication.getInstance();
		SharedPreferences sharedPreferences = appInstance.getSharedPreferences(SPLASH_SHOWN_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(getSplashShownKey(), Boolean.TRUE);
		editor.commit();
	}

	/**
	 * Version code 12 gives "splash_has_shown_key12", so each new version code shows the guide
	 * once more.
	 */
	private String getSplashShownKey() {
		IDLApplication appInstance = IDLApplication.getInstance();
		return SPLASH_SHOWN_KEY + appInstance.getAppVersionCode();
	}
}
