/*
 * Binds share activities into list cells, acting as its own data source so the base adapter reads
 * rows through loadData and getDataIndex. Each cell shows the title, the formatted remaining
 * amount and an icon, and has a share button that passes its item to the Action given at
 * construction. setData, addDatas, clearData and destroy all work on the one list held in data.
 */
package com.talrilia.fangmengbao.main.share.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.ShareActivities;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.image.LoadIconTask;
import com.mitenia.util.NumberUtil;
import com.mitenia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends IDLAdapter implements IDLAdapter.DataSource {

	public interface Action {
		public void share(ShareActivities act);
	}

	private List<ShareActivities> data = new ArrayList<ShareActivities>();
	private Action action;

	public ShareListAdapter(Context context, Action action) {
		super(context);
		setDataSource(this);
		this.action = action;
	}

	@Override
	public int getLayoutResId(int position) {
		return R.layout.share_activites_cell;
	}

	@Override
	public void refreshConvertViewWithData(int position, View convertView,
			Object data) {
		// A null item skips all binding for the cell.
		final ShareActivities share = (ShareActivities) data;
		if (share != null) {
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(share.getTitle());

			String amount = getContext().getString(
					R.string.share_activites_amount_txt,
					NumberUtil.getValNoPer(share.getSurplus()));
			TextView amountTxt = (TextView) convertView
					.findViewById(R.id.amountTxt);
			amountTxt.setText(amount);

			View shareBtn = convertView.findViewById(R.id.shareBtn);
			// A new listener is set on each bind, so a reused cell shares the item it now shows.
			shareBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (action != null) {
						action.share(share);
					}
				}
			});

			ImageView iv = (ImageView) convertView
					.findViewById(R.id.placeHolderIcon);
			String url = share.getIcon();
			// With a URL, the loading bar is shown and handed to the task along with the image
			// view; without one, a bundled placeholder is set.
			if (!StringUtil.isEmpty(url)) {
				ProgressBar pb = (ProgressBar) convertView
						.findViewById(R.id.loading);
				pb.setVisibility(View.VISIBLE);
				LoadIconTask task = new LoadIconTask(getContext(), url, iv, pb);
				task.execute(url);
			} else {
				iv.setImageResource(R.drawable.cell_icon_62);
			}
		}
	}

	@Override
	public int getDataIndex(int position) {
		// Rows map one to one onto list positions, with no header or offset.
		return position;
	}

	@Override
	public List<?> loadData(IDLAdapter idlAdapter) {
		return data;
	}

	public void setData(List<ShareActivities> data) {
		// The same list passed again is kept as it is.
		if (this.data != data) {
			// The old list is emptied before it is replaced. The passed list itself is then kept,
			// not a copy, so later addDatas calls append into the caller's list. A null argument
			// leaves the emptied old list in place.
			this.data.clear();
		}
		if (data != null) {
			this.data = data;
		}
	}

	public void addDatas(List<ShareActivities> data) {
		if (data != null) {
			this.data.addAll(data);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// destroy leaves the field null, which is why clearData checks for null too.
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

}
