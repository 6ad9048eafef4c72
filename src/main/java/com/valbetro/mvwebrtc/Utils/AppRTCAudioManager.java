package com.valbetro.mvwebrtc.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Chooses the audio output for a call over android.media.AudioManager and reports it. A plugged
 * wired headset always wins; otherwise the default device is used if it is available, else the
 * speaker phone.
 */
public class AppRTCAudioManager {

    /**
     * BLUETOOTH and NONE are never in the available set, so as a default they fall back to the
     * speaker phone.
     */
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private boolean started = false;

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    private AppRTCAudioManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Puts the audio system in communication mode and applies the chosen device.
     */
    public void start(AudioManagerEvents audioManagerEvents) {
        events = audioManagerEvents;
        started = true;
        // Communication mode is set before the device is chosen and reported.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        updateAudioDeviceState();
    }

    /**
     * The new default is applied at once when started.
     */
    public void setDefaultAudioDevice(AudioDevice defaultDevice) {
        defaultAudioDevice = defaultDevice;
        // Before start() the default is only stored, and it is applied when start() runs.
        if (started) {
            updateAudioDeviceState();
        }
    }

    private void updateAudioDeviceState() {
        Set<AudioDevice> available = new HashSet<>();
        boolean hasWiredHeadset = audioManager.isWiredHeadsetOn();
        if (hasWiredHeadset) {
            available.add(AudioDevice.WIRED_HEADSET);
        }
        // EARPIECE is offered only on devices with the telephony feature. Example: a tablet
        // without it, with EARPIECE as default, ends on the speaker phone.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            available.add(AudioDevice.EARPIECE);
        }
        available.add(AudioDevice.SPEAKER_PHONE);

        AudioDevice selected;
        if (hasWiredHeadset) {
            selected = AudioDevice.WIRED_HEADSET;
        } else if (available.contains(defaultAudioDevice)) {
            selected = defaultAudioDevice;
        } else {
            selected = AudioDevice.SPEAKER_PHONE;
        }

        // The speaker phone is on only when it is the device chosen; the earpiece and the headset
        // both route with it off.
        audioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
        // Null when start() was given null, and then the choice is applied without being reported.
        if (events != null) {
            events.onAudioDeviceChanged(selected, available);
        }
    }
}
