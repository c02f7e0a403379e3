/*
 * Covers logging in, registering and resetting the password by driving the screens against the
 * test server, and gives MineTest its `next`, `type` and `click` helpers. Each flow follows the
 * intents one screen starts into the next, building every new screen from the intent it received
 * so its extras carry over. Waits cover server answers, and `call` checks results directly through
 * the API, throwing an AssertionError when the server refuses.
 */
package com.talrilia.fangmengbao.main.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitenia.session.Session;
import com.talrilia.fangmengbao.AppTestBase;
import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.main.MainActivity;
import com.talrilia.fangmengbao.main.customer.RecommendCustomerActivity;
import com.talrilia.fangmengbao.main.login.LoginActivity;
import com.talrilia.fangmengbao.main.password.ResetLoginPasswordStep1Activity;
import com.talrilia.fangmengbao.main.password.ResetLoginPasswordStep2Activity;
import com.talrilia.fangmengbao.main.password.ResetLoginPasswordStep3Activity;
import com.talrilia.fangmengbao.main.register.RegisterStep1Activity;
import com.talrilia.fangmengbao.main.register.RegisterStep2Activity;
import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.mitenia.session.User;

/** Log in, register and reset the login password, each from the screen that leads to it. */
public class SignInTest extends AppTestBase {

    /**
     * Takes and removes the intent `from` started most recently, checks that it targets `cls`, and
     * builds that screen from the same intent so its extras arrive. A second call on the same
     * screen sees the next queued intent, not the same one again.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Sets the text directly without key events. `setText` still notifies any TextWatcher, which
     * is what makes the city filter react at once.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * `performClick` runs the click listener synchronously, so anything it posts or sends to the
     * server still needs a wait afterwards.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * A touch on the wallet tab while logged out must start login for a result and not switch
     * tabs. The request is only peeked, so `next` can still take it, and after login the result
     * fed back must leave the wallet tab checked. Logged out again, the customer button opens
     * login, and a successful login must go on to the customer recommendation screen.
     */
    @Test
    public void logInFromTheWalletGateReturnsToTheWalletAndFromOpensThatScreen() throws Exception {
        signUp("13905000001", "pw1");
        Session.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioButton wallet = (RadioButton) main.findViewById(R.id.walletRadio);
        long t = SystemClock.uptimeMillis();
        // A touch-down event and not `performClick`: the gate acts on touch, before the radio
        // button can become checked.
        wallet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.loginName, "13905000001");
        type(login, R.id.password, "pw1");
        click(login, R.id.loginBtn);
        waitFor(() -> login.isFinishing());
        assertEquals("13905000001", Session.getInstance().getCurrentUser().getLoginName());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertTrue(wallet.isChecked());

        Session.getInstance().logout();
        main.findViewById(R.id.customerBtn).performClick();
        LoginActivity again = next(main, LoginActivity.class);
        type(again, R.id.loginName, "13905000001");
        type(again, R.id.password, "pw1");
        click(again, R.id.loginBtn);
        waitFor(() -> again.isFinishing());
        assertEquals(RecommendCustomerActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginScreenRefusesBlankOrMalformedInputAndShowsTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Rows hold login name, password and expected toast. The first three fail local checks
        // (whitespace-only name, 7-digit number, blank password); the last is the server's own
        // refusal message.
        String[][] cases = {{" ", "x", app.getString(R.string.login_loginNameBlankMessage)},
                {"1390500", "x", app.getString(R.string.phoneNoErrorMessage)},
                {"13905000002", "", app.getString(R.string.login_passwordBlankMessage)},
                {"13905000002", "wrong", "手机号码或密码错误"}};
        for (String[] c : cases) {
            type(login, R.id.loginName, c[0]);
            type(login, R.id.password, c[1]);
            click(login, R.id.loginBtn);
            waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertNull(Session.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerInTwoStepsWithTheTextedCodeLogsTheNewUserIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.registerBtn);
        RegisterStep1Activity step1 = next(login, RegisterStep1Activity.class);
        type(step1, R.id.phoneNo, "13905000003");
        click(step1, R.id.vcBtn);
        waitFor(() -> step1.findViewById(R.id.tip).getVisibility() == View.VISIBLE);
        type(step1, R.id.vcNo, lastCode("13905000003"));
        click(step1, R.id.nextBtn);
        waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null);
        RegisterStep2Activity step2 = next(step1, RegisterStep2Activity.class);
        type(step2, R.id.password, "pw3");
        type(step2, R.id.confirmPassword, "pw3");
        click(step2, R.id.submitBtn);
        waitFor(() -> step2.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13905000003", Session.getInstance().getCurrentUser().getLoginName());
        assertNotNull(Session.getInstance().getToken());
    }

    @Test
    public void registerRefusesAWrongCodeAndUnequalPasswords() throws Exception {
        RegisterStep1Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
        type(step1, R.id.phoneNo, "13905000004");
        click(step1, R.id.vcBtn);
        waitFor(() -> lastCode("13905000004") != null && step1.findViewById(R.id.tip).getVisibility() == View.VISIBLE);
        // Prefixing "x" makes the code wrong while keeping the real one in it, so only the
        // server's comparison can refuse it.
        type(step1, R.id.vcNo, "x" + lastCode("13905000004"));
        click(step1, R.id.nextBtn);
        waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(step1).getNextStartedActivity());

        // Step 2 expects the login name as an extra, which is normally passed on by step 1; here
        // it is supplied by hand.
        Intent intent = new Intent(app, RegisterStep2Activity.class).putExtra("loginName", "13905000004");
        RegisterStep2Activity step2 = Robolectric.buildActivity(RegisterStep2Activity.class, intent).setup().get();
        type(step2, R.id.password, "pw4");
        type(step2, R.id.confirmPassword, "pw5");
        click(step2, R.id.submitBtn);
        assertEquals(app.getString(R.string.reg_password_not_same_message), ShadowToast.getTextOfLatestToast());
        assertFalse(step2.isFinishing());

        // answers that arrive after the screen is left are dropped
        ActivityController<RegisterStep1Activity> sent = Robolectric.buildActivity(RegisterStep1Activity.class).setup();
        type(sent.get(), R.id.phoneNo, "13905000014");
        click(sent.get(), R.id.vcBtn);
        waitForAnswersQueued();
        // Destroyed after the code-request answer is queued but before it is delivered, so it
        // arrives at a dead screen.
        sent.destroy();
        ActivityController<RegisterStep1Activity> verified = Robolectric.buildActivity(RegisterStep1Activity.class).setup();
        type(verified.get(), R.id.phoneNo, "13905000024");
        click(verified.get(), R.id.vcBtn);
        waitFor(() -> verified.get().findViewById(R.id.tip).getVisibility() == View.VISIBLE);
        type(verified.get(), R.id.vcNo, lastCode("13905000024"));
        click(verified.get(), R.id.nextBtn);
        waitForAnswersQueued();
        verified.destroy();
        // Lets the queued verification answer be delivered to the destroyed screen; it must not
        // start step 2.
        waitForLoading();
        assertNull(shadowOf(verified.get()).getNextStartedActivity());
    }

    @Test
    public void resetTheForgottenPasswordInThreeStepsThenOnlyTheNewOneLogsIn() throws Exception {
        signUp("13905000005", "old5");
        Session.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.gotoForgetPassowrd);
        ResetLoginPasswordStep1Activity step1 = next(login, ResetLoginPasswordStep1Activity.class);
        type(step1, R.id.phoneNo, "13905000005");
        click(step1, R.id.nextBtn);
        waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null);
        ResetLoginPasswordStep2Activity step2 = next(step1, ResetLoginPasswordStep2Activity.class);
        assertTrue(((TextView) step2.findViewById(R.id.tip)).getText().toString().endsWith("13905000005"));
        type(step2, R.id.vcNo, lastCode("13905000005"));
        click(step2, R.id.nextBtn);
        waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null);
        ResetLoginPasswordStep3Activity step3 = next(step2, ResetLoginPasswordStep3Activity.class);
        type(step3, R.id.password, "new5");
        type(step3, R.id.confirmPassword, "new5");
        click(step3, R.id.submitBtn);
        waitFor(() -> step3.isFinishing());
        assertTrue(step1.isFinishing() && step2.isFinishing());

        UserApiInvoker users = UserApiInvoker.getInstance();
        assertEquals("13905000005", User.formJson(call(c -> users.login("13905000005", "new5", c)).getBizData()).getLoginName());
        // `call` throws AssertionError when the server refuses, so this asserts that the old
        // password no longer logs in.
        assertThrows(AssertionError.class, () -> call(c -> users.login("13905000005", "old5", c)));
    }
}
