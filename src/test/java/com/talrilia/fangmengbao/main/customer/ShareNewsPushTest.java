/*
 * Robolectric tests for share campaigns and their cash-back into the wallet, the news tabs and
 * their reload after a city change, and the routing of push messages to screens. They reuse
 * `CustomerTeamTest`'s static helpers to open, chain and click screens, and read results both from
 * views and through API invokers. Online parameters are stubbed with system properties that each
 * test clears in a `finally`. Push messages are built as JSON `UMessage`s and handed to
 * `PushAgent`; `opened()` then pops whatever activity the application started.
 */
package com.talrilia.fangmengbao.main.customer;

import static com.talrilia.fangmengbao.main.customer.CustomerTeamTest.click;
import static com.talrilia.fangmengbao.main.customer.CustomerTeamTest.dialogClick;
import static com.talrilia.fangmengbao.main.customer.CustomerTeamTest.dialogText;
import static com.talrilia.fangmengbao.main.customer.CustomerTeamTest.next;
import static com.talrilia.fangmengbao.main.customer.CustomerTeamTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.talrilia.fangmengbao.AppTestBase;
import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.api.ShareApiInvoker;
import com.talrilia.fangmengbao.domain.Recent;
import com.talrilia.fangmengbao.domain.ShareActivities;
import com.talrilia.fangmengbao.main.MainActivity;
import com.talrilia.fangmengbao.main.house.HouseDetailActivity;
import com.talrilia.fangmengbao.main.news.NewsDetailActivity;
import com.talrilia.fangmengbao.main.news.adapter.RecentListAdapter;
import com.talrilia.fangmengbao.main.share.ShareDetailActivity;
import com.talrilia.fangmengbao.main.share.ShareListActivity;
import com.talrilia.fangmengbao.main.share.ShareRoleActivity;
import com.talrilia.fangmengbao.main.share.ShareSuccessActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.session.City;
import com.mitenia.session.Session;
import com.talrilia.fangmengbao.splash.SplashActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.UMSocialService;

public class ShareNewsPushTest extends AppTestBase {

    static ShareActivities campaign(ListView list, int row) {
        // Position 0 is the list header, so row 1 is the first campaign.
        return (ShareActivities) list.getAdapter().getItem(row);
    }

    static String wallet(String key) throws Exception {
        // Loads the wallet through the API and returns one business-data field, read as a String.
        return (String) call(c -> MyWalletApiInvoker.getInstance().loadMywallet(c)).getBizData(key);
    }

    @Test
    public void campaignSharedAndItsCashBackGoesToTheWallet() throws Exception {
        signUp("13907000011", "pass11");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.home_share_btn);
        ShareListActivity shares = next(main, ShareListActivity.class);
        ListView list = (ListView) shares.findViewById(R.id.listView);
        // Three campaigns plus header and footer give 5.
        waitFor(() -> list.getAdapter().getCount() == 5);
        // Idling lets the rows lay out so `getChildAt` finds them.
        idleFor(100);
        assertEquals("剩余返现：10000元", ((TextView) list.getChildAt(1).findViewById(R.id.amountTxt)).getText().toString());

        list.getChildAt(1).findViewById(R.id.shareBtn).performClick();
        assertEquals("分享给微信好友可获得50元返现", dialogText(R.id.dialogMsg));
        // Confirming the cash-back notice opens the share dialog, where the WeChat button shares.
        dialogClick(R.id.confirmBtn);
        dialogClick(R.id.wxBtn);
        assertEquals("滨江花园开盘分享", UMSocialService.getInstance().getLastShare().title);
        // The share is recorded after the share call returns, so the test waits for the campaign's
        // `isShare` flag to become "1".
        waitFor(() -> "1".equals(campaign(list, 1).getIsShare()));
        Intent success = shadowOf(shares).getNextStartedActivity();
        assertEquals(ShareSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("50", success.getStringExtra("shareMoney"));
        assertEquals("50.00", wallet("shareMoney"));
        // The list shows the amount left in yuan, while `getSurplus` is in hundredths: 10000 yuan
        // is 1,000,000, and after 50 yuan (5,000) is paid out, 995,000 remains.
        assertEquals(995000, campaign(list, 1).getSurplus());
    }

    @Test
    public void campaignDetailRulesAndSuccessLeadingToTheWallet() throws Exception {
        signUp("13907000012", "pass12");
        // The rules screen shows this property's text.
        System.setProperty("stub.umeng.param.backCashRole", "每个活动只返现一次");
        try {
            // The main screen is opened first. Later, the "view wallet" button must switch this
            // same instance to its wallet tab.
            MainActivity main = open(MainActivity.class, new Intent());
            ShareListActivity shares = open(ShareListActivity.class, new Intent());
            ListView list = (ListView) shares.findViewById(R.id.listView);
            waitFor(() -> list.getAdapter().getCount() == 5);
            // Row 2 is the second campaign, which pays 100 yuan and links to house 102.
            list.performItemClick(null, 2, 2);
            ShareDetailActivity detail = next(shares, ShareDetailActivity.class);
            assertEquals("分享得100元", ((Button) detail.findViewById(R.id.shareBtn)).getText().toString());
            assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/page/house/102"));
            click(detail, R.id.roleBtn);
            ShareRoleActivity role = next(detail, ShareRoleActivity.class);
            assertEquals("每个活动只返现一次", ((TextView) role.findViewById(R.id.roleTxt)).getText().toString());
            click(detail, R.id.viewHouseBtn);
            Intent house = shadowOf(detail).getNextStartedActivity();
            assertEquals(HouseDetailActivity.class.getName(), house.getComponent().getClassName());
            assertEquals("102", house.getStringExtra("houseId"));

            click(detail, R.id.shareBtn);
            assertEquals("分享给微信好友可获得100元返现", dialogText(R.id.dialogMsg));
            dialogClick(R.id.confirmBtn);
            // Sharing from the detail screen finishes it and opens the success screen with the
            // amount.
            dialogClick(R.id.wxbBtn);
            waitFor(() -> detail.isFinishing());
            ShareSuccessActivity success = next(detail, ShareSuccessActivity.class);
            assertEquals("100", ((TextView) success.findViewById(R.id.moneyTxt)).getText().toString());
            click(success, R.id.viewMyWalletBtn);
            assertTrue(success.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
            assertTrue(((RadioButton) main.findViewById(R.id.walletRadio)).isChecked());
            waitFor(() -> "100.00".equals(((TextView) main.findViewById(R.id.shareMoneyTxt)).getText().toString()));
        } finally {
            System.clearProperty("stub.umeng.param.backCashRole");
        }
    }

    @Test
    public void campaignWithoutMoneyOrAlreadySharedSharesWithoutCashBack() throws Exception {
        signUp("13907000013", "pass13");
        ShareListActivity shares = open(ShareListActivity.class, new Intent());
        ListView list = (ListView) shares.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 5);
        idleFor(100);
        list.getChildAt(3).findViewById(R.id.shareBtn).performClick();
        assertEquals("该活动返现已领完，分享不能获得返现", dialogText(R.id.dialogMsg));
        dialogClick(R.id.confirmBtn);
        dialogClick(R.id.smBtn);
        assertEquals("长安府品鉴会", UMSocialService.getInstance().getLastShare().title);

        ShareActivities first = campaign(list, 1);
        // Marks the first campaign shared through the API, behind the screen. The refresh must
        // then pick up the changed flag from the server.
        call(c -> ShareApiInvoker.getInstance().shareActivites(first.getId(), c));
        shares.onRefresh();
        waitFor(() -> "1".equals(campaign(list, 1).getIsShare()));
        idleFor(100);
        list.getChildAt(1).findViewById(R.id.shareBtn).performClick();
        assertEquals("您已分享过该活动，再次分享不能获得返现", dialogText(R.id.dialogMsg));
        // For a campaign already shared, the confirm button reads 继续分享 instead of its usual text.
        assertEquals("继续分享", dialogText(R.id.confirmBtn));
        list.performItemClick(null, 3, 3);
        ShareDetailActivity detail = next(shares, ShareDetailActivity.class);
        click(detail, R.id.shareBtn);
        // The detail screen shows the same no-money notice as the list row.
        assertEquals("该活动返现已领完，分享不能获得返现", dialogText(R.id.dialogMsg));
    }

    /** The news page of a main screen, opened with the home page's news button. */
    static ListView news(ActivityController<MainActivity> main) throws Exception {
        // The news page lives inside the main screen, so its list is found on the main activity.
        click(main.get(), R.id.home_news_btn);
        idleFor(100);
        ListView list = (ListView) main.get().findViewById(R.id.listView);
        // The adapter is set only once the first load arrives, so it is null-checked. Four items
        // plus header and footer give 6.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        idleFor(100);
        return list;
    }

    static String title(ListView list, int row) {
        return ((Recent) list.getAdapter().getItem(row)).getTitle();
    }

    /** The user picks another city while the main screen is in the background. */
    static void changeCity(ActivityController<MainActivity> main, String code, String name) {
        // Sets the session city and fires the city-change event. It then moves the main screen
        // through stop, restart and resume, as when the user comes back to it.
        City city = new City();
        city.setCode(code);
        city.setName(name);
        Session.getInstance().setCity(city);
        IDLApplication.getInstance().getKvo().fire("ChangeCityEvent", city);
        main.pause().stop().restart().resume();
    }

    @Test
    public void newsChannelsAsTabsWithPinnedItemsReloadedAfterACityChange() throws Exception {
        // Runs without signing up: the news page loads while logged out.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = news(main);
        RadioGroup tabs = (RadioGroup) main.get().findViewById(R.id.cateContainer);
        assertEquals(2, tabs.getChildCount());
        RadioButton first = (RadioButton) tabs.getChildAt(0);
        assertEquals("楼市快讯", first.getText().toString());
        assertTrue(first.isChecked());
        // The pinned item comes first, with its top marker shown and its publish time hidden.
        assertEquals("置顶：春季购房节开幕", title(list, 1));
        View pinned = list.getChildAt(1).findViewById(R.id.notHone_layout);
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.top).getVisibility());
        assertEquals(View.GONE, pinned.findViewById(R.id.publishTime).getVisibility());
        View withHouse = list.getChildAt(2);
        assertEquals("滨江花园", ((TextView) withHouse.findViewById(R.id.estateName)).getText().toString());
        View time = withHouse.findViewById(R.id.house_layout).findViewById(R.id.publishTime);
        // Rows with a house use the house layout, which shows a relative time such as "5分钟前" and
        // no top marker.
        assertTrue(((TextView) time).getText().toString().matches("\\d+(分钟|小时|天|月)前"));
        assertEquals(View.GONE, withHouse.findViewById(R.id.house_layout).findViewById(R.id.top).getVisibility());

        ((RadioButton) tabs.getChildAt(1)).setChecked(true);
        // The second channel has two items, 2 + 2 = 4.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("首次购房流程详解", title(list, 1));

        changeCity(main, "1", "北京");
        // The new city has one channel with one item, so the tab and the list both reload.
        waitFor(() -> tabs.getChildCount() == 1 && list.getAdapter().getCount() == 3);
        assertEquals("北京楼市一周观察", title(list, 1));
        changeCity(main, "3", "杭州");
        // This city has no items, so only the header and footer remain once loading ends.
        waitForLoading();
        assertEquals(2, list.getAdapter().getCount());

        RecentListAdapter undated = new RecentListAdapter(main.get());
        undated.setData(new ArrayList<Recent>(Collections.singletonList(new Recent())));
        View row = undated.getView(0, null, list).findViewById(R.id.notHone_layout);
        // A news item with no time shows an empty publish time instead of failing.
        assertEquals("", ((TextView) row.findViewById(R.id.publishTime)).getText().toString());
    }

    @Test
    public void newsDetailPageSharedAndItsHouseOpened() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = news(main);
        // Row 2 is the item linked to a house; row 3 has no house.
        list.performItemClick(null, 2, 2);
        NewsDetailActivity detail = next(main.get(), NewsDetailActivity.class);
        assertEquals("滨江花园", ((TextView) detail.findViewById(R.id.houseName)).getText().toString());
        String url = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url.endsWith("/page/dynamic/500"));
        click(detail, R.id.share);
        dialogClick(R.id.wxBtn);
        UMSocialService.Share share = UMSocialService.getInstance().getLastShare();
        assertEquals("上海新盘集中入市", share.title);
        assertEquals("本月多个新盘开盘。", share.text);
        // The shared link is the URL the detail page loaded.
        assertEquals(url, share.url);
        assertTrue(share.imageUrl.endsWith("/img/news-500.png"));
        click(detail, R.id.houseBtn);
        Intent house = shadowOf(detail).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("101", house.getStringExtra("houseId"));

        list.performItemClick(null, 3, 3);
        NewsDetailActivity plain = next(main.get(), NewsDetailActivity.class);
        // Without a house, the detail screen hides its house button row.
        assertEquals(View.GONE, plain.findViewById(R.id.houseBtnLinear).getVisibility());
    }

    static UMessage push(String displayType, String bizType, String bizId) throws Exception {
        // `putOpt` skips a null `bizId`, so TEAM and ASSETS messages carry no id. `after_open`
        // "go_custom" makes opening the message a custom action that the app routes by `bizType`.
        return new UMessage(new JSONObject().put("msg_id", bizType).put("display_type", displayType)
                .put("body", new JSONObject().put("title", "房盟").put("after_open", "go_custom"))
                .put("extra", new JSONObject().put("bizType", bizType).putOpt("bizId", bizId)));
    }

    static String opened() {
        // Idling the main looper runs work the push handling posted. The started intent is then
        // popped, so a second call returns null unless another activity started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The result combines the short class name with the `customerId` extra, so one string
        // shows both the screen and the customer.
        return next == null ? null : next.getComponent().getShortClassName() + " " + next.getStringExtra("customerId");
    }

    @Test
    public void pushOpensTheCustomerTeamOrAssetsScreenByItsBizType() throws Exception {
        signUp("13907000014", "pass14");
        UMessage note = push("notification", "CUSTOMER", "1234");
        // Clicking the notification opens the customer detail for id 1234, and only once.
        PushAgent.click(app, note);
        assertEquals(".main.customer.CustomerDetailActivity 1234", opened());
        assertNull(opened());

        // Opening the splash screen with the launch intent puts the app in the foreground. Its own
        // start is then cleared so `opened()` sees only push results.
        open(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(app).clearNextStartedActivities();
        PushAgent.deliver(app, note);
        assertEquals(".main.customer.CustomerDetailActivity 1234", opened());
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivering a notification-type message in the foreground both opens the detail screen
        // and posts one notification.
        assertEquals(1, shadowOf(notes).size());
        PushAgent.deliver(app, push("custom", "TEAM", null));
        assertEquals(".main.team.TeamListActivity null", opened());
        assertNull(opened());
        PushAgent.deliver(app, push("custom", "ASSETS", null));
        assertEquals(".main.wallet.WalletAssetsListActivity null", opened());
        PushAgent.deliver(app, push("custom", "NEWS", null));
        // A NEWS message opens nothing.
        assertNull(opened());
        Session.getInstance().logout();
        // Once logged out, even the customer message opens nothing.
        PushAgent.deliver(app, note);
        assertNull(opened());
    }
}

