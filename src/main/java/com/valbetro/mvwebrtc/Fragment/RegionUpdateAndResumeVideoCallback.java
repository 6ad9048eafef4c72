package com.valbetro.mvwebrtc.Fragment;

import android.app.Activity;

import com.orhanobut.logger.Logger;

import owt.base.ActionCallback;
import owt.base.OwtError;

/**
 * Result of a request whose success updates the regions and resumes all received video.
 */
class RegionUpdateAndResumeVideoCallback implements ActionCallback<Boolean> {
    RegionUpdateAndResumeVideoCallback(CallFragment cf) {
        callFragment = cf;
    }

    final CallFragment callFragment;

    @Override
    public void onSuccess(Boolean result) {
        // The region update is queued on the UI thread, while the resume below runs right away on
        // the calling thread. The two are not ordered against each other. Without an activity
        // (the call screen was left) there is no region to update.
        Activity activity = callFragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(() -> callFragment.updateRegions());

        // 모든 비디오 수신 재개
        callFragment.confManager.pauseRecvVideoAll(false, true, null);
    }

    @Override
    public void onFailure(OwtError err) {
        // A null error is ignored, and any other failure is only logged. On failure, video
        // reception is not resumed.
        if (err == null)
            return;
        Logger.d("OwtError:%s", err.toString());
    }
}
