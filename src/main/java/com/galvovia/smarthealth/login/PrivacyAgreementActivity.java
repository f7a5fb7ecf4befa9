/*
 * Shows a web page whose address arrives in the "url" extra, which LoginActivity sets to a bundled
 * asset page, and closes when the back area is tapped.
 */
package com.galvovia.smarthealth.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;

public class PrivacyAgreementActivity extends AppActivity {
    private WebView mWebView;
    private RelativeLayout mBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_agreement;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.webview);
        mBack = findViewById(R.id.rl_back_bg);
        mBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // The extra is loaded exactly as given, so every caller must supply it.
        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(mBack == v){
            finish();
        }
    }
}
