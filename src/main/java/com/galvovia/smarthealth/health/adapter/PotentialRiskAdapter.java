/*
 * Backs the health tab's potential-risk list with no rows, whatever context it is given.
 */
package com.galvovia.smarthealth.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The potential-risk list of the health tab. The app has no source of risk entries yet, so the
 * list stays empty.
 */
public class PotentialRiskAdapter extends BaseAdapter {

    public PotentialRiskAdapter(Context context) {
    }

    @Override
    public int getCount() {
        // With a count of 0 the list never asks for a row, so getItem and getView are not used.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
