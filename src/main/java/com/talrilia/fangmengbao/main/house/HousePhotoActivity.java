/*
 * Shows a house's photo albums as a row of tabs, one radio button per album category, above a
 * HousePhotoViewContainer that displays the selected album. postOnCreate binds the views,
 * registers this as the tab listener and requests the albums for the houseId from the extras. On
 * success the returned items are turned into JSON in a HousePhoto, and updateView, run on the UI
 * thread, parses them back, builds the tabs, creates the container and checks the first tab.
 * Checking a tab fires onCheckedChanged, which looks up the album index in albumIndex and tells
 * the container to select it.
 */
package com.talrilia.fangmengbao.main.house;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.HouseApiInvoker;
import com.talrilia.fangmengbao.domain.HousePhoto;
import com.talrilia.fangmengbao.domain.PhotoAlbum;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousePhotoActivity extends IDLActivity implements RadioGroup.OnCheckedChangeListener{

    private FrameLayout container;			//相册容器
    /**
     * Null until updateView creates it; the first tab is checked only after that, so the first
     * selection reaches an existing container.
     */
    private HousePhotoViewContainer photoContainer;				
    private RadioGroup radioGroup;	//标题tab栏
    private List<PhotoAlbum> albumList;
    /**
     * Keyed by the hash code of the category code; if two albums share a code, both tabs get the
     * same id and the map keeps the later index.
     */
    private Map<Integer, Integer> albumIndex;	//标题tabid与标签类别的索引序号
    private float heightPx;
    
	@Override
	protected int getLayoutResId() {
		return R.layout.house_photo_activity;
	}

	@Override
	protected void postOnCreate() {
		this.container = (FrameLayout) this.findViewById(R.id.container);
		this.radioGroup = (RadioGroup) this.findViewById(R.id.tabBar);
		this.albumList = new ArrayList<PhotoAlbum>();
		this.albumIndex = new HashMap<Integer, Integer>();
		this.radioGroup.setOnCheckedChangeListener(this);
		// The back button is looked up inside the album container, not in the whole activity.
		ImageButton backBtn = (ImageButton)this.container.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		// getDimension already converts to pixels, so this is used directly as the tab height in
		// px.
		this.heightPx = getResources().getDimension(R.dimen.house_photo_tab_item_height_dip);
		Bundle bundle = getIntent().getExtras();
		String houseId = bundle.getString("houseId");
		this.showHousePhotoAlbum(houseId);
	}

	@Override
	protected void preOnCreate() {
		this.hideTitlebar();
	}

	@Override
	protected String getActivityName() {
		return "楼盘相册";
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Integer index = this.albumIndex.get(checkedId);
		// Ids with no entry in the map are ignored.
		if(index != null){
			this.photoContainer.albumSelected(index.intValue());
		}
	}
	
	private void showHousePhotoAlbum(final String houseId){
		final ProgressDialog progressDialog = ProgressDialogUtil.show(this, null, "loading...");
		HouseApiInvoker.getInstance().loadHousePhoto(houseId, new BaseApiCallback(this){

			@Override
			public void onSucceed(int statusCode, ApiResponse apiResponse) {
				if(apiResponse.isSuccess()){
					Map<String, ?> data = apiResponse.getBizDataMap();
					List items = (List) data.get("items");
					final HousePhoto photo = new HousePhoto();
					// The raw items list is stored as JSON and parsed back in updateView.
					photo.setAlbumJson(PhotoAlbum.toJsonString(items));
					photo.setHouseId(houseId);
					photo.setCreateTimeCurrentDate();
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							updateView(photo, progressDialog);
						}});
				}
			}

			@Override
			public void onComplete(int statusCode) {
			}
			
	    	@Override
	    	public void onFail(int statusCode, Exception ex) {
	    		// The dialog is closed on the UI thread before the base failure handling runs.
	    		runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}});
	    		super.onFail(statusCode, ex);
	    	}
		});
	}
	
	private void updateView(HousePhoto housePhoto, ProgressDialog progressDialog){
		List<PhotoAlbum> photoAlbumList = PhotoAlbum.photoAlbumFromString(housePhoto.getAlbumJson());
		// With no albums the dialog is closed, a toast says the house has no album, and no tabs or
		// container are created.
		if(photoAlbumList == null || photoAlbumList.isEmpty()){
			progressDialog.dismiss();
			Toast.makeText(this, "该楼盘无相册", Toast.LENGTH_LONG).show();
			return;
		}
		
		DisplayMetrics dm = new DisplayMetrics();
        dm = this.getResources().getDisplayMetrics();
        
		RadioButton radioBtn;
		ViewGroup.LayoutParams rp;
		int len = photoAlbumList.size();
		int index = 0;
		for (PhotoAlbum item : photoAlbumList) {
			radioBtn = (RadioButton) LayoutInflater.from(this).inflate(R.layout.house_photo_tab, null);
			// Tabs share the screen width evenly: 1080 px across 4 albums gives 270 px per tab.
			rp = new ViewGroup.LayoutParams(dm.widthPixels / len, (int) heightPx);
			// The tab id is the category code's hash code, which onCheckedChanged maps back to the
			// album index.
			int id = item.getCategory().getCode().hashCode();
			radioBtn.setId(id);
			radioBtn.setText(item.getCategory().getName());
			radioGroup.addView(radioBtn, rp);
			this.albumList.add(item);
			this.albumIndex.put(id, index++);
		}
		
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		this.photoContainer = new HousePhotoViewContainer(this.container, this.albumList, this, this.radioGroup);
		this.photoContainer.createView();
		// Checking the first album's tab fires onCheckedChanged, which selects album 0 in the
		// container.
		this.radioGroup.check(photoAlbumList.get(0).getCategory().getCode().hashCode());
	}
}
