/*
 * Lists team members as rows showing name, phone number and creation date, each with a delete
 * control that passes the member to the supplied Action. The adapter is its own data source and
 * hands the framework the list given through setData or addDatas. On each bind, a
 * MyGestureListener is attached to the row's content area. Horizontal drags narrow the content
 * from full screen width down to screen width minus the button area's width, which uncovers that
 * area. On release, a Sliding task steps the width the rest of the way open or back to closed, and
 * rollLayout is the one place that changes and clamps that width.
 */
package com.talrilia.fangmengbao.main.team.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.TeamUser;
import com.mitenia.framework.IDLAdapter;
import com.mitenia.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class TeamListAdapter extends IDLAdapter implements IDLAdapter.DataSource {

    /**
     * Held by reference: setData adopts the caller's list, so addDatas and clearData change that
     * same list object.
     */
    private List<TeamUser> data = new ArrayList<TeamUser>();

    private Action action;

    /**
     * Screen metrics; widthPixels is the closed, full row width that every swipe limit is measured
     * from.
     */
    private DisplayMetrics dm;

    public TeamListAdapter(Context context, Action action) {
        super(context);
        this.setDataSource(this);
        this.action = action;
        dm = context.getResources().getDisplayMetrics();
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.team_cell;
    }

    @Override
    public void refreshConvertViewWithData(int position, View convertView, Object data) {

        final TeamUser user = (TeamUser) data;
        // Null data leaves the recycled view as it was.
        if (user != null) {
            TextView name = (TextView) convertView.findViewById(R.id.memberName);
            TextView phoneNo = (TextView) convertView.findViewById(R.id.phoneNo);
            TextView dateTime = (TextView) convertView.findViewById(R.id.dateTime);
            View delBtn = convertView.findViewById(R.id.delBtn);
            delBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (action != null) {
                        action.delete(user);
                    }
                }
            });

            // A new holder and listener are made on every bind, so gesture state from a recycled
            // view's earlier row is not carried over.
            final CustomViewHandler viewHolder = new CustomViewHandler();
            viewHolder.contentSpan = (LinearLayout) convertView.findViewById(R.id.contentSpan);
            viewHolder.oppBtnSpan = (LinearLayout) convertView.findViewById(R.id.oppBtnSpan);

            name.setText(user.getName());
            phoneNo.setText(user.getPhoneNum());
            dateTime.setText(user.getCreateDate());

            MyGestureListener listener = new MyGestureListener(viewHolder);
            GestureDetector mGestureDetector = new GestureDetector(getContext(), listener);
            listener.setmGestureDetector(mGestureDetector);
            // The listener returns false for the down event, so the view's own long-clickable
            // handling consumes it and the rest of the gesture still reaches the listener.
            viewHolder.contentSpan.setLongClickable(true);
            viewHolder.contentSpan.setOnTouchListener(listener);

            // Setting full width on each bind makes a recycled row start closed.
            resizeLayout(viewHolder);
        }
    }

    @Override
    public int getDataIndex(int position) {
        return position;
    }

    @Override
    public List<?> loadData(IDLAdapter loader) {
        return data;
    }

    public void setData(List<TeamUser> data) {
        // The same list passed again is kept as it is.
        if (this.data != data) {
            // A different list empties the current one first; with null input, that emptied list
            // stays in use.
            this.data.clear();
        }
        if (data != null) {
            this.data = data;
        }
    }

    public void addDatas(List<TeamUser> data) {
        if (data != null) {
            this.data.addAll(data);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (data != null) {
            data.clear();
            // After this, loadData returns null.
            data = null;
        }
    }

    public void clearData() {
        if (data != null) {
            data.clear();
        }
    }

    public interface Action {
        public void delete(TeamUser user);
    }

    final class CustomViewHandler {
        LinearLayout contentSpan;
        LinearLayout oppBtnSpan;
    }

    class MyGestureListener implements View.OnTouchListener, GestureDetector.OnGestureListener {

        /**
         * bIsScrolling is set by the first scroll of a gesture and tells onTouch that a release
         * must settle the row; mScroll is the net horizontal drag since the down event;
         * isLeftScroll is the sign of that drag.
         */
        private boolean bIsScrolling = false;
        private int mScroll = 0;
        private boolean isLeftScroll = false;
        GestureDetector mGestureDetector;
        private static final int SPEED = 10;
        CustomViewHandler mHandler;

        MyGestureListener(CustomViewHandler handler) {
            mHandler = handler;
        }

        public void setmGestureDetector(GestureDetector mGestureDetector) {
            this.mGestureDetector = mGestureDetector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            AppLog.debug("e.getAction=" + e.getAction());
            if (MotionEvent.ACTION_UP == e.getAction()
                    || MotionEvent.ACTION_CANCEL == e.getAction()) {
                // Release is checked before the detector sees the event, so the row settles even
                // though the detector does not report up events here.
                if (bIsScrolling) {
                    onRelease();
                }
            }
            return mGestureDetector.onTouchEvent(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new gesture starts from zero drag and no direction.
            bIsScrolling = false;
            mScroll = 0;
            isLeftScroll = false;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            onScroll(distanceX);
            return false;
        }


        /**
         * distanceX is positive when the finger moves left, so a positive mScroll is a net left
         * drag that opens the row. The width changes by this event's step, and rollLayout clamps
         * it.
         */
        private void onScroll(float distanceX) {
            bIsScrolling = true;

            int lastScroll = mScroll;
            // Compound assignment truncates the float sum to int, dropping any fraction of a pixel
            // at each event.
            mScroll += distanceX;

            AppLog.debug("mScroll = " + mScroll + ", distanceX = " + distanceX);


            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHandler.contentSpan.getLayoutParams();
            AppLog.debug("start lp.leftMargin = " + lp.leftMargin + ",lp.rightMargin = " + lp.rightMargin + ",width=" + lp.width);
            FrameLayout.LayoutParams lpRight = (FrameLayout.LayoutParams) mHandler.oppBtnSpan.getLayoutParams();
            AppLog.debug("start lpRight.leftMargin = " + lpRight.leftMargin + ",lpRight.rightMargin = " + lpRight.rightMargin + ",width=" + lpRight.width);

            // w is the content width when the row is fully open.
            int w = dm.widthPixels - lpRight.width;
            if (mScroll > 0) {
                isLeftScroll = true;
                // Already fully open, so a further left drag changes nothing.
                if (lp.width <= w) {
                    return;
                }
            } else if (mScroll < 0) {
                isLeftScroll = false;
                // Already fully closed, so a further right drag changes nothing.
                if (lp.width >= dm.widthPixels) {
                    return;
                }
            }

            // Only this event's step moves the row, as distanceX is measured from the last event.
            if (mScroll != 0) rollLayout(mHandler, lastScroll - mScroll);

        }

        private void onRelease() {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHandler.contentSpan.getLayoutParams();
            int oppWidth = mHandler.oppBtnSpan.getLayoutParams().width;
            // scrollWidth is how far the row is open; for example, screen 1080 and content 960
            // give 120.
            int scrollWidth = dm.widthPixels - lp.width;
            AppLog.debug("isLeftScroll = " + isLeftScroll + ",scrollWidth=" + scrollWidth);
            AppLog.debug("dm.widthPixels = " + dm.widthPixels + ",lp.width=" + lp.width + ",opp.Width=" + oppWidth);
            // With oppWidth 200, scrollWidth 120 slides 80 further open with -SPEED, and
            // scrollWidth 60 slides 60 closed with +SPEED. The two branches differ only at exactly
            // 100: a left drag closes the row and a right drag opens it.
            if (isLeftScroll) {
                if (scrollWidth > (oppWidth / 2)) {
                    auto(oppWidth - scrollWidth, -SPEED);
                } else {
                    auto(scrollWidth, SPEED);
                }
            } else {
                if (scrollWidth < (oppWidth / 2)) {
                    auto(scrollWidth, SPEED);
                } else {
                    auto(oppWidth - scrollWidth, -SPEED);
                }
            }
        }

        private void auto(Integer distance, Integer velocity) {
            // Each release starts a new task that owns no shared state apart from the holder's
            // views.
            new Sliding(mHandler).execute(distance, velocity);
        }
    }

    private void resizeLayout(CustomViewHandler h) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) h.contentSpan.getLayoutParams();
        lp.width = dm.widthPixels;
        h.contentSpan.setLayoutParams(lp);
        AppLog.debug("init lp.leftMargin = " + lp.leftMargin + ",lp.rightMargin = " + lp.rightMargin + ",width=" + lp.width);
    }

    private void rollLayout(CustomViewHandler mHandler, int velocity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHandler.contentSpan.getLayoutParams();
        int oppWidth = mHandler.oppBtnSpan.getLayoutParams().width;
        // The left margin is held at 0 so the content stays anchored at the left edge and only its
        // width moves.
        lp.leftMargin = 0;
        lp.width += velocity;

        // Width is clamped to the open and closed limits; with screen 1080 and oppWidth 200, any
        // step ends between 880 and 1080.
        if (lp.width < dm.widthPixels - oppWidth) {
            lp.width = dm.widthPixels - oppWidth;
        } else if (lp.width > dm.widthPixels) {
            lp.width = dm.widthPixels;
        }


        mHandler.contentSpan.setLayoutParams(lp);
        AppLog.debug("end lp.leftMargin = " + lp.leftMargin + ",lp.rightMargin = " + lp.rightMargin + ",lp.width=" + lp.width);
    }

    public class Sliding extends AsyncTask<Integer, Integer, Void> {

        private CustomViewHandler mHandler;

        public Sliding(CustomViewHandler mHandler) {
            this.mHandler = mHandler;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            int distance = params[0];
            int velocity = params[1];
            // times is the ceiling of distance over the step size; distance 25 at speed 10 gives 3
            // steps.
            int times = distance / Math.abs(velocity);
            if (distance % Math.abs(velocity) != 0) times++;
            for (int i = 0; i < times; i += 1) {
                // All steps are queued at once; AsyncTask runs onProgressUpdate on the UI thread,
                // so the views are only changed there.
                publishProgress(distance, velocity, i + 1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int distances = values[0];
            int velocity = values[1];
            int times = values[2];
            // distance is how far the row would have moved after this many full steps, and delta
            // is what remains of the total.
            int distance = Math.abs(velocity) * times;
            int delta = distances - distance;

            int margin;
            if (velocity < 0) {
                // While some of the total remains, a full step is taken; the last step takes only
                // the rest. For 25 at speed 10, the steps are 10, 10 and then 10 minus 5, which is
                // 5.
                if (delta > 0) {
                    margin = velocity;
                } else {
                    // For a negative velocity the shortened last step keeps the negative sign, so
                    // the content narrows and the row opens.
                    margin = -(Math.abs(velocity) - Math.abs(delta));
                }
            } else {
                if (delta > 0) {
                    margin = velocity;
                } else {
                    margin = Math.abs(velocity) - Math.abs(delta);
                }
            }
            rollLayout(mHandler, margin);
        }
    }
}
