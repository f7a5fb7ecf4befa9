/*
 * Feeds a RecyclerView one inflated item_picker row per string. setData swaps the whole list and
 * redraws every row, and each bind writes the string at that position into the row's
 * tv_picker_name.
 */
package com.galvovia.smarthealth.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvovia.smarthealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a picker wheel (PickerLayoutManager), one text each.
 */
public class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private List<String> mData = new ArrayList<>();

    public PickerAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> data) {
        // The caller's list is kept as is, so later changes to it show only after another setData
        // or notify call; a null list would make getCount throw.
        mData = data;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; it keeps no
        // view references, so each bind looks the text view up again.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_picker, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_picker_name)).setText(mData.get(position));
    }
}
