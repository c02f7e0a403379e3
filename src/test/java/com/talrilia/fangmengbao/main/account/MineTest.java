/*
 * Drives the mine tab of the main screen and every screen it opens, against the test server, by
 * clicking real views and checking text, visibility, toasts, dialogs and started intents. Most
 * tests first create an account with `signUp`, then open the tab with `mineTab`, which also stores
 * the controller in `mainCtl` so a test can later take the main screen through a stop and resume.
 * Server state is read or changed directly through `users`. The camera and gallery hand-offs run
 * through the `Media` provider, which `mediaStore` registers before each test; `clearProperties`
 * removes the stub system properties after each test.
 */
package com.talrilia.fangmengbao.main.account;

import static com.talrilia.fangmengbao.main.account.SignInTest.click;
import static com.talrilia.fangmengbao.main.account.SignInTest.next;
import static com.talrilia.fangmengbao.main.account.SignInTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.KVO;
import com.mitenia.session.City;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.talrilia.fangmengbao.AppTestBase;
import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.talrilia.fangmengbao.main.MainActivity;
import com.talrilia.fangmengbao.main.mine.*;
import com.umeng.socialize.UMSocialService;

/** The mine tab and the screens it leads to, each job from its button. */
public class MineTest extends AppTestBase {
    /**
     * The same invoker singleton the screens use, called directly to set up or read server state
     * without going through the UI.
     */
    private final UserApiInvoker users = UserApiInvoker.getInstance();
    /**
     * Set only by `mineTab`; tests that restart the main screen or read its avatar from settings
     * rely on `mineTab` having run first.
     */
    private ActivityController<MainActivity> mainCtl;

    /**
     * The tests switch the location and the two online-parameter pages on through these system
     * properties, so they are cleared after each test; the invite test needs the invite link unset
     * until it sets it itself.
     */
    @After
    public void clearProperties() {
        for (String key : new String[] {"stub.location", "stub.umeng.param.earnCommissionsUrl",
                "stub.umeng.param.inviteFriendUrl"}) {
            System.clearProperty(key);
        }
    }

    /**
     * The platform's media store as far as the camera and gallery hand-offs use it: a file the
     * platform scans for the camera's output becomes its one row, as does a picture picked in the
     * gallery; the row gives the file's path.
     */
    public static class Media extends ContentProvider {
        /**
         * Static, so it carries over between tests. A test reads it only after the camera hand-off
         * in that same test has passed a path through `call`, or after setting it by hand for a
         * gallery pick.
         */
        static String file;
        @Override public boolean onCreate() { return true; }
        /**
         * Records the path the app hands over and answers with one fixed media URI; `query` later
         * returns that same path for the URI.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            file = path;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            row.addRow(new Object[] {file});
            return row;
        }
        /**
         * Every row is reported as a JPEG, so the crop and ID-card screens treat the file as an
         * image.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void mediaStore() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The main screen on the mine tab, once the start-up update check has answered. */
    private MainActivity mineTab() throws Exception {
        // `setup()` takes the activity through create, start and resume, which also starts the
        // update check on launch.
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        // Waits until the launch update check has answered. Checking the tab before that would
        // race the version tip and the update dialog.
        waitFor(() -> IDLApplication.getInstance().isNewVersion());
        main.findViewById(R.id.mineRadio).performClick();
        // The tab's views exist only after the mine page is shown, so the test waits for one of
        // them before any lookup.
        waitFor(() -> main.findViewById(R.id.versionTxt) != null);
        return main;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if it is
     * missing, so a missing view fails the test at once.
     */
    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each call uses a fresh phone number because accounts persist on the test server. The main
     * screen stays in `mainCtl` underneath the settings screen.
     */
    private UserSettingsActivity settings(String phone) throws Exception {
        signUp(phone, "pw");
        MainActivity main = mineTab();
        click(main, R.id.userInfo);
        UserSettingsActivity settings = next(main, UserSettingsActivity.class);
        waitForRequests(); // the two screens' profile reloads
        return settings;
    }

    /**
     * Presses a button on the most recent alert dialog, then drains the main looper so any work
     * the click posts has run before the next assertion.
     */
    private static void clickDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a blank JPEG of edge×edge pixels, Base64-encoded without line breaks, in the form the
     * avatar upload API takes. With edge 40, the tab later shows a 40-pixel-wide bitmap.
     */
    private static String jpeg(int edge) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(edge, edge, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Writes a real JPEG of w×h pixels at the given path, so the app's decoding and scaling have
     * actual data to work on.
     */
    private void picture(String path, int w, int h) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * Shows the guest view first, with the version line formatted from "1.0", the new-version tip
     * and the default city. Then it signs up, sets the name and avatar on the server, and after a
     * stop and resume expects the signed-in view to carry them. The avatar is matched by its URL
     * tag and by the 40-pixel width of the image that was uploaded.
     */
    @Test
    public void mineTabShowsTheGuestViewThenTheUserWithCityVersionAndNewVersionTip() throws Exception {
        MainActivity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.noLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.userInfo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.userLoginGroup).getVisibility());
        assertEquals(String.format(app.getString(R.string.current_version_txt_pre), "1.0"), text(main, R.id.versionTxt));
        assertEquals(View.VISIBLE, main.findViewById(R.id.versionTip).getVisibility());
        assertEquals("上海", text(main, R.id.cityName));

        signUp("13905000101", "pw");
        User named = new User();
        named.setName("王五");
        call(c -> users.modifyUserProfile(named, c));
        String avatar = (String) call(c -> users.saveUserAvatar(jpeg(40), c)).getBizData("avatarUrl");
        // Drives the main screen through restart and resume, so the tab reads the session again
        // now that a user is signed in.
        mainCtl.pause().stop().restart().start().resume();
        assertEquals(View.GONE, main.findViewById(R.id.noLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.userLoginGroup).getVisibility());
        assertEquals("13905000101", text(main, R.id.phoneNo));
        assertEquals("未实名认证", text(main, R.id.verifyStatus));
        ImageView avatarImg = (ImageView) main.findViewById(R.id.avatarImg);
        waitFor(() -> "王五".equals(text(main, R.id.name)) && avatar.equals(avatarImg.getTag())
                && ((BitmapDrawable) avatarImg.getDrawable()).getBitmap().getWidth() == 40);
    }

    /**
     * The name is changed on the server before the settings screen opens, so the screen can only
     * show it by loading the profile, and that load must also update the session's copy of the
     * user.
     */
    @Test
    public void settingsReloadTheProfileFromTheServer() throws Exception {
        signUp("13905000102", "pw");
        User named = new User();
        named.setName("赵六");
        call(c -> users.modifyUserProfile(named, c));
        MainActivity main = mineTab();
        click(main, R.id.userInfo);
        UserSettingsActivity settings = next(main, UserSettingsActivity.class);
        waitFor(() -> "赵六".equals(text(settings, R.id.name)));
        assertEquals("13905000102", text(settings, R.id.phoneNo));
        assertEquals("未实名认证", text(settings, R.id.verifyStatus));
        assertEquals("赵六", Session.getInstance().getCurrentUser().getName());
    }

    /**
     * Camera path: opening the camera registers an output path with `Media.call`. The test writes
     * a 300×200 picture there, and the app must hand a non-empty file to the crop intent. The
     * 300×300 crop result must be uploaded, must update the session and the server profile, and
     * must show at 150 pixels wide both here and on the mine tab. The gallery path then resolves a
     * picked media URI through `Media.query` to the file that is handed to crop.
     */
    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndShownInSettingsAndOnTheMineTab() throws Exception {
        UserSettingsActivity settings = settings("13905000103");
        click(settings, R.id.avatarImg);
        ShadowDialog.getLatestDialog().findViewById(R.id.gotoPhotoBut).performClick();
        Intent camera = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // `Media.file` holds the output path the app passed through the provider when it started
        // the camera, so the picture lands where the app will look for it.
        picture(Media.file, 300, 200);
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(new java.io.File(crop.getData().getPath()).length() > 0);
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The upload is asynchronous; the session's avatar turns non-empty only once the server
        // has answered.
        waitFor(() -> Session.getInstance().getCurrentUser().getAvatar().length() > 0);
        String avatar = Session.getInstance().getCurrentUser().getAvatar();
        assertEquals(avatar, User.formJson(call(c -> users.loadMyProfile(c)).getBizData()).getAvatar());
        ImageView shown = (ImageView) settings.findViewById(R.id.avatarImg);
        ImageView onTab = (ImageView) mainCtl.get().findViewById(R.id.avatarImg);
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 150
                && ((BitmapDrawable) onTab.getDrawable()).getBitmap().getWidth() == 150);

        // Replacing the avatar must leave the placeholder drawable's bitmap from resources intact,
        // since other views may still be drawing it.
        assertFalse(((BitmapDrawable) app.getDrawable(R.drawable.icon_av_75)).getBitmap().isRecycled());
        File picked = new File(app.getExternalFilesDir(null), "gallery.jpg");
        picture(picked.getPath(), 100, 100);
        // Set by hand because `query` returns this path for any media URI, which is how the picked
        // URI below resolves to this file.
        Media.file = picked.getPath();
        click(settings, R.id.avatarImg);
        ShadowDialog.getLatestDialog().findViewById(R.id.gotoImageLibBut).performClick();
        Intent gallery = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(picked.getPath(), crop.getData().getPath());

        // a picker whose answer no provider resolves starts no crop
        click(settings, R.id.avatarImg);
        ShadowDialog.getLatestDialog().findViewById(R.id.gotoImageLibBut).performClick();
        gallery = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents/image/1")));
        assertNotEquals(crop.getAction(), shadowOf(settings).peekNextStartedActivityForResult().intent.getAction());
    }

    /**
     * A successful rename must reach the settings screen, the server and the session. After that,
     * setting the session's auth status to "3" and then "1" must block the name screen with the
     * matching toast, and no screen may start.
     */
    @Test
    public void changeTheDisplayNameUnlessVerificationIsPendingOrPassed() throws Exception {
        UserSettingsActivity settings = settings("13905000104");
        click(settings, R.id.nameBtn);
        UserNameActivity nameScreen = next(settings, UserNameActivity.class);
        type(nameScreen, R.id.name, "钱七");
        click(nameScreen, R.id.submitBtn);
        waitFor(() -> nameScreen.isFinishing() && "钱七".equals(text(settings, R.id.name)));
        assertEquals("钱七", User.formJson(call(c -> users.loadMyProfile(c)).getBizData()).getName());
        assertEquals("钱七", Session.getInstance().getCurrentUser().getName());

        String[][] gates = {{"3", "您的认证请求正在处理，无法修改"}, {"1", "您已经通过认证，无法修改姓名"}};
        for (String[] gate : gates) {
            User user = Session.getInstance().getCurrentUser();
            user.setAuthStatus(gate[0]);
            // The gate reads the saved session user, so the changed status has to be saved before
            // the click.
            Session.getInstance().saveUser(user);
            click(settings, R.id.nameBtn);
            waitFor(() -> gate[1].equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(settings).getNextStartedActivity());
        }
    }

    /**
     * Step 1 shows the current number. Step 2 checks the password on the server before it opens
     * step 3, and step 3 sends a code to the new number. Submitting step 3 closes all three steps
     * and shows the new number. The final login with the new number and the unchanged password
     * fails the test if the server refuses it.
     */
    @Test
    public void changeThePhoneNumberInThreeSteps() throws Exception {
        UserSettingsActivity settings = settings("13905000105");
        click(settings, R.id.phoneNoBtn);
        ChangePhoneNoStep1 step1 = next(settings, ChangePhoneNoStep1.class);
        assertEquals("13905000105", text(step1, R.id.phoneNo));
        click(step1, R.id.nextBtn);
        ChangePhoneNoStep2 step2 = next(step1, ChangePhoneNoStep2.class);
        type(step2, R.id.password, "pw");
        click(step2, R.id.nextBtn);
        waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null);
        ChangePhoneNoStep3 step3 = next(step2, ChangePhoneNoStep3.class);
        type(step3, R.id.phoneNo, "13905000106");
        click(step3, R.id.vcBtn);
        // The tip becomes visible once the code request has been answered, and only then can
        // `lastCode` find a code for that number.
        waitFor(() -> step3.findViewById(R.id.tip).getVisibility() == View.VISIBLE);
        type(step3, R.id.vcNo, lastCode("13905000106"));
        click(step3, R.id.submitBtn);
        waitFor(() -> step3.isFinishing() && "13905000106".equals(text(settings, R.id.phoneNo)));
        assertTrue(step1.isFinishing() && step2.isFinishing());
        assertEquals("13905000106", Session.getInstance().getCurrentUser().getLoginName());
        call(c -> users.login("13905000106", "pw", c));
    }

    /**
     * The wrong old password passes the local checks, so the refusal toast comes from the server
     * and the screen stays open. After retyping only the old password, the second submit succeeds,
     * and the new password must then log in.
     */
    @Test
    public void changeTheLoginPasswordAndTheServerRefusesAWrongOldOne() throws Exception {
        UserSettingsActivity settings = settings("13905000107");
        click(settings, R.id.pwdBtn);
        LoginPasswordActivity pwd = next(settings, LoginPasswordActivity.class);
        type(pwd, R.id.oldPassword, "bad");
        type(pwd, R.id.newPassword, "pw2");
        type(pwd, R.id.confirmPassword, "pw2");
        click(pwd, R.id.submitBtn);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.oldPassword, "pw");
        click(pwd, R.id.submitBtn);
        waitFor(() -> pwd.isFinishing());
        call(c -> users.login("13905000107", "pw2", c));
    }

    /**
     * A pick that no provider resolves leaves no ID picture, as the tag stays null. A 1600×1000
     * camera picture is accepted and hides the picture tip. Submitting with a name and ID number
     * closes the screen, shows the pending label in settings, and leaves status "3" and the name
     * on the server. The second half saves status "2" with a reject reason in the session, and a
     * freshly built screen must show the rejected label and the reason.
     */
    @Test
    public void realNameVerificationUploadsTheIdPictureAndShowsPendingOrTheRejectReason() throws Exception {
        UserSettingsActivity settings = settings("13905000108");
        click(settings, R.id.verifyBtn);
        NameVerifyActivity verify = next(settings, NameVerifyActivity.class);
        assertEquals("未实名认证", text(verify, R.id.verifyStatus));
        assertEquals(View.GONE, verify.findViewById(R.id.verifyInfoBtn).getVisibility());
        click(verify, R.id.idCardBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.gotoImageLibBut).performClick();
        Intent gallery = shadowOf(verify).getNextStartedActivityForResult().intent;
        shadowOf(verify).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents/image/1")));
        assertNull(verify.findViewById(R.id.idCardImg).getTag()); // no provider resolved the pick
        click(verify, R.id.idCardBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.gotoPhotoBut).performClick();
        Intent camera = shadowOf(verify).getNextStartedActivityForResult().intent;
        picture(Media.file, 1600, 1000);
        shadowOf(verify).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(verify.findViewById(R.id.idCardImg).getTag());
        assertEquals(View.GONE, verify.findViewById(R.id.imgTip).getVisibility());
        type(verify, R.id.name, "孙八");
        type(verify, R.id.idCard, "11010519491231002X");
        click(verify, R.id.submitBtn);
        waitFor(() -> verify.isFinishing() && "实名认证中".equals(text(settings, R.id.verifyStatus)));
        User profile = User.formJson(call(c -> users.loadMyProfile(c)).getBizData());
        assertEquals("3", profile.getAuthStatus());
        assertEquals("孙八", profile.getName());

        User user = Session.getInstance().getCurrentUser();
        user.setAuthStatus("2");
        user.setAuthRejectReson("照片不清晰");
        Session.getInstance().saveUser(user);
        // Built fresh because the screen reads the status and reason from the session when it is
        // created.
        NameVerifyActivity rejected = Robolectric.buildActivity(NameVerifyActivity.class).setup().get();
        assertEquals("认证被拒绝", text(rejected, R.id.verifyStatus));
        click(rejected, R.id.verifyInfoBtn);
        assertEquals("照片不清晰", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Logging out finishes settings and clears both the user and the token at once, with no server
     * wait. The main screen shows the guest view only after it resumes again.
     */
    @Test
    public void logOutClearsTheSessionAndTheMineTabShowsTheGuestView() throws Exception {
        UserSettingsActivity settings = settings("13905000109");
        click(settings, R.id.logoutBtn);
        assertTrue(settings.isFinishing());
        assertNull(Session.getInstance().getCurrentUser());
        assertNull(Session.getInstance().getToken());
        mainCtl.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, mainCtl.get().findViewById(R.id.noLogin).getVisibility());
        assertEquals(View.GONE, mainCtl.get().findViewById(R.id.userInfo).getVisibility());
    }

    /**
     * The stub location sets the located city, and `listener` collects whatever the change-city
     * event carries. The list must hold four cities in the order shown, and the located label
     * drops the province and the "市" suffix from the stub. Declining the confirm dialog must keep
     * the screen open; confirming a filtered pick must finish it, set the session city, notify the
     * listener and update the tab after a resume.
     */
    @Test
    public void chooseACityByLetterBarSearchOrLocationAndTheSessionAndListenersGetIt() throws Exception {
        System.setProperty("stub.location", "杭州市,浙江省,30.27,120.15");
        List<Object> changed = new ArrayList<Object>();
        KVO.Observer listener = (event, args) -> changed.add(args[0]);
        IDLApplication.getInstance().getKvo().registerObserver("ChangeCityEvent", listener);
        MainActivity main = mineTab();
        click(main, R.id.chooseCityBtn);
        ChooseCityActivity choose = next(main, ChooseCityActivity.class);
        ListView list = (ListView) choose.findViewById(R.id.listView);
        // Waits for the city list to load, then lets a second of scheduled work pass so the
        // location answer has arrived before the label is read.
        waitFor(() -> list.getAdapter().getCount() == 4);
        idleFor(1000);
        assertEquals("杭州", text(choose, R.id.cityName));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            names.append(((City) list.getAdapter().getItem(i)).getName());
        }
        assertEquals("北京杭州上海苏州", names.toString());

        View sideBar = choose.findViewById(R.id.sidebar);
        // The sidebar is split into 27 equal bands, and 18.5/27 of its height is the middle of
        // band index 18, which the following assertion expects to be "S".
        float y = sideBar.getHeight() * 18.5f / 27; // "S"
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        assertEquals("S", text(choose, R.id.dialog));
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is the first city under "S" in the order checked above, so the letter bar
        // jumps to that section's first row.
        assertEquals(2, list.getSelectedItemPosition());

        click(choose, R.id.cityName);
        assertEquals("确认选择杭州吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);

        // Filtering by "su" leaves one city, so the item click at position 0 picks that city.
        type(choose, R.id.filter_edit, "su");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("确认选择苏州吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(choose.isFinishing());
        assertEquals("4", Session.getInstance().getCity().getCode());
        assertEquals("苏州", ((City) changed.get(0)).getName());
        // Unregistered before the restart so the listener stops collecting once the assertions on
        // it are done.
        IDLApplication.getInstance().getKvo().removeObserver("ChangeCityEvent", listener);
        mainCtl.pause().stop().restart().start().resume();
        assertEquals("苏州", text(main, R.id.cityName));
    }

    /**
     * Only the screen's closing is checked, which happens after the server accepts the text.
     */
    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        signUp("13905000110", "pw");
        MainActivity main = mineTab();
        click(main, R.id.userFeedbackBtn);
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        type(feedback, R.id.content, "希望多一些杭州的楼盘");
        click(feedback, R.id.submitBtn);
        waitFor(() -> feedback.isFinishing());
    }

    @Test
    public void customerServiceButtonDialsTheServiceNumber() throws Exception {
        MainActivity main = mineTab();
        click(main, R.id.contactCustomerServiceBtn);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.cs_telephone_num), dial.getDataString());
    }

    /**
     * Only the commission page URL is set, so "about us" must start nothing. The commission button
     * must open the web screen with its title and load exactly the URL that was set.
     */
    @Test
    public void commissionAndAboutUsOpenTheirOnlineParameterPagesOnlyWhenSet() throws Exception {
        String url = server.getBaseUrl() + "/page/version/1.1.0";
        System.setProperty("stub.umeng.param.earnCommissionsUrl", url);
        MainActivity main = mineTab();
        click(main, R.id.aboutUsBtn);
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.commissionBtn);
        WebViewActivity page = next(main, WebViewActivity.class);
        assertEquals("赚佣金流程", text(page, R.id.title));
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void inviteFriendsSharesTheInviteLink() throws Exception {
        MainActivity main = mineTab();
        click(main, R.id.inviteFriendsBtn);
        InviteFriendActivity invite = next(main, InviteFriendActivity.class);
        click(invite, R.id.shareBtn);
        assertEquals("无分享链接暂不能分享", ShadowToast.getTextOfLatestToast());
        System.setProperty("stub.umeng.param.inviteFriendUrl", "http://invite.example/agent");
        click(invite, R.id.shareBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.wxBtn).performClick();
        assertEquals("http://invite.example/agent", UMSocialService.getInstance().getLastShare().url);
    }

    @Test
    public void updateCheckFromTheMineTabOffersTheNewerVersion() throws Exception {
        MainActivity main = mineTab();
        AlertDialog startup = ShadowAlertDialog.getLatestAlertDialog();
        click(main, R.id.checkUpdateBtn);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != startup);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.1.0"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(server.getBaseUrl() + "/page/version/1.1.0", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsScreensRefuseIncompleteInput() throws Exception {
        signUp("13905000111", "pw");
        Object[][] cases = {
                {UserNameActivity.class, new int[] {R.id.name}, new String[] {" "}, "请输入姓名后保存"},
                {LoginPasswordActivity.class, new int[] {R.id.oldPassword}, new String[] {""}, "请输入原有密码"},
                {LoginPasswordActivity.class, new int[] {R.id.oldPassword, R.id.newPassword}, new String[] {"pw", ""}, "请输入新密码"},
                {LoginPasswordActivity.class, new int[] {R.id.oldPassword, R.id.newPassword}, new String[] {"pw", "a"}, "请输入确认密码"},
                {LoginPasswordActivity.class, new int[] {R.id.oldPassword, R.id.newPassword, R.id.confirmPassword},
                        new String[] {"pw", "a", "b"}, "两次输入的新密码不一致"},
                {ChangePhoneNoStep2.class, new int[] {R.id.password}, new String[] {""}, "请输入登录密码"},
                {ChangePhoneNoStep3.class, new int[] {R.id.phoneNo}, new String[] {"1390500"}, app.getString(R.string.phoneNoErrorMessage)},
                {ChangePhoneNoStep3.class, new int[] {R.id.phoneNo, R.id.vcNo}, new String[] {"13905000112", ""},
                        app.getString(R.string.reg_verifyCodeBlankMessage)},
                {NameVerifyActivity.class, new int[] {R.id.name}, new String[] {""}, "请输入姓名"},
                {NameVerifyActivity.class, new int[] {R.id.name, R.id.idCard}, new String[] {"孙八", ""}, "请输入身份证号码"},
                {NameVerifyActivity.class, new int[] {R.id.name, R.id.idCard}, new String[] {"孙八", "1101051949"}, "请输入正确的身份证号码"},
                {NameVerifyActivity.class, new int[] {R.id.name, R.id.idCard}, new String[] {"孙八", "110105194912310021"}, "请上传身份证照片"},
                {FeedbackActivity.class, new int[] {R.id.content}, new String[] {"  "}, "请您说点什么吧"},
                {FeedbackActivity.class, new int[] {R.id.content}, new String[] {" 很好用   "}, "反馈的内容有点少"}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) c[0]).setup().get();
            for (int i = 0; i < ((int[]) c[1]).length; i++) {
                type(screen, ((int[]) c[1])[i], ((String[]) c[2])[i]);
            }
            View submit = screen.findViewById(R.id.submitBtn);
            (submit != null ? submit : screen.findViewById(R.id.nextBtn)).performClick();
            // Drains posted work so the toast from the click exists before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
    }
}
