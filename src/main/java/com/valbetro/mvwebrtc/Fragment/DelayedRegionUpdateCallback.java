/*
 * On success, waits 100 ms and then runs the fragment's region update on the UI thread. On
 * failure, logs the error when one is given.
 */
package com.valbetro.mvwebrtc.Fragment;

import android.os.Handler;

import com.orhanobut.logger.Logger;

import owt.base.ActionCallback;
import owt.base.OwtError;

class DelayedRegionUpdateCallback implements ActionCallback<Boolean> {
     DelayedRegionUpdateCallback(CallFragment cf) {
         callFragment = cf;
     }
     final CallFragment callFragment;
     @Override
     public void onSuccess(Boolean result) {
         // The Handler uses the calling thread's Looper for the delay, and runOnUiThread then
         // moves the update onto the UI thread.
         new Handler().postDelayed(() -> callFragment.getActivity().runOnUiThread(() -> {
             callFragment.updateRegions();
         }), 100);
     }

     @Override
     public void onFailure(OwtError err) {
         if (err == null)
             return;

         Logger.d("OwtError:%s", err.toString());
     }
 }
