/*
 * Hosts the main screen, where a bottom radio tab bar swaps fragments into one container and keeps
 * one instance per tab for reuse. The wallet tab and the recommend-customer button need a
 * logged-in user and send the user to LoginActivity first. A successful wallet login comes back
 * through onActivityResult and selects the wallet tab. Three KVO events are subscribed in
 * preOnCreate and removed in onDestroy: a located city can prompt a session city change, a wallet
 * request opens the wallet tab, and a push-binding event uploads the device's Umeng registration
 * id. Back must be pressed twice within two seconds to leave.
 */
package com.talrilia.fangmengbao.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.CommonApiInvoker;
import com.talrilia.fangmengbao.main.customer.RecommendCustomerActivity;
import com.talrilia.fangmengbao.main.home.HomeFragment;
import com.talrilia.fangmengbao.main.house.HouseFragment;
import com.talrilia.fangmengbao.main.login.LoginActivity;
import com.talrilia.fangmengbao.main.mine.MineFragment;
import com.talrilia.fangmengbao.main.news.NewsFragment;
import com.talrilia.fangmengbao.main.wallet.WalletFragment;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.IDLFragment;
import com.mitenia.framework.KVO;
import com.mitenia.location.LocationPoint;
import com.mitenia.session.City;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.mitenia.util.AppLog;
import com.mitenia.util.VersionUpdateUtil;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends IDLActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, KVO.Observer {
    private RadioGroup tabBar;
    private RadioButton homeBtn;
    private RadioButton houseBtn;
    private RadioButton walleBtn;
    private Button customerBtn;
    /**
     * Request code that matches the login result in onActivityResult to a wallet attempt.
     */
    static final int walletLoginReqCode = 1;

    /**
     * Fragment cache keyed by the radio id as a string. It is filled lazily by setContainerContent
     * and cleared in onDestroy.
     */
    private Map<String, IDLFragment> tagFragments;
    private boolean openWallet = false;

    /**
     * Fragment last put into the container, used only for logging.
     */
    private IDLFragment currentFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.main_activity;
    }

    /**
     * True during the two-second window after the first back press; mHandler clears it.
     */
    private boolean isExit;
    /**
     * While true, a located city different from the session city triggers a server lookup and
     * prompt. Once the cities match or the user answers the dialog, it is set to false and never
     * set back.
     */
    private boolean remind = true;

    @Override
    protected void preOnCreate() {
        this.hideTitlebar();
        IDLApplication.getInstance().getKvo().registerObserver("KVOLocationShowCity", this);
        IDLApplication.getInstance().getKvo().registerObserver("GotoMyWallet", this);
        IDLApplication.getInstance().getKvo().registerObserver("KVOUMengPushBin", this);
    }

    /**
     * True when HomeFragment is the one shown. checkedNewsModule clears it while the home radio
     * stays checked, which lets a tap on home bring HomeFragment back.
     */
    private boolean homeBtnChecked;

    @Override
    protected void postOnCreate() {
        this.setCommonActivity(false);
        tabBar = (RadioGroup) findViewById(R.id.tabBar);
        tabBar.setOnCheckedChangeListener(this);
        // The tab bar starts hidden so onStart can slide it in with an animation.
        tabBar.setVisibility(View.GONE);
        homeBtn = (RadioButton) findViewById(R.id.homeRadio);
        // The group listener is already set, so checking home here fires onCheckedChanged, which
        // loads HomeFragment as the first screen.
        homeBtn.setChecked(true);
        homeBtn.setOnClickListener(this);
        homeBtnChecked = true;
        customerBtn = (Button) findViewById(R.id.customerBtn);
        customerBtn.setOnClickListener(this);
        houseBtn = (RadioButton) findViewById(R.id.houseRadio);
        walleBtn = (RadioButton) findViewById(R.id.walletRadio);
        walleBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // the wallet tab needs a logged-in user, so the check is done here instead of by the radio group
                if (!walleBtn.isChecked()) {
                    // Only ACTION_DOWN counts, so one tap gesture causes one login check rather
                    // than one per move or up event.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        checkedWalletModule();
                    }
                }
                // Every touch is consumed, so the radio group never checks the wallet tab on its
                // own. It is checked only by code, after the login test passes.
                return true;
            }
        });
        AppLog.debug("MainActivity postOnCreate");
        VersionUpdateUtil versionUpdateUtil = new VersionUpdateUtil(this);
        versionUpdateUtil.updateVersion(true);
        // Fires the push-binding event at startup so a user who is already logged in gets the
        // device token uploaded.
        IDLApplication.getInstance().getKvo().fire("KVOUMengPushBin");
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AppLog.debug("main checked =" + checkedId);
        switch (checkedId) {
            case R.id.homeRadio: {
                homeBtnChecked = true;
                setContainerContent(HomeFragment.class, String.valueOf(checkedId));
                break;
            }
            case R.id.houseRadio: {
                setContainerContent(HouseFragment.class, String.valueOf(checkedId));
                break;
            }
            case R.id.walletRadio: {
                setContainerContent(WalletFragment.class, String.valueOf(checkedId));
                break;
            }
            case R.id.mineRadio: {
                setContainerContent(MineFragment.class, String.valueOf(checkedId));
                break;
            }
            default: {

            }
        }
    }

    /**
     * Shows NewsFragment without checking any radio. Clearing homeBtnChecked lets onClick restore
     * home, because checking an already checked home radio does not fire onCheckedChanged.
     */
    public void checkedNewsModule() {
        homeBtnChecked = false;
        setContainerContent(NewsFragment.class, String.valueOf(R.id.newsRadio));
    }

    public void checkedHouseModule() {
        // Checking a button that is already checked would not reload anything, so the call is
        // skipped in that case.
        if (!houseBtn.isChecked()) {
            houseBtn.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.homeRadio) {
            // A tap on home reloads it only when news has replaced the home fragment.
            if (homeBtn.isChecked() && !homeBtnChecked) {
                homeBtnChecked = true;
                setContainerContent(HomeFragment.class, String.valueOf(R.id.homeRadio));
            }
        } else if (v.getId() == R.id.customerBtn) {
            if (Session.getInstance().getCurrentUser() == null) {
                Bundle bundle = new Bundle();
                // The target activity's class name is passed to the login screen under "from".
                bundle.putString("from", RecommendCustomerActivity.class.getName());
                gotoActivity(LoginActivity.class, bundle);
            } else {
                gotoActivity(RecommendCustomerActivity.class);
            }
        }
    }

    /**
     * For a logged-in user, setChecked fires onCheckedChanged, which shows WalletFragment.
     * Otherwise the login screen is opened for a result.
     */
    public void checkedWalletModule() {
        if (Session.getInstance().getCurrentUser() == null) {
            gotoActivityForResult(LoginActivity.class, new Bundle(), walletLoginReqCode);
        } else {
            walleBtn.setChecked(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed login leaves the current tab as it is.
        if (requestCode == walletLoginReqCode && resultCode == RESULT_OK) {
            walleBtn.setChecked(true);
        }
    }


    /**
     * Creates the fragment by reflection the first time a key is seen, which needs a public
     * no-argument constructor, and reuses it on later visits. If creation throws, the exception is
     * only printed and the container keeps its old content.
     */
    private void setContainerContent(Class<? extends IDLFragment> viewController, String key) {
        if (tagFragments == null) {
            tagFragments = new HashMap<String, IDLFragment>();
        }
        IDLFragment targetFragment = tagFragments.get(key);
        if (targetFragment == null) {
            try {
                targetFragment = viewController.newInstance();
                targetFragment.setIDLActivity(this);
                tagFragments.put(key, targetFragment);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (targetFragment != null) {
            if (currentFragment != null)
                AppLog.debug("current fragment :" + currentFragment.getClass().getName());
            // commitAllowingStateLoss lets the swap go through even after the activity state is
            // saved, but such a swap can be lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, targetFragment).commitAllowingStateLoss();
            currentFragment = targetFragment;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tagFragments != null && !tagFragments.isEmpty()) {
            tagFragments.clear();
            tagFragments = null;
        }

        IDLApplication.getInstance().getKvo().removeObserver("KVOLocationShowCity", this);
        IDLApplication.getInstance().getKvo().removeObserver("GotoMyWallet", this);
        IDLApplication.getInstance().getKvo().removeObserver("KVOUMengPushBin", this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the base class; it goes to exit and the method returns false.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The first press shows a hint and schedules a reset in 2000 ms. A second press before the
     * reset goes to the home screen and ends the process with System.exit(0).
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(),
                    getString(R.string.exit_hint), Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }

    /**
     * The message content is ignored; any message clears isExit.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected String getActivityName() {
        return "主界面";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the activity, but the bar only animates the first time,
        // because it stays VISIBLE afterwards.
        if (tabBar.getVisibility() == View.GONE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.in_from_down);
            tabBar.startAnimation(anim);
            tabBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEvent(String event, Object... args) {
        if ("KVOLocationShowCity".equals(event) && remind) {
            // args[0] is cast to LocationPoint without a type check.
            LocationPoint point = (LocationPoint) args[0];
            final String cityName = point.getCity();
            String noCitySuffixName = cityName;
            // A name longer than two characters that ends in 市 is also compared without that
            // suffix, so "杭州市" matches a session city "杭州". A two-character name keeps its suffix.
            if (cityName.length() > 2 && cityName.lastIndexOf("市") == cityName.length() - 1) {
                noCitySuffixName = cityName.substring(0, cityName.length() - 1);
            }
            // Assumes the session always holds a city.
            String old = Session.getInstance().getCity().getName();
            if (!cityName.equals(old) && !noCitySuffixName.equals(old)) {
                queryCity(cityName);
            } else {
                remind = false;
            }
        }
        if ("GotoMyWallet".equals(event)) {
            checkedWalletModule();
        }
        if ("KVOUMengPushBin".equals(event)) {
            final String device_token = UmengRegistrar.getRegistrationId(this);
            AppLog.debug("device_token=" + device_token);
            final User user = Session.getInstance().getCurrentUser();
            // Without a logged-in user or a registration id there is nothing to bind, so nothing
            // is sent.
            if (user == null || device_token == null) {
                return;
            }
            // Runs the API call on a Timer thread after 1 ms rather than on the UI thread; the timer
            // ends its thread once the call is sent.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The plain BaseApiCallback means the server response goes to its default
                    // handling only.
                    CommonApiInvoker.getInstance().pushtoken(device_token, user.getUserId(), new BaseApiCallback(MainActivity.this));
                    timer.cancel();
                }
            }, 1);
        }
    }

    void queryCity(final String cityName) {
        CommonApiInvoker.getInstance().queryCity(cityName, new BaseApiCallback(this) {
            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                // Only the first matching city is used. The dialog is built on the UI thread
                // through runOnUiThread.
                List<Map<String, Object>> items = (List<Map<String, Object>>) apiResponse.getBizDataMap().get("items");
                if (items != null && items.size() > 0) {
                    final City city = City.fromMap(items.get(0));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chooseCityEvent(city, cityName);
                        }
                    });
                }
            }

            @Override
            public void onFail(int statusCode, Exception ex) {
                // Failure is only logged, and remind stays true, so the next location event tries
                // again.
                AppLog.debug(ex.getMessage());
            }
        });
    }

    /**
     * Kept so a second location event cannot open another prompt while one is still on screen.
     */
    AlertDialog cityDialog;

    void chooseCityEvent(final City city, String cityName) {
        // A prompt still showing is not stacked with another one.
        if (cityDialog != null && cityDialog.isShowing()) {
            return;
        }
        // The message shows the located city and the current session city in the template.
        String msg = getString(R.string.choose_city_template, city.getName(), Session.getInstance().getCity().getName());
        cityDialog = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("立即更换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The new city is stored in the session before "ChangeCityEvent" is fired,
                        // so listeners that read the session see the new value.
                        Session.getInstance().setCity(city);
                        IDLApplication.getInstance().getKvo().fire("ChangeCityEvent", city);
                        remind = false;
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling also ends reminders for this activity's lifetime and leaves
                        // the session city unchanged.
                        remind = false;
                    }
                })
                .create();
        cityDialog.show();
    }
}
