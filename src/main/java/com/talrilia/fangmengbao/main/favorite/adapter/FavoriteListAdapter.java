/*
 * Binds favorite records to list cells and holds the list those cells read from. The base adapter
 * pulls the list through loadData, maps each position to the same index through getDataIndex, and
 * calls refreshConvertViewWithData to fill a favorite_cell view for that row. A tap on a cell's
 * cancel button is logged as an analytics event and then handed to the Action given at
 * construction. setData, addDatas, clearData and destroy all change the shared list.
 */
package com.talrilia.fangmengbao.main.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.Favorite;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.image.LoadIconTask;
import com.mitenia.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends IDLAdapter implements IDLAdapter.DataSource {

    /**
     * loadData returns this reference as it is, so whatever setData, addDatas or clearData left
     * here is what the next bind reads.
     */
    private List<Favorite> data = new ArrayList<Favorite>();
    Context context;
    private FavoriteListAdapter.Action action;


    public FavoriteListAdapter(Context context, FavoriteListAdapter.Action action) {
        super(context);
        this.context = context;
        this.setDataSource(this);
        this.action = action;
    }

    public int getLayoutResId(int position) {

        return R.layout.favorite_cell;
    }

    @Override
    public void refreshConvertViewWithData(int pos, View convertView, Object data) {

        final Favorite favorite = (Favorite) data;

        // A null row leaves the recycled view showing whatever it showed before.
        if (favorite != null) {

            TextView region = (TextView) convertView.findViewById(R.id.region);
            // The region label is written on every bind, so a recycled cell keeps no other row's
            // region; a region name is wrapped in 【】, and none leaves the label empty.
            if (!StringUtil.isEmpty(favorite.getRegionName())) {
                region.setText("【" + favorite.getRegionName() + "】");
            } else {
                region.setText("");
            }

            //房源名
            TextView hoseName = (TextView) convertView.findViewById(R.id.hoseName);
            hoseName.setText(favorite.getHouseName());

            //价格
            TextView price = (TextView) convertView.findViewById(R.id.price);
            price.setText(favorite.getPrice());

            //最新一期优惠
            TextView discount = (TextView) convertView.findViewById(R.id.discount);
            discount.setText(favorite.getDiscountInfo());

            View cancelBtn = convertView.findViewById(R.id.cancelBtn);

            // A new listener is set on each bind so the button acts on this row's favorite, not on
            // the one the recycled view last held; the analytics event is sent even when no Action
            // was given.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "cancelFavoriteBtn");
                    if (action != null) {
                        action.cancel(favorite);
                    }
                }
            });

            ImageView imageView = (ImageView) convertView.findViewById(R.id.housePlaceHolderIcon);
            String url = favorite.getThumbUrl();
            // With a thumbnail URL the spinner is shown and passed, with the image view, to the
            // load task; with a null or empty URL the placeholder icon is set, so a recycled cell
            // shows it instead of an older row's picture.
            if (!StringUtil.isEmpty(url)) {
                ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.loading);
                pb.setVisibility(View.VISIBLE);
                LoadIconTask task = new LoadIconTask(getContext(), url, imageView, pb);
                task.execute(url);
            } else {
                imageView.setImageResource(R.drawable.cell_icon_62);
            }
        }
    }

    @Override
    public int getDataIndex(int pos) {
        return pos;
    }


    @Override
    public List<?> loadData(IDLAdapter adapter) {
        return data;
    }

    public void setData(List<Favorite> data) {
        // A null argument leaves the adapter with an empty list.
        // The same list passed again is kept as it is.
        if (this.data != data) {
            // The list held until now is emptied in place before the reference is replaced, so a
            // caller still holding that earlier list sees it cleared.
            this.data.clear();
        }
        if (null != data) {
           // The caller's list object itself is kept, so later addDatas calls also grow that
           // caller's list.
           this.data = data;
        }
    }

    public void addDatas(List<Favorite> data) {
        if (null != data) {
           // New rows go after those already shown; a null list is ignored.
           this.data.addAll(data);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (data != null) {
            data.clear();
            data = null;
        }
    }

    public void clearData() {
        if (this.data != null) {
            this.data.clear();
        }
    }

    /**
     * Row callbacks; cancel is called from a cell's cancel button with that row's favorite.
     */
    public interface Action {
         void cancel(Favorite favorite);

         void recommend(Favorite favorite);
    }
}
