/*
 * Drives the house detail screen through Robolectric and checks each page it leads to against the
 * house data the app loads: the banner, the fields and house types, favorites, the photo album,
 * the map, the parameter sheet, type details, activities, memo pages, sharing, and the refusals
 * for an unknown or bare house. Each test builds HouseDetailActivity for a houseId through detail.
 * It then either reads views directly or follows a button through page, which clicks the button
 * and builds whichever activity was started. Started intents are consumed one at a time, so each
 * check reads the intent of the click just before it.
 */
package com.talrilia.fangmengbao.main.house;

import static com.talrilia.fangmengbao.main.house.HouseListJobsTest.next;
import static com.talrilia.fangmengbao.main.house.HouseListJobsTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.PopupOverlay;
import com.talrilia.fangmengbao.AppTestBase;
import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.map.MyLocationMapView;
import com.umeng.socialize.UMSocialService;

/** House detail and the pages it opens. */
public class HouseDetailJobsTest extends AppTestBase {

    /**
     * Passes the house id as the "houseId" extra. setup takes the activity through create, start
     * and resume, and the wait afterwards lets the detail request finish so the fields are filled
     * before the caller reads them.
     */
    private HouseDetailActivity detail(String houseId) throws Exception {
        Intent intent = new Intent(app, HouseDetailActivity.class).putExtra("houseId", houseId);
        HouseDetailActivity detail = Robolectric.buildActivity(HouseDetailActivity.class, intent).setup().get();
        waitForLoading();
        return detail;
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view throws
     * ClassCastException, and an id absent from the layout throws NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsBannerFieldsAndTypesAndCallsAndRecommends() throws Exception {
        HouseDetailActivity detail = detail("101");
        final ViewPager banner = (ViewPager) detail.findViewById(R.id.viewPaper);
        // The banner adapter is filled after the detail loads, and house 101 is expected to have
        // three banner pictures.
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        // Joins nine fields with single spaces, so a mismatch in any one field fails the whole
        // string while the diff shows which field differs.
        assertEquals("滨江花园 【浦东新区】 30000元/㎡ 0 浦东新区世纪路100号 2030-12-31 住宅 1万抵3万 ￥5000元/套",
                String.join(" ", text(detail, R.id.houseName), text(detail, R.id.regionName), text(detail, R.id.price),
                        text(detail, R.id.recommendNum), text(detail, R.id.address), text(detail, R.id.endTime),
                        text(detail, R.id.houseSourceType), text(detail, R.id.discountActivity),
                        text(detail, R.id.commissionInfo)));
        ListView types = (ListView) detail.findViewById(R.id.houseTypeListView);
        // Only two house types are shown inline, while the full types page holds four rows.
        assertEquals(2, types.getCount());

        detail.findViewById(R.id.callBtn).performClick();
        // The call button starts an intent whose data is a tel: URI of the house's representative
        // number.
        assertEquals("tel:13800130101", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.recommendBtn).performClick();
        // Recommending needs a login. Before signUp the button opens LoginActivity with no extras,
        // and after it the same button opens the recommend screen with the house id and name.
        assertEquals("LoginActivity", next(detail));
        signUp("13906000011", "abc123");
        detail.findViewById(R.id.recommendBtn).performClick();
        assertEquals("RecommendCustomerActivity houseId=101 houseName=滨江花园", next(detail));
    }

    /** Clicks a detail button and opens the page it starts. */
    private static Activity page(HouseDetailActivity detail, int button) throws Exception {
        // If the button starts nothing, the intent is null and open throws on getComponent. The
        // wait lets the new page's own request finish before it is read.
        detail.findViewById(button).performClick();
        Activity page = open(shadowOf(detail).getNextStartedActivity());
        waitForLoading();
        return page;
    }

    @Test
    public void favoriteAddsThenRemovesWithTheHeartAsTheServerSays() throws Exception {
        // Favorites need a signed-in user, so signUp comes before the detail is built.
        signUp("13906000012", "abc123");
        HouseDetailActivity detail = detail("102");
        ImageView heart = (ImageView) detail.findViewById(R.id.favoriteBtn);
        // getCreatedFromResId tells which drawable resource the heart was set from, and heart_iv
        // is the empty state.
        assertEquals(R.drawable.heart_iv, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        waitForLoading();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A fresh detail for the same house is built to read the heart. The red state must
        // therefore come from the stored favorite rather than from the click's own change of the
        // view, and the same holds for the empty state after removal.
        heart = (ImageView) detail("102").findViewById(R.id.favoriteBtn);
        assertEquals(R.drawable.heart_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        waitForLoading();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        heart = (ImageView) detail("102").findViewById(R.id.favoriteBtn);
        assertEquals(R.drawable.heart_iv, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void photoAlbumHasATabPerAlbumOverOnePagerWithCounterAndTip() throws Exception {
        HouseDetailActivity detail = detail("101");
        final ViewPager banner = (ViewPager) detail.findViewById(R.id.viewPaper);
        // Waits until the banner has a laid-out page so its image can be clicked, because clicking
        // a banner image starts the photo album.
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).findViewById(R.id.imageView).performClick();
        Activity album = open(shadowOf(detail).getNextStartedActivity());
        waitForLoading();
        RadioGroup tabs = (RadioGroup) album.findViewById(R.id.tabBar);
        ViewPager pager = (ViewPager) album.findViewById(R.id.house_type_view_pager);
        ViewGroup tips = (ViewGroup) album.findViewById(R.id.pageTipLayout);
        // Worked numbers: two album tabs sit over one pager of five photos, the first album
        // holding three and the second two (3 + 2 = 5). The counter shows the position among all
        // five plus the album's name, and each tab's tip shows the position inside its own album.
        assertEquals(2, tabs.getChildCount());
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("1/5 效果图  1/3", text(album, R.id.pageText) + " " + ((TextView) tips.getChildAt(0)).getText());
        // The second tab jumps the pager to index 3, the first photo after the first album's
        // three. The counter then reads 4/5 and the second tip reads 1/2.
        tabs.getChildAt(1).performClick();
        idleFor(100);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("4/5 实景图  1/2", text(album, R.id.pageText) + " " + ((TextView) tips.getChildAt(1)).getText());

        // House 302 has no album, so the photo screen is built directly with that id and only its
        // toast is checked.
        Intent none = new Intent(app, HousePhotoActivity.class).putExtra("houseId", "302");
        Robolectric.buildActivity(HousePhotoActivity.class, none).setup();
        waitFor(() -> "该楼盘无相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mapIsCentredOnTheHouseAndItsMarkerPopupNamesIt() throws Exception {
        HouseMapActivity map = (HouseMapActivity) page(detail("101"), R.id.mapBtn);
        MyLocationMapView view = (MyLocationMapView) map.findViewById(R.id.mapView);
        // Coordinates are read in E6 form, degrees times one million, so the centre is compared as
        // integers with no rounding.
        assertEquals("31220000,121540000", view.getMapCenter().getLatitudeE6() + "," + view.getMapCenter().getLongitudeE6());
        long t = SystemClock.uptimeMillis();
        // A touch-up at the middle of the view lands on the house marker, because the map is
        // centred on the house. The popup text and overlay are private fields of the activity,
        // read by reflection.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        assertEquals("滨江花园", ((TextView) ReflectionHelpers.getField(map, "popupText")).getText().toString());
        assertTrue(((PopupOverlay) ReflectionHelpers.getField(map, "pop")).isShowing());
    }

    @Test
    public void parametersShowTheSheetAndCallTheRepresentative() throws Exception {
        Activity param = page(detail("101"), R.id.houseParamBtn);
        assertEquals("2024-01-18 滨江花园置业有限公司 800 35% 18 地铁1号线",
                String.join(" ", text(param, R.id.openingTimeTxt), text(param, R.id.developerTxt),
                        text(param, R.id.houseHoldCountTxt), text(param, R.id.greenRateTxt),
                        text(param, R.id.numOfFloorTxt), text(param, R.id.trafficTxt)));
        // Only the end of the call line is checked, so whatever text precedes the representative's
        // name may change.
        assertTrue(text(param, R.id.call).endsWith("王经理"));
        param.findViewById(R.id.callBtn).performClick();
        assertEquals("tel:13800130101", shadowOf(param).getNextStartedActivity().getDataString());
    }

    @Test
    public void houseTypesListOpensATypesDetail() throws Exception {
        HouseDetailActivity detail = detail("101");
        ListView inline = (ListView) detail.findViewById(R.id.houseTypeListView);
        // Position 1 is passed as is to each list. Inline it opens type B, while on the four-row
        // types page the same position opens type A.
        inline.performItemClick(null, 1, 0);
        assertEquals("B户型 120㎡ 双阳台", typeDetail(open(shadowOf(detail).getNextStartedActivity())));

        Activity types = page(detail, R.id.houseTypeMoreBtn);
        ListView list = (ListView) types.findViewById(R.id.houseTypeListView);
        assertEquals(4, list.getCount());
        list.performItemClick(null, 1, 0);
        assertEquals("A户型 89㎡ 南北通透", typeDetail(open(shadowOf(types).getNextStartedActivity())));
    }

    private static String typeDetail(Activity type) {
        // Every type detail is expected to hold a single picture in its pager.
        assertEquals(1, ((ViewPager) type.findViewById(R.id.house_type_view_pager)).getAdapter().getCount());
        return text(type, R.id.houseTypeName) + " " + text(type, R.id.houseTypeArea) + " " + text(type, R.id.houseTypeDesc);
    }

    @Test
    public void activitiesListOpensAnActivityInNewsDetailWhoseHouseButtonLeadsBack() throws Exception {
        Activity activities = page(detail("101"), R.id.houseActivityBtn);
        ListView list = (ListView) activities.findViewById(R.id.activityListView);
        assertEquals(3, list.getCount());
        list.performItemClick(null, 1, 0);
        // The activity opens in the news detail screen, which names the house and loads the
        // activity page whose URL ends in 1011.
        Activity news = open(shadowOf(activities).getNextStartedActivity());
        assertEquals("滨江花园", text(news, R.id.houseName));
        assertTrue(shadowOf(((WebView) news.findViewById(R.id.webView))).getLastLoadedUrl().endsWith("/page/activity/1011"));
        news.findViewById(R.id.houseBtn).performClick();
        // The house button finishes both the news screen and the activities list that started it.
        assertTrue(news.isFinishing() && activities.isFinishing());
    }

    @Test
    public void memoPagesShowCashBackRecommendReasonAndViewingGroup() throws Exception {
        HouseDetailActivity detail = detail("101");
        assertEquals("返现说明 成交后30个工作日内返现", memo(page(detail, R.id.returnMoneyBtn)));
        assertEquals("推荐理由 滨江花园交通便利，配套成熟。", memo(page(detail, R.id.recommendReasonBtn)));
        assertEquals("看房团 团队成员推荐成交，额外奖励1000元", memo(page(detail, R.id.seeGroupBtn)));
    }

    private static String memo(Activity memo) {
        // The memo HTML is loaded with loadDataWithBaseURL, and its data is read back with the
        // tags stripped. Because [^>]* stops at the first '>', each tag is removed on its own, so
        // "<p>text</p>" becomes "text".
        String html = shadowOf((WebView) memo.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        return text(memo, R.id.title) + " " + html.replaceAll("<[^>]*>", "");
    }

    @Test
    public void shareSendsTheHousesTitleTextLinkAndPicture() throws Exception {
        HouseDetailActivity detail = detail("101");
        detail.findViewById(R.id.shareBtn).performClick();
        // Sharing first shows a dialog of platforms. Its Weixin button sends the share, which the
        // social service keeps as its last share.
        ShadowDialog.getLatestDialog().findViewById(R.id.wxBtn).performClick();
        UMSocialService.Share share = UMSocialService.getInstance().getLastShare();
        assertEquals(UMSocialService.Platform.WEIXIN, share.platform);
        assertEquals("滨江花园，限时特惠", share.title);
        assertTrue(share.text.startsWith("房盟好房"));
        // Link and picture are checked by suffix only, so the server's base URL does not matter
        // here.
        assertTrue(share.url.endsWith("/page/house/101") && share.imageUrl.endsWith("/img/house-101.png"));
    }

    @Test
    public void detailShowsARefusalAndOffersNoMapOrCallWithoutCoordinatesOrRepresentative() throws Exception {
        HouseDetailActivity unknown = detail("999");
        // House 999 does not exist. After the refusal toast, share and parameters do nothing: no
        // activity is started and no dialog is left showing.
        waitFor(() -> "楼盘不存在".equals(ShadowToast.getTextOfLatestToast()));
        unknown.findViewById(R.id.shareBtn).performClick();
        unknown.findViewById(R.id.houseParamBtn).performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // House 302 has neither coordinates nor a representative, so map and call start nothing.
        // The parameter page still opens but hides its call button.
        HouseDetailActivity bare = detail("302");
        bare.findViewById(R.id.mapBtn).performClick();
        bare.findViewById(R.id.callBtn).performClick();
        assertNull(shadowOf(bare).getNextStartedActivity());
        assertEquals(View.GONE, page(bare, R.id.houseParamBtn).findViewById(R.id.callBtn).getVisibility());
    }
}
