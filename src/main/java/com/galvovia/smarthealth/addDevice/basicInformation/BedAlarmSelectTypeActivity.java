/*
 * Lists bed-alarm types through BadAlarmSelectAdapter, and the continue button shows a centred
 * pop-up with a message and two buttons. The pop-up dims the window to half alpha, and its dismiss
 * listener restores full alpha. Both pop-up buttons only dismiss it, and the back button finishes
 * the activity.
 */
package com.galvovia.smarthealth.addDevice.basicInformation;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.adapter.BadAlarmSelectAdapter;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.utils.CommonUtil;

public class BedAlarmSelectTypeActivity extends AppActivity {

    private Button mBackBtn;
    private Button mGoOnBtn;
    private ListView mListView;

    private BadAlarmSelectAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.acyivity_bed_alarm_select_type;
    }

    @Override
    protected void initView() {
        mListView = findViewById(R.id.lv_bed_alarm);
        mGoOnBtn = findViewById(R.id.btn_go_on);
        mBackBtn = findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mGoOnBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter is given only this activity as an argument, with no data list passed in
        // here.
        mAdapter = new BadAlarmSelectAdapter(BedAlarmSelectTypeActivity.this);
        mListView.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBackBtn){
            finish();
        }else if (v == mGoOnBtn){
            showBedAlarmPopWindow();

        }
    }

    private void showBedAlarmPopWindow(){
        View view = getLayoutInflater().inflate(R.layout.pop_alter_bed_alarm, null);
        CommonUtil.backgroundAlpha(getActivity(),0.5f);
        //创建并显示popWindow
        PopupWindow popWindow;
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because the pop-up is focusable and outside-touchable, an outside touch or back also
        // closes it and so runs the alpha restore.
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_guard_health, null),
                Gravity.CENTER, 0, 0);
        //窗口关闭时恢复背景透明度
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(),1f);
            }
        });

        TextView content = view.findViewById(R.id.tv_title_content);
        content.setText(getString(R.string.bed_alarm_pop_content));
        Button cancel = view.findViewById(R.id.btn_cancel);
        Button confirm = view.findViewById(R.id.btn_confirm);
        // The layout's default texts are replaced: the message with bed_alarm_pop_content and the
        // confirm label with insist_start.
        confirm.setText(getString(R.string.insist_start));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });


    }

}
