/*
 * Binds HouseActivity items into house_activity_cell_item rows, writing each activity's title and
 * time into the row's two text views. It sets no data source itself, so its items come from
 * whatever source is attached to it.
 */
package com.talrilia.fangmengbao.main.house.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.HouseActivity;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.util.AppLog;

public class HouseActivityListAdapter extends IDLAdapter {

	public HouseActivityListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutResId(int position) {
		return R.layout.house_activity_cell_item;
	}

	@Override
	public void refreshConvertViewWithData(int position, View convertView, Object data) {
		AppLog.debug("position:"+position+",data:"+data);
		// A null item leaves the cell untouched, so a recycled view keeps its previous text.
		if (data != null) {
			HouseActivity activity = (HouseActivity) data;
			TextView activityTitle = (TextView) convertView.findViewById(R.id.activityTitle);
			activityTitle.setText(activity.getActivityTitle());
			TextView activityTime = (TextView) convertView.findViewById(R.id.activityTime);
			activityTime.setText(activity.getActivityTime());
		}
	}

	@Override
	public int getDataIndex(int position) {
		return position;
	}

}
