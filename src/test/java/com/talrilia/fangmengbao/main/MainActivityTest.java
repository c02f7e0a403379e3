/*
 * End-to-end tests of MainActivity against the stub server: tab and fragment switching, the login
 * prompts for logged-out users, the double-back exit, the city-switch offer after a location fix,
 * push-token upload and the new-version dialog. System properties set before setup feed location
 * and registration-id values, and they are cleared afterwards so later tests are unaffected.
 */
package com.talrilia.fangmengbao.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.mitenia.framework.IDLApplication;
import com.mitenia.session.City;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.talrilia.fangmengbao.AppTestBase;
import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.main.customer.RecommendCustomerActivity;
import com.talrilia.fangmengbao.main.home.HomeFragment;
import com.talrilia.fangmengbao.main.house.HouseFragment;
import com.talrilia.fangmengbao.main.login.LoginActivity;
import com.talrilia.fangmengbao.main.mine.MineFragment;
import com.talrilia.fangmengbao.main.news.NewsFragment;
import com.talrilia.fangmengbao.main.wallet.WalletFragment;

public class MainActivityTest extends AppTestBase {

    /**
     * A 10 ms idle lets pending fragment transactions commit before the container is read.
     */
    private static Fragment shown(MainActivity main) {
        idleFor(10);
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void tabsShowTheirPagesAndWalletAndCustomerAskALoggedOutUserToLogIn() throws Exception {
        // Registers the account on the server and then logs out, so the later login form has real
        // credentials to use.
        signUp("13904000001", "pass01");
        Session.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof HomeFragment);
        shown(main).getView().findViewById(R.id.home_news_btn).performClick();
        assertTrue(shown(main) instanceof NewsFragment);
        main.findViewById(R.id.mineRadio).performClick();
        assertTrue(shown(main) instanceof MineFragment);
        main.findViewById(R.id.homeRadio).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
        assertNotNull(shown(main).getView().findViewById(R.id.bannerViewPager));
        shown(main).getView().findViewById(R.id.home_news_btn).performClick();
        assertTrue(shown(main) instanceof NewsFragment);
        main.findViewById(R.id.homeRadio).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.houseRadio).performClick();
        assertTrue(shown(main) instanceof HouseFragment);
        main.findViewById(R.id.mineRadio).performClick();
        assertTrue(shown(main) instanceof MineFragment);

        // While logged out, the customer button opens LoginActivity with "from" naming
        // RecommendCustomerActivity.
        main.findViewById(R.id.customerBtn).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(RecommendCustomerActivity.class.getName(), login.getStringExtra("from"));

        RadioButton wallet = (RadioButton) main.findViewById(R.id.walletRadio);
        // A touch-down on the wallet tab leaves it unchecked and opens the login screen instead.
        wallet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(wallet.isChecked());
        login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        final LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.loginName)).setText("13904000001");
        ((EditText) loginActivity.findViewById(R.id.password)).setText("pass01");
        loginActivity.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> loginActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());
        // Feeding the login result back to MainActivity is what checks the wallet tab and shows
        // WalletFragment.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, shadowOf(loginActivity).getResultIntent());
        assertTrue(wallet.isChecked());
        assertTrue(shown(main) instanceof WalletFragment);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press counts as a first press again
        // and only shows another toast.
        idleFor(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());
        // checkExit turns System.exit into a SecurityException carrying its status.
        // checkPermission allows everything else, including removing this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("did not leave");
        } catch (SecurityException left) {
            assertEquals("exit 0", left.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The home-category intent has already started by the time the exit is intercepted.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aFixInAnotherCityOffersTheSwitch() throws Exception {
        final List<Object> changed = new ArrayList<Object>();
        // Records the argument of each "ChangeCityEvent" so the test can compare it with the
        // session's city.
        IDLApplication.getInstance().getKvo().registerObserver("ChangeCityEvent", (event, args) -> changed.add(args[0]));
        // The value gives the fix as province, city, latitude and longitude. It is cleared once
        // the dialog has appeared.
        System.setProperty("stub.location", "北京市,北京市,39.91,116.40");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> cityDialog() != null);
        } finally {
            System.clearProperty("stub.location");
        }
        AlertDialog dialog = cityDialog();
        // The message names the fixed city "北京" and the session's city "上海".
        assertEquals(app.getString(R.string.choose_city_template, "北京", "上海"),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        City city = Session.getInstance().getCity();
        assertEquals("1", city.getCode());
        assertEquals("北京", city.getName());
        // assertSame requires the event to carry the very City object now in the session.
        assertSame(city, changed.get(0));
    }

    /**
     * Picks the shown AlertDialog whose message contains "切换". It returns null until that dialog
     * exists.
     */
    private static AlertDialog cityDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("切换")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void theLoggedInUsersPushTokenReachesTheServer() throws Exception {
        User user = signUp("13904000002", "pass02");
        // The registration id comes from this property. The server is then polled until it records
        // that id for the signed-up user.
        System.setProperty("stub.umeng.registrationId", "device-04-2");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> "device-04-2".equals(server.pushToken(user.getUserId())));
        } finally {
            System.clearProperty("stub.umeng.registrationId");
        }
    }

    @Test
    public void startSaysWhenTheServerHasANewerVersion() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no other dialog expected at startup, the latest alert dialog is the version-update
        // prompt.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.version_update_title), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1.0"));
        assertTrue(IDLApplication.getInstance().isNewVersion());
    }
}
