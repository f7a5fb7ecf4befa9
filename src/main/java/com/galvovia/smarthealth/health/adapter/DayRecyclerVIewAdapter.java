/*
 * Shows a horizontal strip of "yyyy-MM-dd" dates, each with its short weekday in the Chinese
 * locale and its day number. The selected date string is the only selection state. Binding
 * compares each cell with it, and a tap changes it, redraws all cells and calls the listener.
 */
package com.galvovia.smarthealth.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvovia.smarthealth.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The day strip: one cell per "yyyy-MM-dd" date with its weekday and day of month. A tap
 * highlights that day and reports it to the listener.
 */
public class DayRecyclerVIewAdapter extends RecyclerView.Adapter<DayRecyclerVIewAdapter.DayViewHolder> {

    private final Context mContext;
    private final DayRecyleViewAdapterClickListen mListener;
    private final List<String> mDays = new ArrayList<>();
    /**
     * Compared by string equality. When it is null no cell is highlighted, and duplicate dates
     * equal to it are all highlighted.
     */
    private String mSelectDay;

    public DayRecyclerVIewAdapter(Context context, DayRecyleViewAdapterClickListen listener) {
        mContext = context;
        mListener = listener;
    }

    public void addData(List<String> days) {
        // Appends without clearing or removing duplicates, so repeated calls extend the strip.
        mDays.addAll(days);
        notifyDataSetChanged();
    }

    public void setSelectDay(String day) {
        mSelectDay = day;
        // Redraws every cell, which moves the highlight and clears it from the previous day.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_day_strip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
        String date = mDays.get(position);
        try {
            // Parses with one pattern and formats the weekday with another. An unparsable date
            // leaves the weekday blank.
            holder.week.setText(new SimpleDateFormat("EEE", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date)));
        } catch (ParseException e) {
            holder.week.setText("");
        }
        // Takes the characters from index 8 on, the "dd" part. Parsing them drops a leading zero,
        // so "05" is shown as 5.
        holder.day.setText(String.valueOf(Integer.parseInt(date.substring(8))));
        boolean selected = date.equals(mSelectDay);
        holder.day.setBackgroundResource(selected ? R.color.default_wathet_blue : R.color.transparent);
        holder.day.setTextColor(mContext.getResources().getColor(selected ? R.color.white : R.color.black));
        holder.itemView.setOnClickListener(v -> {
            // Read at click time, because the position captured at bind time can be stale after
            // changes. It is -1 if the cell was removed.
            int clicked = holder.getAdapterPosition();
            setSelectDay(date);
            mListener.clickDayRecyleView(date, clicked);
        });
    }

    @Override
    public int getItemCount() {
        return mDays.size();
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {
        final TextView week;
        final TextView day;

        DayViewHolder(View itemView) {
            super(itemView);
            week = itemView.findViewById(R.id.tv_day_week);
            day = itemView.findViewById(R.id.tv_day_number);
        }
    }

    public interface DayRecyleViewAdapterClickListen {
        void clickDayRecyleView(String date, int position);
    }
}
