package com.valbetro.mvwebrtc.Fragment;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread. The menu itself is hidden on the activity's UI thread.
 */
class HideMenuTimerTask extends TimerTask {
     HideMenuTimerTask(CallFragment cf) {
         callFragment = cf;
     }
     final CallFragment callFragment;
     @Override
     public void run() {
         // This locks on the task itself, so it does not guard against other objects changing
         // bConfFinish.
         synchronized (this) {
             // Once the conference has finished, or the fragment has left its activity, the menu is
             // not hidden, which avoids touching a fragment that is being torn down.
             Activity activity = callFragment.getActivity();
             if (callFragment.bConfFinish == false && activity != null) {
                 activity.runOnUiThread(() -> callFragment.showMenu(false));
             }
         }
     }
 }
