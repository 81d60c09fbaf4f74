package com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AdsManager;

/**
 * Shows the ad SDK's privacy policy page; the callers pass no extra.
 */
public class S_WebActivity extends AppCompatActivity {

    /**
     * A screen made of a single WebView that loads the address held in AdsManager's
     * privacyPolicyUrl field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // A plain WebViewClient keeps links that are followed inside this WebView instead of
        // passing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AdsManager.getInstance(this).privacyPolicyUrl);
    }
}
