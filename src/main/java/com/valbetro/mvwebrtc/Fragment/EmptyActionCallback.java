/*
 * An ActionCallback that ignores both success and failure, for actions whose result needs no
 * handling.
 */
package com.valbetro.mvwebrtc.Fragment;

import owt.base.ActionCallback;
import owt.base.OwtError;

class EmptyActionCallback implements ActionCallback<Boolean> {
    EmptyActionCallback(CallFragment cf) {
        callFragment = cf;
    }

    final CallFragment callFragment;
    @Override
    public void onSuccess(Boolean result) {
    }

    @Override
    public void onFailure(OwtError err) {
    }
}
