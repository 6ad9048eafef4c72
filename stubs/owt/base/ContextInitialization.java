// Stand-in for the Open WebRTC Toolkit client (not available from a registry): a small in-process
// replacement with only the members this app calls.
package owt.base;

import android.content.Context;

import org.webrtc.ContextUtils;
import org.webrtc.EglBase;

/** One-time set-up: initialize() hands the application context to org.webrtc.ContextUtils. */
public final class ContextInitialization {
    private Context applicationContext;

    private ContextInitialization() {
    }

    public static ContextInitialization create() {
        return new ContextInitialization();
    }

    public ContextInitialization setApplicationContext(Context context) {
        this.applicationContext = context;
        return this;
    }

    /** Nothing is encoded or decoded here, so the contexts are not kept. */
    public ContextInitialization setVideoHardwareAccelerationOptions(EglBase.Context encoderContext,
            EglBase.Context decoderContext) {
        return this;
    }

    public void initialize() {
        ContextUtils.initialize(applicationContext);
    }
}
