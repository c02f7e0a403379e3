/*
 * Feeds a ViewPager with one image page per data item whose image URL is not blank, plus a row of
 * dot views in pointGroup, one per page. initViews builds the new pages and dots on the UI thread
 * and starts an image load for each page. It swaps them in only when at least one page was built,
 * then reports onLoad to the listener. getItemPosition reports pages that are no longer in the
 * list as gone, so the pager rebuilds them. As the page-change listener, the adapter enables only
 * the dot of the selected page, and a click on an image passes that item to the listener.
 */
package com.talrilia.fangmengbao.main.common.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talrilia.fangmengbao.R;
import com.mitenia.image.LoadIconTask;
import com.mitenia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter <T extends BannerPagerAdapter.PagerData> extends PagerAdapter implements ViewPager.OnPageChangeListener {
    protected Activity context;
    private List<View> pagerViews;
    protected ViewGroup pointGroup;
    private BannerPagerAdapterListener bannerPagerAdapterListener;
    protected ProgressBar loading;
    /**
     * These defaults are overwritten in the constructor by the dimension resources, in pixels.
     */
    int banner_point_size = 8, banner_point_marginLeft = 5;

    public BannerPagerAdapter(final Activity context, final ViewGroup pointGroup, final BannerPagerAdapterListener bannerPagerAdapterListener, final ProgressBar loading) {
        this.context = context;
        this.pointGroup = pointGroup;
        this.pagerViews = new ArrayList<View>();
        this.bannerPagerAdapterListener = bannerPagerAdapterListener;
        this.loading = loading;

        // 定义点
        banner_point_size    = context.getResources().getDimensionPixelSize(R.dimen.banner_point_size);
        banner_point_marginLeft = context.getResources().getDimensionPixelSize(R.dimen.banner_point_marginLeft);
    }

    /**
     * 初始化广告图
     *
     * @param datas
     */
    public void initViews(final List<T> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }

        // The views are built and pointGroup is changed inside runOnUiThread, so initViews can be
        // called from any thread; datas is read when the runnable runs.
        context.runOnUiThread(new Runnable() {
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(context);
                final List<View> newPagerViews = new ArrayList<View>();
                // The old dots are removed with the old pages, after the new dots are added.
                final int oldPointCount = pointGroup.getChildCount();
                ViewGroup.MarginLayoutParams pointParam = new ViewGroup.MarginLayoutParams(banner_point_size, banner_point_size);

                for (final T data : datas) {
                    View view = inflater.inflate(R.layout.banner_pager_imageview, null);
                    assert view != null;
                    ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                    String imageUrl = data.getImageUrl();
                    // Only an item with a non-blank URL gets a page and a load task, and the task
                    // is handed the loading bar as well.
                    if (!StringUtil.isBlank(imageUrl)) {
                        if (loading != null) {
                            loading.setVisibility(View.VISIBLE);
                        }
                        LoadIconTask imageTask = new LoadIconTask(context, imageUrl, imageView, loading);
                        imageTask.execute(imageUrl);
                        newPagerViews.add(view);
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bannerPagerAdapterListener != null) {
                                bannerPagerAdapterListener.imageOnClick(data);
                            }
                        }
                    });

                    // An item without a page gets no dot either.
                    if (StringUtil.isBlank(imageUrl)) {
                        continue;
                    }

                    View pointView = new View(context);
                    pointView.setLayoutParams(pointParam);
                    // Every dot starts disabled; onPageSelected enables the one matching the
                    // current page.
                    pointView.setEnabled(false);
                    pointView.setBackgroundResource(R.drawable.circle_point_selector);

                    pointGroup.addView(pointView);
                    // The margin is set on whatever params the dot holds after addView, which the
                    // group may have replaced with its own type; the cast needs that type to
                    // extend MarginLayoutParams.
                    ViewGroup.MarginLayoutParams pointViewParam = (ViewGroup.MarginLayoutParams)pointView.getLayoutParams();
                    pointViewParam.setMargins(banner_point_marginLeft, 0, 0, 0);
                }

                // If no item had an image URL, the old pages and dots stay and onLoad is not called.
                if (!newPagerViews.isEmpty()) {
                    // New dots were appended after the old ones, so removing the first
                    // oldPointCount children leaves only the new dots. Example: with 3 old and 4
                    // new dots, children 0 to 2 are removed and 4 remain.
                    pointGroup.removeViews(0, oldPointCount);
                    pointGroup.requestLayout();
                    pagerViews.clear();
                    pagerViews.addAll(newPagerViews);
                    // This makes the pager call getItemPosition for its current pages, which drops
                    // pages from the earlier load.
                    notifyDataSetChanged();
                    if (bannerPagerAdapterListener != null) {
                        bannerPagerAdapterListener.onLoad();
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        return pagerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are built ahead of time in initViews; the view itself is returned as the key,
        // which is why isViewFromObject compares identity.
        View view = pagerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page shown is removed, which after a reload is no longer in pagerViews.
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Pages of an earlier initViews are gone from pagerViews, so the pager drops and rebuilds them.
     */
    @Override
    public int getItemPosition(Object object) {
        // Example: a page from the previous load gives indexOf -1 and so POSITION_NONE; a page
        // still in the list keeps its index.
        int position = pagerViews.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * viewPager切换监听
     */
    @Override
    public void onPageSelected(int position) {
        // A position at or past the dot count leaves the dots unchanged. Example: with 3 dots and
        // position 1, dot 1 is enabled and dots 0 and 2 are disabled.
        int subCount = pointGroup.getChildCount();
        if (subCount != 0 && position < subCount) {
            for (int i = 0; i < subCount; i++) {
                if (i == position) {
                    pointGroup.getChildAt(i).setEnabled(true);
                } else {
                    pointGroup.getChildAt(i).setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A blank URL means the item gets neither a page nor a dot.
     */
    public interface PagerData {
        String getImageUrl();
    }


    /**
     * imageOnClick receives the clicked item; onLoad is called once the new pages have replaced
     * the old.
     */
    public interface BannerPagerAdapterListener<T> {
        void imageOnClick(T data);
        void onLoad();
    }
}
