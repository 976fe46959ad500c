/*
 * Builds a WebView in code as the whole screen, with JavaScript on. The plain WebViewClient makes
 * links load inside this view rather than in a browser. The page loaded is the address in the
 * openurl extra.
 */
package com.solnorel.procg.ui.function;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Shows the page whose address comes in the "openurl" extra.
 */
@Route(path = "/function/detail_webview")
public class DetailWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("openurl"));
    }
}
