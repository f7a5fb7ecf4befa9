/*
 * ListView adapter for the user's devices. setDatas replaces the backing list and tells the list
 * to redraw. getView then either inflates a row or reuses a recycled one through a ViewHolder kept
 * in the view's tag, fills in the name and SN code, and highlights the default device.
 */
package com.galvovia.smarthealth.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.http.api.DeviceManagerApi;

import java.util.ArrayList;
import java.util.List;

/**
 *  Lv 适配器
 */
public class DeviceMangerAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeviceManagerApi.DeviceInfoManagerBean> mDatas;


    public DeviceMangerAdapter(Context context){
        mContext = context;
        mDatas = new ArrayList<>();
    }

    /**
     * The list must not be null, because getCount calls size() on it. notifyDataSetChanged makes
     * the ListView ask again for the count and the rows.
     */
    public void setDatas(List<DeviceManagerApi.DeviceInfoManagerBean> datas){
        mDatas = datas;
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
        DeviceManagerApi.DeviceInfoManagerBean deviceInfoManagerBean = mDatas.get(position);
        View view;
        ViewHolder viewHolder;
        // A recycled row keeps the holder it was created with, so the view lookups run only once
        // per inflated row.
        if(convertView == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_device_manager,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.frienidNameBg = view.findViewById(R.id.rl_firiend_name_bg);
            viewHolder.frienidName = view.findViewById(R.id.tv_firiend_name);
            viewHolder.currentDefault = view.findViewById(R.id.tv_current_default);
            viewHolder.currentSNcode = view.findViewById(R.id.tv_device_sn);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }
        viewHolder.frienidName.setText(deviceInfoManagerBean.getName());
        viewHolder.currentSNcode.setText(deviceInfoManagerBean.getSnCode());
        // Both branches set the background and the marker visibility, because a recycled row may
        // still show a previous device's default styling.
        if(deviceInfoManagerBean.getDefault()){
            viewHolder.frienidNameBg.setBackground(mContext.getDrawable(R.drawable.shape_conner_friend_name_default_bg));
            viewHolder.currentDefault.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.frienidNameBg.setBackground(mContext.getDrawable(R.drawable.shape_conner_friend_name_bg));
            // INVISIBLE hides the marker but keeps its space, so the row layout does not shift.
            viewHolder.currentDefault.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    class ViewHolder{
        private RelativeLayout frienidNameBg;
        private TextView frienidName;
        private TextView currentDefault;
        private TextView currentSNcode;
    }
}
