package com.valbetro.mvwebrtc.Fragment;

import java.util.TimerTask;

class ShowMenuTimerTask extends TimerTask {
     ShowMenuTimerTask(CallFragment cf) {
         callFragment = cf;
     }
     final CallFragment callFragment;
     @Override
     public void run() {
         // This locks on the task itself, so it does not guard against other objects changing
         // bConfFinish.
         synchronized (this) {
             // Once the conference has finished, the menu is not hidden, which avoids touching a
             // fragment that is being torn down.
             if (callFragment.bConfFinish == false) {
                 callFragment.getActivity()
                     .runOnUiThread(() -> callFragment.showMenu(false));
             }
         }
     }
 }
