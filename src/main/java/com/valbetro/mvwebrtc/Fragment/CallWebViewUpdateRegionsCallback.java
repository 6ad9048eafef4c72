/*
 * After a successful action, schedules the fragment's region update 100 ms later; failures are
 * ignored.
 */
package com.valbetro.mvwebrtc.Fragment;

import android.os.Handler;

import owt.base.ActionCallback;
import owt.base.OwtError;

class CallWebViewUpdateRegionsCallback implements ActionCallback<Boolean> {
    CallWebViewUpdateRegionsCallback(CallFragment.CallWebViewInterface webViewInterface) {
        this.webViewInterface = webViewInterface;
    }
    final CallFragment.CallWebViewInterface webViewInterface;
    @Override
    public void onSuccess(Boolean result) {

        // A new Handler binds to the calling thread's Looper, so onSuccess must run on a thread
        // that has one.
        new Handler().postDelayed(() -> webViewInterface.callFragment.updateRegions(), 100);
    }

    @Override
    public void onFailure(OwtError err) {
    }
}
