/*
 * Binds a list of SortModel items to ListView rows and shows each group letter only above the
 * first row of its group. getView reads the item and asks getSectionForPosition for the row's
 * letter code. It then asks getPositionForSection for the first row with that code, and the two
 * match only on a group's first row. The list is kept by reference, so its order decides the
 * grouping, and updateListView must be called after the list is replaced.
 */
package com.mitenia.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;

import java.util.List;

/**
 * 按字母分组的列表适配器。行布局需含 catalog(分组字母，仅每组第一行显示)和 title(名称)，
 * 子类可在 postView 中填充其他视图。列表须已按 PinyinComparator 排好序。
 */
public class SortAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount, getView and both lookups read it directly.
     */
    private List<SortModel> list;
    private Context mContext;
    private int itemLayoutRes;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this(mContext, list, R.layout.sort_list_item);
    }

    public SortAdapter(Context mContext, List<SortModel> list, int itemLayoutRes) {
        this.mContext = mContext;
        this.list = list;
        this.itemLayoutRes = itemLayoutRes;
    }

    /**
     * 数据变化时更新列表
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(itemLayoutRes, parent, false);
        }
        SortModel model = list.get(position);
        TextView catalog = (TextView) view.findViewById(R.id.catalog);
        TextView title = (TextView) view.findViewById(R.id.title);

        // 每组第一行显示分组字母
        int section = getSectionForPosition(position);
        // Example with letters A, A, B: row 1 has code 65, whose first row is 0, so its letter is
        // hidden; row 2 has code 66, first seen at row 2, so it is shown. Both visibility branches
        // are needed because recycled views keep their last state.
        boolean isFirst = section != -1 && position == getPositionForSection(section);
        if (isFirst) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(model.getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }
        title.setText(model.getName());

        postView(model, view, isFirst);
        return view;
    }

    /**
     * 子类填充行内其他视图
     */
    protected void postView(SortModel model, View view, boolean isFirst) {
    }

    /**
     * 该行分组字母的 char 值，无字母时为 -1
     */
    private int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        if (letters == null || letters.length() == 0) {
            return -1;
        }
        return letters.toUpperCase().charAt(0);
    }

    /**
     * 分组字母第一次出现的位置，没有时为 -1
     */
    public int getPositionForSection(int section) {
        // A linear scan from the top, so each getView costs time in proportion to the list length.
        for (int i = 0; i < getCount(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && letters.length() > 0
                    && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
