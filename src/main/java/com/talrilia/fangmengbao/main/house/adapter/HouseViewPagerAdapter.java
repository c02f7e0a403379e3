/*
 * Supplies ViewPager pages that each show one picture, loaded from its URL in the background while
 * a progress bar spins. A list set later replaces the current one and refreshes the pager; each
 * page is inflated when the pager asks for it and removed when it is destroyed.
 */
package com.talrilia.fangmengbao.main.house.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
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

/**
 * One page per picture URL (house_type_image_layout). The picture is as wide as the page and
 * screen height / heightRatio high, e.g. 2f gives half the screen height.
 */
public class HouseViewPagerAdapter extends PagerAdapter {
    private Activity context;
    private List<String> imageUrls = new ArrayList<String>();
    /**
     * Set this before pages are built: at 0 the height becomes heightPixels / 0f, which is
     * infinity and casts to Integer.MAX_VALUE.
     */
    private float heightRatio;

    public HouseViewPagerAdapter(Activity context) {
        this.context = context;
    }

    /**
     * A single page for url. A null url still gives one page, left empty.
     */
    public HouseViewPagerAdapter(Activity context, String url) {
        this.context = context;
        this.imageUrls.add(url);
    }

    public void setImageUrls(List<String> imageUrls) {
        // The list is kept as given, not copied, so changes the caller makes to it show up here
        // after the next refresh.
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.house_type_image_layout, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.zoom_image_view);
        ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // E.g. a screen 1920 pixels high with a ratio of 3f gives a picture 640 pixels high.
        params.height = (int) (context.getResources().getDisplayMetrics().heightPixels / heightRatio);
        imageView.setLayoutParams(params);
        String url = imageUrls.get(position);
        // A blank URL leaves an empty page with the spinner hidden, since there is nothing to
        // load.
        if (StringUtil.isBlank(url)) {
            loading.setVisibility(View.GONE);
        } else {
            loading.setVisibility(View.VISIBLE);
            LoadIconTask task = new LoadIconTask(context, url, imageView, loading);
            task.execute(url);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added, which isViewFromObject matches by identity.
        container.removeView((View) object);
    }
}
