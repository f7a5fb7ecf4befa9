/*
 * Shows Wi-Fi names split into two groups inside one list. Row 0 and the row at the group index
 * are headers, rows between them are selectable entries with a selection icon, and rows after the
 * group index show no icon and use the wifi_5g_color text color. Both indices come from the
 * constructor; setDefSelect later moves the selection and setData replaces the list, each followed
 * by a redraw. A ViewHolder in each row's tag keeps the looked-up child views, so recycled rows
 * skip findViewById.
 */
package com.galvovia.smarthealth.addDevice.bluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovia.smarthealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi 设备 Adapter
 */
public class WIFIDeviceTwoAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDatas;
    /**
     * With the default -1 no position is below it, so every row after row 0 falls into the
     * icon-less branch.
     */
    private int mGroupIndex = -1;
    private int mSelectIndex = -1;

    public WIFIDeviceTwoAdapter(Context context, int groupIndex, int selectIndex) {
        mContext = context;
        mDatas = new ArrayList<>();
        mGroupIndex = groupIndex;
        mSelectIndex = selectIndex;
    }

    public void setData(List<String> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    public void setDefSelect(int pos) {
        this.mSelectIndex = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        ViewHolder viewHolder;
        String name = mDatas.get(position);

        if (itemView == null) {
            viewHolder = new ViewHolder();
            itemView = LayoutInflater.from(mContext).inflate(R.layout.list_wifi_two_device_item, null);

            viewHolder.imageView = itemView.findViewById(R.id.iv_select_wifi_device);
            viewHolder.nameText = itemView.findViewById(R.id.tv_wifi_name);
            viewHolder.groupName = itemView.findViewById(R.id.tv_group_name);
            viewHolder.groupeBg = itemView.findViewById(R.id.rl_wifi_group_bg);
            viewHolder.itemBg = itemView.findViewById(R.id.rl_wifi_item_bg);

            itemView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }

        // Example with group index 3 and six names: rows 0 and 3 are headers, rows 1 and 2 get
        // icons, and rows 4 and 5 get none.
        if (position == 0 || mGroupIndex == position) {

            // Each branch sets both backgrounds and the icon visibility because a recycled row may
            // still carry the other state; a header leaves nameText stale, but its item background
            // is hidden.
            viewHolder.groupeBg.setVisibility(View.VISIBLE);
            viewHolder.itemBg.setVisibility(View.INVISIBLE);

            viewHolder.groupName.setText(name);

        } else {
            viewHolder.groupeBg.setVisibility(View.INVISIBLE);
            viewHolder.itemBg.setVisibility(View.VISIBLE);

            if (position < mGroupIndex) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.black));
                // Only rows in this selectable range ever show the selected icon, even if the
                // selection index points past the group index.
                if (mSelectIndex == position) {
                    viewHolder.imageView.setImageDrawable(mContext
                            .getDrawable(R.mipmap.icon_selected_blue));
                } else {
                    viewHolder.imageView.setImageDrawable(mContext
                            .getDrawable(R.mipmap.icon_sel));
                }

            } else {
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.wifi_5g_color));
            }

            viewHolder.nameText.setText(name);
        }


        return itemView;
    }

    public class ViewHolder {
        ImageView imageView;
        TextView nameText, groupName;
        RelativeLayout groupeBg, itemBg;
    }
}
