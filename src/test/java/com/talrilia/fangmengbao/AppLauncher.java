/*
 * Runs the app as a user would start it and prints the visible text of each screen. It builds the
 * activity named by the manifest's launch intent. If that activity shows a guide pager, it jumps
 * to the last page and clicks the visible start button. Then it advances the main looper, builds
 * whichever activity was started next, and waits for that activity's work before printing it.
 */
package com.talrilia.fangmengbao;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The README's start command: the stub server and the host's permissions (AppTestBase), then the
 * app from its manifest's launcher activity. Prints what each screen shows.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is resolved by name from the intent, so the launcher follows whatever
        // the manifest declares.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(splash);
        ViewPager guide = (ViewPager) splash.findViewById(R.id.viewPaper);
        // A null adapter means the guide was not set up on this launch, so nothing needs to be
        // tapped.
        if (guide.getAdapter() != null) {
            // a first launch of this version: the user pages through the guide and taps start
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            // Idling lets the pager lay out its pages before its children are searched.
            idleFor(100);
            show(splash);
            // The pager's child order need not follow page positions, so the visible start button
            // is found by scanning every child.
            for (int i = 0; i < guide.getChildCount(); i++) {
                View start = guide.getChildAt(i).findViewById(R.id.startExperienceBtn);
                if (start != null && start.getVisibility() == View.VISIBLE) {
                    start.performClick();
                    break;
                }
            }
        }
        // Covers the splash delay when no guide was shown, so a next activity has been started by
        // this point.
        idleFor(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Looper time covers delayed posts. The real sleep lets answers arriving on worker threads
        // come in, and the last idle runs what they posted.
        idleFor(3000);
        Thread.sleep(1500);
        idleFor(1000);
        show(main);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view's whole subtree is skipped. The indent is never deepened, so the
        // output is a flat list of texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
