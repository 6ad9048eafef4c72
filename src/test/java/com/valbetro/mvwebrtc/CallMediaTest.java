/*
 * Tests publishing and device control on the call screen, using CallHarness in a landscape
 * configuration. Each test enters the room as presider "me" on channel 0 and plays the page's
 * messages. It then checks three things: the messages the app sent to the page, mute and
 * subscription state in the conference, and the menu buttons and icons. Mute state changes only
 * when the page answers with USER_DEVICE_STATUS, not when a button is clicked. The @After method
 * makes the page and every peer leave.
 */
package com.valbetro.mvwebrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.valbetro.mvwebrtc.Manager.ConfManager;
import com.valbetro.mvwebrtc.Views.RegionView;
import com.valbetro.mvwebrtc.Views.VideoParentLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import owt.base.MediaConstraints.TrackKind;
import owt.base.Stream;

/** J8 publishing and J10 devices, played through the room page's bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class, qualifiers = "land")
public class CallMediaTest {
    /**
     * Set by each test; tearDown also accepts null.
     */
    private CallHarness page;

    @After
    public void leave() {
        CallHarness.tearDown(page);
    }

    /**
     * The peer joins and publishes a camera stream; it stays in Peer.all until teardown.
     */
    private String peerStream(String systemUserId) {
        CallHarness.Peer peer = new CallHarness.Peer(systemUserId);
        return peer.publishCamera();
    }

    /**
     * user() gives presiders remoteDevice, so me may also switch other users' devices.
     */
    private static JSONObject me(boolean myMic, String mic) throws Exception {
        JSONObject me = CallHarness.user("me", "sys-me", 0, "PRESIDER", true);
        me.getJSONObject("auth").put("myMic", myMic);
        me.getJSONObject("deviceStatus").put("mic", mic);
        return me;
    }

    /**
     * Bob is a participant on channel 1; bob(null) carries no streamId, because org.json drops a
     * key whose value is null.
     */
    private static JSONObject bob(String streamId) throws Exception {
        return CallHarness.user("bob", "sys-bob", 1, "PARTICIPANT", false).put("streamId", streamId);
    }

    private RegionView tile(int channel) {
        return ((VideoParentLayout) page.call.getView().findViewById(R.id.video_parent_layout)).getRegionView(channel);
    }

    /**
     * Checks enabled state only, not visibility.
     */
    private boolean enabled(int id) {
        return page.call.getView().findViewById(id).isEnabled();
    }

    /**
     * Idles once more after the tap to let any further posted work run.
     */
    private void click(int id) {
        CallHarness.tap(page.call.getView().findViewById(id));
        CallHarness.idle();
    }

    /**
     * Returns the drawable resource the icon was created from, compared with R.drawable values.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) page.call.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A stream is shown in a tile when the tile's renderer is among the stream's attached
     * renderers; a missing stream, tile or renderer counts as not shown.
     */
    private static boolean shows(Stream stream, RegionView tile) {
        return stream != null && tile != null && tile.getRenderer() != null
                && stream.attachedRenderers().contains(tile.getRenderer());
    }

    /**
     * fromEnd 1 is the last request and 2 the one before: with 3 sent, fromEnd 2 reads index 1;
     * too few gives an empty object, and the assertion then fails on empty fields.
     */
    private static JSONObject lastDeviceRequest(int fromEnd) {
        List<JSONObject> sent = CallHarness.nativeMessages("USER_DEVICE_STATUS");
        return sent.size() < fromEnd ? new JSONObject() : sent.get(sent.size() - fromEnd);
    }

    private static void assertDeviceRequest(String userId, String type, String status, JSONObject sent) {
        // Comparing one joined string puts all three fields in the failure message.
        assertEquals(userId + " " + type + " " + status, sent.optString("userId") + " "
                + sent.optString("deviceType") + " " + sent.optString("deviceStatus"));
    }

    /** REQ_PUBLISH, then the page's PUBLISH; returns my stream id. */
    private String publish(int code) throws Exception {
        // Counting first lets repeated publishes find their own message: with two PUBLISH sent
        // before, the new one is index 2.
        int before = CallHarness.nativeMessages("PUBLISH").size();
        page.post("REQ_PUBLISH", new JSONObject().put("publishCode", code));
        CallHarness.await(() -> CallHarness.nativeMessages("PUBLISH").size() > before);
        String stream = CallHarness.nativeMessages("PUBLISH").get(before).getString("publicationId");
        // The page's PUBLISH confirms my stream; the 300 ms idle lets delayed work after it run.
        page.post("PUBLISH", new JSONObject().put("userId", "me").put("streamId", stream));
        CallHarness.idleFor(300);
        return stream;
    }

    /**
     * The page's answer with my device status, which is what mutes or unmutes sending.
     */
    private void myStatus(String cam, String mic) throws Exception {
        page.post("USER_DEVICE_STATUS", new JSONObject().put("userId", "me")
                .put("deviceStatus", new JSONObject().put("cam", cam).put("mic", mic)));
    }

    /**
     * Code 3 enables both buttons and attaches my preview to tile 0; REQ_UNPUBLISH reports
     * UNPUBLISH once, mutes both tracks and detaches the preview, and the page's UNPUBLISH
     * disables the buttons.
     */
    @Test
    public void reqPublishPublishesShowsMyPreviewAndUnpublishStopsSending() throws Exception {
        page = new CallHarness(true);
        page.enterRoom(me(true, "ON"));
        String myStream = publish(3);
        JSONObject sent = CallHarness.nativeMessages("PUBLISH").get(0);
        assertTrue(page.server.streamIds(CallHarness.ROOM).contains(myStream));
        assertEquals(3, sent.getInt("publishCode"));
        assertEquals(myStream, page.call.roomInitData.getMyUserInfo().getStreamId());
        assertTrue(enabled(R.id.menu_btn_mic) && enabled(R.id.menu_btn_cam));
        CallHarness.await(() -> shows(ConfManager.getInstance().getLocalStream(), tile(0)));

        page.post("REQ_UNPUBLISH", new JSONObject());
        assertEquals(1, CallHarness.nativeMessages("UNPUBLISH").size());
        CallHarness.idleFor(150);
        assertTrue(page.server.isMuted(myStream, TrackKind.AUDIO_AND_VIDEO));
        assertFalse(shows(ConfManager.getInstance().getLocalStream(), tile(0)));

        page.post("UNPUBLISH", new JSONObject().put("userId", "me"));
        assertFalse(enabled(R.id.menu_btn_mic));
        assertFalse(enabled(R.id.menu_btn_cam));
    }

    @Test
    public void publishCodeSetsTheMenuButtons() throws Exception {
        page = new CallHarness(true);
        page.enterRoom(me(true, "ON"));
        publish(1);
        assertFalse(enabled(R.id.menu_btn_mic));
        assertTrue(enabled(R.id.menu_btn_cam));
        publish(2);
        assertTrue(enabled(R.id.menu_btn_mic));
        assertFalse(enabled(R.id.menu_btn_cam));
        publish(0);
        assertFalse(enabled(R.id.menu_btn_mic) || enabled(R.id.menu_btn_cam));

        page.post("REQ_PUBLISH", new JSONObject());
        assertEquals(3, CallHarness.nativeMessages("PUBLISH").get(3).getInt("publishCode"));
        page.post("PUBLISH", new JSONObject().put("userId", "me").put("streamId", "x"));
        assertTrue(enabled(R.id.menu_btn_mic) && enabled(R.id.menu_btn_cam));
    }
    @Test
    public void menuMicAsksThePageAndThePageStatusMutesSending() throws Exception {
        page = new CallHarness(true);
        page.enterRoom(me(true, "ON"));
        String myStream = publish(3);

        click(R.id.menu_btn_mic);
        assertDeviceRequest("me", "mic", "OFF", lastDeviceRequest(1));
        myStatus("ON", "OFF");
        CallHarness.await(() -> page.server.isMuted(myStream, TrackKind.AUDIO));
        assertFalse(page.server.isMuted(myStream, TrackKind.VIDEO));
        assertEquals(R.drawable.mic_off, icon(R.id.left_img_mic));

        click(R.id.menu_btn_mic);
        assertDeviceRequest("me", "mic", "ON", lastDeviceRequest(1));
        myStatus("ON", "ON");
        CallHarness.await(() -> !page.server.isMuted(myStream, TrackKind.AUDIO));
        assertEquals(R.drawable.mic_on, icon(R.id.left_img_mic));
    }

    /** The mute state of a call that has ended does not carry into the next one. */
    @Test
    public void aNewCallStartsUnmutedAfterAMutedOne() throws Exception {
        page = new CallHarness(true);
        page.enterRoom(me(true, "ON"));
        publish(3);
        click(R.id.menu_btn_mic);
        click(R.id.menu_btn_cam);
        myStatus("OFF", "OFF");
        click(R.id.menu_btn_volume);
        page.post("USER_FORCED_EXIT", "{}");

        // A second harness after a forced exit: the speaker shows unmuted, and the first mic and
        // camera clicks ask for OFF, so both count as ON again.
        page = new CallHarness(true);
        page.enterRoom(me(true, "ON"));
        publish(3);
        assertEquals(R.drawable.volume, icon(R.id.left_img_volume));
        click(R.id.menu_btn_mic);
        assertDeviceRequest("me", "mic", "OFF", lastDeviceRequest(1));
        click(R.id.menu_btn_cam);
        assertDeviceRequest("me", "camera", "OFF", lastDeviceRequest(1));
    }

    @Test
    public void menuMicWithoutOwnMicPermissionMutesButCannotUnmute() throws Exception {
        page = new CallHarness(true);
        page.enterRoom(me(false, "ON"));
        click(R.id.menu_btn_mic);
        assertDeviceRequest("me", "mic", "OFF", lastDeviceRequest(1));

        myStatus("ON", "OFF");
        int sent = CallHarness.nativeMessages("USER_DEVICE_STATUS").size();
        click(R.id.menu_btn_mic);
        assertEquals(page.activity.getString(R.string.isnt_auth), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, CallHarness.nativeMessages("USER_DEVICE_STATUS").size());
    }
    @Test
    public void speakerToggleMutesEveryReceivedAudio() throws Exception {
        page = new CallHarness(true);
        String bobStream = peerStream("sys-bob");
        String carolStream = peerStream("sys-carol");
        page.enterRoom(me(true, "ON"), bob(bobStream),
                CallHarness.user("carol", "sys-carol", 2, "PARTICIPANT", false).put("streamId", carolStream));
        CallHarness.await(() -> page.server.subscribedStreamIds("sys-me").containsAll(List.of(bobStream, carolStream)));

        click(R.id.menu_btn_volume);
        assertTrue(page.server.isSubscriptionMuted("sys-me", bobStream, TrackKind.AUDIO));
        assertTrue(page.server.isSubscriptionMuted("sys-me", carolStream, TrackKind.AUDIO));
        assertFalse(page.server.isSubscriptionMuted("sys-me", bobStream, TrackKind.VIDEO));
        assertEquals(R.drawable.volume_mute2, icon(R.id.left_img_volume));

        click(R.id.menu_btn_volume);
        assertFalse(page.server.isSubscriptionMuted("sys-me", bobStream, TrackKind.AUDIO));
        assertEquals(R.drawable.volume, icon(R.id.left_img_volume));
    }

    @Test
    public void backgroundTurnsCamMicAndSpeakerOffAndForegroundRestoresThem() throws Exception {
        page = new CallHarness(true);
        String bobStream = peerStream("sys-bob");
        page.enterRoom(me(true, "ON"), bob(bobStream));
        publish(3);
        Stream bobs = ConfManager.getInstance().getStream(bobStream);
        CallHarness.await(() -> shows(bobs, tile(1)) && shows(ConfManager.getInstance().getLocalStream(), tile(0)));

        page.call.onPause();
        CallHarness.idleFor(150);
        assertDeviceRequest("me", "camera", "OFF", lastDeviceRequest(2));
        assertDeviceRequest("me", "mic", "OFF", lastDeviceRequest(1));
        assertTrue(page.server.isSubscriptionMuted("sys-me", bobStream, TrackKind.AUDIO));
        assertFalse(shows(bobs, tile(1)));

        page.call.onResume();
        CallHarness.idleFor(150);
        assertDeviceRequest("me", "camera", "ON", lastDeviceRequest(2));
        assertDeviceRequest("me", "mic", "ON", lastDeviceRequest(1));
        assertFalse(page.server.isSubscriptionMuted("sys-me", bobStream, TrackKind.AUDIO));
        assertTrue(shows(bobs, tile(1)));
        assertTrue(shows(ConfManager.getInstance().getLocalStream(), tile(0)));
    }

    @Test
    public void tileMicNeedsTheRemoteDevicePermission() throws Exception {
        page = new CallHarness(true);
        page.enterRoom(me(true, "ON"), bob(null));
        CallHarness.await(() -> tile(1).getUser() != null);
        CallHarness.tap(tile(1).mic_btn);
        assertDeviceRequest("bob", "mic", "OFF", lastDeviceRequest(1));

        JSONObject auth = me(true, "ON").getJSONObject("auth").put("remoteDevice", false);
        page.post("USER_AUTH", new JSONObject().put("userId", "me").put("auth", auth));
        int sent = CallHarness.nativeMessages("USER_DEVICE_STATUS").size();
        CallHarness.tap(tile(1).mic_btn);
        assertEquals(page.activity.getString(R.string.isnt_auth), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, CallHarness.nativeMessages("USER_DEVICE_STATUS").size());
    }
}
