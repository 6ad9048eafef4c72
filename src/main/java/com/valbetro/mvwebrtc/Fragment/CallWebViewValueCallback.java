/*
 * Forwards the string that a WebView JavaScript evaluation returns to an ActionCallback's
 * onSuccess, and does nothing when no callback was given. It never reports a failure.
 */
package com.valbetro.mvwebrtc.Fragment;

import android.webkit.ValueCallback;

import owt.base.ActionCallback;

class CallWebViewValueCallback implements ValueCallback<String> {

    // JS함수 호출한 결과값 받는 콜백

    CallWebViewValueCallback(CallFragment.CallWebViewInterface webViewInterface, ActionCallback actionCallback) {
        this.webViewInterface = webViewInterface;
        callback = actionCallback;
    }
    final CallFragment.CallWebViewInterface webViewInterface;
    final ActionCallback callback;

    @Override
    public void onReceiveValue(String value) {
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
}
