/*
 * Sets up a WebView for the app's web pages with JavaScript, DOM storage and the database API
 * enabled. Zoom is turned off, pages open in wide viewport overview mode, and the user agent
 * carries an app marker. Every constructor applies the same settings right after the superclass
 * call.
 */
package com.valbetro.mvwebrtc.Web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class EzWebView extends WebView {

    public EzWebView(Context context) {
        super(context);
        initSettings();
    }

    public EzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public EzWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    private void initSettings(){
        WebSettings webSettings = this.getSettings(); // WebView 환경 설정 객체

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        // Zooming stays off even though built-in controls are enabled, and
        // setDisplayZoomControls(false) also hides the on-screen zoom buttons.
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 100 keeps page text at its own size regardless of the system font scale.
        webSettings.setTextZoom(100);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(false);
        // Appends to the default user agent, so pages still see the normal browser string plus the
        // marker.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " NATIVE Android EZVIEW");
    }
}
