/*
 * Shows alarm events in a list. setData swaps in a new list and refreshes. getView reuses
 * convertView when given one, then fills the name, the date and time, and the unread dot from the
 * bean at that position.
 */
package com.galvovia.smarthealth.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.http.api.AlarmEventListApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm events: name, date and time, and a dot while the event is unread (isRead 0).
 */
public class MonitorWarnAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Starts empty so getCount works before setData. setData keeps the caller's list itself, not a
     * copy.
     */
    private List<AlarmEventListApi.AlarmInfoBean> mData = new ArrayList<>();

    public MonitorWarnAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<AlarmEventListApi.AlarmInfoBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false gives the row its layout params without attaching it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_warn, parent, false);
        }
        AlarmEventListApi.AlarmInfoBean bean = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_warn_name)).setText(bean.getEventName());
        ((TextView) convertView.findViewById(R.id.tv_warn_time)).setText(bean.getDate() + " " + bean.getTime());
        convertView.findViewById(R.id.v_warn_unread)
                .setVisibility(Integer.valueOf(0).equals(bean.getIsRead()) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
