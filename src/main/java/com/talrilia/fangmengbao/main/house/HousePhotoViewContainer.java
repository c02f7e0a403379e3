/*
 * Merges the photos of every album into one ViewPager sequence and keeps a row of per-album tip
 * labels, an overall page counter and a radio group in step with the page shown. The constructor's
 * init() flattens the albums into photoUrlList and records each album's photo count in
 * photoCountList. createView() must run before any paging or albumSelected call, since it looks up
 * the views, attaches the adapter and registers this object as page listener. Page numbers and
 * album positions are converted by summing those counts in order.
 */
package com.talrilia.fangmengbao.main.house;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.PhotoAlbum;
import com.talrilia.fangmengbao.main.house.adapter.HouseViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HousePhotoViewContainer implements ViewPager.OnPageChangeListener {
	
	private View container;
	private RadioGroup radioGroup;
	private LinearLayout pageTipLayout;
	private Activity activity;
	private List<PhotoAlbum> albumList;
	private ViewPager viewPager;
	private TextView pageText;
	/**
	 * -1 means no album is marked yet; setInitTip and onPageSelected set it, and albumSelected
	 * compares against it to skip a jump to the album already shown.
	 */
	private int currentAlbumIndex = -1;
	
	private int totalCount = 0;
	
	/**
	 * One count per album in list order, zero for albums without photos, so index i matches
	 * albumList, the i-th tip label and the i-th radio group child.
	 */
	private List<Integer> photoCountList = new ArrayList<Integer>();
	/**
	 * URLs of all albums joined in album order; this single list feeds the pager adapter.
	 */
	private List<String> photoUrlList = new ArrayList<String>();
	
	public HousePhotoViewContainer(View container, List<PhotoAlbum> albumList, Activity activity, RadioGroup radioGroup) {
		this.container = container;
		this.albumList = albumList;
		this.activity = activity;
		this.radioGroup = radioGroup;
		init();
	}
	
	private void init() {
		int sum = 0;
		if (albumList != null) {
			for (int i = 0; i < albumList.size(); i++) {
				int len = 0;
				// A null photo list is treated as zero photos, but the album still gets a count
				// entry so indices stay aligned.
				if (null != albumList.get(i).getPhotos()) {
					len  = albumList.get(i).getPhotos().size();
					photoUrlList.addAll(albumList.get(i).getPhotos());
				}
				photoCountList.add(len);
				sum = sum + len;
			}
		}
		totalCount = sum;
	}
	
	public View createView() {
		// Without albums no views are looked up and no listener is set, so the paging callbacks
		// below are never triggered.
		if (albumList == null) {
			return container;
		}
		pageText = (TextView) container.findViewById(R.id.pageText);
		pageTipLayout = (LinearLayout) container.findViewById(R.id.pageTipLayout);
		viewPager=(ViewPager) container.findViewById(R.id.house_type_view_pager);
        
        //add to adapter and set to ViewPager
        HouseViewPagerAdapter adapter = new HouseViewPagerAdapter(activity);
        adapter.setImageUrls(photoUrlList);
        adapter.setHeightRatio(2f);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        
        viewPager.setEnabled(true);
        
        int len = albumList.size();
        DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();
        float heightPx = activity.getResources().getDimension(R.dimen.house_photo_tab_tip_height_dip);
        for (int i =0; i < albumList.size(); i++) {
        	PhotoAlbum albumItem = albumList.get(i);
        	TextView tv = (TextView)LayoutInflater.from(activity).inflate(R.layout.house_photo_tab_tip, null);
        	tv.setId((albumItem.getCategory().getCode() + "_tip").hashCode());
        	// Each album's label gets an equal share of the screen width, using integer division;
        	// for example 1080 px over 3 albums gives 360 px each.
        	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels/len, (int)heightPx);
        	tv.setLayoutParams(params);
        	pageTipLayout.addView(tv);
        }
        pageTipLayout.requestLayout();
        setInitTip();
        
        return container;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int currentPage) {
		// currentPage is zero-based while getCurrentAlbumIndex counts photos from 1, hence the +1.
		currentAlbumIndex = getCurrentAlbumIndex(currentPage + 1);
		pageText.setText(((currentPage + 1) + "/" + totalCount));
		for (int i = 0; i < pageTipLayout.getChildCount(); i++) {
			TextView tv1 = (TextView) pageTipLayout.getChildAt(i);
			if (i == currentAlbumIndex) {
				// Shows the position inside the album: with counts [3,0,2] and currentPage 3, the
				// album is 2, its first page is 3, so the label reads "name  1/2".
				tv1.setText(albumList.get(currentAlbumIndex).getCategory().getName() + "  " + (currentPage - getCountInTotal(currentAlbumIndex) + 1)
						+ "/"
						+ String.valueOf(photoCountList.get(currentAlbumIndex)));
			} else {
				tv1.setText("");
			}
		}
		((RadioButton)this.radioGroup.getChildAt(currentAlbumIndex)).setChecked(true);
	}
	
	
	/**
	 * Walks the running total until it reaches photoIndex; with counts [3,0,2], photoIndex 4
	 * passes totals 3 and 3 and stops at 5, giving album 2.
	 */
	private int getCurrentAlbumIndex(int photoIndex) {
		int total = 0;
		for (int i = 0; i < photoCountList.size(); i++) {
			total = total + photoCountList.get(i);
			if (photoIndex <= total) {
				return i;
			}
		}
		// Reached only when photoIndex exceeds the total photo count.
		return 0;
	}
	
	private int getCountInTotal(int albumIndex) {
		int total = 0;
		// The sum of the counts of all albums before albumIndex equals the zero-based page of that
		// album's first photo.
		for (int i = 0; i < photoCountList.size() && i < albumIndex; i++) {
			total = total + photoCountList.get(i);
		}
		return total;
	}
	
	/**
	 * Jumps to the album's first photo; with counts [3,0,2], selecting the empty album 1 gives
	 * page 3, which belongs to album 2, and the resulting page change updates currentAlbumIndex
	 * from there.
	 */
	public void albumSelected(int albumIndex) {
		if (currentAlbumIndex != albumIndex) {
			int currentPageIndex = getCountInTotal(albumIndex);
			viewPager.setCurrentItem(currentPageIndex);
		}
	}

	private void setInitTip() {
		// The first photo belongs to the first album that has photos.
		currentAlbumIndex = getCurrentAlbumIndex(1);
		pageText.setText("1/" + totalCount);
		// The label index equals the album index because createView adds one label per album in
		// list order.
		TextView tv1 = (TextView) pageTipLayout.getChildAt(currentAlbumIndex);
		tv1.setText(albumList.get(currentAlbumIndex).getCategory().getName()
				+ "  " + "1" + "/"
				+ String.valueOf(photoCountList.get(currentAlbumIndex)));
	}
	
}
