/*
 * A vertical LinearLayoutManager used as a picker. Attaching it keeps the RecyclerView and adds a
 * LinearSnapHelper. onMeasure sizes the list to three rows from the first item's height and pads
 * it by one row above and below. When scrolling stops, the snapped row's position goes to the
 * listener. Instances come only from Builder.
 */
package com.galvovia.smarthealth.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical picker wheel: the list is three rows high, the row in the middle is the picked one,
 * scrolling snaps a row into the middle and reports it once the list stops.
 */
public class PickerLayoutManager extends LinearLayoutManager {

    /**
     * VISIBLE_ITEMS / 2 = 1 gives one row of padding on each side.
     */
    private static final int VISIBLE_ITEMS = 3;

    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private RecyclerView mRecyclerView;
    private OnPickerListener mOnPickerListener;

    private PickerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setOnPickerListener(OnPickerListener listener) {
        mOnPickerListener = listener;
    }

    /** The position of the row in the middle. */
    public int getPickedPosition() {
        // For a LinearSnapHelper this is the child nearest the centre. With no children it is
        // null, and 0 is returned.
        View picked = mSnapHelper.findSnapView(this);
        return picked == null ? 0 : getPosition(picked);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        // Lets rows draw in the padding, so the rows above and below the middle one stay visible.
        view.setClipToPadding(false);
        mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Turning auto-measure off makes RecyclerView call the onMeasure below.
        return false;
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        // With no items, or before attachment, the default measuring is used.
        if (state.getItemCount() == 0 || mRecyclerView == null) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // Three rows high, with one row of padding above and below so the first and last rows
        // can reach the middle.
        View item = recycler.getViewForPosition(0);
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        item.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, lp.width),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, lp.height));
        int itemHeight = item.getMeasuredHeight();
        int itemWidth = item.getMeasuredWidth();
        // The measured view goes back to the recycler, so layout can reuse it.
        recycler.recycleView(item);
        // For example, a row 40 px high gives padding 40 and a list height of 120.
        int padding = itemHeight * (VISIBLE_ITEMS / 2);
        // setPadding is called only on a change, since it requests a new layout and would
        // otherwise repeat on every measure.
        if (mRecyclerView.getPaddingTop() != padding || mRecyclerView.getPaddingBottom() != padding) {
            mRecyclerView.setPadding(0, padding, 0, padding);
        }
        // The width is fitted to the spec, but the height is fixed at three rows whatever
        // heightSpec allows.
        setMeasuredDimension(View.resolveSize(itemWidth, widthSpec), itemHeight * VISIBLE_ITEMS);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reported every time scrolling stops after the snap settles, even if the picked position
        // has not changed.
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnPickerListener != null) {
            mOnPickerListener.onPicked(mRecyclerView, getPickedPosition());
        }
    }

    public interface OnPickerListener {
        void onPicked(RecyclerView recyclerView, int position);
    }

    public static final class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public PickerLayoutManager build() {
            return new PickerLayoutManager(mContext);
        }
    }
}
