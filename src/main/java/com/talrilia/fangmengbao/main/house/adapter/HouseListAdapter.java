/*
 * Shows a list of houses and acts as its own data source, so the list it holds is the one loadData
 * hands back. Each bind fills the region, name, price, discount and quality text, starts an icon
 * load for the thumbnail or shows a placeholder, and wires the recommend button to the optional
 * Action callback. setData and addDatas replace or extend the held list, clearData empties it and
 * destroy drops it.
 */
package com.talrilia.fangmengbao.main.house.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.House;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.image.LoadIconTask;
import com.mitenia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HouseListAdapter extends IDLAdapter implements IDLAdapter.DataSource {

	/**
	 * Held by reference, so once setData has stored a caller's list, a later clear here also
	 * empties that caller's list.
	 */
	private List<House> data = new ArrayList<House>();
	private Action action;

	public HouseListAdapter(Context context, Action action) {
		super(context);
		this.setDataSource(this);
		this.action = action;
	}

	@Override
	public int getLayoutResId(int position) {
		return R.layout.house_cell;
	}

	@Override
	public void refreshConvertViewWithData(int position, View convertView, final Object data) {
		final House house = (House) data;
		if (house != null) {
			TextView region = (TextView) convertView.findViewById(R.id.region);
			// The region text is written on every bind, empty without a region name, so a recycled
			// cell keeps no other row's region.
			if (!StringUtil.isEmpty(house.getRegionName())) {
				region.setText(house.getRegionName());
			} else {
				region.setText("");
			}

			TextView hoseName = (TextView) convertView.findViewById(R.id.hoseName);
			hoseName.setText(house.getHouseName());

			TextView price = (TextView) convertView.findViewById(R.id.price);
			price.setText(house.getPrice());

			TextView discount = (TextView) convertView.findViewById(R.id.discount);
			discount.setText(house.getDiscountActivity());

			ImageView imageView = (ImageView) convertView.findViewById(R.id.housePlaceHolderIcon);
			String url = house.getThumbUrl();
			// With a thumbnail URL, the loading spinner is shown and LoadIconTask gets both the
			// image view and the spinner to fetch the icon; otherwise the bundled placeholder is
			// set.
			if (!StringUtil.isEmpty(url)) {
				ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.loading);
				pb.setVisibility(View.VISIBLE);
				LoadIconTask task = new LoadIconTask(getContext(), url, imageView, pb);
				task.execute(url);
			} else {
				imageView.setImageResource(R.drawable.cell_icon_62);
			}

			TextView houseQuality = (TextView) convertView.findViewById(R.id.houseQuality);
			// An empty quality hides the label instead of leaving a blank gap, and a non-empty one
			// makes it visible again, because a recycled cell may have been hidden.
			if (StringUtil.isEmpty(house.getHouseQuality())) {
				houseQuality.setVisibility(View.GONE);
			} else {
				houseQuality.setVisibility(View.VISIBLE);
				houseQuality.setText(house.getHouseQuality());
			}
			
			// A new listener is set on each bind and captures this row's house, so a recycled cell
			// recommends the house it now shows; with no Action the click does nothing.
			convertView.findViewById(R.id.recommendBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (action != null) {
						action.recommend(house);
					}
				}
			});

		}
	}

	@Override
	public int getDataIndex(int position) {
		return position;
	}

	@Override
	public List<?> loadData(IDLAdapter idlAdapter) {
		return data;
	}

	/**
	 * The old list, unless it is the one passed, is cleared before being replaced. From then on the
	 * caller's own list is held, so addDatas appends into it.
	 */
	public void setData(List<House> data) {
		if (this.data != data) {
			this.data.clear();
		}
		if (data != null) {
			this.data = data;
		}
	}

	public void addDatas(List<House> data) {
		if (data != null) {
			this.data.addAll(data);
		}
	}

	/**
	 * After destroy the list is null, so loadData returns null and clearData does nothing.
	 */
	public void destroy() {
		super.destroy();
		if (data != null) {
			data.clear();
			data = null;
		}
	}

	public void clearData() {
		if (data != null) {
			data.clear();
		}
	}

	public static interface Action {
		void recommend(House house);
	}
}
