/*
 * Lets the user answer six option groups (action ability, breath, heart, insomnia, snore,
 * sleep-disordered breathing) and sends the answers to the server, as a new record keyed by serial
 * code or as an edit keyed by device id. On start it requests the option lists; in edit mode it
 * then requests the stored answers and maps their 1-based codes back onto those lists for display.
 * Three groups are picked from a single-choice bottom popup, two from a checkbox popup capped at
 * two choices, and sleep-disordered breathing from three inline check boxes. All of these write
 * into shared selection fields, which the confirm button submits.
 */
package com.galvovia.smarthealth.addDevice.basicInformation;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.adapter.CheckAdapter;
import com.galvovia.smarthealth.addDevice.basicInformation.adapter.CheckboxAdapter;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.AddHealthInfoApi;
import com.galvovia.smarthealth.http.api.EditHealthInfoApi;
import com.galvovia.smarthealth.http.api.GetBedInformationApi;
import com.galvovia.smarthealth.http.api.HealthInfoApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.utils.CommonUtil;
import com.galvovia.smarthealth.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicHealthActivity extends AppActivity {
    private ImageView mBack;
    private TextView mSkip;
    private Button mConfirm;
    private TextView mBasicAction;
    private TextView mBasicBreath;
    private TextView mBasicHeart;
    private TextView mBasicSleep;
    private TextView mBasicSnore;
    private CheckBox mBrathCheck1;
    private CheckBox mBrathCheck2;
    private CheckBox mBrathCheck3;
    /**
     * Option lists from the option request. The code reads the element at index i as holding its
     * label under the key i+1, so code 2 is looked up as array.get(1).get("2"). They start empty
     * in initData and are replaced on a successful request; an empty list is what makes a tap
     * retry that request.
     */
    List<Map<String, String>> mActionAbility;
    List<Map<String, String>> mBreathAbility;
    List<Map<String, String>> mHeartAbility;
    List<Map<String, String>> mInsomniaAbility; //失眠
    List<Map<String, String>> mSnoreAbility; //打呼噜
    List<Map<String, String>> mSleepDisoreseredAbility; //睡眠障碍呼吸
    /**
     * Chosen 1-based codes for the single-choice groups. In add mode they stay null until the user
     * picks a row; edit mode sets each to the stored value, or to 0 when none is stored.
     */
    private Integer mActionAbilitySelect;  // 动作活动能力
    /**
     * Multi-choice selections held as 1-based codes in string form, such as "1" and "3". The
     * popups and check boxes edit these lists and the confirm request submits them.
     */
    private List<String> mBreathSelect;   // 呼吸
    private List<String> mHeartSelect;    // 心脏
    private Integer mInsomniaSelect;  // 失眠
    private Integer mSnoreSelect;     // 打呼噜
    private List<String> mSleepDisorderedBreathingSelect;   // 睡眠障碍呼吸

    /**
     * 1 means editing the stored info of an existing device; any other value means the add-device
     * flow.
     */
    private int mType = 0;
    private String mSnCode;
    private Integer mDeviceId;
    private boolean isManager;
    /**
     * Stored info from the last successful fetch in edit mode; updateHealthInfoUI reads breath and
     * heart through this field.
     */
    private HealthInfoApi.HealthInfoBean mModel;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_health;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_basic_health_back);
        mSkip = findViewById(R.id.tv_skip);
        mConfirm = findViewById(R.id.btn_basic_health_confirm);
        mBasicAction = findViewById(R.id.tv_basic_action);
        mBasicBreath = findViewById(R.id.tv_health_breath);
        mBasicHeart = findViewById(R.id.tv_health_heart);
        mBasicSleep = findViewById(R.id.tv_health_sleep);
        mBasicSnore  = findViewById(R.id.tv_health_snore);
        mBrathCheck1 = findViewById(R.id.cb_breath_1);
        mBrathCheck2 = findViewById(R.id.cb_breath_2);
        mBrathCheck3 = findViewById(R.id.cb_breath_3);
        // Every control routes to onClick below, which tells them apart by identity.
        mBack.setOnClickListener(this);
        mSkip.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mBasicAction.setOnClickListener(this);
        mBasicBreath.setOnClickListener(this);
        mBasicHeart.setOnClickListener(this);
        mBasicSleep.setOnClickListener(this);
        mBasicSnore.setOnClickListener(this);
        mBrathCheck1.setOnClickListener(this);
        mBrathCheck2.setOnClickListener(this);
        mBrathCheck3.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // 数据初始化
        mActionAbility = new ArrayList<>();
        mBreathAbility = new ArrayList<>();
        mHeartAbility = new ArrayList<>();
        mInsomniaAbility = new ArrayList<>();
        mSnoreAbility = new ArrayList<>();
        mSleepDisoreseredAbility = new ArrayList<>();
        mBreathSelect = new ArrayList<>();
        mHeartSelect = new ArrayList<>();
        mSleepDisorderedBreathingSelect = new ArrayList<>();
        // 请求选项数据
        requestInformation();

        mType = getIntent().getIntExtra("type",0);
        // 编辑健康信息
        if (mType == 1) {
            mSkip.setVisibility(View.INVISIBLE);
            // Edit mode takes the serial code, device id and manager flag from the intent instead
            // of from preferences.
            mSnCode = getIntent().getStringExtra("snCode");
            mDeviceId = getIntent().getIntExtra("deviceId",0);
            // Defaults to true, so a caller that omits the extra gets full editing.
            isManager = getIntent().getBooleanExtra("isManager",true);
            // Read-only viewer: every input and the confirm button are disabled, and the button is
            // greyed.
            if (!isManager){
                mConfirm.setEnabled(false);
                mBasicAction.setEnabled(false);
                mBasicBreath.setEnabled(false);
                mBasicHeart.setEnabled(false);
                mBasicSleep.setEnabled(false);
                mBasicSnore.setEnabled(false);
                mBrathCheck1.setEnabled(false);
                mBrathCheck2.setEnabled(false);
                mBrathCheck3.setEnabled(false);
                mConfirm.setBackgroundColor(Color.parseColor("#3C3C3C"));
            }
            // 延时请求健康信息
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestHealthInfo();
                }
            },300);
        } else {
            // 正常添加设备
            mSnCode = SPUtils.getInstance(this).getString("CURRENT_ADD_DEVICE_SN_CODE","");
            if (mSnCode.equals("")) {
                // 没有正在添加的设备 获取已保存的sncode
                mSnCode = SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE","");
            }
        }

    }

    /**
     * Fetches the stored answers for mSnCode. A response without data leaves the screen unchanged,
     * and a failure shows the exception message.
     */
    private void requestHealthInfo() {
        EasyHttp.get(this)
                .api(new HealthInfoApi().setSnCode(mSnCode))
                .request(new HttpCallback<HttpData<HealthInfoApi.HealthInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HealthInfoApi.HealthInfoBean> data) {
                        super.onSucceed(data);
                        if (data.getData() == null) {
                            return;
                        }
                        mModel = data.getData();
                        updateHealthInfoUI(mModel);
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Copies the stored codes into the selection fields and shows their labels. A null single code
     * becomes 0, which dealwithSingleSelect treats as no choice: stored insomnia null gives
     * mInsomniaSelect 0, and the sleep label keeps its current text.
     */
    private void updateHealthInfoUI( HealthInfoApi.HealthInfoBean model) {
        // 单个数据
        if (model.getActionAbility() != null) {
            mActionAbilitySelect = model.getActionAbility();
        } else {
            mActionAbilitySelect = 0;
        }
        dealwithSingleSelect(mActionAbility,mBasicAction,mActionAbilitySelect);
        // 单个数据
        if (model.getSnore() != null) {
            mSnoreSelect = model.getSnore();
        } else {
            mSnoreSelect = 0;
        }
        dealwithSingleSelect(mSnoreAbility,mBasicSnore,mSnoreSelect);
        // 单个数据
        if (model.getInsomnia() != null) {
            mInsomniaSelect = model.getInsomnia();
        } else {
            mInsomniaSelect = 0;
        }
        dealwithSingleSelect(mInsomniaAbility,mBasicSleep,mInsomniaSelect);
        // 睡眠障碍呼吸
        mSleepDisorderedBreathingSelect = model.getSleepDisorderedBreathing();
        for (String str : mSleepDisorderedBreathingSelect) {
            if (str.equals("1")) {
                mBrathCheck1.setChecked(true);
            }else if (str.equals("2")) {
                mBrathCheck2.setChecked(true);
            }else if (str.equals("3")) {
                mBrathCheck3.setChecked(true);
            }

        }
        // 呼吸
        mBreathSelect = mModel.getBreath();
        dealwithDoubleSelect(mBreathAbility,mBreathSelect,mBasicBreath);
        // 心脏
        mHeartSelect = mModel.getHeart();
        dealwithDoubleSelect(mHeartAbility,mHeartSelect,mBasicHeart);
    }

    // 单选
    private void dealwithSingleSelect(List<Map<String, String>> array , TextView textview , Integer select) {
        if ( array.size() > 0 &&  select > 0) {
            textview.setText(array.get(select - 1).get(select.toString()));
            textview.setTextColor(getResources().getColor(R.color.white));
        }
    }
    // 多选
    private void dealwithDoubleSelect(List<Map<String, String>> array , List<String> connectArray , TextView textview) {
        if (array.size() == 0) {
            return;
        }
        String valueString = "";
        int selectCount = 0;
        for (String key : connectArray) {
            if(key.length() > 0) {
                String value = array.get(Integer.valueOf(key) - 1).get(key);
                if ( selectCount == 0) {
                    valueString = value;
                } else {
                    valueString = valueString + "、" + value;
                }
                selectCount++;
            }
        }
        if (!valueString.equals("")) {
            textview.setText(valueString);
            textview.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Fetches all six option lists in one request. It runs from initData and again from onClick
     * whenever the list behind a tapped field is still empty, so tapping retries a failed first
     * load.
     */
    private void requestInformation() {
        EasyHttp.get(this)
                .api(new GetBedInformationApi())
                .request(new HttpCallback<HttpData<GetBedInformationApi.GetBedInformationBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetBedInformationApi.GetBedInformationBean> data) {
                        super.onSucceed(data);
                        if (data.getData() == null) {
                            return;
                        }
                        // Replaces the fields outright. Each popup reads its field again every
                        // time it opens, so it always shows the latest lists.
                        mActionAbility = data.getData().getAction_ability();
                        mBreathAbility = data.getData().getBreath();
                        mHeartAbility = data.getData().getHeart();
                        mSnoreAbility = data.getData().getSnore();
                        mInsomniaAbility = data.getData().getInsomnia();
                        mSleepDisoreseredAbility = data.getData().getSleep_disordered_breathing();
                        // Only the sleep-disordered breathing options are shown right away, as
                        // check box labels; the other groups appear when their popup opens.
                        updateBreathCheck();
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Labels the three check boxes in list order; any option count other than 3 leaves their text
     * unchanged. If one map held several values, the last one iterated would win.
     */
    private void updateBreathCheck() {
        if (mSleepDisoreseredAbility.size() != 3) {
            return;
        }
        for (int i = 0; i < mSleepDisoreseredAbility.size(); i++) {
            for (String string : mSleepDisoreseredAbility.get(i).values()) {
                if (i == 0) {
                    mBrathCheck1.setText(string);
                } else if (i == 1) {
                    mBrathCheck2.setText(string);
                } else if (i == 2) {
                    mBrathCheck3.setText(string);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Skipping opens the next screen without saving anything; in edit mode the skip text is
        // invisible and so gets no taps.
        if (view == mSkip) {
            startActivity(GuardHealthActivity.class);
        } else if (mBack == view) {
            finish();
        } else if (mConfirm == view){
            // Edit mode saves by device id; add mode saves by serial code.
            if (mType == 1) {
                // 编辑信息
                requestEditHealthInfo();
            } else {
                requestAddHealthInfo();
            }

        } else if (mBasicAction == view) {
            // Options not loaded yet: request them again and drop this tap; a later tap opens the
            // popup once they have arrived.
            if (mActionAbility.size() == 0) {
                requestInformation();
                return;
            }
            showBasicActionPopWindow();
        } else if (mBasicBreath == view) {
            if (mBreathAbility.size() == 0) {
                requestInformation();
                return;
            }
            showBasicBreathPopWindow();
        } else if (mBasicHeart == view) {
            if (mHeartAbility.size() == 0) {
                requestInformation();
                return;
            }
            showBasicHeartPopWindow();
        } else if (mBasicSleep == view) {
            if (mInsomniaAbility.size() == 0) {
                requestInformation();
                return;
            }
            showBasicInsomniaPopWindow(mBasicSleep, getString(R.string.plaese_select_sleep));
        } else if (mBasicSnore == view) {
            if (mSnoreAbility.size() == 0) {
                requestInformation();
                return;
            }
            showBasicSnorePopWindow(mBasicSnore,getString(R.string.plaese_select_snore));
        } else if (mBrathCheck1 == view) {
            if (mBrathCheck1.isChecked()) {
                mSleepDisorderedBreathingSelect.add("1");
            } else {
                mSleepDisorderedBreathingSelect.remove("1");
            }
        } else if (mBrathCheck2 == view) {
            if (mBrathCheck2.isChecked()) {
                mSleepDisorderedBreathingSelect.add("2");
            } else {
                mSleepDisorderedBreathingSelect.remove("2");
            }
        } else if (mBrathCheck3 == view) {
            if (mBrathCheck3.isChecked()) {
                mSleepDisorderedBreathingSelect.add("3");
            } else {
                mSleepDisorderedBreathingSelect.remove("3");
            }
        }

    }

    /**
     * Sends every selection together with the serial code; single codes are null if the user never
     * chose them in add mode. On success the next screen opens while this one stays on the back
     * stack.
     */
    private void requestAddHealthInfo() {
        EasyHttp.post(this)
                .api(new AddHealthInfoApi().setSnCode(mSnCode)
                        .setActionAbility(mActionAbilitySelect)
                        .setInsomnia(mInsomniaSelect)
                        .setSnore(mSnoreSelect).setBreath(mBreathSelect).setHeart(mHeartSelect).setSleepDisorderedBreathing(mSleepDisorderedBreathingSelect))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        startActivity(GuardHealthActivity.class);
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Identifies the record by mDeviceId from the intent, which is 0 when the extra is missing.
     * Success shows a message and closes the screen; failure shows a fixed message instead of the
     * exception text.
     */
    private void requestEditHealthInfo() {
        EasyHttp.post(this)
                .api(new EditHealthInfoApi().setId(mDeviceId)
                        .setActionAbility(mActionAbilitySelect)
                        .setInsomnia(mInsomniaSelect)
                        .setSnore(mSnoreSelect).setBreath(mBreathSelect).setHeart(mHeartSelect).setSleepDisorderedBreathing(mSleepDisorderedBreathingSelect))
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

    // mBasicAction
    private void showBasicActionPopWindow() {
        // A full-width bottom popup with the window behind it dimmed to alpha 0.5. The dismiss
        // listener restores alpha 1 however the popup closes, including an outside tap, which
        // setOutsideTouchable and setFocusable allow.
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.pop_check_chose_one_buttom,null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f); //0.0-1.0
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        final View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f); //0.0-1.0
            }
        });


        TextView title = view.findViewById(R.id.tv_pop_title);
        title.setText(getString(R.string.plaese_select_action));
        ListView listView = view.findViewById(R.id.lv_pop_one_chose);
        // 把选项转为集合
        ArrayList<String> list = new ArrayList<>();
        // Flattens every value of every option map in list order, so row i is taken to be code
        // i+1.
        for (int i = 0; i < mActionAbility.size(); i++) {
            for (String string : mActionAbility.get(i).values()) {
                list.add(string);
            }
        }
        // Preselects the row whose label equals the field's current text; stays -1 when none
        // matches, as before any choice.
        int selectPosion = -1;
        for (int i = 0; i < list.size(); i++) {
            if (mBasicAction.getText().equals(list.get(i)) ) {
                selectPosion = i;
                break;
            }
        }
        CheckAdapter adapter = new CheckAdapter(list,this, selectPosion);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // 点击item的文字
                String selectString = list.get(pos);
                mBasicAction.setText(selectString);
                mBasicAction.setTextColor(getResources().getColor(R.color.white));
                // Stores the 1-based code: tapping the third row gives 3, the same numbering
                // dealwithSingleSelect reads back.
                mActionAbilitySelect = pos + 1;
                // 关闭对话框
                popupWindow.dismiss();
            }
        });
    }



    /**
     * Multi-choice popup for the heart group. Ticks only change the adapter's local map until the
     * confirm text is tapped, so closing the popup any other way leaves mHeartSelect unchanged.
     */
    private void showBasicHeartPopWindow() {
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.pop_check_box_chose_more_buttom,null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f); //0.0-1.0
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        final View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f); //0.0-1.0
            }
        });
        TextView title = view.findViewById(R.id.tv_pop_title);
        title.setText(getString(R.string.plaese_select_breath));
        ListView listView = view.findViewById(R.id.lv_pop_more_chose);

        // 把选项转为集合
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mHeartAbility.size(); i++) {
            for (String string : mHeartAbility.get(i).values()) {
                list.add(string);
            }
        }
        // Row i starts checked when code i+1 is in the selection: selection ["2"] checks only row
        // 1.
        HashMap<Integer, Boolean> checkStatus = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            if (mHeartSelect.contains("" + (i+1))) {
                checkStatus.put(i,true);
            } else {
                checkStatus.put(i,false);
            }
        }


        CheckboxAdapter adapter = new CheckboxAdapter(this, list, checkStatus);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row views carry their ViewHolder as the tag, which gives direct access to the
                // visible check box.
                CheckboxAdapter.ViewHolder holder = (CheckboxAdapter.ViewHolder) view.getTag();
                // Caps the choices at two: when getSelectItemCount reports two or more, a tap on
                // an unchecked row is ignored, while a checked row can still be unchecked.
                if (adapter.getSelectItemCount() >= 2 && !adapter.isSelected.get(position)) { // 最多选两个选项
                    return;
                }
                holder.checkBox.toggle();// 取反
                //将CheckBox的选中状态记录下来
                adapter.isSelected.put(position, holder.checkBox.isChecked());
                //调整选定条目
                adapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.tv_pop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valueString = "";
                int selectCount = 0;
                // 按当前勾选重新记录
                mHeartSelect.clear();
                // Rebuilds the selection from the adapter's map in its key iteration order,
                // turning row positions back into 1-based codes and joining the labels with "、".
                for(int position : adapter.isSelected.keySet()) {
                    if ( adapter.isSelected.get(position) ) {
                        if ( selectCount == 0) {
                            valueString = valueString + list.get(position);
                        } else {
                            valueString = valueString + "、" + list.get(position);
                        }
                        selectCount++;
                        mHeartSelect.add("" + (position + 1));


                    }
                }
                // If nothing is checked, the label keeps its previous text.
                if (!valueString.equals("")) {
                    mBasicHeart.setText(valueString);
                    mBasicHeart.setTextColor(getResources().getColor(R.color.white));
                }
                // 关闭对话框
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Same flow as the heart popup, over mBreathAbility and mBreathSelect, with the same
     * two-choice cap and commit only on confirm.
     */
    private void showBasicBreathPopWindow() {
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.pop_check_box_chose_more_buttom,null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f); //0.0-1.0
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        final View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f); //0.0-1.0
            }
        });
        TextView title = view.findViewById(R.id.tv_pop_title);
        title.setText(getString(R.string.plaese_select_breath));
        ListView listView = view.findViewById(R.id.lv_pop_more_chose);

        // 把选项转为集合
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mBreathAbility.size(); i++) {
            for (String string : mBreathAbility.get(i).values()) {
                list.add(string);
            }
        }
        HashMap<Integer, Boolean> checkStatus = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            if (mBreathSelect.contains("" + (i+1))) {
                checkStatus.put(i,true);
            } else {
                checkStatus.put(i,false);
            }
        }
        CheckboxAdapter adapter = new CheckboxAdapter(this, list, checkStatus);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckboxAdapter.ViewHolder holder = (CheckboxAdapter.ViewHolder) view.getTag();
                // Same two-choice cap as the heart popup: extra choices are refused, while
                // unchecking is always allowed.
                if (adapter.getSelectItemCount() >= 2 && !adapter.isSelected.get(position)) { // 最多选两个选项
                    return;
                }
                holder.checkBox.toggle();// 取反
                //将CheckBox的选中状态记录下来
                adapter.isSelected.put(position, holder.checkBox.isChecked());
                //调整选定条目
                adapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.tv_pop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valueString = "";
                int selectCount = 0;
                // 按当前勾选重新记录
                mBreathSelect.clear();
                for(int position : adapter.isSelected.keySet()) {
                    if ( adapter.isSelected.get(position) ) {
                        if ( selectCount == 0) {
                            valueString = valueString + list.get(position);
                        } else {
                            valueString = valueString + "、" + list.get(position);
                        }
                        selectCount++;
                        // Position 0 is stored as "1", matching the codes that
                        // dealwithDoubleSelect and the preselection above read.
                        mBreathSelect.add("" + (position + 1));

                    }
                }
                if (!valueString.equals("")) {
                    mBasicBreath.setText(valueString);
                    mBasicBreath.setTextColor(getResources().getColor(R.color.white));
                }
                // 关闭对话框
                popupWindow.dismiss();
            }
        });
    }

    // mBasicSleep 失眠
    private void showBasicInsomniaPopWindow(TextView textView , String titleString) {
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.pop_check_chose_one_buttom,null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f); //0.0-1.0
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        final View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f); //0.0-1.0
            }
        });


        TextView title = view.findViewById(R.id.tv_pop_title);
        title.setText(titleString);
        ListView listView = view.findViewById(R.id.lv_pop_one_chose);
        // 把选项转为集合
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mInsomniaAbility.size(); i++) {
            for (String string : mInsomniaAbility.get(i).values()) {
                list.add(string);
            }
        }
        int selectPosion = -1;
        for (int i = 0; i < list.size(); i++) {
            if ( textView.getText().equals(list.get(i)) ) {
                selectPosion = i;
                break;
            }
        }

        CheckAdapter adapter = new CheckAdapter(list,this, selectPosion);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // 点击item的文字
                String selectString = list.get(pos);
                textView.setText(selectString);
                textView.setTextColor(getResources().getColor(R.color.white));
                // 1-based code, as in the action popup: the first row stores 1.
                mInsomniaSelect = pos + 1;
                // 关闭对话框
                popupWindow.dismiss();
            }
        });
    }

    // mBasicSnore 打呼噜
    private void showBasicSnorePopWindow(TextView textView, String titleStr) {
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.pop_check_chose_one_buttom,null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f); //0.0-1.0
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        final View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f); //0.0-1.0
            }
        });


        TextView title = view.findViewById(R.id.tv_pop_title);
        title.setText(titleStr);
        ListView listView = view.findViewById(R.id.lv_pop_one_chose);
        // 把选项转为集合
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mSnoreAbility.size(); i++) {
            for (String string : mSnoreAbility.get(i).values()) {
                list.add(string);
            }
        }
        int selectPosion = -1;
        for (int i = 0; i < list.size(); i++) {
            if ( textView.getText().equals(list.get(i)) ) {
                selectPosion = i;
                break;
            }
        }

        CheckAdapter adapter = new CheckAdapter(list,this, selectPosion);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // 点击item的文字
                String selectString = list.get(pos);
                textView.setText(selectString);
                textView.setTextColor(getResources().getColor(R.color.white));
                // 1-based code, read back by dealwithSingleSelect in edit mode: the second row
                // stores 2.
                mSnoreSelect = pos + 1;
                // 关闭对话框
                popupWindow.dismiss();
            }
        });
    }
}
