/*
 * Binds HouseType items into house_type_cell rows. The type's name, title and area go into three
 * text views, and its thumbnail is loaded into the image view or replaced by a placeholder.
 */
package com.talrilia.fangmengbao.main.house.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.HouseType;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.image.LoadIconTask;

public class HouseTypeListAdapter extends IDLAdapter {

	public HouseTypeListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutResId(int position) {

		return R.layout.house_type_cell;
	}

	@Override
	public void refreshConvertViewWithData(int position, View convertView, Object data) {
		HouseType pojo = (HouseType) data;
		if (pojo != null) {
			TextView houseTypeName = (TextView) convertView.findViewById(R.id.houseTypeName);
			houseTypeName.setText(pojo.getHouseTypeName());

			TextView houseTypeTitle = (TextView) convertView.findViewById(R.id.houseTypeTitle);
			houseTypeTitle.setText(pojo.getHouseTypeTitle());

			TextView houseTypeArea = (TextView) convertView.findViewById(R.id.houseTypeArea);
			houseTypeArea.setText(pojo.getHouseTypeArea());

			ImageView imageView = (ImageView) convertView.findViewById(R.id.estatePlaceHolderIcon);
			String url = pojo.getThumbUrl();
			// A URL counts only if it has a non-space character, so null, "" or "  " all fall to
			// the placeholder; otherwise the spinner is shown and LoadIconTask fetches the icon
			// into the image view.
			if (url != null && url.trim().length() > 0) {
				ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.loading);
				pb.setVisibility(View.VISIBLE);
				LoadIconTask task = new LoadIconTask(getContext(), url, imageView, pb);
				task.execute(url);
			} else {
				imageView.setImageResource(R.drawable.cell_icon_62);
			}
		}
	}

	/**
	 * Each row position is used unchanged as the data index.
	 */
	@Override
	public int getDataIndex(int position) {
		return position;
	}

}
