// Stand-in for the XListView pull-to-refresh list (me.maxwin.view; not served by any registry),
// written from this app's callers: a ListView with a pull-down header (position 0) and a load-more
// footer after the items. Pulling the header down past its height and releasing calls
// onRefresh(); tapping the footer (shown while pull-load is enabled) calls onLoadMore(). The
// header springs back at once (no scroll animation). Layouts xlistview_header / xlistview_footer.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;

public class XListView extends ListView {
    private static final float PULL_RATIO = 1.8f;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private IXListViewListener listViewListener;
    private float lastY = -1;

    // header
    private View headerView;
    private View headerContent;
    private ImageView headerArrow;
    private View headerProgressBar;
    private TextView headerHint;
    private TextView headerTime;
    private int headerHeight;
    private int headerVisibleHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;

    // footer
    private View footerView;
    private View footerContent;
    private View footerProgressBar;
    private TextView footerHint;
    private boolean footerAdded;
    private boolean enablePullLoad;
    private boolean pullLoading;

    /**
     * Only the XML-inflation constructor exists here. The maxwin XListView also offers the
     * (Context) and (Context, AttributeSet, int) constructors.
     */
    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        headerView = inflater.inflate(R.layout.xlistview_header, null);
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
        headerProgressBar = headerView.findViewById(R.id.xlistview_header_progressbar);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        headerHeight = headerContent.getLayoutParams().height;
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = inflater.inflate(R.layout.xlistview_footer, null);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerProgressBar = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerContent.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // footer 须在 setAdapter 之前加入
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            pullLoading = false;
            setFooterLoading(false);
            footerContent.setVisibility(View.VISIBLE);
        } else {
            footerContent.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            setHeaderVisibleHeight(0);
            setHeaderState(STATE_NORMAL);
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            setFooterLoading(false);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        listViewListener = l;
    }

    /**
     * Only a tap on the footer starts loading here. The maxwin XListView also starts it when the
     * footer is pulled up past a threshold at the bottom of the list.
     */
    private void startLoadMore() {
        if (enablePullLoad && !pullLoading) {
            pullLoading = true;
            setFooterLoading(true);
            listViewListener.onLoadMore();
        }
    }

    private void setFooterLoading(boolean loading) {
        footerProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        footerHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    private void setHeaderVisibleHeight(int height) {
        headerVisibleHeight = Math.max(height, 0);
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = headerVisibleHeight;
        headerView.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        headerArrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
        headerArrow.setRotation(state == STATE_READY ? 180 : 0);
        headerProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        if (state == STATE_READY) {
            headerHint.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_REFRESHING) {
            headerHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            headerHint.setText(R.string.xlistview_header_hint_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            // 列表在顶部时下拉，露出 header
            if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                    && (headerVisibleHeight > 0 || deltaY > 0)) {
                setHeaderVisibleHeight((int) (headerVisibleHeight + deltaY / PULL_RATIO));
                setHeaderState(headerVisibleHeight > headerHeight ? STATE_READY : STATE_NORMAL);
                setSelection(0);
            }
            break;
        default:
            // 松开：拉过 header 高度则刷新，否则收回
            lastY = -1;
            if (enablePullRefresh && !pullRefreshing && headerVisibleHeight > 0) {
                if (headerVisibleHeight > headerHeight) {
                    pullRefreshing = true;
                    setHeaderState(STATE_REFRESHING);
                    setHeaderVisibleHeight(headerHeight);
                    listViewListener.onRefresh();
                } else {
                    setHeaderVisibleHeight(0);
                }
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /** 下拉刷新 / 点击加载更多 的回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
