package com.talrilia.fangmengbao.main.house;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitenia.framework.IDLApplication;
import com.mitenia.session.City;
import com.mitenia.session.Session;
import com.talrilia.fangmengbao.AppTestBase;
import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.FavoriteApiInvoker;
import com.talrilia.fangmengbao.domain.Banner;
import com.talrilia.fangmengbao.main.common.adapter.BannerPagerAdapter;
import com.talrilia.fangmengbao.main.MainActivity;
import com.talrilia.fangmengbao.main.news.NewsFragment;

/** Home page, house list and favorites list jobs. */
public class HouseListJobsTest extends AppTestBase {

    /**
     * The class comes from the intent's component name, so the intent must be explicit. asSubclass
     * throws ClassCastException for a non-activity, and setup runs create, start and resume with
     * this intent as the activity's own.
     */
    static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The started screen's simple name and its extras in key order. */
    static String next(Activity from) {
        // Consumes one started intent from the queue, so two calls read two successive starts. If
        // nothing was started it is null and getComponent throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The greedy pattern strips everything up to the last dot, so
        // ".main.house.HouseDetailActivity" becomes "HouseDetailActivity".
        StringBuilder s = new StringBuilder(next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        if (next.getExtras() != null) {
            // TreeSet sorts the keys so the text does not depend on bundle order; houseName and
            // houseId come out as "houseId=101 houseName=…".
            for (String key : new TreeSet<String>(next.getExtras().keySet())) {
                s.append(' ').append(key).append('=').append(next.getExtras().get(key));
            }
        }
        return s.toString();
    }

    private static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle time lets the first fragment and its posted work run before tests read any
        // views.
        idleFor(100);
        return main;
    }

    static void tab(Activity main, int radio) {
        ((RadioButton) main.findViewById(radio)).setChecked(true);
        // Checking the radio swaps the container fragment, and idling lets that transaction run.
        idleFor(100);
    }

    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Down at y=10, then a move and up at y=800, make a 790-pixel downward drag with the list
        // at its top, which the list takes as a pull to refresh.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
    }

    private static void loadMore(ListView list) {
        ((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
    }

    /**
     * Builds a fresh cell with a null convertView instead of reading laid-out children, so rows
     * off screen can be read too. The position counts the header, so position 1 is the first
     * house.
     */
    private static String row(ListView list, int position) {
        View cell = list.getAdapter().getView(position, null, list);
        return ((TextView) cell.findViewById(R.id.hoseName)).getText() + " "
                + ((TextView) cell.findViewById(R.id.region)).getText();
    }

    @Test
    public void homeLoadsBannersWithDotsAndPicturesAndItsShortcutsOpenTheirModules() throws Exception {
        final MainActivity main = main();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.bannerViewPager);
        final ViewGroup dots = (ViewGroup) main.findViewById(R.id.pointGroup);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // There is one dot per banner page.
        assertEquals(3, dots.getChildCount());
        waitFor(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);
        pager.getChildAt(0).findViewById(R.id.imageView).performClick();
        // Extras come out in key order, so title comes before url.
        assertEquals("WebViewActivity title=" + app.getString(R.string.app_name) + " url=http://127.0.0.1:18080/page/house/101", next(main));

        // loaded again with other banners, the pager shows the new pages only
        List<View> oldPages = new ArrayList<View>();
        // Keeps the current page views to check afterwards that initViews detaches them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            oldPages.add(pager.getChildAt(i));
        }
        List<Banner> again = new ArrayList<Banner>();
        for (String name : new String[] {"banner-3", "banner-1"}) {
            Banner banner = new Banner();
            banner.setImageUrl("http://127.0.0.1:18080/img/" + name + ".png");
            again.add(banner);
        }
        ((BannerPagerAdapter<Banner>) pager.getAdapter()).initViews(again);
        // Two new banners replace three, so both the adapter count and the pager's children must
        // drop to two.
        waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        for (View old : oldPages) {
            assertNull(old.getParent());
        }
        // The image view's tag holds the URL it was loaded from, so this checks that the first
        // page shows banner-3, the first of the new list.
        waitFor(() -> again.get(0).getImageUrl().equals(pager.getChildAt(0).findViewById(R.id.imageView).getTag()));

        main.findViewById(R.id.home_share_btn).performClick();
        // Before login, share goes to LoginActivity with the target screen's class name in "from".
        // Recommending and the customer list open without login, and the wallet goes to
        // LoginActivity with no extras.
        assertEquals("LoginActivity from=com.talrilia.fangmengbao.main.share.ShareListActivity", next(main));
        main.findViewById(R.id.home_money_btn).performClick();
        assertTrue(next(main).endsWith("RecommendCustomerActivity"));
        main.findViewById(R.id.home_customer_btn).performClick();
        assertTrue(next(main).endsWith("CustomerListActivity"));
        main.findViewById(R.id.home_wallet_btn).performClick();
        assertEquals("LoginActivity", next(main));
        signUp("13906000001", "abc123");
        // After signUp, the share shortcut opens its list directly.
        main.findViewById(R.id.home_share_btn).performClick();
        assertEquals("ShareListActivity", next(main));

        // The house and news shortcuts switch the container fragment instead of starting an
        // activity. The home tab is checked again in between because the news shortcut is on the
        // home page.
        main.findViewById(R.id.home_house_btn).performClick();
        waitForLoading();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HouseFragment);
        tab(main, R.id.homeRadio);
        main.findViewById(R.id.home_news_btn).performClick();
        waitForLoading();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewsFragment);
    }

    @Test
    public void houseListPagesRefreshesReloadsOnCityChangeAndRecommends() throws Exception {
        MainActivity main = main();
        tab(main, R.id.houseRadio);
        waitForLoading();
        ListView list = (ListView) main.findViewById(R.id.listView);
        View noData = list.getRootView().findViewById(R.id.noDataTxt);
        View footer = list.findViewById(R.id.xlistview_footer_content);
        assertEquals(12, list.getCount()); // header + 10 + footer
        assertEquals("滨江花园 浦东新区", row(list, 1));
        // A visible footer means more pages remain.
        assertEquals(View.VISIBLE, footer.getVisibility());
        loadMore(list);
        waitForLoading();
        // Load more appends two houses, taking the count from 12 to 14, and the footer hides since
        // no page remains. Pulling reloads the first page only, so the count returns to 12.
        assertEquals(14, list.getCount());
        assertEquals(View.GONE, footer.getVisibility());
        pull(list);
        waitForLoading();
        assertEquals(12, list.getCount());

        // Recommending from a row needs login, while a row click opens the detail with only
        // houseId.
        list.getAdapter().getView(1, null, list).findViewById(R.id.recommendBtn).performClick();
        assertEquals("LoginActivity", next(main));
        list.performItemClick(null, 1, 0);
        assertEquals("HouseDetailActivity houseId=101", next(main));

        City city = new City();
        city.setCode("4");
        city.setName("苏州");
        Session.getInstance().setCity(city);
        // Setting the session city alone does not reload anything. The change event is fired, and
        // switching tabs away and back reloads the list.
        IDLApplication.getInstance().getKvo().fire("ChangeCityEvent", city);
        tab(main, R.id.homeRadio);
        tab(main, R.id.houseRadio);
        waitForLoading();
        // City 4 has no houses, so only header and footer remain (2) and the no-data text shows.
        assertEquals(2, list.getCount());
        assertEquals(View.VISIBLE, noData.getVisibility());

        city.setCode("1");
        Session.getInstance().setCity(city);
        signUp("13906000002", "abc123");
        // After login and the login event the list reloads for city 1: 4 = header + 2 houses +
        // footer. Recommending from the second house then goes straight to the recommend screen.
        IDLApplication.getInstance().getKvo().fire("KVOLoginSuccess", Activity.RESULT_OK);
        tab(main, R.id.homeRadio);
        tab(main, R.id.houseRadio);
        waitForLoading();
        assertEquals(4, list.getCount());
        assertEquals(View.GONE, noData.getVisibility());
        list.getAdapter().getView(2, null, list).findViewById(R.id.recommendBtn).performClick();
        assertEquals("RecommendCustomerActivity houseId=202 houseName=燕园华府", next(main));
    }

    @Test
    public void favoritesListPagesOpensAHouseAndRemovesAFavorite() throws Exception {
        signUp("13906000003", "abc123");
        // Eleven favorites are posted through the API, 201 first, which is one more than a page
        // holds.
        for (String id : new String[] {"201", "101", "102", "103", "104", "105", "106", "107", "108", "109", "110"}) {
            call(c -> FavoriteApiInvoker.getInstance().postFavorite(id, c));
        }
        MainActivity main = main();
        tab(main, R.id.mineRadio);
        main.findViewById(R.id.myFavoriteBtn).performClick();
        Activity favorites = open(shadowOf(main).getNextStartedActivity());
        waitForLoading();
        ListView list = (ListView) favorites.findViewById(R.id.listView);
        // The first page is header + 10 + footer.
        assertEquals(12, list.getCount());
        assertEquals("东方名城 【浦东新区】", row(list, 2));
        loadMore(list);
        waitForLoading();
        // Load more adds the eleventh, taking the count from 12 to 13. The last row holds 201, the
        // first one posted, and a click on it opens that house.
        assertEquals(13, list.getCount());
        assertEquals("长安府 【朝阳区】", row(list, 11));

        list.performItemClick(null, 11, 0);
        assertEquals("HouseDetailActivity houseId=201", next(favorites));
        // Cancelling the first row's favorite removes it, so the count drops to 12 and the former
        // second row moves up.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cancelBtn).performClick();
        waitFor(() -> list.getCount() == 12 && row(list, 1).startsWith("东方名城"));
    }
}
