/*
 * Drives an auto-scrolling photo banner for one house. reload fetches the house's photo albums,
 * builder turns the first album that has photos into Banner items, and initBanner hands them to a
 * BannerPagerAdapter bound to the ViewPager. When the adapter reports onLoad, auto-scroll
 * restarts: a Timer posts a message every five seconds to a Handler, and the Handler advances the
 * pager. start and stop share the ready and running flags.
 */
package com.talrilia.fangmengbao.main.house.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talrilia.fangmengbao.api.HouseApiInvoker;
import com.talrilia.fangmengbao.domain.Banner;
import com.talrilia.fangmengbao.domain.HousePhoto;
import com.talrilia.fangmengbao.domain.PhotoAlbum;
import com.talrilia.fangmengbao.main.common.adapter.BannerPagerAdapter;
import com.talrilia.fangmengbao.main.house.HousePhotoActivity;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HouseBannerController implements BannerPagerAdapter.BannerPagerAdapterListener<Banner> {
	private Activity context;
	private ViewPager viewPager;
	private ProgressBar loading;
	private ViewGroup pointGroup;

	private BannerPagerAdapter<Banner> adapter;
	/**
	 * Set once the adapter calls onLoad; until then start and stop do nothing.
	 */
	private boolean ready = false;
	/**
	 * Keeps start from scheduling a second timer while one is already active.
	 */
	private boolean running = false;

	private String houseId;

	public HouseBannerController(Activity context, ViewPager viewPager, ProgressBar loading, ViewGroup pointGroup) {
		this.context = context;
		this.viewPager = viewPager;
		this.loading = loading;
		this.pointGroup = pointGroup;
	}

	/**
	 * The callback uses the captured houseId, while the field keeps the latest one for image
	 * clicks. A failed or unsuccessful response leaves the banner unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void reload(final String houseId) {
		this.houseId = houseId;
		HouseApiInvoker.getInstance().loadHousePhoto(houseId, new BaseApiCallback(context) {
			@Override
			public void onSucceed(int statusCode, ApiResponse apiResponse) {
				if (apiResponse.isSuccess()) {
					List<Map<String, Object>> items = (List<Map<String, Object>>) apiResponse.getBizDataMap().get("items");
					HousePhoto photo = new HousePhoto();
					photo.setAlbumJson(PhotoAlbum.toJsonString(items));
					photo.setHouseId(houseId);
					photo.setCreateTimeCurrentDate();
					builder(photo);
				}
			}

			@Override
			public void onFail(int statusCode, Exception ex) {
			}
		});
	}

	private void builder(HousePhoto housePhoto) {
		if (housePhoto.getAlbumJson() == null || housePhoto.getAlbumJson().length() == 0) {
			return;
		}
		List<String> photos = null;
		// The first album with at least one photo wins. If none has any, photos keeps the last
		// album's list, and with no albums at all it stays null and nothing is shown.
		List<PhotoAlbum> albums = PhotoAlbum.photoAlbumFromString(housePhoto.getAlbumJson());
		for (PhotoAlbum item : albums) {
			photos = item.getPhotos();
			if (photos != null && photos.size() > 0) {
				break;
			}
		}

		if (photos != null) {
			List<Banner> rest = new ArrayList<Banner>();
			for (String url : photos) {
				Banner data = new Banner();
				data.setImageUrl(url);
				data.setClickUrl(null);
				rest.add(data);
			}
			initBanner(rest);
		}
	}

	void initBanner(List<Banner> data) {
		// The adapter is created once and also serves as the page-change listener; later reloads
		// only refill it.
		if (adapter == null) {
			adapter = new BannerPagerAdapter<Banner>(context, pointGroup, this, loading);
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(adapter);
		}
		adapter.initViews(data);
	}

	@Override
	public void onLoad() {
		ready = true;
		stop();
		start();
	}

	@Override
	public void imageOnClick(Banner v) {
		Bundle bundle = new Bundle();
		bundle.putString("houseId", houseId);
		((IDLActivity) context).gotoActivity(HousePhotoActivity.class, bundle);
	}

	@SuppressLint("HandlerLeak")
	Handler handler;
	Timer timer;
	TimerTask task;

	public void start() {
		if (ready && !running) {
			if (handler == null) {
				// A Handler built without a Looper binds to the calling thread, so start needs to
				// run on a thread with a Looper, normally the UI thread where the pager is moved.
				handler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							int totalcount = adapter.getCount();
							if (totalcount == 0 || totalcount == 1) {
								return;
							}
							int currentItem = viewPager.getCurrentItem();
							// Pages wrap around: with 4 banners, item 3 moves to (3 + 1) % 4 = 0.
							int toItem = (currentItem + 1) % totalcount;
							AppLog.debug("totalcount: " + totalcount + "   currentItem: " + currentItem + "   toItem: " + toItem);
							viewPager.setCurrentItem(toItem, true);
						}
						super.handleMessage(msg);
					}
				};
			}
			if (timer == null)
				timer = new Timer();
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};
			}
			// The first tick comes after 1 s and then one every 5 s. run executes on the Timer's
			// own thread, so each tick goes through the Handler to reach the pager.
			timer.schedule(task, 1000, 5000);
			running = true;
		}
	}

	public void stop() {
		if (ready) {
			if (timer != null)
				timer.cancel();
			if (task != null)
				task.cancel();
			// A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and
			// the next start rebuilds them.
			task = null;
			timer = null;
			running = false;
		}
	}
}
