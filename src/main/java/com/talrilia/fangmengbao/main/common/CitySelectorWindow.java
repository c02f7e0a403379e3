/*
 * Shows the service cities in a popup with a letter side bar, loads them through CommonApiInvoker
 * and reports a tapped city through CitySelectorWindowListener. show builds the views on its first
 * call and keeps the activity given then, so later calls reuse the same popup; destory clears the
 * popup, adapter and activity so the next show builds them again. The shared cityList backs the
 * adapter and is refilled only on the UI thread after a load.
 */
package com.talrilia.fangmengbao.main.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.CommonApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.session.City;
import com.mitenia.sortlistview.CharacterParser;
import com.mitenia.sortlistview.PinyinComparator;
import com.mitenia.sortlistview.SideBar;
import com.mitenia.sortlistview.SortAdapter;
import com.mitenia.sortlistview.SortModel;
import com.mitenia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Full-screen popup listing the service cities (layout city_selector), sorted by pinyin letter.
 * A picked city goes to the listener only; the session city is not changed. The popup is built on
 * the first show and the city list is loaded whenever it is still empty.
 */
public class CitySelectorWindow {
    private Activity activity;
    private PopupWindow popupWindow;
    private ListView sortListView;
    /**
     * Shown only when a finished load gave no cities.
     */
    private View noDataTxt;
    private SortAdapter adapter;
    private CharacterParser characterParser = CharacterParser.getInstance();
    private PinyinComparator pinyinComparator = new PinyinComparator();
    /**
     * The same list object is handed to the adapter, so it is changed in place rather than
     * replaced; clearing and refilling it keeps the adapter's reference valid.
     */
    private List<SortModel> cityList = new ArrayList<SortModel>();
    /**
     * Must be set before the user taps a city, because the click handler calls it without a null
     * check.
     */
    private CitySelectorWindowListener citySelectorWindowListener;

    public void setCitySelectorWindowListener(CitySelectorWindowListener citySelectorWindowListener) {
        this.citySelectorWindowListener = citySelectorWindowListener;
    }

    /**
     * The activity given on the first call is the one kept; a different activity passed later only
     * anchors the popup to its own window.
     */
    public void show(Activity activity) {
        if (popupWindow == null) {
            this.activity = activity;
            initView();
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // An empty list also means an earlier load found no cities or has not returned yet, so the
        // request is sent again.
        if (cityList.isEmpty()) {
            loadCity();
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Closes the popup and drops the views and the activity.
     */
    public void destory() {
        dismiss();
        popupWindow = null;
        // A null adapter is the sign a pending load checks before it drops its result.
        adapter = null;
        activity = null;
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.city_selector, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background lets the back key and outside touches close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        noDataTxt = view.findViewById(R.id.noDataTxt);
        SideBar sideBar = (SideBar) view.findViewById(R.id.sidebar);
        sideBar.setTextView((TextView) view.findViewById(R.id.dialog));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means no city starts with this letter, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView = (ListView) view.findViewById(R.id.listView);
        // The adapter reads cityList, which stays empty until the first load returns.
        adapter = new SortAdapter(activity, cityList);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast needs every entry in cityList to be a City, as built by
                // City.fromListMap.
                City city = (City) adapter.getItem(position);
                // The popup stays open after a pick; closing it is left to the listener, which
                // receives this window for that purpose.
                citySelectorWindowListener.onCitySelected(CitySelectorWindow.this, city);
            }
        });
    }

    private void loadCity() {
        // Captured before the request so the callback still has an activity if destory clears the
        // field meanwhile.
        final Activity context = activity;
        CommonApiInvoker.getInstance().loadCityList(new BaseApiCallback(context) {
            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> items = (List<Map<String, Object>>) apiResponse.getBizDataMap().get("items");
                final List<SortModel> rest = City.fromListMap(items);
                // A null result leaves the list, the views and the empty text as they were.
                if (rest == null) {
                    return;
                }
                // Cities without a sort letter get the first letter of their pinyin, or "#".
                // fromListMap keeps only cities with a name.
                for (SortModel item : rest) {
                    if (StringUtil.isEmpty(item.getSortLetters())) {
                        // E.g. a spelling starting with "b" gives "B", while one starting with a
                        // digit or a symbol fails [A-Z] and gets "#".
                        String sortString = characterParser.getSelling(item.getName()).substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            item.setSortLetters(sortString);
                        } else {
                            item.setSortLetters("#");
                        }
                    }
                }
                // Sorted before posting, so the UI thread only swaps the list contents.
                Collections.sort(rest, pinyinComparator);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The window may have been destroyed while loading.
                        if (adapter == null) {
                            return;
                        }
                        cityList.clear();
                        cityList.addAll(rest);
                        noDataTxt.setVisibility(cityList.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.updateListView(cityList);
                    }
                });
            }
        });
    }

    public interface CitySelectorWindowListener {
        void onCitySelected(CitySelectorWindow citySelectorWindow, City city);
    }
}
