/*
 * Shows a list of Bluetooth device names, one row per string, where only the row whose position
 * equals the stored selected index gets the blue selected icon and every other row gets the plain
 * one. setData swaps the list and setDefSelect moves the highlight; both call notifyDataSetChanged
 * so the list view calls getView again for the visible rows.
 */
package com.galvovia.smarthealth.addDevice.bluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovia.smarthealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备 Adapter
 */
public class BluetoothDeviceAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mDatas;
    /**
     * -1 matches no row position, so nothing is highlighted until setDefSelect runs.
     */
    private int mSelectItem = -1;

    public BluetoothDeviceAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<String> list){
        // The caller's list is kept itself, not copied, and must not be null because getCount
        // calls size on it.
        this.mDatas = list;
        notifyDataSetChanged();
    }

    public void setDefSelect(int pos){
        this.mSelectItem = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.list_bluetooth_device_item,null);
        }

        String name = mDatas.get(position);

        ImageView imageView = convertView.findViewById(R.id.iv_select_device);
        TextView nameText = convertView.findViewById(R.id.tv_bluetooth_name);

        nameText.setText(name);
        if (position == mSelectItem){
            imageView.setImageDrawable(mContext
                    .getResources().getDrawable(R.mipmap.icon_selected_blue));
        } else {
            imageView.setImageDrawable(mContext
                    .getResources().getDrawable(R.mipmap.icon_sel));
        }

        return convertView;
    }
}
