/*
 * Drives the call page through CallHarness against a test server that reports each room's
 * participants. A full enter joins the conference and sends PROTOCOL_VER and JOIN_USER to the
 * page. A ROOM_TOKEN without a token sends only the protocol version and leaves the participant
 * list unchanged. A denied camera shows a toast, opens the app's settings page and finishes the
 * activity without any join.
 */
package com.valbetro.mvwebrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.valbetro.mvwebrtc.Manager.ConfManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class CallEnterTest {

    @Test
    public void webInitAndRoomTokenJoinTheConferenceAndAskThePageToJoin() throws Exception {
        CallHarness page = new CallHarness(true);
        page.enter("me", "sys-me");

        assertEquals("me", ConfManager.getInstance().getMyUserId());
        // Each check reads the first message of its type that was sent to the page.
        assertEquals("1.2.3", CallHarness.nativeMessages("PROTOCOL_VER").get(0).getString("protocolVersion"));
        assertTrue(page.server.participantIds(CallHarness.ROOM).contains("sys-me"));
        JSONObject join = CallHarness.nativeMessages("JOIN_USER").get(0);
        assertEquals("ANDROID", join.getString("osType"));
        assertEquals("1.0.0", join.getString("appVersion"));
    }

    @Test
    public void roomTokenWithoutATokenJoinsNothing() throws Exception {
        CallHarness page = new CallHarness(true);
        // The snapshot is taken before any message, so the final equality proves the request
        // without a token added no participant.
        List<String> before = page.server.participantIds(CallHarness.ROOM);
        page.post("WEB_INIT", new JSONObject().put("myUserId", "me").put("myUserName", "me-name"));
        page.post("ROOM_TOKEN", new JSONObject().put("room", CallHarness.ROOM));
        // The sleep gives any background join time to run, and the idle then runs the UI work it
        // queued, before the checks.
        Thread.sleep(300);
        CallHarness.idle();

        // A single PROTOCOL_VER shows that WEB_INIT was handled, so the missing JOIN_USER comes
        // from the absent token.
        assertEquals(1, CallHarness.nativeMessages("PROTOCOL_VER").size());
        assertTrue(CallHarness.nativeMessages("JOIN_USER").isEmpty());
        assertEquals(before, page.server.participantIds(CallHarness.ROOM));
    }

    @Test
    public void deniedCameraSendsToAppSettingsAndEndsWithoutJoining() throws Exception {
        CallHarness page = new CallHarness(false);
        page.post("WEB_INIT", new JSONObject().put("myUserId", "me").put("myUserName", "me-name"));
        page.post("ROOM_TOKEN", new JSONObject().put("token", page.server.createToken(CallHarness.ROOM, "sys-me", "presenter")));
        ShadowActivity activity = shadowOf(page.activity);
        // Polls until the permission request appears, then requires camera and microphone in that
        // order.
        CallHarness.await(() -> activity.getLastRequestedPermission() != null);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(activity.getLastRequestedPermission().requestedPermissions));

        // Answers request code 9001 with the camera denied and the microphone granted; the camera
        // denial alone must stop the join.
        page.call.onRequestPermissionsResult(9001, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        CallHarness.idle();

        assertEquals(page.activity.getString(R.string.isnt_auth_cam), ShadowToast.getTextOfLatestToast());
        Intent started = activity.getNextStartedActivity();
        // Skips the permission-request intents, so the next started intent is the settings page.
        while (started != null && started.getAction().endsWith("REQUEST_PERMISSIONS")) {
            started = activity.getNextStartedActivity();
        }
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        assertTrue(page.activity.isFinishing());
        assertTrue(CallHarness.nativeMessages("JOIN_USER").isEmpty());
        // Leaves the conference and idles, so the page's queued work finishes before the next
        // test.
        page.call.exitConf(false);
        CallHarness.idle();
    }
}
