package com.galvovia.smarthealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galvovia.smarthealth.login.LoginActivity;
import com.galvovia.smarthealth.login.VerificationCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.server.Demo;

/**
 * The start command (see README): the server stand-in with the demo account, then the app from
 * SplashActivity through consent and login to the main tabs, each screen saved as a picture under
 * target/. Not a test of its own (the name keeps it out of `mvn test`).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws IOException {
        Demo.seed(SERVER);
        System.out.println("Server stand-in at " + SERVER.baseUrl() + "; demo account " + Demo.PHONE
                + " with device " + Demo.SN);
        Activity splash = launch(SplashActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The consent dialog has its own window, so its decor view is drawn rather than the splash
        // activity's.
        save(dialog.getWindow().getDecorView(), "1-splash-consent");
        dialog.findViewById(R.id.user_privacy_agree_tv).performClick();

        LoginActivity login = launch(LoginActivity.class, awaitStarted(LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(Demo.PHONE);
        ((CheckBox) login.findViewById(R.id.accept_checkbox)).setChecked(true);
        save(login, "2-login");
        login.findViewById(R.id.login_get_verification_code).performClick();

        VerificationCodeActivity code = launch(VerificationCodeActivity.class,
                shadowOf(app()).getNextStartedActivity());
        // The code only exists once the server has handled the request the click sent; polling
        // until lastCode is non-null lets that round trip finish.
        await(() -> SERVER.lastCode(Demo.PHONE) != null);
        ViewGroup boxes = code.findViewById(R.id.verificationcodeview);
        ((EditText) boxes.getChildAt(0)).setText(SERVER.lastCode(Demo.PHONE));
        save(code, "3-code");
        code.findViewById(R.id.btn_login_confirm).performClick();

        Intent next = awaitStarted(MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup tabs = main.findViewById(R.id.mainTabBar);
        // Screens after the first three are numbered from 4, so tab 0 is saved as "4-main-tab-0"
        // and tab 2 as "6-main-tab-2".
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle();
            save(main, (4 + i) + "-main-tab-" + i);
        }
    }

    /** Lets the answers of the shown tab arrive. */
    private static void settle() {
        // Waits a fixed 2 seconds while the inherited await keeps idling the main looper; this
        // stays under await's 10-second limit, so it never fails.
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
    }

    private static void save(Activity activity, String name) throws IOException {
        save(activity.getWindow().getDecorView(), name);
    }

    private static void save(View view, String name) throws IOException {
        // Measuring and laying out at exactly 1080 by 1920 gives the view a size even though no
        // real screen hosts it, so draw has pixels to fill.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so name "2-login" gives
        // target/start-2-login.png; the directory must already exist or FileOutputStream throws.
        File file = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
