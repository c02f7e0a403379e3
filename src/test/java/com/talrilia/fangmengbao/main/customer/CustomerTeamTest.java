/*
 * Robolectric tests that drive the customer-recommendation, customer list and detail, QR-code and
 * team screens through their real views, checking results both on screen and through the app's API
 * invokers. Each test first signs up with its own phone number, then seeds data with `call` on an
 * invoker or opens screens directly. Screens are chained by taking the intent the previous screen
 * started and building the next activity from it; results are handed back by hand with
 * `receiveResult`. The static helpers are imported by `ShareNewsPushTest` too, so changing their
 * behaviour changes both files.
 */
package com.talrilia.fangmengbao.main.customer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talrilia.fangmengbao.AppTestBase;
import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.CustomerApiInvoker;
import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.talrilia.fangmengbao.domain.Customer;
import com.talrilia.fangmengbao.domain.CustomerDetail;
import com.talrilia.fangmengbao.domain.CustomerHouse;
import com.talrilia.fangmengbao.domain.House;
import com.talrilia.fangmengbao.domain.TeamUser;
import com.talrilia.fangmengbao.main.MainActivity;
import com.talrilia.fangmengbao.main.customer.adapter.CustomerListAdapter;
import com.talrilia.fangmengbao.main.house.adapter.HouseListAdapter;
import com.talrilia.fangmengbao.main.team.adapter.TeamListAdapter;
import com.talrilia.fangmengbao.main.team.TeamListActivity;
import com.talrilia.fangmengbao.main.team.TeamUserActivity;
import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiRequestBuilder;
import com.mitenia.api.MapBuilder;
import com.mitenia.sortlistview.SortModel;
import com.mitenia.util.DensityUtil;
import com.umeng.socialize.UMSocialService;

public class CustomerTeamTest extends AppTestBase {

    /** The host's contacts app answers with this contact's rows. */
    static void contact(Uri uri, String name, String... numbers) {
        // Builds two cursors and registers each under its own URI on the shadow content resolver.
        // The contact cursor has one row with HAS_PHONE_NUMBER "1"; the phones cursor has one row
        // per number. A query on the picked URI gets the contact row, and any query on
        // `Phone.CONTENT_URI` gets every number whatever its selection. For example, two numbers
        // give a two-row phones cursor, which the caller expects to see as a two-item chooser.
        RoboCursor contact = new RoboCursor();
        contact.setColumnNames(Arrays.asList(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER));
        contact.setResults(new Object[][] {{name, "1"}});
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
        Object[][] rows = new Object[numbers.length][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Object[] {numbers[i]};
        }
        phones.setResults(rows);
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.setCursor(uri, contact);
        resolver.setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // `setup()` drives the activity through create, start, resume and into view, so its layout
        // is inflated and views can be found and clicked at once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the activity that from started last, as cls. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // `getNextStartedActivity` removes the intent from the shadow's queue, so each call moves
        // on to the next activity that `from` started.
        return open(cls, shadowOf(from).getNextStartedActivity());
    }

    /** Searches the list screen a for keyword with the keyboard's search action. */
    static void search(Activity a, String keyword) {
        EditText field = (EditText) a.findViewById(R.id.filter_edit);
        field.setText(keyword);
        // Calling `onEditorAction` with the search action runs the field's editor-action listener,
        // which is the path the keyboard's search key takes. The keyword is set exactly as given,
        // so callers can pass padded text to test trimming.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The list of screen a once its first page of ten rows is in, after it loaded its second page. */
    static ListView twoPages(Activity a) throws Exception {
        // The adapter count includes one list header and one footer, so data rows start at
        // position 1. With eleven seeded rows and pages of ten, the first page counts 10 + 2 = 12
        // and the second counts 11 + 2 = 13.
        ListView view = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> view.getAdapter().getCount() == 12);
        ((View) a.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
        waitFor(() -> view.getAdapter().getCount() == 13);
        return view;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The text of view id in the latest dialog, or null when that dialog has no such view. */
    static String dialogText(int id) {
        // Returning null for a missing view lets a `waitFor` condition be checked while an earlier
        // dialog without that view is still the latest one.
        TextView view = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Picks the house named in the intention-house list that intent opens, and hands the pick back to from. */
    static void pickHouse(Activity from, Intent intent, String name) throws Exception {
        CustomerHouseListActivity list = open(CustomerHouseListActivity.class, intent);
        ListView view = (ListView) list.findViewById(R.id.listHouseView);
        // Rows load after the screen opens, so the test waits for at least one before scanning.
        waitFor(() -> view.getAdapter().getCount() > 0);
        // Every row whose name matches is clicked; the loop does not stop at the first match.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (name.equals(((SortModel) view.getAdapter().getItem(i)).getName())) {
                view.performItemClick(null, i, i);
            }
        }
        // A successful pick finishes the list screen. Its result code and intent are then
        // delivered to `from` by hand, because separately built activities do not pass results to
        // each other.
        assertTrue(list.isFinishing());
        shadowOf(from).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void recommendACustomerPickedFromContactsWithAHouse() throws Exception {
        // Flow: the contacts pick fills name and phone, a house is chosen, the form is submitted
        // and the success dialog is confirmed.
        signUp("13907000001", "pass01");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.customerBtn);
        RecommendCustomerActivity rec = next(main, RecommendCustomerActivity.class);

        click(rec, R.id.contactsBtn);
        Intent pick = shadowOf(rec).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result intent carries this URI as its data, and `contact` registers the cursors
        // under the same URI, so the screen's query on it finds the rows.
        Uri picked = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        contact(picked, "王芳", "139 0701-0001", "139-0701-0002");
        shadowOf(rec).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Two numbers on the contact make the screen ask which one to use.
        AlertDialog numbers = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, numbers.getListView().getCount());
        shadowOf(numbers).clickOnItem(1);
        assertEquals("王芳", ((TextView) rec.findViewById(R.id.customerName)).getText().toString());
        // Item 1 is the second number, "139-0701-0002", which shows with its dashes removed as
        // "13907010002".
        assertEquals("13907010002", ((TextView) rec.findViewById(R.id.customerPhoneNo)).getText().toString());

        click(rec, R.id.chooseHouseBtn);
        // `getNextStartedActivityForResult` gives the intent the screen expects a result for,
        // which `pickHouse` needs so the result matches that request.
        pickHouse(rec, shadowOf(rec).getNextStartedActivityForResult().intent, "梧桐院");
        ViewGroup houses = (ViewGroup) rec.findViewById(R.id.houseList);
        assertEquals("梧桐院", ((TextView) houses.getChildAt(0).findViewById(R.id.houseName)).getText().toString());

        click(rec, R.id.submitBtn);
        // Submitting finishes after a server reply, so the test waits for the success dialog's
        // title instead of reading it at once.
        waitFor(() -> "推荐成功提示".equals(dialogText(R.id.dialogTitle)));
        dialogClick(R.id.confirmBtn);
        // Confirming the success dialog opens the customer list and finishes the recommendation
        // screen.
        assertEquals(CustomerListActivity.class.getName(),
                shadowOf(rec).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rec.isFinishing());
    }

    @Test
    public void intentionHousesOfTheCityByPinyinLetter() throws Exception {
        signUp("13907000002", "pass02");
        RecommendCustomerActivity rec = open(RecommendCustomerActivity.class, new Intent());
        click(rec, R.id.chooseHouseBtn);
        CustomerHouseListActivity list = open(CustomerHouseListActivity.class,
                shadowOf(rec).getNextStartedActivityForResult().intent);
        ListView view = (ListView) list.findViewById(R.id.listHouseView);
        // This list has no header rows: all 12 items carry sort letters, and they come in letter
        // order.
        waitFor(() -> view.getAdapter().getCount() == 12);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            order.append(((SortModel) view.getAdapter().getItem(i)).getSortLetters());
        }
        assertEquals("BCDJJLNPSWXY", order.toString());
        assertEquals("上海", ((TextView) list.findViewById(R.id.cityName)).getText().toString());

        View sideBar = list.findViewById(R.id.sidebar);
        // The touch lands in the middle of slot 18 out of 27 equal slots along the sidebar's
        // height, which the assertion below shows is "S". In the letter string "BCDJJLNPSWXY", the
        // first "S" is at index 8, so the list moves to position 8.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5,
                sideBar.getHeight() * 18.5f / 27, 0));
        assertEquals("S", ((TextView) list.findViewById(R.id.dialog)).getText().toString());
        assertEquals(8, view.getSelectedItemPosition());
    }

    /** Saves a customer with one house through the app's client; returns its id. */
    static String addCustomer(String name, String phone, String houseId) throws Exception {
        CustomerDetail c = new CustomerDetail();
        c.setName(name);
        c.setPhoneNo(phone);
        CustomerHouse h = new CustomerHouse();
        h.setHousesId(houseId);
        c.setHouses(Collections.singletonList(h));
        // The saved customer's id comes back in the reply's business data under "customerId".
        return (String) call(cb -> CustomerApiInvoker.getInstance().saveCustomerAdd(c, cb)).getBizData("customerId");
    }

    @Test
    public void customerListPagedAndSearched() throws Exception {
        signUp("13907000003", "pass03");
        // Eleven customers, 客户10 to 客户20, with phones "13907030010" to "13907030020", are one more
        // than a page, so `twoPages` can load a second page.
        for (int i = 10; i <= 20; i++) {
            addCustomer("客户" + i, "139070300" + i, "101");
        }
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.home_customer_btn);
        CustomerListActivity list = next(main, CustomerListActivity.class);
        ListView view = twoPages(list);
        // Position 1 is the first data row, and it holds the last customer added.
        assertEquals("客户20", ((Customer) view.getAdapter().getItem(1)).getName());
        // The phone is padded with spaces. Only one customer matches it, so the count is 1 + 2 =
        // 3.
        search(list, " 13907030015 ");
        waitFor(() -> view.getAdapter().getCount() == 3);
        assertEquals("客户15", ((Customer) view.getAdapter().getItem(1)).getName());
    }

    static boolean lit(View row, int id) {
        // A status label is lit when its background was made from `icon_state`; the check compares
        // the drawable's source resource id.
        return shadowOf(((TextView) row.findViewById(id)).getBackground()).getCreatedFromResId() == R.drawable.icon_state;
    }

    @Test
    public void customerDetailWithProgressContactAndAnAddedHouse() throws Exception {
        signUp("13907000004", "pass04");
        String id = addCustomer("李明", "13907040001", "101");
        CustomerListActivity list = open(CustomerListActivity.class, new Intent());
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // One customer plus header and footer gives 3; position 1 is that customer.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        rows.performItemClick(null, 1, 1);
        CustomerDetailActivity detail = next(list, CustomerDetailActivity.class);
        ViewGroup houses = (ViewGroup) detail.findViewById(R.id.houseStatusList);
        waitFor(() -> houses.getChildCount() == 1);
        assertEquals("13907040001", ((TextView) detail.findViewById(R.id.phoneNo)).getText().toString());
        View row = houses.getChildAt(0);
        assertEquals("滨江花园", ((TextView) row.findViewById(R.id.houseName)).getText().toString());
        assertEquals("(已通过)", ((TextView) row.findViewById(R.id.smallStatus1Txt)).getText().toString());
        // Only the first big status is lit for a customer whose first stage has passed.
        assertTrue(lit(row, R.id.bigStatus1));
        assertFalse(lit(row, R.id.bigStatus2));

        click(detail, R.id.sendSmBtn);
        // The SMS and call buttons start intents whose data URIs are the customer's phone under
        // the sms: and tel: schemes.
        assertEquals("sms:13907040001", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.callBtn);
        assertEquals("tel:13907040001", shadowOf(detail).getNextStartedActivity().getDataString());

        click(detail, R.id.addHouseSouceBtn);
        Intent add = shadowOf(detail).getNextStartedActivity();
        // The add-house intent carries the customer's id, so the house list saves the pick for
        // that customer instead of returning a result.
        assertEquals(id, add.getStringExtra("customerId"));
        CustomerHouseListActivity pick = open(CustomerHouseListActivity.class, add);
        ListView view = (ListView) pick.findViewById(R.id.listHouseView);
        waitFor(() -> view.getAdapter().getCount() == 12);
        // Row 0 is the house this customer was already recommended with. The server refuses it
        // with a toast, and the list stays open.
        view.performItemClick(null, 0, 0);
        waitFor(() -> "该客户已推荐过此楼盘".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pick.isFinishing());
        // Row 1 is accepted; the list finishes and the detail screen grows to two houses.
        view.performItemClick(null, 1, 1);
        waitFor(() -> houses.getChildCount() == 2);
        assertTrue(pick.isFinishing());
    }

    @Test
    public void customerQrCodeOfTheHouseLinkShared() throws Exception {
        signUp("13907000005", "pass05");
        String id = addCustomer("赵强", "13907050001", "102");
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, new Intent().putExtra("customerId", id));
        ViewGroup houses = (ViewGroup) detail.findViewById(R.id.houseStatusList);
        waitFor(() -> houses.getChildCount() == 1);
        houses.getChildAt(0).performClick();
        CustomerQrcodeActivity qr = next(detail, CustomerQrcodeActivity.class);
        assertEquals("锦绣华庭", ((TextView) qr.findViewById(R.id.houseName)).getText().toString());
        ImageView img = (ImageView) qr.findViewById(R.id.qrcodeImg);
        waitFor(() -> img.getDrawable() != null);
        Bitmap code = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // The QR bitmap is 220 dp square in pixels. Reading `side` × `side` pixels only covers the
        // whole image because width and height both equal `side`.
        int side = DensityUtil.dip2px(qr, 220);
        assertEquals(side, code.getWidth());
        int[] px = new int[side * side];
        code.getPixels(px, 0, side, 0, 0, side, side);
        // ZXing decodes the bitmap straight from its ARGB pixels. The PURE_BARCODE hint tells the
        // reader the image holds only an unrotated code. The decoded text is the link that sharing
        // must send.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(side, side, px))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();

        click(qr, R.id.shareBtn);
        // The share dialog on this screen hides its Sina button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.sinaBtn).getVisibility());
        dialogClick(R.id.wxBtn);
        UMSocialService.Share share = UMSocialService.getInstance().getLastShare();
        assertEquals("客户姓名：赵强", share.title);
        assertEquals("意向楼盘：锦绣华庭", share.text);
        assertEquals(link, share.url);
        assertTrue(link.contains("/page/house/102?infoId="));
        // The shared image must be the very bitmap on screen, not a second rendering.
        assertSame(code, share.image);
    }

    /** Registers phone through the team invite link of agentId (the link's agentid). */
    static void member(String agentId, String phone) throws Exception {
        UserApiInvoker users = UserApiInvoker.getInstance();
        // The verify id from this first step must be passed to the verify step, so the three calls
        // must run in this order.
        String verifyId = (String) call(c -> users.getVerifyCode(phone, "1", c)).getBizData("verifyId");
        String code = lastCode(phone);
        call(c -> users.verifyVerifyCode(phone, verifyId, code, c));
        // Posting the user with `agentid` set to the inviter's id places the new user in that
        // inviter's team.
        call(c -> ApiInvoker.getInstance().sendRequestInBackend("users", "post", ApiRequestBuilder.build(
                MapBuilder.create().put("loginName", phone).put("password", "pass").put("agentid", agentId).get()), c));
    }

    @Test
    public void teamListPagedSearchedAndAMemberDeleted() throws Exception {
        String me = signUp("13907000006", "pass06").getUserId();
        // Eleven members, one more than a page, so `twoPages` sees a second page.
        for (int i = 10; i <= 20; i++) {
            member(me, "139070600" + i);
        }
        MainActivity main = open(MainActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.mineRadio)).setChecked(true);
        // Idling after switching to the mine tab lets the tab's views settle before its team
        // button is clicked.
        idleFor(100);
        click(main, R.id.myTeamBtn);
        TeamListActivity team = next(main, TeamListActivity.class);
        ListView view = twoPages(team);
        // The member added last comes first.
        assertEquals("13907060020", ((TeamUser) view.getAdapter().getItem(1)).getPhoneNum());
        search(team, "13907060015");
        waitFor(() -> view.getAdapter().getCount() == 3);
        // Row views exist only after the list has laid out, so the test idles before `getChildAt`.
        idleFor(100);
        // Child 1 is the single search hit; child 0 is the header.
        view.getChildAt(1).findViewById(R.id.delBtn).performClick();
        assertEquals("删除确认", dialogText(R.id.dialogTitle));
        dialogClick(R.id.confirmBtn);
        // After the delete, only the header and footer remain.
        waitFor(() -> view.getAdapter().getCount() == 2);
        search(team, "");
        // Ten members are left, so they fit on one page: 10 + 2 = 12, and the footer for more
        // pages is hidden.
        waitFor(() -> view.getAdapter().getCount() == 12);
        assertEquals(View.GONE, team.findViewById(R.id.xlistview_footer_content).getVisibility());
    }

    @Test
    public void teamInviteLinkCopiedAndShared() throws Exception {
        String me = signUp("13907000007", "pass07").getUserId();
        // These properties stand in for online parameters that the invite screen reads. The
        // `finally` clears them, so later tests do not see them.
        System.setProperty("stub.umeng.param.teamUserUrl", "http://127.0.0.1/join");
        System.setProperty("stub.umeng.param.teamShareContent", "加入我的团队");
        try {
            TeamListActivity team = open(TeamListActivity.class, new Intent());
            click(team, R.id.addBtn);
            TeamUserActivity invite = next(team, TeamUserActivity.class);
            // The link is the configured URL followed by "?agentid=" and the user's id.
            String link = "http://127.0.0.1/join?agentid=" + me;
            assertEquals(link, ((TextView) invite.findViewById(R.id.link)).getText().toString());
            click(invite, R.id.copyBtn);
            ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("复制邀请链接成功", ShadowToast.getTextOfLatestToast());
            click(invite, R.id.shareBtn);
            dialogClick(R.id.smBtn);
            UMSocialService.Share share = UMSocialService.getInstance().getLastShare();
            assertEquals(app.getString(R.string.team_user_share_title), share.title);
            assertEquals("加入我的团队", share.text);
            assertEquals(link, share.url);

            ((EditText) invite.findViewById(R.id.shareContent)).setText("  ");
            click(invite, R.id.shareBtn);
            // Content of spaces only counts as empty.
            assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
            // Removing the URL after the screen has opened still blocks sharing. This shows the
            // link is checked again when share is pressed.
            System.clearProperty("stub.umeng.param.teamUserUrl");
            click(invite, R.id.shareBtn);
            assertEquals("无分享链接暂不能分享", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("stub.umeng.param.teamUserUrl");
            System.clearProperty("stub.umeng.param.teamShareContent");
        }
    }

    @Test
    public void recommendChecksAndTheExistsConfirmThenTheListRefreshes() throws Exception {
        signUp("13907000008", "pass08");
        // The controller is kept so the list can be stopped and restarted later, which makes it
        // reload.
        ActivityController<CustomerListActivity> shown = Robolectric.buildActivity(CustomerListActivity.class).setup();
        CustomerListActivity list = shown.get();
        ListView rows = (ListView) list.findViewById(R.id.listView);
        waitFor(() -> list.findViewById(R.id.noDataTxt).getVisibility() == View.VISIBLE);
        click(list, R.id.recommendBtn);
        RecommendCustomerActivity rec = next(list, RecommendCustomerActivity.class);
        TextView name = (TextView) rec.findViewById(R.id.customerName);
        TextView phone = (TextView) rec.findViewById(R.id.customerPhoneNo);
        // Each step gives a name, a phone and the toast expected. The checks run in order: name,
        // phone present, phone format, then a house chosen. A phone of one space counts as
        // missing.
        String[][] steps = {{"", "", "请输入被推荐人姓名"}, {"孙丽", " ", "请输入被推荐人手机号码"},
                {"孙丽", "1390708", "手机号码不正确"}, {"孙丽", "13907080001", "请选择意向房源"}};
        for (String[] step : steps) {
            name.setText(step[0]);
            phone.setText(step[1]);
            click(rec, R.id.submitBtn);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        click(rec, R.id.chooseHouseBtn);
        Intent pick = shadowOf(rec).getNextStartedActivityForResult().intent;
        // Four results for one request add four houses, which is over the limit of three.
        for (String id : new String[] {"101", "102", "103", "104"}) {
            shadowOf(rec).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("houseId", id).putExtra("houseName", id));
        }
        click(rec, R.id.submitBtn);
        assertEquals("选择的意向房源不能超过3个", ShadowToast.getTextOfLatestToast());
        ViewGroup houses = (ViewGroup) rec.findViewById(R.id.houseList);
        // Deleting the second house leaves three, so the next submit is accepted.
        houses.getChildAt(1).findViewById(R.id.delBtn).performClick();
        click(rec, R.id.submitBtn);
        waitFor(() -> "推荐成功提示".equals(dialogText(R.id.dialogTitle)));
        shadowOf(rec).clearNextStartedActivities();
        dialogClick(R.id.confirmBtn);
        // Confirming the success dialog starts nothing here, unlike the flow opened from the main
        // screen.
        assertNull(shadowOf(rec).getNextStartedActivity());
        // Restarting the list after it stops makes it reload and show the new customer.
        shown.pause().stop().start();
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals("绿洲雅苑", ((Customer) rows.getAdapter().getItem(1)).getLatestHouseName());

        // The preset `houseId` extra fills the house list, so only name and phone are needed. The
        // phone belongs to an existing customer, so submit first shows the exists dialog.
        RecommendCustomerActivity again = open(RecommendCustomerActivity.class, new Intent().putExtra("houseId", "105"));
        ((TextView) again.findViewById(R.id.customerName)).setText("孙丽");
        ((TextView) again.findViewById(R.id.customerPhoneNo)).setText("13907080001");
        click(again, R.id.submitBtn);
        waitFor(() -> "推荐提示".equals(dialogText(R.id.dialogTitle)));
        // Cancel leaves the form unsubmitted; a second submit shows the same dialog, and confirm
        // saves it.
        dialogClick(R.id.cancelBtn);
        click(again, R.id.submitBtn);
        waitFor(() -> "推荐提示".equals(dialogText(R.id.dialogTitle)));
        dialogClick(R.id.confirmBtn);
        waitFor(() -> "推荐成功提示".equals(dialogText(R.id.dialogTitle)));
        // Two customers are listed with that phone after the confirmed submit.
        assertEquals(2, ((java.util.List<?>) call(c -> CustomerApiInvoker.getInstance().getCustomerList("13907080001", 1, c))
                .getBizDataMap().get("items")).size());
    }

    @Test
    public void customerTeamAndHouseListsKeepTheRowsOfAListPassedAgain() {
        List<Customer> customers = new ArrayList<Customer>(Arrays.asList(new Customer()));
        CustomerListAdapter customerRows = new CustomerListAdapter(app);
        // The customer adapter shows every row of the list it is given. The same list passed again
        // after an add shows 2 rows.
        customerRows.setData(customers);
        customers.add(new Customer());
        customerRows.setData(customers);
        assertEquals(2, customerRows.getCount());
        List<TeamUser> team = new ArrayList<TeamUser>(Arrays.asList(new TeamUser()));
        TeamListAdapter teamRows = new TeamListAdapter(app, null);
        // The team and house adapters keep one row when the same list is passed twice, so rows are
        // not doubled.
        teamRows.setData(team);
        teamRows.setData(team);
        assertEquals(1, teamRows.getCount());
        List<House> houses = new ArrayList<House>(Arrays.asList(new House()));
        HouseListAdapter houseRows = new HouseListAdapter(app, null);
        houseRows.setData(houses);
        houseRows.setData(houses);
        assertEquals(1, houseRows.getCount());
    }
}
