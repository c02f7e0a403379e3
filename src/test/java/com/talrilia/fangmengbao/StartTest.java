/*
 * Checks the launch flow. On a version's first launch the splash shows the guide, and the start
 * button on its last page opens MainActivity and finishes the splash. A second launch skips the
 * guide and starts MainActivity only after looper time has passed.
 */
package com.talrilia.fangmengbao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talrilia.fangmengbao.main.MainActivity;
import com.talrilia.fangmengbao.splash.SplashActivity;

public class StartTest extends AppTestBase {

    @Test
    public void guideOnAVersionsFirstLaunchThenMainAfterTheSplashDelay() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.viewPaper);
        int last = pager.getAdapter().getCount() - 1;
        // Jumps straight to the last page without animation. The short idle then lets the pager
        // lay out its children.
        pager.setCurrentItem(last, false);
        idleFor(100);
        android.view.View start = null;
        // Scans the children, because only the last page's button is VISIBLE.
        for (int i = 0; i < pager.getChildCount() && start == null; i++) {
            android.view.View button = pager.getChildAt(i).findViewById(R.id.startExperienceBtn);
            if (button != null && button.getVisibility() == android.view.View.VISIBLE) {
                start = button;
            }
        }
        start.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The second build uses the same launch intent. Nothing starts at once, and MainActivity
        // starts within 1000 ms of looper time.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        idleFor(1000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
