/*
 * Lists the bed-alarm types from a string resource and keeps one of them checked. The checked row
 * is stored in the adapter itself, and tapping a row changes it and redraws the whole list.
 */
package com.galvovia.smarthealth.addDevice.basicInformation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.galvovia.smarthealth.R;

/**
 * The bed-alarm types (R.array.bed_alarm_types), one of them chosen by tapping its row.
 */
public class BadAlarmSelectAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] mTypes;
    /**
     * Starts at 0, so the first type is checked until the user taps another row.
     */
    private int mSelectPosition;

    public BadAlarmSelectAdapter(Context context) {
        mContext = context;
        mTypes = context.getResources().getStringArray(R.array.bed_alarm_types);
    }

    @Override
    public int getCount() {
        return mTypes.length;
    }

    @Override
    public Object getItem(int position) {
        return mTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows keep their old text and check mark, so both are set again below on
            // every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_one, parent, false);
        }
        CheckedTextView name = convertView.findViewById(R.id.ctv_check_name);
        name.setText(mTypes[position]);
        name.setChecked(position == mSelectPosition);
        // The listener is replaced on each bind and captures this row's position.
        // notifyDataSetChanged redraws every row, which moves the check mark here and clears it
        // from the row checked before.
        convertView.setOnClickListener(v -> {
            mSelectPosition = position;
            notifyDataSetChanged();
        });
        return convertView;
    }
}
