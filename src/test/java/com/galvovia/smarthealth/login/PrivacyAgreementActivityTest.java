/*
 * Launches the privacy screen with a url extra, then uses Robolectric's WebView shadow to check
 * that exactly that url was loaded and that tapping the back area finishes the activity.
 */
package com.galvovia.smarthealth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.R;

import org.junit.Test;

public class PrivacyAgreementActivityTest extends AppTestCase {

    @Test
    public void showsThePageItIsGivenAndBackCloses() {
        Intent intent = new Intent(app(), PrivacyAgreementActivity.class)
                .putExtra("url", "file:///android_asset/privacy.html");
        PrivacyAgreementActivity page = launch(PrivacyAgreementActivity.class, intent);
        WebView web = page.findViewById(R.id.webview);
        // getLastLoadedUrl reports what the activity passed to the WebView, so the extra must
        // reach it unchanged.
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.rl_back_bg).performClick();
        assertTrue(page.isFinishing());
    }
}
