/*
 * Tests the basic-information screen, which collects name, sex, birthday and ID number for the
 * device's user. Name and ID are typed on separate input screens opened by their labels: input
 * launches the started screen, saves the value and feeds the result back with receiveResult. Sex
 * and birthday come from popups. In add mode confirm posts the data and starts the health profile;
 * in edit mode, opened by edit() with type 1, snCode, deviceId and isManager, confirm saves and
 * finishes. Saved values are read back from SERVER through userInfo with the user's own token.
 */
package com.galvovia.smarthealth.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static standin.server.StandInServer.obj;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.BasicHealthActivity;
import com.galvovia.smarthealth.addDevice.basicInformation.BasicInformationActivity;
import com.galvovia.smarthealth.addDevice.basicInformation.BasicInformationInputIdActivity;
import com.galvovia.smarthealth.addDevice.basicInformation.BasicInformationInputNameActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Basic information of the device's user: add while adding a device, and edit. */
public class BasicInformationTest extends AppTestCase {

    /**
     * An 18-character ID number ending in X; it is saved in full but shown masked.
     */
    private static final String ID_CARD = "11010519491231002X";

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the value into the input screen that the label opens, saves it and hands the result back. */
    private static void input(BasicInformationActivity info, int label, Class<? extends Activity> screen, int field,
                              int save, String... values) {
        info.findViewById(label).performClick();
        // The label starts the input screen from this activity, so the Intent is taken from the
        // activity's shadow rather than the application's.
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity input = launch(screen, started);
        // Several values are typed and saved in turn, for cases where earlier ones are refused;
        // the screen must be finishing after the last one.
        for (String value : values) {
            ((EditText) input.findViewById(field)).setText(value);
            input.findViewById(save).performClick();
        }
        assertTrue(input.isFinishing());
        // Passing the input screen's result code and Intent back is what fills the label on the
        // info screen.
        shadowOf(info).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    private static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    private static void pickBirthday(BasicInformationActivity info, int year, int month, int day) {
        info.findViewById(R.id.tv_basic_birthday).performClick();
        ((DatePicker) popup().getContentView().findViewById(R.id.dp_datepicker)).updateDate(year, month, day);
        popup().getContentView().findViewById(R.id.bt_data_picker_confirm).performClick();
    }

    private static JsonObject userInfo(String phone, String sn) {
        return SERVER.request(phone, "app/v1/my/userInfo", obj("snCode", sn)).getAsJsonObject();
    }

    @Test
    public void addSendsTheEnteredInfoAndGoesOnToTheHealthProfile() {
        String phone = newPhone();
        String sn = signInAddingDevice(phone);
        BasicInformationActivity info = launch(BasicInformationActivity.class);
        // The signed-in phone is filled in without any input.
        assertEquals(phone, text(info, R.id.tv_mobile_phone));
        info.findViewById(R.id.btn_basic_information_confirm).performClick();
        // Confirming with no name is refused with a toast, and nothing is started.
        assertEquals(app().getString(R.string.basic_informatioan_please_input_name), ShadowToast.getTextOfLatestToast());

        input(info, R.id.tv_basic_name, BasicInformationInputNameActivity.class, R.id.et_input_name, R.id.tv_keep, "张三");
        info.findViewById(R.id.tv_basic_sex).performClick();
        ListView sexes = popup().getContentView().findViewById(R.id.lv_pop_one_chose);
        // Row 1 is shown as "女" and sent as sex 2, one more than the row index.
        sexes.performItemClick(null, 1, 1);
        assertFalse(popup().isShowing());
        pickBirthday(info, 1990, 2, 5);
        input(info, R.id.tv_basic_id, BasicInformationInputIdActivity.class, R.id.et_input_id, R.id.tv_keep_id, ID_CARD);
        assertEquals("张三", text(info, R.id.tv_basic_name));
        assertEquals("女", text(info, R.id.tv_basic_sex));
        assertEquals("1990-03-05", text(info, R.id.tv_basic_birthday));
        // Only the first two and last two characters stay visible: "11010519491231002X" is shown
        // as "11**************2X".
        assertEquals("11**************2X", text(info, R.id.tv_basic_id));

        info.findViewById(R.id.btn_basic_information_confirm).performClick();
        awaitStarted(BasicHealthActivity.class);
        JsonObject saved = userInfo(phone, sn);
        assertEquals("张三", saved.get("name").getAsString());
        assertEquals(2, saved.get("sex").getAsInt());
        assertEquals("1990-03-05", saved.get("birthday").getAsString());
        assertEquals(ID_CARD, saved.get("idCard").getAsString());
        assertEquals(phone, saved.get("mobilePhone").getAsString());
    }

    @Test
    public void inputScreensRefuseEmptyNameAndInvalidIdNumbers() {
        BasicInformationActivity info = launch(BasicInformationActivity.class);
        BasicInformationInputNameActivity name = launch(BasicInformationInputNameActivity.class);
        name.findViewById(R.id.tv_keep).performClick();
        assertEquals(app().getString(R.string.basic_informatioan_please_input_name), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        BasicInformationInputIdActivity id = launch(BasicInformationInputIdActivity.class);
        id.findViewById(R.id.tv_keep_id).performClick();
        assertEquals(app().getString(R.string.basic_informatioan_input_id_limit), ShadowToast.getTextOfLatestToast());
        // Each string differs from ID_CARD in one way: a different last character, month 13, or
        // only 16 characters.
        for (String wrong : new String[]{"110105194912310021", "11010519491331002X", "1101051949123100"}) {
            ((EditText) id.findViewById(R.id.et_input_id)).setText(wrong);
            id.findViewById(R.id.tv_keep_id).performClick();
            // The first argument is only the failure message, naming the number that was let
            // through.
            assertEquals(wrong, app().getString(R.string.basic_informatioan_please_input_id_right), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(id.isFinishing());

        // The old 15-digit number is accepted and shown masked as well.
        input(info, R.id.tv_basic_id, BasicInformationInputIdActivity.class, R.id.et_input_id, R.id.tv_keep_id, "110105491231002");
        // The 15-character number keeps its first two and last two characters around the same run
        // of stars as the 18-character one, so the shown length does not follow the input length.
        assertEquals("11**************02", text(info, R.id.tv_basic_id));
    }

    @Test
    public void closingTheDatePickerKeepsTheBirthdayShownAndSent() {
        String phone = newPhone();
        String sn = signInAddingDevice(phone);
        BasicInformationActivity info = launch(BasicInformationActivity.class);
        input(info, R.id.tv_basic_name, BasicInformationInputNameActivity.class, R.id.et_input_name, R.id.tv_keep, "李四");
        // Month 0 is January, so this sets "1980-01-01".
        pickBirthday(info, 1980, 0, 1);
        info.findViewById(R.id.tv_basic_birthday).performClick();
        ((DatePicker) popup().getContentView().findViewById(R.id.dp_datepicker)).updateDate(2000, 5, 6);
        // Closing with iv_close throws away the date the picker was moved to.
        popup().getContentView().findViewById(R.id.iv_close).performClick();
        assertEquals("1980-01-01", text(info, R.id.tv_basic_birthday));
        info.findViewById(R.id.btn_basic_information_confirm).performClick();
        awaitStarted(BasicHealthActivity.class);
        assertEquals("1980-01-01", userInfo(phone, sn).get("birthday").getAsString());
        // Sex was never picked, and the saved value is 1, the code for row 0.
        assertEquals(1, userInfo(phone, sn).get("sex").getAsInt());
    }

    /** Edit mode for the signed-in user's device that holds the given info; returns the binding id. */
    private static int deviceWithInfo(String phone, String sn) {
        signIn(phone);
        SERVER.bind(phone, sn);
        // Seeds the info the edit screen loads, with the same ID_CARD used elsewhere.
        SERVER.request(phone, "app/v1/basicInfo/addUserInfo", obj("snCode", sn, "name", "王五", "sex", 1,
                "birthday", "1950-06-01", "idCard", ID_CARD, "mobile", phone));
        // Returns the binding's id from the device list, which edit mode takes as deviceId.
        return SERVER.request(phone, "app/v1/my/deviceManager", new JsonObject()).getAsJsonObject()
                .getAsJsonArray("deviceInfoList").get(0).getAsJsonObject().get("id").getAsInt();
    }

    private static Intent edit(String sn, int deviceId, boolean manager) {
        return new Intent(app(), BasicInformationActivity.class).putExtra("type", 1).putExtra("snCode", sn)
                .putExtra("deviceId", deviceId).putExtra("isManager", manager);
    }

    @Test
    public void editLoadsTheInfoAndKeepsTheFieldsLeftAlone() {
        String phone = newPhone();
        String sn = newDevice();
        int deviceId = deviceWithInfo(phone, sn);
        BasicInformationActivity info = launch(BasicInformationActivity.class, edit(sn, deviceId, true));
        await(() -> text(info, R.id.tv_basic_name).equals("王五"));
        assertEquals("1950-06-01", text(info, R.id.tv_basic_birthday));
        assertEquals("男", text(info, R.id.tv_basic_sex));

        input(info, R.id.tv_basic_name, BasicInformationInputNameActivity.class, R.id.et_input_name, R.id.tv_keep, "王六");
        info.findViewById(R.id.btn_basic_information_confirm).performClick();
        awaitToast(app().getString(R.string.set_scuess));
        assertTrue(info.isFinishing());
        JsonObject saved = userInfo(phone, sn);
        assertEquals("王六", saved.get("name").getAsString());
        assertEquals("1950-06-01", saved.get("birthday").getAsString());
        assertEquals(ID_CARD, saved.get("idCard").getAsString());
        // Sex and the other fields left alone are sent with their loaded values.
        assertEquals(1, saved.get("sex").getAsInt());

        BasicInformationActivity readOnly = launch(BasicInformationActivity.class, edit(sn, deviceId, false));
        assertFalse(readOnly.findViewById(R.id.btn_basic_information_confirm).isEnabled());
        // Without manager rights the labels are disabled as well as the confirm button.
        assertFalse(readOnly.findViewById(R.id.tv_basic_name).isEnabled());
    }

    @Test
    public void newMobileFromThePhoneChangeIsShown() {
        String phone = newPhone();
        String sn = newDevice();
        int deviceId = deviceWithInfo(phone, sn);
        ActivityController<BasicInformationActivity> controller =
                Robolectric.buildActivity(BasicInformationActivity.class, edit(sn, deviceId, true)).setup();
        BasicInformationActivity info = controller.get();
        await(() -> text(info, R.id.tv_mobile_phone).equals(phone));

        String mobile = newPhone();
        // The number is changed on the server first, so the screen and the server agree.
        SERVER.request(phone, "app/v1/my/editUserInfo", obj("id", deviceId, "mobilePhone", mobile));
        // newIntent hands the changed number to the running activity, as a finished phone change
        // would.
        controller.newIntent(new Intent(app(), BasicInformationActivity.class).putExtra("mobile", mobile));
        assertEquals(mobile, text(info, R.id.tv_mobile_phone));
        info.findViewById(R.id.rl_update_bind_phone_bg).performClick();
        // The bind-phone row passes the current number on as the "phone" extra.
        assertEquals(mobile, shadowOf(info).getNextStartedActivity().getStringExtra("phone"));
    }
}
