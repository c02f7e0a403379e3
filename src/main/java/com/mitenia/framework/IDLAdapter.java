/*
 * Base list adapter whose items come from a DataSource that is queried again on every call, so the
 * adapter holds no copy of the data. getCount uses the list size, while getItem maps a list
 * position to a data index through the subclass. Out-of-range positions give null. getView reuses
 * recycled rows and always hands the row, with its item, to the subclass to fill. destroy detaches
 * the source, after which the list reads as empty.
 */
package com.mitenia.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类。数据每次都从 DataSource 读取，DataSource 返回 null 时视为空列表。
 */
public abstract class IDLAdapter extends BaseAdapter {

    private Context context;
    private DataSource dataSource;

    public IDLAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 列表项布局
     */
    public abstract int getLayoutResId(int position);

    /**
     * 用数据刷新列表项，data 可能为 null
     */
    public abstract void refreshConvertViewWithData(int position, View convertView, Object data);

    /**
     * 列表位置对应的数据下标
     */
    public abstract int getDataIndex(int position);

    /**
     * No source (never set, or cleared by destroy) behaves like a null list, so both count and
     * item lookups fall back to empty.
     */
    private List<?> loadData() {
        if (dataSource == null) {
            return null;
        }
        return dataSource.loadData(this);
    }

    @Override
    public int getCount() {
        // The count is exactly the data size; positions for headers or footers are not added here.
        List<?> list = loadData();
        return list == null ? 0 : list.size();
    }

    /**
     * 超出范围（如列表头、尾）时返回 null
     */
    @Override
    public Object getItem(int position) {
        List<?> list = loadData();
        if (list == null) {
            return null;
        }
        // The subclass maps the row to a data index. For example, with one header row returning
        // position - 1, position 0 maps to -1 and the next line turns that into null.
        int index = getDataIndex(position);
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow an item when the data shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is used as is and not reinflated. getLayoutResId(position) is only
        // consulted for new rows, so rows of different layouts can be handed back to any position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutResId(position), parent, false);
        }
        refreshConvertViewWithData(position, convertView, getItem(position));
        return convertView;
    }

    /**
     * Drops the only reference to the source, so getCount returns 0 from then on.
     */
    public void destroy() {
        dataSource = null;
    }

    public static interface DataSource {
        List<?> loadData(IDLAdapter adapter);
    }
}
