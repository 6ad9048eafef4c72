/*
 * Tests room state and the showing of other participants' streams, played through CallHarness in
 * landscape. Each test enters the room as presider "me" on channel 0. The others are PARTICIPANT
 * users "bob", "carol" and "dave", whose system ids add "sys-", on the channels given; Peer
 * clients publish their streams. Checks cover the tiles of VideoParentLayout by channel, the users
 * kept in roomInitData, the capture settings in ConfManager and my subscriptions in the
 * conference. The @After method makes everyone leave.
 */
package com.valbetro.mvwebrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.valbetro.mvwebrtc.Manager.ConfManager;
import com.valbetro.mvwebrtc.Views.RegionView;
import com.valbetro.mvwebrtc.Views.VideoParentLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import owt.conference.RemoteStream;

/** J7 room state and J9 seeing the others, played through the room page's bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class, qualifiers = "land")
public class CallRoomTest {
    private CallHarness page;

    @After
    public void leave() {
        CallHarness.tearDown(page);
    }

    /**
     * Joined at once; kept in Peer.all so teardown makes it leave.
     */
    private CallHarness.Peer peer(String systemUserId) {
        CallHarness.Peer peer = new CallHarness.Peer(systemUserId);
        return peer;
    }

    private VideoParentLayout tiles() {
        return page.call.getView().findViewById(R.id.video_parent_layout);
    }

    private static JSONObject me() throws Exception {
        return CallHarness.user("me", "sys-me", 0, "PRESIDER", true);
    }

    /**
     * streamId may be null, in which case the user has no stream.
     */
    private static JSONObject other(String name, int channel, String streamId) throws Exception {
        return CallHarness.user(name, "sys-" + name, channel, "PARTICIPANT", false).put("streamId", streamId);
    }

    /**
     * Looks the stream up by id in ConfManager; a stream not yet received counts as not shown.
     */
    private static boolean shows(String streamId, RegionView tile) {
        RemoteStream stream = ConfManager.getInstance().getStream(streamId);
        return stream != null && tile != null && tile.getRenderer() != null
                && stream.attachedRenderers().contains(tile.getRenderer());
    }

    @Test
    public void roomInitAndJoinsBuildTheRoomAndLeaveEmptiesTheTile() throws Exception {
        page = new CallHarness(true);
        page.enter("me", "sys-me");
        page.post("ROOM_INIT", CallHarness.roomInit("VIDEO", "l043", other("bob", 1, null)));
        assertEquals(4, tiles().getLayout().getRegion().size());
        assertTrue(PageShadow.scripts.contains("javascript:Native.getVideoLayoutInfo(l043);"));
        assertEquals("Weekly", ((TextView) page.call.getView().findViewById(R.id.menu_room_name_tv)).getText().toString());

        page.post("JOIN_USER", me());
        assertEquals(View.VISIBLE, page.call.getView().findViewById(R.id.call_menu_layout).getVisibility());
        assertEquals(View.VISIBLE, page.call.getView().findViewById(R.id.menu_btn_chat_parent).getVisibility());
        CallHarness.await(() -> tiles().getRegionView(1).getUser() != null);
        assertEquals("bob", tiles().getRegionView(1).getUser().getUserId());

        page.post("JOIN_USER", other("carol", 2, null));
        assertEquals("carol", tiles().getRegionView(2).getUser().getUserId());

        page.post("LEAVE_USER", new JSONObject().put("userId", "carol"));
        assertNull(tiles().getRegionView(2).getUser());
        assertNull(page.call.roomInitData.getUserInfoWithUserId("carol"));
        assertEquals("bob", tiles().getRegionView(1).getUser().getUserId());
    }

    @Test
    public void qualityPresetRules() throws Exception {
        page = new CallHarness(true);
        page.enter("me", "sys-me");
        ConfManager conf = ConfManager.getInstance();

        JSONObject newer = CallHarness.roomInit("VIDEO", "l043").put("protocolVersion", "9.0.0");
        page.post("ROOM_INIT", newer);
        assertEquals(320, conf.getMobileCaptureResolution().getWidth());
        assertEquals(240, conf.getMobileCaptureResolution().getHeight());
        assertEquals(200, (int) conf.getMaxBitrate());
        assertEquals(12, (int) conf.getFramerate());

        page.post("ROOM_INIT", CallHarness.roomInit("VIDEO", "l043"));
        assertEquals(640, conf.getMobileCaptureResolution().getWidth());
        assertEquals(480, conf.getMobileCaptureResolution().getHeight());
        assertEquals(500, (int) conf.getMaxBitrate());
        assertEquals(15, (int) conf.getFramerate());

        JSONObject unknownPreset = CallHarness.roomInit("VIDEO", "l043");
        unknownPreset.getJSONObject("roomOption").getJSONObject("ROOM_VIDEO").put("qualityId", 7);
        page.post("ROOM_INIT", unknownPreset);
        assertEquals(320, conf.getMobileCaptureResolution().getWidth());
        assertEquals(200, (int) conf.getMaxBitrate());

        // a camera preset with no screen preset: only the screen takes the defaults
        JSONObject noScreenPreset = CallHarness.roomInit("VIDEO", "l043");
        // The screen then takes 1280 width while the camera keeps preset 1.
        noScreenPreset.getJSONObject("roomOption").getJSONObject("ROOM_SCREEN").put("qualityId", 7);
        page.post("ROOM_INIT", noScreenPreset);
        assertEquals(640, conf.getMobileCaptureResolution().getWidth());
        assertEquals(500, (int) conf.getMaxBitrate());
        assertEquals(15, (int) conf.getFramerate());
        assertEquals(1280, conf.getScreenCaptureResolution().getWidth());
    }

    /** Preset ids are compared by value, also above the small cached Integer range. */
    @Test
    public void qualityPresetWithALargeIdIsFound() throws Exception {
        page = new CallHarness(true);
        page.enter("me", "sys-me");
        JSONObject init = CallHarness.roomInit("VIDEO", "l043");
        JSONObject option = init.getJSONObject("roomOption");
        // Only the camera list holds id 300, so the camera finds its preset at 640 wide while the
        // screen finds none.
        option.getJSONObject("ROOM_VIDEO").put("qualityId", 300);
        option.getJSONObject("ROOM_SCREEN").put("qualityId", 300);
        option.getJSONArray("SYSTEM_QUALITY_VIDEO").getJSONObject(0).put("id", 300);
        page.post("ROOM_INIT", init);
        assertEquals(640, ConfManager.getInstance().getMobileCaptureResolution().getWidth());
    }

    @Test
    public void layoutChangeAttachesTheStreamsAgain() throws Exception {
        page = new CallHarness(true);
        String bobStream = peer("sys-bob").publishCamera();
        page.enterRoom(me(), other("bob", 1, bobStream));
        RegionView before = tiles().getRegionView(1);
        CallHarness.await(() -> shows(bobStream, before));

        JSONObject status = new JSONObject().put("viewMode", "VIDEO").put("videoLayout", "l091");
        page.post("ROOM_INFO", new JSONObject().put("roomInfo", new JSONObject().put("title", "Weekly"))
                .put("roomStatus", status));
        CallHarness.idleFor(200);
        assertEquals(9, tiles().getLayout().getRegion().size());
        RegionView after = tiles().getRegionView(1);
        assertNotSame(before, after);
        CallHarness.await(() -> shows(bobStream, after));
        assertEquals("bob", after.getUser().getUserId());
        assertEquals(1, Collections.frequency(page.server.subscribedStreamIds("sys-me"), bobStream));
    }

    @Test
    public void channelChangeSwapsTilesAndMovesUsersInAndOut() throws Exception {
        page = new CallHarness(true);
        String bobStream = peer("sys-bob").publishCamera();
        page.enterRoom(me(), other("bob", 1, bobStream), other("carol", 2, null), other("dave", 7, null));
        CallHarness.await(() -> shows(bobStream, tiles().getRegionView(1)));

        page.post("CHANNEL_CHANGE", new JSONObject().put("sourceChannel", 1).put("targetChannel", 2));
        CallHarness.await(() -> shows(bobStream, tiles().getRegionView(2)));
        assertEquals("bob", tiles().getRegionView(2).getUser().getUserId());
        assertEquals("carol", tiles().getRegionView(1).getUser().getUserId());
        assertFalse(shows(bobStream, tiles().getRegionView(1)));

        page.post("CHANNEL_CHANGE", new JSONObject().put("sourceChannel", -1).put("sourceUserId", "dave")
                .put("targetChannel", 1));
        assertEquals("dave", tiles().getRegionView(1).getUser().getUserId());
        assertEquals(-1, (int) page.call.roomInitData.getUserInfoWithUserId("carol").getChannel());
    }

    /** Bob, in the room on channel 1, publishes after I entered; returns him once his tile shows it. */
    private CallHarness.Peer bobPublishesLater() throws Exception {
        // Bob is in the room before he publishes, so his stream reaches the app through the page's
        // PUBLISH rather than ROOM_INIT.
        page = new CallHarness(true);
        CallHarness.Peer bob = peer("sys-bob");
        page.enterRoom(me(), other("bob", 1, null));
        String bobStream = bob.publishCamera();
        page.post("PUBLISH", new JSONObject().put("userId", "bob").put("streamId", bobStream));
        CallHarness.idleFor(200);
        CallHarness.await(() -> shows(bobStream, tiles().getRegionView(1)));
        return bob;
    }

    @Test
    public void peerPublishingLaterShowsInTheirTileUntilUnpublished() throws Exception {
        String bobStream = bobPublishesLater().publication.id();
        assertTrue(page.server.subscribedStreamIds("sys-me").contains(bobStream));

        page.post("UNPUBLISH", new JSONObject().put("userId", "bob"));
        assertTrue(ConfManager.getInstance().getStream(bobStream).attachedRenderers().isEmpty());
        assertNull(page.call.roomInitData.getUserInfoWithUserId("bob").getStreamId());
    }

    /** A camera stream that ends in the conference (the peer left) is taken off its tile. */
    @Test
    public void streamEndedByThePeerLeavingIsTakenOffTheTile() throws Exception {
        CallHarness.Peer bob = bobPublishesLater();
        RegionView tile = tiles().getRegionView(1);

        bob.client.leave();
        CallHarness.idle();
        // The tile's renderer is taken out of its parent view when the stream ends.
        assertNull(tile.getRenderer().getParent());
    }

    /** A participant without a camera publishes audio only, before and after I join; both are received. */
    @Test
    public void audioOnlyStreamsAreSubscribed() throws Exception {
        page = new CallHarness(true);
        String bobStream = peer("sys-bob").publishMicOnly();
        page.enterRoom(me(), other("bob", 1, bobStream), other("carol", 2, null));
        CallHarness.Peer carol = peer("sys-carol");
        String carolStream = carol.publishMicOnly();
        page.post("PUBLISH", new JSONObject().put("userId", "carol").put("streamId", carolStream));
        CallHarness.idleFor(200);
        CallHarness.await(() -> page.server.subscribedStreamIds("sys-me").containsAll(List.of(bobStream, carolStream)));
        CallHarness.await(() -> shows(carolStream, tiles().getRegionView(2)));

        carol.client.leave();
        CallHarness.idle();
        assertNull(tiles().getRegionView(2).getRenderer().getParent());
    }

    @Test
    public void twoPeersAreSubscribedOneAfterTheOther() throws Exception {
        page = new CallHarness(true);
        String bobStream = peer("sys-bob").publishCamera();
        String carolStream = peer("sys-carol").publishCamera();
        page.enterRoom(me(), other("bob", 1, bobStream), other("carol", 2, carolStream));
        CallHarness.await(() -> shows(bobStream, tiles().getRegionView(1)) && shows(carolStream, tiles().getRegionView(2)));
        List<String> subscribed = page.server.subscribedStreamIds("sys-me");
        assertEquals(1, Collections.frequency(subscribed, bobStream));
        assertEquals(1, Collections.frequency(subscribed, carolStream));
    }
}
