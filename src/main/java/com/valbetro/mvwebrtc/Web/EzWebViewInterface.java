/*
 * Bridge for JavaScript in a WebView: postMessage receives a JSON string, reads its type and msg,
 * and routes known types to protected hooks that subclasses override.
 */
package com.valbetro.mvwebrtc.Web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class EzWebViewInterface {

    protected Activity mContext;
    protected WebView mAppView;

    public EzWebViewInterface(Activity context, WebView appView) {
        mAppView = appView;
        mContext = context;
    }

    public EzWebViewInterface(){}

    /**
     * Callable from page script once this object is added with addJavascriptInterface; such calls
     * arrive on a WebView background thread, not the UI thread. A missing "type" or "msg" key or
     * non-JSON input throws and is caught, so the message is only printed as a stack trace.
     */
    @JavascriptInterface
    public void postMessage(String data) {
        Logger.d("message:%s", data);
        try {
            JSONObject json = new JSONObject(data);
            String type = json.getString("type");
            String msg = json.getString("msg");

            Logger.d("type:%s, msg:%s", type, msg);

            // Only WSS_ERROR triggers a hook; any other type is just logged.
            switch(type){

                case "WSS_ERROR":
                    onWssError();
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onMessage(String data) {
    }
    /**
     * Does nothing here; subclasses supply the reaction to a WSS_ERROR message.
     */
    protected void onWssError() {
    }
}
