/*
 * Builds one pager page per entry of PAGES when it is constructed and keeps those views for the
 * adapter's whole life. It shows the start button only on the last page and forwards a tap on it
 * to the listener's startExperience. instantiateItem and destroyItem attach and detach the same
 * cached view objects rather than creating new ones. The page-change callbacks do nothing.
 */
package com.talrilia.fangmengbao.splash;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrilia.fangmengbao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: one page per guide picture; the last page carries the start button.
 */
public class SplashPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * The order of this array is the order of the pages, and the last entry is the one that gets
     * the start button.
     */
    private static final int[] PAGES = { R.drawable.splash_1, R.drawable.splash_2, R.drawable.splash_3 };

    /**
     * Filled once in the constructor, so getCount always equals PAGES.length and each position
     * maps to the same View on every call.
     */
    private List<View> pagerViews = new ArrayList<View>();
    private SplashPagerAdapterListener splashPagerAdapterListener;

    public SplashPagerAdapter(Context context, SplashPagerAdapterListener splashPagerAdapterListener) {
        this.splashPagerAdapterListener = splashPagerAdapterListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < PAGES.length; i++) {
            View view = inflater.inflate(R.layout.splash_pager_imageview, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setImageResource(PAGES[i]);
            View startBtn = view.findViewById(R.id.startExperienceBtn);
            // With three pictures, only i == 2 matches, so the button appears on the third page
            // alone.
            if (i == PAGES.length - 1) {
                startBtn.setVisibility(View.VISIBLE);
                startBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashPagerAdapter.this.splashPagerAdapterListener.startExperience();
                    }
                });
            } else {
                // GONE hides the button on every earlier page and also drops it from the page's
                // layout.
                startBtn.setVisibility(View.GONE);
            }
            pagerViews.add(view);
        }
    }

    @Override
    public int getCount() {
        return pagerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page View itself as the
        // key object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pagerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view for that position, so a later instantiateItem for the same
        // position can add it to the container again.
        container.removeView(pagerViews.get(position));
    }

    // The pages are fixed, so page changes need no handling.
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface SplashPagerAdapterListener {
        void startExperience();
    }
}
