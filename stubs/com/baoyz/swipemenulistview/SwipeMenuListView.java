// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a ListView whose rows, dragged left,
// show the menu that the SwipeMenuCreator builds; a tap on a menu item calls the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returning false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private MenuRow mTouchedRow;
    private MenuRow mOpenRow;
    private float mDownX;
    private float mDownY;
    private int mDownScrollX;
    /** Null until the gesture has moved past the touch slop; then whether it swipes a row. */
    private Boolean mSwiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = null;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                mTouchedRow = child instanceof MenuRow ? (MenuRow) child : null;
                if (mOpenRow != null && mOpenRow != mTouchedRow) {
                    mOpenRow.scrollTo(0, 0);
                    mOpenRow = null;
                }
                mDownScrollX = mTouchedRow == null ? 0 : mTouchedRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mSwiping == null && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mSwiping = mTouchedRow != null && mTouchedRow.mMenuWidth > 0 && Math.abs(dx) > Math.abs(dy);
                    if (mSwiping) {
                        // The list and the row's views stop tracking this gesture: no scroll, press or click.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (Boolean.TRUE.equals(mSwiping)) {
                    // Only a leftward drag opens the menu in this stub; the library can also be
                    // set to swipe rows the other way.
                    mTouchedRow.swipeTo(mDownScrollX - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Boolean.TRUE.equals(mSwiping)) {
                    mSwiping = null;
                    // Past half the menu's width the row snaps open, else it snaps shut.
                    boolean open = mTouchedRow.getScrollX() > mTouchedRow.mMenuWidth / 2;
                    // The row jumps straight to open or shut here, while the library scrolls it
                    // there with an animation and also opens it on a fling.
                    mTouchedRow.scrollTo(open ? mTouchedRow.mMenuWidth : 0, 0);
                    mOpenRow = open ? mTouchedRow : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onMenuItemClick(MenuRow row, int index) {
        if (mOnMenuItemClickListener == null
                || !mOnMenuItemClickListener.onMenuItemClick(row.mPosition, row.mMenu, index)) {
            // The menu closes at once here, without the closing animation the library plays.
            row.scrollTo(0, 0);
            if (mOpenRow == row) mOpenRow = null;
        }
    }

    /** A row: the adapter's view, with the menu laid out just right of it, shown by scrolling. */
    private class MenuRow extends ViewGroup {
        final View mContent;
        final SwipeMenu mMenu;
        final LinearLayout mMenuView;
        int mMenuWidth;
        int mPosition;

        MenuRow(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            mContent = content;
            mMenu = menu;
            mMenuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                button.setText(item.getTitle());
                if (item.getTitleSize() > 0) button.setTextSize(item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                int index = i;
                button.setOnClickListener(v -> onMenuItemClick(this, index));
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            addView(content);
            addView(mMenuView);
        }

        void swipeTo(int x) {
            scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = mContent.getLayoutParams();
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = mContent.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContent.layout(0, 0, width, b - t);
            mMenuView.layout(width, 0, width + mMenuWidth, b - t);
        }
    }

    /** Hands the app's adapter through, wrapping each of its views in a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null || row.mContent != content) {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) mMenuCreator.create(menu);
                row = new MenuRow(content, menu);
            }
            row.mPosition = position;
            row.scrollTo(0, 0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
