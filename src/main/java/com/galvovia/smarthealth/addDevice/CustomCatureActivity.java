/*
 * Scans a device QR code from the live camera or from a picked gallery image and binds the device
 * it names. Both sources feed checkScanCode, which rejects unknown content, parses the JSON
 * payload and sends its DN value as the SN to the bind API. The isScanScuess flag lets only the
 * first accepted scan per visit reach the server. The server's msgCode decides which SNs are
 * stored and is passed on to BindDeviceResultActivity. A hand-input link opens ManualInputActivity
 * for typing the SN instead.
 */
package com.galvovia.smarthealth.addDevice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.king.zxing.CameraScan;
import com.king.zxing.DefaultCameraScan;
import com.king.zxing.ViewfinderView;
import com.king.zxing.util.CodeUtils;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.BindDeviceApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.utils.SPUtils;

import java.util.HashMap;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class CustomCatureActivity extends AppActivity implements CameraScan.OnScanResultCallback {
    private PreviewView previewView;
    private ViewfinderView viewfinderView;
    private ImageView mBack;
    private RelativeLayout mPhoto;
    private TextView mHandInput;
    private CameraScan mCameraScan;

    /**
     * REQUEST_CODE_PHOTO tags the gallery pick in onActivityResult; RC_READ_PHOTO ties the storage
     * request to checkExternalStoragePermissions.
     */
    public static final int REQUEST_CODE_PHOTO = 1;
    public static final int RC_READ_PHOTO = 2;
    /**
     * Set once a scan passes the content check so that later camera frames are ignored; onResume
     * clears it, so coming back from the result screen allows a new scan.
     */
    private boolean isScanScuess = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coustom_capture;
    }

    @Override
    protected void initView() {
        previewView = findViewById(R.id.previewView);
        viewfinderView = findViewById(R.id.viewfinderView);
        mBack = findViewById(R.id.iv_back);
        mPhoto = findViewById(R.id.iv_photo);
        mHandInput = findViewById(R.id.tv_hand_input);

        mBack.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mHandInput.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mCameraScan = new DefaultCameraScan(this, previewView);
        // Scan results arrive through onScanResultCallback on this activity; the camera runs until
        // it is released in onDestroy.
        mCameraScan.setOnScanResultCallback(this).setVibrate(true).startCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isScanScuess = false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (mBack == view) {
            finish();
        } else if (mPhoto == view) {
            checkExternalStoragePermissions();
        } else if (mHandInput == view) {
            startActivity(ManualInputActivity.class);
        }
    }

    @AfterPermissionGranted(RC_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        // Both storage permissions must be held before the picker opens; after a later grant
        // EasyPermissions calls this method again under RC_READ_PHOTO.
        String[] params = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, params)) {
            startPhotoCode();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_external_storage), RC_READ_PHOTO, params);
        }
    }

    private void startPhotoCode() {
        Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(innerIntent, REQUEST_CODE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result returns here without any message.
        if (resultCode != RESULT_OK || data == null) return;

        if (requestCode == REQUEST_CODE_PHOTO) {
            parsePhoto(data);
        }
    }

    private void parsePhoto(Intent data) {
        try {
            // The bitmap loads on the calling thread and only the QR decode runs on a new thread.
            // Its result is posted back to the UI thread because checkScanCode shows toasts and
            // starts a request. A load failure is only printed.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            asyncThread(() -> {
                String code = CodeUtils.parseCode(bitmap);
                runOnUiThread(() -> checkScanCode(code));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkScanCode(String result) {
        // A null result, as from an image decode that finds no code, ends with a toast.
        if (result == null) {
            toast("获取二维码失败");
            return;
        }

        // The content must contain at least one of the three fixed markers; anything else gets the
        // same failure toast and does not set the flag.
        if (!result.contains("g2nfzaTStNQ") && !result.contains("g2nfebsRWmf") && !result.contains("VCWSCND2SW")) {
            toast("获取二维码失败");
            return;
        }

        try {
            // This check sits after validation, so rejected codes never block a later valid one.
            // If the JSON parsing below throws, the flag stays set until the next onResume.
            if (isScanScuess) {
                return;
            }
            isScanScuess = true;

            HashMap<String, String> hashMap = new HashMap<>();
            Gson gson = new Gson();
            // The payload is read as a JSON object into a map and its DN value becomes the SN; a
            // payload that is not an object throws and is only logged.
            hashMap = gson.fromJson(result, hashMap.getClass());
            String dn = hashMap.get("DN");
            String pk = hashMap.get("PK");

            requestBindDevice(dn);
        } catch (Exception e) {
            Timber.i(e.getMessage());
        }
    }

    private void requestBindDevice(String snCode) {
        EasyHttp.post(this)
                .api(new BindDeviceApi()
                        .setSnCode(snCode)
                        .setType(1))
                .request(new HttpCallback<HttpData<BindDeviceApi.BindDeviceBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<BindDeviceApi.BindDeviceBean> data) {
                        super.onSucceed(data);

                        Timber.i(data.toString());

                        int msgCode = data.getData().getMsgCode();

                        // The SN from the response, not the scanned text, is saved;
                        // BindDeviceResultActivity reads it for the manager check.
                        SPUtils.getInstance(getContext()).save("CURRENT_ADD_DEVICE_SN_CODE", data.getData().getSnCode());

                        // On codes 1 and 5 the bound SN becomes the default only when no default
                        // is stored yet. With a default already saved, a new bind changes only
                        // CURRENT_ADD_DEVICE_SN_CODE.
                        if (msgCode == 1 || msgCode == 5) {
                            String currentSnCodde = SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE", "");
                            if (currentSnCodde.equals("")) {
                                SPUtils.getInstance(getContext()).save("CURRENT_DEFAULT_SN_CODE", data.getData().getSnCode());
                            }
                        }

                        // Codes 3 and 4 show the server's own message before the result screen
                        // opens, and every code is forwarded unchanged.
                        if (msgCode == 3 || msgCode == 4) {
                            toast(data.getData().getMsg());
                        }

                        jumpToBindDeviceResultActivity(msgCode);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                        // A failed request is reported as code 3, which the result screen does not
                        // map to a success layout.
                        jumpToBindDeviceResultActivity(3);
                        toast(e.getMessage());
                    }
                });
    }

    private void jumpToBindDeviceResultActivity(int msgCode) {
        Intent intent = new Intent(this, BindDeviceResultActivity.class);
        intent.putExtra("msgCode", msgCode);
        startActivity(intent);
    }

    private void asyncThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    @Override
    protected void onDestroy() {
        // Stops the camera scan before the activity is torn down.
        mCameraScan.release();
        super.onDestroy();
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        Timber.i("onScanResult = " + result);
        checkScanCode(result.getText());
        // Returns true for every decoded frame, whether or not checkScanCode accepted it.
        return true;
    }

    @Override
    public void onScanResultFailure() {
        CameraScan.OnScanResultCallback.super.onScanResultFailure();
    }
}
