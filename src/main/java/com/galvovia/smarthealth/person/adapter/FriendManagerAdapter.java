/*
 * ListView adapter for shared friend devices. Each row shows the remark or name, a default marker,
 * the sharing state, and a tappable label that reports the row position to the listener passed in
 * at construction. Rows are recycled through a ViewHolder kept in the tag, so getView resets every
 * styled property on each bind.
 */
package com.galvovia.smarthealth.person.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.http.api.RelativesFriendsApi;

import java.util.ArrayList;
import java.util.List;

/**
 *  Lv 适配器
 */
public class FriendManagerAdapter extends BaseAdapter {

    private Context mContext;
    private List<RelativesFriendsApi.DeviceInfoFriendBean> mDatas;
    /**
     * Receives the row position when a row's remark label is tapped. It must not be null, because
     * the click handler calls it directly.
     */
    private OnItemClickRemarkName mOnItemClickRemarkName;

    public FriendManagerAdapter(Context context,OnItemClickRemarkName onItemClickRemarkName){
        mContext = context;
        mOnItemClickRemarkName = onItemClickRemarkName;
        mDatas = new ArrayList<>();
    }

    public void setDatas(List<RelativesFriendsApi.DeviceInfoFriendBean> datas){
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
        RelativesFriendsApi.DeviceInfoFriendBean deviceInfoFriendBean = mDatas.get(position);
        View view;
        ViewHolder viewHolder;
        if(convertView == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_friend_manager,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.mainBg = view.findViewById(R.id.rl_friends_manager_bg);
            viewHolder.frienidNameBg = view.findViewById(R.id.rl_firiend_name_bg);
            viewHolder.frienidName = view.findViewById(R.id.tv_firiend_name);
            viewHolder.currentDefault = view.findViewById(R.id.tv_current_default);
            viewHolder.currentSNcode = view.findViewById(R.id.tv_device_sn);
            viewHolder.remarkName = view.findViewById(R.id.tv_remark_name);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }
        // Default styling is applied first; for a row that is not shared, the block below replaces
        // the name background.
        if(deviceInfoFriendBean.isDefault()){
            viewHolder.frienidNameBg.setBackground(mContext.getDrawable(R.drawable.shape_conner_friend_name_default_bg));
            viewHolder.currentDefault.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.frienidNameBg.setBackground(mContext.getDrawable(R.drawable.shape_conner_friend_name_bg));
            viewHolder.currentDefault.setVisibility(View.INVISIBLE);
        }

        // With a remark, the title shows the remark, the second line shows the name, and the label
        // reads "update". Without one, the title shows the name, the second line shows the SN
        // code, and the label asks for a remark name.
        if(deviceInfoFriendBean.isRemarks()){
            viewHolder.frienidName.setText(deviceInfoFriendBean.getRemarks());
            viewHolder.currentSNcode.setText(deviceInfoFriendBean.getName());
            viewHolder.remarkName.setText(mContext.getResources().getString(R.string.update));
        }else{
            viewHolder.frienidName.setText(deviceInfoFriendBean.getName());
            viewHolder.currentSNcode.setText(deviceInfoFriendBean.getSnCode());
            viewHolder.remarkName.setText(mContext.getResources().getString(R.string.remark_name));
        }
        // A shared row gets white title text and the normal background. A row that is not shared
        // gets grey backgrounds and dark grey text.
        if(deviceInfoFriendBean.isShare()){
            viewHolder.frienidName.setTextColor(Color.WHITE);
            viewHolder.mainBg.setBackground(mContext.getDrawable(R.drawable.shape_conner_device_adapter));
        }
        else{
            viewHolder.mainBg.setBackground(mContext.getDrawable(R.drawable.shape_conner_stop_share));
            viewHolder.frienidNameBg.setBackground(mContext.getDrawable(R.drawable.shape_conner_friend_name_stop_share_bg));
            viewHolder.frienidName.setTextColor(Color.parseColor("#4d4d4d"));
            // With a remark, the stop-share text is appended to the name already set on the second
            // line, giving "<name>-<stop text>". Without one, it replaces the SN code. This step
            // has to run after the remark block, because it reads back that block's text.
            if(deviceInfoFriendBean.isRemarks()){
                String sncode = viewHolder.currentSNcode.getText().toString();
                viewHolder.currentSNcode.setText(sncode+"-"+mContext.getResources().getString(R.string.stop_share_content));
            }else{
                viewHolder.currentSNcode.setText(mContext.getResources().getString(R.string.stop_share_content));
            }
        }
        // The listener is set again on every bind, so a recycled row reports its current position
        // and not the one it was first created for.
        viewHolder.remarkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickRemarkName.onClickRemarkName(position);
            }
        });
        return view;
    }

    class ViewHolder{
        private RelativeLayout mainBg;
        private RelativeLayout frienidNameBg;
        private TextView frienidName;
        private TextView currentDefault;
        private TextView currentSNcode;
        private TextView remarkName;
    }
    /**
     * The position passed to onClickRemarkName indexes the list last passed to setDatas.
     */
    public interface  OnItemClickRemarkName{
        void onClickRemarkName(int position);
    }
}
