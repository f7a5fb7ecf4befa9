/*
 * Shows a list of strings with a check mark on at most one row, chosen when the adapter is built.
 */
package com.galvovia.smarthealth.addDevice.basicInformation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.galvovia.smarthealth.R;

import java.util.List;

/**
 * Single-choice list: row selectPosition is shown checked, -1 checks none. Clicks are left to
 * the list's item-click listener.
 */
public class CheckAdapter extends BaseAdapter {

    private final List<String> mList;
    private final Context mContext;
    /**
     * Final, so the checked row never changes for this adapter's life. To move the mark, the list
     * needs a new adapter with another position.
     */
    private final int mSelectPosition;

    public CheckAdapter(List<String> list, Context context, int selectPosition) {
        mList = list;
        mContext = context;
        mSelectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_one, parent, false);
        }
        CheckedTextView name = convertView.findViewById(R.id.ctv_check_name);
        name.setText(mList.get(position));
        // Setting the check on every bind clears a mark left on a recycled row. A position outside
        // 0..size-1 matches no row, so nothing is checked.
        name.setChecked(position == mSelectPosition);
        return convertView;
    }
}
