/*
 * Shows one location on a Baidu map and puts a tappable marker there that pops up a text label.
 * preOnCreate calls MapHolder.init and hides the title bar; postOnCreate binds the back button and
 * runs initMapView. initMapView reads latitude, longitude and house name from the intent extras,
 * builds the popup, adds the marker overlay and centres the map. The inner overlay's tap handler
 * reads the shared fields pop, popupText, locData and tipName. onResume, onPause and onDestroy are
 * passed on to the map view.
 */
package com.talrilia.fangmengbao.main.house;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.map.BMapUtil;
import com.talrilia.fangmengbao.map.MapHolder;
import com.talrilia.fangmengbao.map.MyLocationMapView;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.AppLog;

public class HouseMapActivity extends IDLActivity {
	private MyLocationMapView mapView;
	private MapController mapController;
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	/**
	 * Set only when both coordinate extras are non-empty, and read later by the overlay's tap
	 * handler.
	 */
	private LocationData locData = null;
	/**
	 * Default label; whenever extras exist it is overwritten by the houseName extra.
	 */
	private String tipName = "我的位置";

	@Override
	protected int getLayoutResId() {
		return R.layout.house_map_detail;
	}

	@Override
	protected void postOnCreate() {
		View back = findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		initMapView();
	}

	@Override
	protected void preOnCreate() {
		// Runs from preOnCreate at the start of onCreate, ahead of postOnCreate, where the map
		// view is looked up.
		MapHolder.init();
		hideTitlebar();
	}

	@Override
	protected String getActivityName() {
		return null;
	}

	private void initMapView() {
		mapView = (MyLocationMapView) findViewById(R.id.mapView);
		mapController = mapView.getController();
		mapController.setZoom(18.0f);
		Bundle bundle =getIntent().getExtras();
		if(bundle!=null){
			String latitude =bundle.getString("latitude");
			String longitude = bundle.getString("longitude");
			tipName = bundle.getString("houseName");
			// Built before the overlay is added, because a tap on the overlay needs pop and
			// popupText to exist.
			createPaopao();
			// Both coordinates must be present and non-empty; Double.parseDouble throws on text
			// that is not a number.
			if(latitude !=null && longitude !=null&&latitude.length()>0&&longitude.length()>0){
				 locationOverlay myLocationOverlay = new locationOverlay(mapView);
				 locData = new LocationData();
				 locData.latitude = Double.parseDouble(latitude);
				 locData.longitude =Double.parseDouble(longitude);
				 locData.accuracy = 50;
				 locData.direction = 2.0f;
				 myLocationOverlay.setData(locData);
				 mapView.getOverlays().add(myLocationOverlay);
				 myLocationOverlay.enableCompass();
				 // 修改地图
				 GeoPoint pt = new GeoPoint((int) (locData.latitude * 1e6),(int) (locData.longitude * 1e6));
				 mapController.setCenter(pt);
			 }
			 // Redraws the map even when no coordinates came in, leaving it at zoom 18 with no
			 // marker.
			 mapView.refresh();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.destroy();
	}
	/**
	 * Marker overlay whose tap shows the house label at the stored location.
	 */
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}
		@Override
		protected boolean dispatchTap() {
			popupText.setBackgroundResource(R.drawable.popup);
			popupText.setText(tipName);
			pop.showPopup(BMapUtil.getBitmapFromView(popupText),
					new GeoPoint((int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6)),
					8);
			// Returning true consumes the tap.
			return true;
		}
	}

	/**
	 * Inflates a text view that is used only as a source for the popup bitmap; the popup's click
	 * listener just logs.
	 */
	public void createPaopao(){
		viewCache =getLayoutInflater().inflate(R.layout.map_pop_text_view,null);
		popupText =(TextView) viewCache.findViewById(R.id.textcache);
		PopupClickListener popListener = new PopupClickListener() {
                        @Override
			public void onClickedPopup(int index) {
				AppLog.debug("clickapoapo");
                        }
                };
                pop = new PopupOverlay(mapView,popListener);
                // 将pop 与 mapview 绑定！！
                mapView.setPop(pop);
	}
}
