/*
 * Completes a publish request for the web view bridge. On success it logs the new publication id
 * when there is one, reports the publish code back through sendPublish with true, and then
 * attaches the local preview on the UI thread. On failure it only logs the error message.
 */
package com.valbetro.mvwebrtc.Fragment;

import android.app.Activity;

import com.orhanobut.logger.Logger;

import owt.base.ActionCallback;
import owt.base.OwtError;

class CallWebViewPublishCallback implements ActionCallback<Boolean> {
    CallWebViewPublishCallback(CallFragment.CallWebViewInterface webViewInterface) {
        this.webViewInterface = webViewInterface;
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        // Done publish
        Logger.d("aBoolean:%s", aBoolean);
        if (this.webViewInterface.callFragment.confManager.getPublication() != null)
            Logger.d("#onReqPublish NEW publicationid: " + webViewInterface.callFragment.confManager.getPublication().id());

        // mPublishCode is read when the callback fires, not when the callback is created.
        this.webViewInterface.sendPublish(this.webViewInterface.callFragment.mPublishCode,
            true);

        // The local preview is attached only after the publish succeeds, and only while the call
        // screen still has its activity.
        Activity activity = webViewInterface.callFragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(() -> this.webViewInterface.callFragment.attachLocalStream(true));

    }

    final CallFragment.CallWebViewInterface webViewInterface;

    @Override
    public void onFailure(OwtError err) {
        if (err == null)
            return;

        Logger.e(err.errorMessage);
    }
}
