// Stand-in for the Baidu map SDK 2.x (not served by any registry): popup tap callback.
package com.baidu.mapapi.map;

public interface PopupClickListener {

    void onClickedPopup(int index);
}
