/*
 * Collects a device user's name, sex, birthday and ID card number and sends them to the server,
 * either by editing an existing device user or by submitting a new one. initData reads the intent,
 * and in edit mode it calls requestUserInfo, whose result fills both the labels and the m-Select
 * fields that later form the request body. Name and ID card come back from two input screens
 * through onActivityResult, while sex and birthday are picked in pop-up windows shown at the
 * bottom of the screen. Confirm needs a non-empty name and then sends either the edit request or
 * the new-user request, and success of the new-user request opens BasicHealthActivity.
 */
package com.galvovia.smarthealth.addDevice.basicInformation;

import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.adapter.CheckAdapter;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.EditUserInfoApi;
import com.galvovia.smarthealth.http.api.UpdateUserInfoApi;
import com.galvovia.smarthealth.http.api.UserInfoApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.person.UpdateMergencyContactActivity;
import com.galvovia.smarthealth.utils.CommonUtil;
import com.galvovia.smarthealth.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *
 *  基本信息
 */
public class BasicInformationActivity extends AppActivity {

    /**
     * Request codes for the name and ID input screens; onActivityResult tells their results apart
     * only by these values.
     */
    public static final int INPUT_NAME = 16;
    public static final int INPUT_ID = 17;

    private ImageView mBack;
    private TextView mName;
    private TextView mSex;
    private TextView mBirthday;
    private TextView mId;
    private TextView mMobilePhone;
    private Button mConfirm;
    /**
     * Row that opens the contact screen; it gets a click listener only when a manager edits an
     * existing user.
     */
    private RelativeLayout mUpdateBindDeviceBg;

    /**
     * Values actually sent on confirm. They start empty, with sex as 男, and change only through
     * server data, the two pickers or the input screens, so a new user who sets only a name
     * submits an empty birthday and ID card.
     */
    private String mSelcetBirthday = "";
    private String mSelectName = "";
    private String mSelectId = "";
    private String mSelectSex = "男";
    /**
     * Phone number shown on screen and sent with a new user; it is first read from preferences,
     * then replaced by a non-empty server value or by a "mobile" extra in a new intent.
     */
    private String mMobile = "";
    /**
     * Holds the last user record loaded; the request builders read the separate m-Select fields,
     * not this object.
     */
    private UserInfoApi.UserInfoBean mModel;
    // 1：编辑设备用户信息，其它：提交新用户信息
    private int mType = 0;
    // 设备Id
    private Integer mDeviceId;
    // 设备snCode
    private String mSnCode;
    /**
     * Read only in edit mode; it defaults to true when the intent has no such extra, and false
     * makes the form read-only.
     */
    private boolean isManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_information;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_basic_information_back);
        mName = findViewById(R.id.tv_basic_name);
        mSex = findViewById(R.id.tv_basic_sex);
        mBirthday = findViewById(R.id.tv_basic_birthday);
        mId = findViewById(R.id.tv_basic_id);
        mMobilePhone = findViewById(R.id.tv_mobile_phone);
        mConfirm = findViewById(R.id.btn_basic_information_confirm);
        mUpdateBindDeviceBg = findViewById(R.id.rl_update_bind_phone_bg);
        mBack.setOnClickListener(this);
        mName.setOnClickListener(this);
        mSex.setOnClickListener(this);
        mBirthday.setOnClickListener(this);
        mId.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Any type other than 1 leaves the form empty and makes confirm submit a new user.
        mType = getIntent().getIntExtra("type", 0);
        mMobile = SPUtils.getInstance(this).getString("MOBILE_PHONE_KEY", "");
        mMobilePhone.setText(mMobile);
        //编辑设备用户信息
        if (mType == 1) {
            // Defaults to 0 when the extra is absent; it is the id the edit request sends.
            mDeviceId = getIntent().getIntExtra("deviceId", 0);
            mSnCode = getIntent().getStringExtra("snCode");
            isManager = getIntent().getBooleanExtra("isManager",true);

            // A non-manager gets the values read-only: the inputs and confirm are disabled and the
            // contact row gets no listener, so back is the only control that still acts.
            if (isManager == false){
                mConfirm.setEnabled(false);
                mName.setEnabled(false);
                mSex.setEnabled(false);
                mBirthday.setEnabled(false);
                mId.setEnabled(false);
                mConfirm.setBackgroundColor(Color.parseColor("#3C3C3C"));

            }else {
                mUpdateBindDeviceBg.setOnClickListener(this);
            }
            // Loaded for managers and non-managers alike, so both see the current values.
            requestUserInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String phone = intent.getStringExtra("mobile");
        if (phone != null) {
            mMobile = phone;
            mMobilePhone.setText(phone);
            requestUserInfo();
        }
    }

    /**
     * Fetches the device user by the current serial code; a failure shows the exception message,
     * and the form keeps its values.
     */
    private void requestUserInfo() {
        //基本信息
        EasyHttp.get(this)
                .api(new UserInfoApi().setSnCode(mSnCode))
                .request(new HttpCallback<HttpData<UserInfoApi.UserInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.UserInfoBean> data) {
                        super.onSucceed(data);
                        // A response with no payload leaves mModel and the form as they are.
                        if (data.getData() == null) return;
                        mModel = data.getData();
                        updateBasicInfoUI(mModel);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    private void requestEditUserInfo() {
        // The sex label maps to the server code by text: anything containing 女 gives 2, anything
        // else gives 1, so 男 gives 1. The edit request identifies the user by mDeviceId, not by
        // serial code, and closes the screen only on success.
        int sex = 0;
        if (mSelectSex.contains("女")) {
            sex = 2;
        } else {
            sex = 1;
        }
        EasyHttp.post(this)
                .api(new EditUserInfoApi()
                        .setId(mDeviceId)
                        .setName(mSelectName)
                        .setIdCard(mSelectId)
                        .setBirthday(mSelcetBirthday)
                        .setSex(sex))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        toast(getString(R.string.set_scuess));
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(getString(R.string.set_fauile));
                    }
                });
    }

    private void updateBasicInfoUI(UserInfoApi.UserInfoBean model) {
        // Each field is overwritten only by a non-empty server value, so blanks keep what is
        // already shown. Name, birthday and ID card are also copied into the values sent, so an
        // edit keeps the fields the user leaves alone.
        if (model.getMobilePhone() != null && model.getMobilePhone().length() != 0) {
            mMobile = model.getMobilePhone();
            mMobilePhone.setText(mMobile);
        }

        if (model.getName() != null && model.getName().length() != 0) {
            mSelectName = model.getName();
            mName.setText(model.getName());
        }

        if (model.getBirthday() != null && model.getBirthday().length() != 0) {
            mSelcetBirthday = model.getBirthday();
            mBirthday.setText(model.getBirthday());
        }

        if (model.getIdCard() != null && model.getIdCard().length() != 0) {
            mSelectId = model.getIdCard();
            mId.setText(model.getIdCard());
        }

        // 性别：1是男，其它是女
        if (model.getSex() == 1) {
            mSex.setText("男");
        } else {
            mSex.setText("女");
        }
        // The value sent is read back from the label, so after a load it is one of the two labels
        // just set.
        mSelectSex = mSex.getText().toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mBack == v) {
            finish();
        } else if (mName == v) {
            startActivityForResult(new Intent(this, BasicInformationInputNameActivity.class), INPUT_NAME);
        } else if (mSex == v) {
            showSexPopWindow();
        } else if (mBirthday == v) {
            showDatePickerPopWindow();
        } else if (mId == v) {
            startActivityForResult(new Intent(this, BasicInformationInputIdActivity.class), INPUT_ID);
        } else if (mConfirm == v) {
            // Name is the only required field; birthday and ID card may still be empty, and sex
            // keeps its default.
            if (mSelectName.length() == 0) {
                toast(R.string.basic_informatioan_please_input_name);
                return;
            }
            if (mType == 1) {
                requestEditUserInfo();
            } else {
                requestUpdateUserInfo();
            }
        } else if (mUpdateBindDeviceBg == v) {
            Intent intent = new Intent(this, UpdateMergencyContactActivity.class);
            intent.putExtra("snCode", mSnCode);
            intent.putExtra("phone", mMobile);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    /**
     * Uses the same sex mapping as the edit request, but ties the new user to a serial code from
     * preferences and also sends the phone number. On success BasicHealthActivity starts, and this
     * screen stays on the back stack.
     */
    private void requestUpdateUserInfo() {
        int sex = 0;
        if (mSelectSex.contains("女")) {
            sex = 2;
        } else {
            sex = 1;
        }
        // Prefers the serial code of the device being added and falls back to the default device;
        // if both are empty, an empty serial is sent.
        String sn = SPUtils.getInstance(this).getString("CURRENT_ADD_DEVICE_SN_CODE", "");
        if (sn.equals("")){
            sn = SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE", "");
        }
        EasyHttp.post(this)
                .api(new UpdateUserInfoApi()
                        .setName(mSelectName)
                        .setSex(sex)
                        .setBirthday(mSelcetBirthday)
                        .setIdCard(mSelectId)
                        .setSnCode(sn)
                        .setMobile(mMobile))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        startActivity(BasicHealthActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Shows a bottom sheet that lists the men and women strings with the current one checked, and
     * dims the window to half alpha while it is open. Picking a row sets both the label and
     * mSelectSex and then closes the sheet.
     */
    private void showSexPopWindow() {

        View view = getLayoutInflater().inflate(R.layout.pop_check_chose_one_buttom, null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        //创建并显示popWindow
        PopupWindow popWindow;
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        // Anchored to the bottom of the decor view. The dismiss listener set just below restores
        // full alpha whichever way the sheet closes: a row pick, an outside touch or back.
        popWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        //窗口关闭时恢复背景透明度
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f);
            }
        });

        final TextView title = view.findViewById(R.id.tv_pop_title);
        title.setText(getString(R.string.please_select_sex));
        final ListView listview = view.findViewById(R.id.lv_pop_one_chose);
        final List<String> popList = new ArrayList<>();
        popList.add(getString(R.string.men));
        popList.add(getString(R.string.women));

        // Row 1 (women) is checked when the label equals the women string; any other label,
        // including an empty one, checks row 0.
        int select = 0;
        if (mSex.getText().equals(getString(R.string.women))) {
            select = 1;
        }
        CheckAdapter checkAdapter = new CheckAdapter(popList, this, select);
        listview.setAdapter(checkAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String res = popList.get(position);
                mSex.setText(res);
                mSelectSex = res;
                popWindow.dismiss();
            }
        });
    }

    /**
     * Shows a bottom sheet with a date picker and dims the window while it is open. Each picker
     * change overwrites a pending string, and closing or touching outside discards it.
     */
    private void showDatePickerPopWindow() {

        View view = getLayoutInflater().inflate(R.layout.pop_date_picker_buttom, null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        //创建并显示popWindow
        PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        //窗口关闭时恢复背景透明度
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f);
            }
        });

        // 获取当前日期
        Calendar c = Calendar.getInstance();
        // 月数要加一个月
        final String[] picked = {getDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))};

        DatePicker mDatePicker = view.findViewById(R.id.dp_datepicker);
        Button yes = view.findViewById(R.id.bt_data_picker_confirm);
        View close = view.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button copies the pending date to the value sent and the label.
                mSelcetBirthday = picked[0];
                mBirthday.setText(mSelcetBirthday);
                mBirthday.setTextColor(getResources().getColor(R.color.white));
                popWindow.dismiss();
            }
        });

        mDatePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {

                // 月数要加一个月
                picked[0] = getDate(year, month + 1, day);

            }
        });
    }

    // month 从 1 开始
    private String getDate(int year, int month, int day) {
        // Calendar.set takes a 0-based month, hence month - 1; for example, a picker month index
        // of 2 arrives here as 3 and is formatted as 03 in yyyy-MM-dd.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        return DateFormat.format("yyyy-MM-dd",
                calendar).toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen closed by back returns no data, so the field stays unchanged; resultCode is not
        // looked at.
        if (data == null) return;

        switch (requestCode) {
            case INPUT_NAME:
                // Both input screens return their text under the "name" key, and an empty value
                // leaves the field as it was.
                String name = data.getExtras().getString("name", "");
                if (name.equals("")) return;
                mName.setText(name);
                mSelectName = name;
                // The label turns white once a value is set, as the birthday label does on
                // confirm.
                mName.setTextColor(getResources().getColor(R.color.white));
                break;
            case INPUT_ID:
                String idCard = data.getExtras().getString("name", "");
                if (idCard.equals("")) return;
                // Keeps the first two and the last two characters. An 18-character ID starting "11"
                // and ending "1X" shows as "11**************1X", while mSelectId keeps the full value.
                String maskedId = idCard.substring(0, 2) + "**************" + idCard.substring(idCard.length() - 2);
                mId.setText(maskedId);
                mSelectId = idCard;
                mId.setTextColor(getResources().getColor(R.color.white));
                break;
        }
        // The parent is reached only after a handled result; a null intent or an empty value
        // returns before this line.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
