/*
 * Drives the call screen in tests by playing the room page and the other participants. The
 * constructor resets static app state and registers a front camera. It then opens LoginActivity
 * through a joinRoom link and looks up the JavaScript object the call fragment registered on its
 * web view. post(), enter() and enterRoom() send page messages through that object. Peer objects
 * join the same room as further conference clients and are kept in a static list that tearDown()
 * empties. Because the main looper only runs when told, every step ends with idle(), idleFor() or
 * await().
 */
package com.valbetro.mvwebrtc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valbetro.mvwebrtc.Activity.LoginActivity;
import com.valbetro.mvwebrtc.Base.RoomConstants;
import com.valbetro.mvwebrtc.Fragment.CallFragment;
import com.valbetro.mvwebrtc.Fragment.MainFragment;
import com.valbetro.mvwebrtc.Manager.ConfManager;
import com.valbetro.mvwebrtc.Utils.OwtScreenCapturer;
import com.valbetro.mvwebrtc.Utils.OwtVideoCapturer;
import com.valbetro.mvwebrtc.Utils.Setting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import owt.base.ActionCallback;
import owt.base.LocalStream;
import owt.base.MediaConstraints;
import owt.base.OwtError;
import owt.base.VideoCapturer;
import owt.conference.ConferenceClient;
import owt.conference.ConferenceClientConfiguration;
import owt.conference.ConferenceInfo;
import owt.conference.ConferenceServer;
import owt.conference.Participant;
import owt.conference.Publication;
import owt.conference.PublishOptions;
import owt.conference.RemoteStream;

/**
 * Test helper that plays the room page: it starts the app through a joinRoom link, posts the page's
 * messages through the call screen's JS bridge and runs other participants as second conference
 * clients on the conference stand-in. Use with @Config(shadows = PageShadow.class).
 */
public class CallHarness {
    /**
     * Room used for every token, both mine and each Peer's, so all clients meet in one conference.
     */
    public static final String ROOM = "room-1";
    /**
     * Room start time sent by roomInit; its serverTime is 90 s later, 1_000_090_000.
     */
    public static final long START_TIME = 1_000_000_000L;

    /**
     * Tests ask this shared conference for published streams, track mute state and each user's
     * subscriptions.
     */
    public final ConferenceServer server = ConferenceServer.getInstance();
    public LoginActivity activity;
    public CallFragment call;
    public CallFragment.CallWebViewInterface bridge;
    private String myUserId;

    /** Opens the call screen through a joinRoom link, with camera and mic granted. */
    public CallHarness(boolean grantPermissions) throws Exception {
        // Setting keeps a static instance; clearing it through reflection makes each harness start
        // without the Setting left by an earlier test.
        Field instance = Setting.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // These flags, the user id and PageShadow's record are static, so they are reset before
        // the activity starts.
        RoomConstants.directConf = false;
        ConfManager.getInstance().setMySystemUserId(null);
        PageShadow.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Passing false leaves camera and microphone ungranted so a test can take the denied path.
        if (grantPermissions) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
        // Registers camera 0 as front-facing so camera lookups in the app find one.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mvwebrtc://conf?type=joinRoom&joinToken=T&webUrl=http://127.0.0.1:9/room"));
        // setup() takes the activity through create, start and resume, so the fragments and the
        // web view exist below.
        activity = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
        call = main.getCallFragment();
        // The page's messages enter the app by calling postMessage on the object registered under
        // "callbackHandler"; tests call it directly.
        bridge = (CallFragment.CallWebViewInterface) shadowOf((android.webkit.WebView) call.getView().findViewById(R.id.call_webview))
                .getJavascriptInterface("callbackHandler");
    }

    /** Posts one page message ({"type":…, "msg":"<json>"}) and lets the app's posted work run. */
    public void post(String type, Object msg) throws JSONException {
        // msg is always sent as text: a JSONObject becomes its JSON string and "{}" passes as is,
        // e.g. {"type":"LEAVE_USER","msg":"{\"userId\":\"carol\"}"}.
        bridge.postMessage(new JSONObject().put("type", type).put("msg", String.valueOf(msg)).toString());
        idle();
    }

    /** A finger's tap at the view's centre on the screen, sent through its window (the activity's or a dialog's). */
    public static void tap(View view) {
        idle();
        // A 200×100 view is tapped at (100, 50) of its own pixels.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's tap at a point of the view (in its own pixels), sent through its window. */
    public static void tap(View view, float x, float y) {
        // Idling first lets pending layout run so the view's size and position are current.
        idle();
        int[] at = new int[2];
        // Adding the view's offset in its window turns the point into window coordinates; the root
        // view then routes the events by hit-testing, as a real touch would.
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP share one time and point, so the gesture is a tap with no movement.
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets the work that the click handler posted run before the test checks the result.
        idle();
    }

    public static void idle() {
        // Runs every main-looper task due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        // Moves the looper clock forward by ms and runs what falls due, which delayed posts need.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Ends the call and makes every peer of the test leave. */
    public static void tearDown(CallHarness page) {
        // Peers leave first, and the static list is cleared so the next test starts with no peers;
        // a null page is allowed.
        for (Peer peer : Peer.all) {
            peer.client.leave();
        }
        Peer.all.clear();
        if (page != null) {
            page.call.exitConf(false);
            idle();
        }
    }

    /** Idles the main looper until the condition holds (work of the conference executor included). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 5 s of real time; the 10 ms sleeps let other threads finish and post to
        // the main looper, which idle() then runs.
        long end = System.currentTimeMillis() + 5000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * remoteDevice is granted to presiders only, record is off for everyone, cam and mic start ON,
     * and userName is userId + "-name".
     */
    public static JSONObject user(String userId, String systemUserId, int channel, String role, boolean presider)
            throws JSONException {
        JSONObject auth = new JSONObject().put("presider", presider).put("myMic", true).put("remoteDevice", presider)
                .put("screenShare", true).put("docShare", true).put("draw", true).put("record", false).put("chat", true);
        return new JSONObject().put("userId", userId).put("userName", userId + "-name").put("systemUserId", systemUserId)
                .put("role", role).put("channel", channel).put("auth", auth)
                .put("deviceStatus", new JSONObject().put("cam", "ON").put("mic", "ON"))
                .put("deviceInfo", new JSONObject().put("osType", "ANDROID"));
    }

    /**
     * One preset, id 1, serves both camera and screen: mobile 640×480 at 500 and 15 fps, pc
     * 1280×720 at 1000 and 30 fps; users keep argument order.
     */
    public static JSONObject roomInit(String viewMode, String layout, JSONObject... users) throws JSONException {
        JSONObject quality = new JSONObject().put("id", 1).put("name", "HD")
                .put("mobile", new JSONObject().put("width", 640).put("height", 480).put("bitRate", 500).put("frameRate", 15))
                .put("pc", new JSONObject().put("width", 1280).put("height", 720).put("bitRate", 1000).put("frameRate", 30));
        JSONObject option = new JSONObject().put("ROOM_VIDEO", new JSONObject().put("qualityId", 1))
                .put("SYSTEM_QUALITY_VIDEO", new JSONArray().put(quality))
                .put("ROOM_SCREEN", new JSONObject().put("qualityId", 1))
                .put("SYSTEM_QUALITY_SCREEN", new JSONArray().put(quality));
        JSONArray list = new JSONArray();
        for (JSONObject user : users) {
            list.put(user);
        }
        return new JSONObject().put("protocolVersion", "1.2.3")
                .put("roomInfo", new JSONObject().put("title", "Weekly").put("startDatetime", START_TIME))
                .put("roomStatus", new JSONObject().put("viewMode", viewMode).put("videoLayout", layout))
                .put("users", list).put("serverTime", START_TIME + 90_000).put("roomOption", option);
    }

    /** WEB_INIT and ROOM_TOKEN for me, answered by the page's JOIN_USER request. */
    public void enter(String userId, String systemUserId) throws Exception {
        myUserId = userId;
        // WEB_INIT comes before ROOM_TOKEN; the wait ends once the app, having joined with the
        // token, sends JOIN_USER to the page.
        post("WEB_INIT", new JSONObject().put("myUserId", userId).put("myUserName", userId + "-name"));
        post("ROOM_TOKEN", new JSONObject().put("token", server.createToken(ROOM, systemUserId, "presenter")));
        await(() -> !nativeMessages("JOIN_USER").isEmpty());
    }

    /** Enters, then the page's ROOM_INIT with the others already in and my own JOIN_USER. */
    public void enterRoom(JSONObject me, JSONObject... others) throws Exception {
        enter(me.getString("userId"), me.getString("systemUserId"));
        post("ROOM_INIT", roomInit("VIDEO", "l043", others));
        post("JOIN_USER", me);
    }

    /**
     * Turns the checked JSONException into an unchecked one so lambdas passed to await can call
     * this.
     */
    public static List<JSONObject> nativeMessages(String type) {
        try {
            return PageShadow.nativeMessages(type);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another participant: a second conference client in the same room. */
    public static class Peer implements ConferenceClient.ConferenceClientObserver {
        /**
         * Shared by every Peer of a test; tearDown makes each one leave and then empties it.
         */
        static final List<Peer> all = new ArrayList<>();
        public final ConferenceClient client = new ConferenceClient(ConferenceClientConfiguration.builder().build());
        public final List<String> messages = new ArrayList<>();
        public Publication publication;

        /**
         * Registers before joining so tearDown reaches the peer even if the join fails; Callback
         * fails on a join error.
         */
        public Peer(String systemUserId) {
            all.add(this);
            client.addObserver(this);
            client.join(ConferenceServer.getInstance().createToken(ROOM, systemUserId, "presenter"), new Callback<ConferenceInfo>());
        }

        public String publishCamera() {
            // 640×480 camera capture at 15 fps.
            return publish(OwtVideoCapturer.create(640, 480, 15, true));
        }

        /** A stream with audio and no video, as from a participant without a camera. */
        public String publishMicOnly() {
            // Zero size and frame rate and a null video source describe a capturer with no video.
            return publish(new VideoCapturer() {
                @Override
                public int getWidth() {
                    return 0;
                }

                @Override
                public int getHeight() {
                    return 0;
                }

                @Override
                public int getFps() {
                    return 0;
                }

                @Override
                public owt.base.Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
                    return null;
                }

                @Override
                public void stopCapture() {
                }

                @Override
                public void dispose() {
                }
            });
        }

        public String publishScreen() {
            // 1920×1080 screen capture at 12 fps, built from an empty Intent.
            return publish(OwtScreenCapturer.create(new Intent(), 1920, 1080, 12));
        }

        /**
         * publication.id() is read as soon as publish returns, so onSuccess must already have set
         * publication; each call replaces the field.
         */
        private String publish(VideoCapturer capturer) {
            client.publish(new LocalStream(capturer, new MediaConstraints.AudioTrackConstraints()),
                    PublishOptions.builder().build(), new Callback<Publication>() {
                        @Override
                        public void onSuccess(Publication result) {
                            publication = result;
                        }
                    });
            return publication.id();
        }

        @Override
        public void onStreamAdded(RemoteStream remoteStream) {
        }

        @Override
        public void onParticipantJoined(Participant participant) {
        }

        @Override
        public void onMessageReceived(String message, String from, String to) {
            // Kept in arrival order; sender and receiver are not stored.
            messages.add(message);
        }

        @Override
        public void onServerDisconnected() {
        }
    }

    /**
     * Success does nothing; failure throws an AssertionError with the conference's message.
     */
    static class Callback<T> implements ActionCallback<T> {
        @Override
        public void onSuccess(T result) {
        }

        @Override
        public void onFailure(OwtError error) {
            throw new AssertionError(error.errorMessage);
        }
    }
}
