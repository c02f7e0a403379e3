/*
 * Binds a list of Recent items to reusable list cells and acts as its own data source, so the
 * framework reads rows straight from the `data` list. For each cell, a non-empty houses id picks
 * the house variant of the layout; otherwise the plain variant is used. A publish time in the
 * future shows the pinned marker instead of a relative time. The item icon is loaded in the
 * background or replaced by a default drawable. setData, addDatas and clearData change the list
 * between refreshes, and destroy drops it.
 */
package com.talrilia.fangmengbao.main.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.Recent;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.image.LoadIconTask;
import com.mitenia.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecentListAdapter extends IDLAdapter implements IDLAdapter.DataSource {
	
	/**
	 * Replaced by setData, appended to by addDatas, emptied by clearData and set to null by
	 * destroy.
	 */
	private List<Recent> data = new ArrayList<Recent>();
	
	public RecentListAdapter(Context context) {
		super(context);
		// Registering itself makes the framework call loadData and getDataIndex on this adapter.
		setDataSource(this);
	}
	
	@Override
	public int getLayoutResId(int position) {
		// All positions share one cell layout, so every view looked up in
		// refreshConvertViewWithData exists in any recycled cell.
		return R.layout.news_recent_cell;
	}
	
	@Override
	public void refreshConvertViewWithData(int position, View convertView, Object data) {
		// A null item leaves the reused cell exactly as it was.
		Recent recent = (Recent)data;
		if(recent != null){
			TextView title = (TextView)convertView.findViewById(R.id.title);
			title.setText(recent.getTitle());
			
			View descLayout = convertView.findViewById(R.id.desc_layout);
			View houseLayout = convertView.findViewById(R.id.house_layout);
			View notHone_layout = convertView.findViewById(R.id.notHone_layout);
			
			TextView desc,publishTime;
			View timeIcon,top;
			// Both branches set the visibility of all three sub-layouts, because convertView may
			// be recycled from a cell of the other kind.
			if(!StringUtil.isEmpty(recent.getHousesId())){
				desc = (TextView)descLayout.findViewById(R.id.desc);
				TextView estateName = (TextView)houseLayout.findViewById(R.id.estateName);
				estateName.setText(recent.getHouseName());
				
				publishTime = (TextView)houseLayout.findViewById(R.id.publishTime);
				timeIcon = houseLayout.findViewById(R.id.time_icon);
				top = houseLayout.findViewById(R.id.top);
				descLayout.setVisibility(View.VISIBLE);
				houseLayout.setVisibility(View.VISIBLE);
				notHone_layout.setVisibility(View.GONE);
			}else {
				desc = (TextView)notHone_layout.findViewById(R.id.desc);				
				publishTime = (TextView)notHone_layout.findViewById(R.id.publishTime);
				timeIcon = notHone_layout.findViewById(R.id.time_icon);
				top = notHone_layout.findViewById(R.id.top);
				descLayout.setVisibility(View.GONE);
				houseLayout.setVisibility(View.GONE);
				notHone_layout.setVisibility(View.VISIBLE);
			}
			
			// isTop and humanmizeTime each parse the time again; a parse failure gives not-top and
			// an empty time label.
			if(isTop(recent.getPublishTime())){
				timeIcon.setVisibility(View.GONE);
				publishTime.setVisibility(View.GONE);
				top.setVisibility(View.VISIBLE);
			}else {
				timeIcon.setVisibility(View.VISIBLE);
				publishTime.setVisibility(View.VISIBLE);
				top.setVisibility(View.GONE);
				publishTime.setText(humanmizeTime(recent.getPublishTime()));
			}
				
			desc.setText(recent.getDesc());
			
			ImageView imageView=(ImageView)convertView.findViewById(R.id.recentPlaceHolderIcon);
			ProgressBar pb=(ProgressBar)convertView.findViewById(R.id.loading);
			
			String url=recent.getLogoPath();
			// A recycled cell may still show an old icon, so both branches set the image state.
			// Only the URL branch hands the image view and spinner to LoadIconTask.
			if(!StringUtil.isEmpty(url)){
				pb.setVisibility(View.VISIBLE);
				LoadIconTask task=new LoadIconTask(getContext(), url, imageView, pb);
				task.execute(url);
			}else {
				pb.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.cell_icon_62);
			}
		}
		
	}
	
	/**
	 * Any exception, such as from a null or malformed time, leaves the result false. The minute
	 * difference truncates toward zero: with now at 10:00:00 and a publish time of 10:00:30,
	 * -30000 ms becomes -30 s and then 0 minutes, so an item less than a minute ahead is not
	 * pinned.
	 */
	private boolean isTop(String t){
        boolean top = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time;
        try {
            time = format.parse(t);
            long delta = (new Date().getTime() - time.getTime()) / 1000 / 60;
            // a publish time in the future marks a pinned item
            if(delta < 0){
            	top = true;
            }
        } catch (Exception e) {
        }
        return top;
    }
    
    /**
     * Turns the minutes since publishing into a label. For example, 90 minutes gives "1小时前", 3000
     * gives "2天前", and 50000 gives "1月前", where a month counts as 30 days (43200 minutes). A parse
     * failure, including a null time, returns "".
     */
    private String humanmizeTime(String t) {
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time;
        try {
            time = format.parse(t);
            long delta = (new Date().getTime() - time.getTime()) / 1000 / 60;
            if (delta < 0) {
                result = "置顶";
            } else if (delta < 60) {
                result = delta + "分钟前";
            } else if (delta < 1440) {
                // Integer division truncates, so 1439 minutes gives 23 hours and 1440 moves to the
                // day branch as 1.
                result = (delta / 60) + "小时前";
            } else if (delta < 43200) {
                result = (delta / 60 / 24) + "天前";
            } else {
                result = (delta / 60 / 24 / 30) + "月前";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

	@Override
	public int getDataIndex(int position) {
		// Positions map one to one onto list indexes.
		return position;
	}
	
	@Override
	public List<?> loadData(IDLAdapter adapter) {
		return this.data;
	}
	
	
	/**
	 * A different list clears the old one and is then held directly, not copied, so later addDatas
	 * calls append into the caller's list. A null argument only clears the current list.
	 */
	public void setData(List<Recent> data) {
		// The same list passed again is kept as it is.
		if (this.data != data) {
			this.data.clear();
		}
		if(data != null){
			this.data = data;
		}
	}
	
	public void addDatas(List<Recent> data) {
		if(data != null){
			// New items go after the existing ones, and a null argument is ignored.
			this.data.addAll(data);
		}
	}
	
	@Override
	public void destroy() {
		super.destroy();
		if(this.data != null){
			this.data.clear();
			this.data = null;
		}
	}
	
	/**
	 * Empties the list but keeps the same list object, unlike destroy.
	 */
	public void clearData(){
		if(this.data != null){
			this.data.clear();
		}
	}

}
