package com.galvovia.smarthealth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.galvovia.smarthealth.app.AppApplication;
import com.galvovia.smarthealth.utils.SPUtils;
import com.hjq.http.EasyConfig;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Shared set-up: the server stand-in on this machine, with the app's addresses pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Set by a static initializer, so the server is running and the system properties are set
     * before any subclass test starts.
     */
    protected static final StandInServer SERVER = startServer();
    /**
     * One counter serves both newPhone and newDevice, so no phone number or SN repeats within the
     * JVM; phones and SNs take turns using its values.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    private static StandInServer startServer() {
        StandInServer server = new StandInServer();
        try {
            server.start();
        } catch (IOException e) {
            // A server that cannot start leaves no test able to run, so the failure becomes an
            // unchecked error during class initialization.
            throw new IllegalStateException(e);
        }
        // Both websocket properties below point at the same server websocket URL.
        System.setProperty("smarthealth.host", server.baseUrl());
        System.setProperty("smarthealth.ws", server.wsUrl());
        System.setProperty("smarthealth.device.ws", server.wsUrl());
        return server;
    }

    protected static AppApplication app() {
        return (AppApplication) RuntimeEnvironment.getApplication();
    }

    protected static SPUtils sp() {
        return SPUtils.getInstance(app());
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        // The first call gives "13900000001": 139 followed by the count padded to 8 digits, 11
        // characters until the count passes 99,999,999.
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    /** A device SN no other test uses, registered with the server. */
    protected static String newDevice() {
        // A count of 2 gives "GVT000000002". The SN stays at 12 characters while the count has at
        // most 9 digits, which the typed-SN test relies on.
        String sn = String.format("GVT%09d", PHONES.incrementAndGet());
        SERVER.addDevice(sn);
        return sn;
    }

    /** The state after consent: flag saved and SDKs started. */
    protected static void consent() {
        // The same flag the splash screen saves when the user agrees; SplashActivityTest checks it
        // after the agree click.
        sp().save("PRIVAY_AND_POLICY_IS_SHOW", true);
        app().initThirdSdk();
    }

    /** Consent, then signs the phone in as the login screen does. */
    protected static void signIn(String phone) {
        consent();
        String token = SERVER.signIn(phone);
        sp().save("TOKEN_KEY", token);
        sp().save("MOBILE_PHONE_KEY", phone);
        // With the token added as a header, later requests built through EasyConfig carry it, as
        // after a real login.
        EasyConfig.getInstance().addHeader("Authentication", token);
    }

    /** Signs in a new account that has one bound device, the default one; returns its SN. */
    protected static String signInWithDevice() {
        String phone = newPhone();
        // The SN is registered with the server before the bind below, which needs a known device.
        String sn = newDevice();
        signIn(phone);
        SERVER.bind(phone, sn);
        sp().save("CURRENT_DEFAULT_SN_CODE", sn);
        return sn;
    }

    /** Signs the phone in with a new device bound and saved as the device being added; returns its SN. */
    protected static String signInAddingDevice(String phone) {
        String sn = newDevice();
        signIn(phone);
        SERVER.bind(phone, sn);
        // Unlike signInWithDevice, the SN goes under the add-device key, and
        // CURRENT_DEFAULT_SN_CODE is left as it was.
        sp().save("CURRENT_ADD_DEVICE_SN_CODE", sn);
        return sn;
    }

    /** Runs the main looper until the condition holds: answers arrive from OkHttp's threads. */
    protected static void await(BooleanSupplier condition) {
        // The deadline is 10 seconds from the first call, counted across all rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs the callbacks that OkHttp threads posted to the main looper, so
            // the condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that holds on the last
            // round still passes; fail throws an AssertionError that ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // The pause gives background threads time to post their answers between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent awaitStarted(Class<? extends Activity> type) {
        // A one-element array, because the lambda can only capture effectively final locals but
        // must pass the Intent out.
        Intent[] next = new Intent[1];
        await(() -> {
            // Each round removes one started activity from the queue. Intents for other classes,
            // or with no component, are dropped, so an activity started before the awaited one
            // can't be awaited afterwards.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(type.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and becoming visible, so its
        // views can be found and clicked at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // An explicit Intent with no extras, as when the screen is opened plainly.
        return launch(type, new Intent(app(), type));
    }

    protected static void awaitToast(String text) {
        // String.valueOf turns a missing toast into "null", so the comparison is false instead of
        // throwing.
        await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected static boolean shown(View view) {
        // INVISIBLE and GONE both count as not shown.
        return view.getVisibility() == View.VISIBLE;
    }
}
