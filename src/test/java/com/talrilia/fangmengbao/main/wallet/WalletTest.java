/*
 * Drives the wallet: the wallet tab of MainActivity, the asset list, adding, listing and choosing
 * bank cards, withdrawals, and the cash-password screens. Users are seeded through the API
 * invokers before each screen is built. The main field holds the MainActivity that touchWalletTab,
 * wallet and menu work on, so openWallet, or a test that assigns it, must run first. Screens
 * started from another are followed by open, which checks the class of the next started intent,
 * and pickers by pick, which returns the chosen item as an activity result. Local refusals are
 * read right after a click, while server answers are awaited with waitFor.
 */
package com.talrilia.fangmengbao.main.wallet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitenia.api.ApiResponse;
import com.talrilia.fangmengbao.AppTestBase;
import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.api.ShareApiInvoker;
import com.talrilia.fangmengbao.domain.MyWalletCardAdd;
import com.talrilia.fangmengbao.main.MainActivity;
import com.talrilia.fangmengbao.main.login.LoginActivity;

public class WalletTest extends AppTestBase {

    /**
     * Used both to sign up and as the login password that the set and forget cash-password screens
     * ask for.
     */
    private static final String PWD = "pass1234";
    private static final MyWalletApiInvoker WALLET = MyWalletApiInvoker.getInstance();

    private MainActivity main;

    /** Signs up and claims the cash back of the given share campaigns (1: 50 yuan, 2: 100 yuan). */
    private static void user(String phone, String... campaigns) throws Exception {
        signUp(phone, PWD);
        // Each id claims one campaign before the wallet opens, so user(phone, "1", "2") starts the
        // wallet at 150.00.
        for (String id : campaigns) {
            call(c -> ShareApiInvoker.getInstance().shareActivites(id, c));
        }
    }

    private static void addCard(String bankId, String province, String city, String number) throws Exception {
        // Saves a card through the API without the add screen, and every card is sent with
        // isDefault "1".
        MyWalletCardAdd card = new MyWalletCardAdd();
        card.setName("张三");
        card.setBankId(bankId);
        card.setProvince(province);
        card.setCity(city);
        card.setBankCard(number);
        card.setIsDefault("1");
        call(c -> WALLET.saveMyCard(card, c));
    }

    private void touchWalletTab() {
        // Opens the tab with a touch-down dispatched to the radio, so its touch handling runs
        // rather than a click. Times and coordinates are zero.
        main.findViewById(R.id.walletRadio).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** The wallet tab, once it shows the given total. */
    private WalletFragment wallet(String total) throws Exception {
        // Idles first so the tab's fragment transaction has run before findFragmentById. It then
        // waits for the loaded total, such as "50.00" after campaign 1.
        idleFor(100);
        WalletFragment wallet = (WalletFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> total.equals(wallet.totalAssetsTxt.getText().toString()));
        return wallet;
    }

    private WalletFragment openWallet(String total) throws Exception {
        // Assigns main, which touchWalletTab and wallet read, so this must come before both. The
        // user must already be signed in, or the tab starts the login screen instead.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touchWalletTab();
        return wallet(total);
    }

    /** Opens the wallet's operations menu and taps one of its items. */
    private void menu(WalletFragment wallet, int item) {
        // The menu window must be shown before an item can be found inside its content view.
        wallet.popuWindow.performClick();
        wallet.selectorWindow.getContentView().findViewById(item).performClick();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Asserts the class first so a wrong screen fails with both names shown. It then builds
        // the screen with that intent so its extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int rows(ListView list) {
        // Counts data rows only, so a count of 3 with one header and one footer is one row.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int index) {
        // Index 0 is the first data row, whatever headers the list has.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps a row that starts a list for a result, picks the list's item at index, hands the result back. */
    private static void pick(Activity form, int rowId, Class<? extends Activity> picker, int index)
            throws Exception {
        // The steps run in order: the row starts the picker, the picker's list is awaited until it
        // holds index + 1 rows, the item click must finish it, and its result code and intent go
        // back to the form as its activity result. With one header, index 1 clicks adapter
        // position 2.
        form.findViewById(rowId).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(picker.getName(), request.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(picker, request).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        waitFor(() -> rows(list) > index);
        list.performItemClick(null, list.getHeaderViewsCount() + index, 0);
        assertTrue(screen.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void walletTabShowsBalancesAndAsksForACashPasswordBeforeWithdrawing() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touchWalletTab();
        // Without a signed-in user the tab starts the login screen. After signing up, a RESULT_OK
        // for that request makes the wallet load.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        user("13908000001", "1");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        WalletFragment wallet = wallet("50.00");
        // The 50.00 cash back counts both in the total and as share money, and nothing has been
        // withdrawn yet.
        assertEquals("50.00", wallet.shareMoneyTxt.getText().toString());
        assertEquals("0.00", wallet.withdrawalsTxt.getText().toString());

        // With no cash password, withdrawing shows a prompt instead of the screen. Cancelling the
        // prompt starts nothing and leaves the menu open, and the menu's own cancel then closes
        // it.
        menu(wallet, R.id.withdrawalsBtn);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.notset_cashpwd_message), text(ask.getWindow().getDecorView(), R.id.dialogMsg));
        ask.findViewById(R.id.cancelBtn).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(wallet.selectorWindow.isShowing());

        wallet.selectorWindow.getContentView().findViewById(R.id.cancelBtn).performClick();
        assertFalse(wallet.selectorWindow.isShowing());
    }

    @Test
    public void assetListFiltersByTypeAndByYearAndMonth() throws Exception {
        user("13908000002", "1");
        WalletFragment wallet = openWallet("50.00");
        wallet.detailBtn.performClick();
        WalletAssetsListActivity assets = open(main, WalletAssetsListActivity.class);
        ListView list = (ListView) assets.findViewById(R.id.activityListView);
        // The single asset is the 50.00 share cash back.
        waitFor(() -> rows(list) == 1);
        View first = row(list, 0);
        assertEquals("【分享返现】", text(first, R.id.assetTypeTxt));
        assertEquals("50.00", text(first, R.id.moneyTxt));

        // The type filter is a popup. Choosing withdrawals empties the list and shows the no-data
        // text, and choosing share money brings the row back.
        assets.findViewById(R.id.assetsTypesRadio).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.withdrawals).performClick();
        waitFor(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, assets.findViewById(R.id.noDataTxt).getVisibility());
        assets.findViewById(R.id.assetsTypesRadio).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.shareMoney).performClick();
        waitFor(() -> rows(list) == 1);

        // A month a year back has no assets. The date label shows year and two-digit month joined
        // by a hyphen, and the current month brings the row back.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        pickMonth(assets, lastYear);
        waitFor(() -> rows(list) == 0);
        assertEquals(String.format("%1$tY-%1$tm", lastYear), ((TextView) assets.findViewById(R.id.dateRadio)).getText());
        pickMonth(assets, Calendar.getInstance());
        waitFor(() -> rows(list) == 1);
    }

    private void pickMonth(Activity assets, Calendar month) {
        assets.findViewById(R.id.dateRadio).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.selectDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, the same base updateDate takes, so the value passes
        // through unchanged.
        picker.updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addACardWithBankProvinceAndCityPickedFromTheServerLists() throws Exception {
        user("13908000003");
        // The user has no card yet, so the list first shows its no-data text.
        WalletMyCardListActivity cards = Robolectric.buildActivity(WalletMyCardListActivity.class).setup().get();
        ListView list = (ListView) cards.findViewById(R.id.listView);
        waitFor(() -> cards.findViewById(R.id.noDataTxt).getVisibility() == View.VISIBLE);
        cards.findViewById(R.id.addBankCardBtn).performClick();
        WalletMyCardAddActivity add = open(cards, WalletMyCardAddActivity.class);

        type(add, R.id.realNameTxt, "张三");
        // Worked picks: the bank at index 1, the province at index 2, then the city at index 1
        // from that province's list. Each pick is checked by the name the form then shows.
        pick(add, R.id.selectBank, WalletBankListActivity.class, 1);
        assertEquals("中国建设银行", text(add.getWindow().getDecorView(), R.id.bankNameTxt));
        pick(add, R.id.selectProvince, WalletProvinceListActivity.class, 2);
        assertEquals("江苏省", text(add.getWindow().getDecorView(), R.id.provinceNameTxt));
        pick(add, R.id.selectCity, WalletCityListActivity.class, 1);
        assertEquals("苏州市", text(add.getWindow().getDecorView(), R.id.cityNameTxt));
        type(add, R.id.bankCardTxt, "6217000011112222");
        // Marks the card as default, which is checked below through the row's default label.
        add.findViewById(R.id.setDefault).performClick();
        add.findViewById(R.id.saveBtn).performClick();
        // Save finishes the form, and the card list that started it then shows the new card.
        waitFor(add::isFinishing);

        waitFor(() -> rows(list) == 1);
        View card = row(list, 0);
        assertEquals("中国建设银行", text(card, R.id.bankNameTxt));
        assertEquals("6217000011112222", text(card, R.id.bankCardTxt));
        assertEquals(View.VISIBLE, card.findViewById(R.id.defaultTxt).getVisibility());
    }

    @Test
    public void addCardChecksTheFormAndShowsARefusal() throws Exception {
        user("13908000004");
        addCard("1", "11", "1101", "6222000000000001");
        WalletMyCardAddActivity add = Robolectric.buildActivity(WalletMyCardAddActivity.class).setup().get();
        // Checks run in a fixed order with one toast per missing field: name, bank, province,
        // city, number. Each toast is read right after the click, so these checks run before any
        // request.
        add.findViewById(R.id.saveBtn).performClick();
        assertEquals("请输入持卡人姓名", toast());
        type(add, R.id.realNameTxt, "张三");
        add.findViewById(R.id.saveBtn).performClick();
        assertEquals("请选择开户银行", toast());
        pick(add, R.id.selectBank, WalletBankListActivity.class, 0);
        add.findViewById(R.id.saveBtn).performClick();
        assertEquals("请选择开户银行所在省份", toast());
        // The city row refuses while no province is chosen.
        add.findViewById(R.id.selectCity).performClick();
        assertEquals("请先选择省份", toast());
        pick(add, R.id.selectProvince, WalletProvinceListActivity.class, 0);
        add.findViewById(R.id.saveBtn).performClick();
        assertEquals("请选择开户银行所在城市", toast());
        pick(add, R.id.selectCity, WalletCityListActivity.class, 0);
        add.findViewById(R.id.saveBtn).performClick();
        assertEquals("请输入您的银行卡卡号", toast());

        type(add, R.id.bankCardTxt, "6222000000000001");
        // This number was already saved by addCard, so the server refuses it and the form stays
        // open.
        add.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> "该银行卡已添加".equals(toast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void myCardsAreListedAndOneIsMadeTheDefault() throws Exception {
        user("13908000005", "1");
        addCard("1", "11", "1101", "6222000000000051");
        addCard("5", "31", "3101", "6222000000000052");
        WalletFragment wallet = openWallet("50.00");
        menu(wallet, R.id.myCardBtn);
        WalletMyCardListActivity cards = open(main, WalletMyCardListActivity.class);
        ListView list = (ListView) cards.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 2);
        // Of the two cards, the first row carries the default label.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.defaultTxt).getVisibility());
        View second = row(list, 1);
        assertEquals("招商银行", text(second, R.id.bankNameTxt));
        // Setting the second card as default moves the label: the second row shows it and the
        // first row shows its set-default button. The wallet data from the server then names the
        // second card's number as default.
        second.findViewById(R.id.defaultBtn).performClick();

        waitFor(() -> "设置成功".equals(toast()));
        waitFor(() -> row(list, 1).findViewById(R.id.defaultTxt).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.defaultBtn).getVisibility());
        assertEquals("6222000000000052", call(c -> WALLET.loadMywallet(c)).getBizDataMap().get("defaultBankCard"));
    }

    @Test
    public void aCardIsChosenForAWithdrawal() throws Exception {
        user("13908000006", "1");
        call(c -> WALLET.saveCashPwd("123456", c));
        addCard("1", "11", "1101", "6222000000000061");
        addCard("4", "44", "4403", "6222000000000062");
        WalletFragment wallet = openWallet("50.00");
        menu(wallet, R.id.withdrawalsBtn);
        WalletWithdrawalsActivity withdraw = open(main, WalletWithdrawalsActivity.class);
        // The withdrawal screen opens showing the default card's bank.
        assertEquals("中国工商银行", text(withdraw.getWindow().getDecorView(), R.id.myCardDefault));

        // Picking index 1 of the selectable cards switches both the shown bank and the screen's
        // bankCard field to the second card.
        pick(withdraw, R.id.selectMyCard, WalletMyCardSelectListActivity.class, 1);
        assertEquals("中国银行", text(withdraw.getWindow().getDecorView(), R.id.myCardDefault));
        assertEquals("6222000000000062", withdraw.bankCard);
    }

    @Test
    public void withdrawalLowersTheBalanceAndAddsALedgerRow() throws Exception {
        // Campaigns 1 and 2 give 150.00, and a cash password and a card are set up through the API
        // so the screen can withdraw at once.
        user("13908000007", "1", "2");
        call(c -> WALLET.saveCashPwd("123456", c));
        addCard("2", "33", "3301", "6222000000000071");
        WalletFragment wallet = openWallet("150.00");
        menu(wallet, R.id.withdrawalsBtn);
        WalletWithdrawalsActivity withdraw = open(main, WalletWithdrawalsActivity.class);
        assertEquals("150.00", text(withdraw.getWindow().getDecorView(), R.id.avaliableMoney));
        type(withdraw, R.id.moneyTxt, "100");
        type(withdraw, R.id.passwordTxt, "123456");
        // A valid withdrawal finishes the screen with the success hint.
        withdraw.findViewById(R.id.saveBtn).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals(app.getString(R.string.wallet_withdrawals_success_hint), toast());

        // Worked numbers: the withdrawals total becomes 100.00, the ledger of type "4" holds a
        // 100.00 row, and 150 − 100 leaves 50.00 available.
        waitFor(() -> "100.00".equals(wallet.withdrawalsTxt.getText().toString()));
        ApiResponse ledger = call(c -> WALLET.queryAssets("4", null, null, 1, c));
        assertTrue(ledger.getBizData().contains("100.00"));
        assertEquals("50.00", call(c -> WALLET.loadMywallet(c)).getBizDataMap().get("avaliableMoney"));
    }

    @Test
    public void withdrawalChecksItsInputAndShowsARefusal() throws Exception {
        user("13908000008", "1");
        call(c -> WALLET.saveCashPwd("123456", c));
        WalletFragment wallet = openWallet("50.00");
        menu(wallet, R.id.withdrawalsBtn);
        WalletWithdrawalsActivity withdraw = open(main, WalletWithdrawalsActivity.class);
        View save = withdraw.findViewById(R.id.saveBtn);
        // Refusals come in order: card, amount, a multiple of 100 (both 150 and 100.5 fail), more
        // than the 50.00 available, then password.
        save.performClick();
        assertEquals("请选择银行卡", toast());

        // The card is added after the screen opened, and the picker loads its list when it is
        // built, so it still finds the card.
        addCard("3", "32", "3201", "6222000000000081");
        pick(withdraw, R.id.selectMyCard, WalletMyCardSelectListActivity.class, 0);
        save.performClick();
        assertEquals("请输入提现金额", toast());
        type(withdraw, R.id.moneyTxt, "150");
        save.performClick();
        assertEquals("请输入100的整数倍金额", toast());
        type(withdraw, R.id.moneyTxt, "100.5");
        save.performClick();
        assertEquals("请输入100的整数倍金额", toast());
        type(withdraw, R.id.moneyTxt, "100");
        save.performClick();
        assertEquals("您输入金额超过可提现金额", toast());
        // 0 passes every local amount check and reaches the password check.
        type(withdraw, R.id.moneyTxt, "0");
        save.performClick();
        assertEquals("请输入提现密码", toast());
        type(withdraw, R.id.passwordTxt, "123456");
        // The reset keeps the wait below from matching the same text shown earlier by the local
        // check.
        ShadowToast.reset();
        save.performClick();
        waitFor(() -> "请输入100的整数倍金额".equals(toast())); // the server's refusal of 0
        assertFalse(withdraw.isFinishing());
    }

    /**
     * Six single-digit boxes, read in this order as one password.
     */
    private static final int[] BOXES = {R.id.pwd1Txt, R.id.pwd2Txt, R.id.pwd3Txt, R.id.pwd4Txt, R.id.pwd5Txt, R.id.pwd6Txt};

    /** Types the digits into the six password boxes and taps the screen's button. */
    private static void enter(Activity screen, String digits) {
        for (int i = 0; i < BOXES.length; i++) {
            // Boxes past the given digits are cleared, so "12345" leaves the sixth box empty; each
            // box gets one character.
            type(screen, BOXES[i], i < digits.length() ? digits.substring(i, i + 1) : "");
        }
        screen.findViewById(R.id.saveBtn).performClick();
    }

    @Test
    public void cashPasswordIsSetAfterTheLoginPassword() throws Exception {
        user("13908000009", "1");
        WalletFragment wallet = openWallet("50.00");
        menu(wallet, R.id.withdrawalsPwdBtn);
        // With no cash password set, the menu item asks in a dialog. Confirming closes the menu
        // window and starts the first step.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        assertFalse(wallet.selectorWindow.isShowing());
        WalletSetPwdFirstActivity first = open(main, WalletSetPwdFirstActivity.class);
        type(first, R.id.loginPwdTxt, PWD);
        // The login password leads to the second step, which takes the six new digits and then
        // opens the cash-password menu.
        first.findViewById(R.id.nextBtn).performClick();
        waitFor(first::isFinishing);
        WalletSetPwdSecondActivity second = open(first, WalletSetPwdSecondActivity.class);
        enter(second, "246810");
        waitFor(second::isFinishing);
        open(second, WalletCashPwdActivity.class);

        // The server verifies the new password, and the wallet tab's isCashPwd flag turns to "1".
        call(c -> WALLET.verifyCashPwd("246810", c));
        waitFor(() -> "1".equals(wallet.isCashPwd));
    }

    @Test
    public void cashPasswordMenuLeadsToModifyAndForget() throws Exception {
        user("13908000010", "1");
        call(c -> WALLET.saveCashPwd("123456", c));
        WalletFragment wallet = openWallet("50.00");
        menu(wallet, R.id.withdrawalsPwdBtn);
        // With a cash password already set, the same menu item opens the cash-password menu
        // directly, with no dialog.
        WalletCashPwdActivity menu = open(main, WalletCashPwdActivity.class);
        // Each button starts its own first step, and the started intents are read in click order.
        menu.findViewById(R.id.modifyPwdBtn).performClick();
        open(menu, WalletModifyPwdFirstActivity.class);
        menu.findViewById(R.id.forgetPwdBtn).performClick();
        open(menu, WalletForgetPwdFirstActivity.class);
    }

    @Test
    public void cashPasswordIsModifiedAfterTheOldOne() throws Exception {
        user("13908000011");
        // Modifying starts from the old password, entered in the six boxes.
        call(c -> WALLET.saveCashPwd("111111", c));
        WalletCashPwdActivity menu = Robolectric.buildActivity(WalletCashPwdActivity.class).setup().get();
        menu.findViewById(R.id.modifyPwdBtn).performClick();
        WalletModifyPwdFirstActivity first = open(menu, WalletModifyPwdFirstActivity.class);
        enter(first, "111111");
        newPasswordTwice(first, WalletModifyPwdSecondActivity.class, WalletModifyPwdThirdActivity.class, "222222");
    }

    /** After the first step, enters the new password on the next two steps; the server then takes it. */
    private static void newPasswordTwice(Activity first, Class<? extends Activity> second,
            Class<? extends Activity> third, String password) throws Exception {
        // Each step finishes and starts the next. The second and third steps both take the new
        // password, and the final call asks the server to verify it.
        waitFor(first::isFinishing);
        Activity again = open(first, second);
        enter(again, password);
        Activity last = open(again, third);
        enter(last, password);
        waitFor(last::isFinishing);
        call(c -> WALLET.verifyCashPwd(password, c));
    }

    @Test
    public void forgottenCashPasswordIsResetAfterTheLoginPassword() throws Exception {
        user("13908000012");
        call(c -> WALLET.saveCashPwd("111111", c));
        WalletCashPwdActivity menu = Robolectric.buildActivity(WalletCashPwdActivity.class).setup().get();
        menu.findViewById(R.id.forgetPwdBtn).performClick();
        WalletForgetPwdFirstActivity first = open(menu, WalletForgetPwdFirstActivity.class);
        // Forgetting starts from the login password instead of the old cash password.
        type(first, R.id.loginPwdTxt, PWD);
        first.findViewById(R.id.nextBtn).performClick();
        newPasswordTwice(first, WalletForgetPwdSecondActivity.class, WalletForgetPwdThirdActivity.class, "333333");
    }

    @Test
    public void cashPasswordScreensCheckTheirInputAndShowRefusals() throws Exception {
        user("13908000013");
        WalletSetPwdFirstActivity setFirst = Robolectric.buildActivity(WalletSetPwdFirstActivity.class).setup().get();
        // An empty login password is refused locally, while a wrong one is refused by the server
        // and the step stays open.
        setFirst.findViewById(R.id.nextBtn).performClick();
        assertEquals("请输入登陆密码", toast());
        type(setFirst, R.id.loginPwdTxt, "wrong");
        setFirst.findViewById(R.id.nextBtn).performClick();
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(setFirst.isFinishing());
        WalletSetPwdSecondActivity setSecond = Robolectric.buildActivity(WalletSetPwdSecondActivity.class).setup().get();
        // Five digits are refused with the six-digit hint, and six finish the step.
        enter(setSecond, "12345");
        assertEquals("请输入6位提现密码", toast());
        enter(setSecond, "123456");
        waitFor(setSecond::isFinishing);

        WalletModifyPwdFirstActivity modify = Robolectric.buildActivity(WalletModifyPwdFirstActivity.class).setup().get();
        // A wrong old password is refused by the server and the controller's password is cleared,
        // so entry starts over.
        enter(modify, "654321");
        waitFor(() -> "提现密码错误".equals(toast()));
        assertEquals("", modify.controller.getPassword());
        assertFalse(modify.isFinishing());
        ActivityController<WalletModifyPwdFirstActivity> left = Robolectric.buildActivity(WalletModifyPwdFirstActivity.class).setup();
        // The reset ensures the wait below matches only a toast raised for this second screen, not
        // the one from the screen above.
        ShadowToast.reset();
        enter(left.get(), "654321");
        waitForAnswersQueued();
        left.destroy(); // the refusal arrives after the screen is gone
        waitFor(() -> "提现密码错误".equals(toast()));
        // The third step gets the new password as its "password" extra. Entering a different one
        // is refused at once and the step stays open.
        Intent again = new Intent(app, WalletModifyPwdThirdActivity.class).putExtra("password", "777777");
        WalletModifyPwdThirdActivity third = Robolectric.buildActivity(WalletModifyPwdThirdActivity.class, again).setup().get();
        enter(third, "777778");
        assertEquals("两次新的密码不同，请检查", toast());
        assertFalse(third.isFinishing());
    }
}
