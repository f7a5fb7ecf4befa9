/*
 * Shows the bed alarm setting layout; initView and initData add no behaviour.
 */
package com.galvovia.smarthealth.addDevice.basicInformation;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;

public class BedAlarmSetingActivity extends AppActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bed_alarm_setting;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
