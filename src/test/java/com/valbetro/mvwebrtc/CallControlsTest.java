package com.valbetro.mvwebrtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetro.mvwebrtc.Component.SelectListDialog;
import com.valbetro.mvwebrtc.Manager.ConfManager;
import com.valbetro.mvwebrtc.Model.Chat.ChatContent;
import com.valbetro.mvwebrtc.Utils.Setting;
import com.valbetro.mvwebrtc.Utils.ZoomableSurfaceView;
import com.valbetro.mvwebrtc.Views.CustomDrawerLayout;
import com.valbetro.mvwebrtc.Views.VideoParentLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import owt.base.MediaConstraints;
import owt.conference.RemoteStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageShadow.class, CallControlsTest.FileChooserParamsShadow.class}, qualifiers = "land")
public class CallControlsTest {
    /** Robolectric has no WebView provider for FileChooserParams.parseResult; this does what the provider does. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class FileChooserParamsShadow {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // A cancel, no result Intent, or no data Uri gives null. Otherwise the result is a
            // one-element array.
            return resultCode != Activity.RESULT_OK || data == null || data.getData() == null ? null : new Uri[] {data.getData()};
        }
    }

    private CallHarness page;
    private CallHarness.Peer bob;
    private VideoParentLayout tiles;

    @After
    public void leave() {
        CallHarness.tearDown(page);
    }

    /**
     * Me (presider or not) and bob on channel 1; bob's camera is announced by the page after my
     * JOIN_USER, and this returns once bob's tile shows his video.
     */
    private void enterWithBob(boolean presider) throws Exception {
        page = new CallHarness(true);
        bob = new CallHarness.Peer("sys-bob");
        String bobStream = bob.publishCamera();
        page.enterRoom(CallHarness.user("me", "sys-me", 0, presider ? "PRESIDER" : "PARTICIPANT", presider),
                CallHarness.user("bob", "sys-bob", 1, "PARTICIPANT", false));
        page.post("PUBLISH", new JSONObject().put("userId", "bob").put("streamId", bobStream));
        CallHarness.idleFor(100);
        tiles = page.call.getView().findViewById(R.id.video_parent_layout);
        // Found by the id bob published. The wait ends only when bob's stream is attached to tile
        // 1's renderer.
        RemoteStream stream = ConfManager.getInstance().getStream(bobStream);
        CallHarness.await(() -> tiles.getRegionView(1).getUser() != null
                && stream.attachedRenderers().contains(tiles.getRegionView(1).getRenderer()));
    }

    private ListView openTileMenu() {
        CallHarness.tap(tiles.getRegionView(1).more_btn);
        CallHarness.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tile menu must be a SelectListDialog that is showing; any other dialog fails here.
        assertTrue(dialog instanceof SelectListDialog);
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.dialog_select_list_lv);
    }

    /** Clicks the menu row at a position the way a tap on it does (the row's own click listener). */
    private static void choose(ListView menu, int position) {
        // A row view built by the adapter carries the same click listener as a laid-out row.
        menu.getAdapter().getView(position, null, menu).performClick();
        CallHarness.idle();
    }

    private static List<Integer> itemIds(ListView menu) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            ids.add(((SelectListDialog.SelectListItem) menu.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private static JSONObject auth(boolean presider, boolean myMic, boolean chat) throws Exception {
        // Starts from the auth object built by CallHarness.user and overrides only myMic and chat.
        return CallHarness.user("x", "x", 0, "PARTICIPANT", presider).getJSONObject("auth")
                .put("myMic", myMic).put("chat", chat);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** J11: a tile's "more" button opens the presider menu, whose rows go to the page; an attender gets the attender menu. */
    @Test
    public void tileMenuSendsRoleAuthAndBanishForPresiderAndShowsAttenderMenuOtherwise() throws Exception {
        enterWithBob(true);
        String[] presiderMenu = page.activity.getResources().getStringArray(R.array.context_presider_menu);

        ListView menu = openTileMenu();
        // Every row of the presider menu is offered for bob.
        assertEquals(presiderMenu.length, menu.getAdapter().getCount());
        choose(menu, 2);                                    // appoint presider
        // Choosing a row closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JSONObject role = CallHarness.nativeMessages("USER_ROLE").get(0);
        assertEquals("bob", role.getString("userId"));
        assertEquals("PRESIDER", role.getString("role"));

        choose(openTileMenu(), 5);                          // bob has mic permission: revoke it
        JSONObject auth = CallHarness.nativeMessages("USER_AUTH").get(0);
        assertEquals("bob", auth.getString("userId"));
        assertEquals("myMic", auth.getString("authName"));
        // authValue is sent as the string "false", not as a boolean.
        assertEquals("false", auth.getString("authValue"));

        choose(openTileMenu(), 13);                         // remove from meeting
        assertEquals("bob", CallHarness.nativeMessages("BANISH").get(0).getString("userId"));

        // the page takes my presider permission away: the attender menu, without the presider row
        page.post("USER_ROLE", new JSONObject().put("userId", "me").put("role", "PARTICIPANT").put("auth", auth(false, true, true)));
        menu = openTileMenu();
        // Ids 0, 1, 4 and 5 are indexes into the attender menu array, so the row at position 2 has
        // id 4 and attenderMenu[4] as its title.
        assertEquals(Arrays.asList(0, 1, 4, 5), itemIds(menu));
        String[] attenderMenu = page.activity.getResources().getStringArray(R.array.context_attender_menu);
        assertEquals(attenderMenu[4], ((SelectListDialog.SelectListItem) menu.getAdapter().getItem(2)).getTitle());
    }

    /** With the menu shown, a finger reaches a right-edge tile's buttons and the menu's own; a tap on the video toggles the menu. */
    @Test
    public void fingerReachesTileAndMenuButtonsWhileTheMenuIsShown() throws Exception {
        enterWithBob(true);
        // The page asks me to publish. Once my PUBLISH reaches the page, its publicationId is
        // echoed back as my stream.
        page.post("REQ_PUBLISH", new JSONObject().put("publishCode", 3));
        CallHarness.await(() -> !CallHarness.nativeMessages("PUBLISH").isEmpty());
        page.post("PUBLISH", new JSONObject().put("userId", "me")
                .put("streamId", CallHarness.nativeMessages("PUBLISH").get(0).getString("publicationId")));
        View root = page.call.getView();
        View menu = root.findViewById(R.id.call_menu_layout);
        // Tile 3 holds no user, so a tap on it only toggles the menu.
        View emptyTile = tiles.getRegionView(3);
        // The menu starts shown, so the first tap hides it and the second shows it again.
        CallHarness.tap(emptyTile);
        assertEquals(View.GONE, menu.getVisibility());
        CallHarness.tap(emptyTile);
        assertEquals(View.VISIBLE, menu.getVisibility());

        CallHarness.tap(tiles.getRegionView(1).mic_btn);            // bob's tile, top right
        // The request names bob's mic: the tile's button takes the tap, not the menu behind it.
        assertEquals("bob mic OFF", lastDeviceRequest());
        CallHarness.tap(root.findViewById(R.id.menu_btn_mic));
        assertEquals("me mic OFF", lastDeviceRequest());
        CallHarness.tap(tiles.getRegionView(1).more_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectListDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private static String lastDeviceRequest() {
        List<JSONObject> sent = CallHarness.nativeMessages("USER_DEVICE_STATUS");
        // With nothing sent, the result is two spaces, never null.
        JSONObject last = sent.isEmpty() ? new JSONObject() : sent.get(sent.size() - 1);
        return last.optString("userId") + " " + last.optString("deviceType") + " " + last.optString("deviceStatus");
    }

    /** J12: role and permission updates from the page are announced; the chat input follows the chat permission. */
    @Test
    public void roleAndPermissionUpdatesAreAnnouncedAndChatInputFollowsChatPermission() throws Exception {
        enterWithBob(true);
        Context app = page.activity;

        page.post("USER_ROLE", new JSONObject().put("userId", "bob").put("role", "PRESIDER").put("auth", auth(true, true, true)));
        // The toast names bob by his display name, "bob-name".
        assertEquals(app.getString(R.string.is_presider, "bob-name"), toast());

        CustomDrawerLayout drawer = page.call.getView().findViewById(R.id.call_drawer);
        // Opened without animation, so the chat input can be checked at once.
        drawer.openDrawer(Gravity.RIGHT, false);
        CallHarness.idle();
        View chatInput = page.call.getView().findViewById(R.id.call_chat_container);
        assertEquals(View.VISIBLE, chatInput.getVisibility());

        page.post("USER_AUTH", new JSONObject().put("userId", "me").put("auth", auth(true, true, false)));
        // Only chat changed, from true to false, so the toast names the chat permission.
        assertEquals(app.getString(R.string.chat_auth) + app.getString(R.string.isnt_grant_auth), toast());
        assertEquals(View.GONE, chatInput.getVisibility());

        // mic and chat both change: only the mic is named
        page.post("USER_AUTH", new JSONObject().put("userId", "me").put("auth", auth(true, false, true)));
        assertEquals(app.getString(R.string.mymic_auth) + app.getString(R.string.isnt_grant_auth), toast());
        assertEquals(View.VISIBLE, chatInput.getVisibility());
    }

    /** J13: VIDEO -> DOC -> SCREEN -> VIDEO with the share strip, the screen renderer, the strip toggle and stop-share. */
    @Test
    public void viewModesShareStripScreenShareAndStopShare() throws Exception {
        enterWithBob(true);
        View root = page.call.getView();
        String bobStream = tiles.getRegionView(1).getUser().getStreamId();
        View modeBtn = root.findViewById(R.id.menu_btn_mode);

        CallHarness.tap(modeBtn);
        assertEquals("DOC", CallHarness.nativeMessages("ROOM_VIEWMODE").get(0).getString("viewMode"));
        // The mode button stays disabled until 500 ms have passed.
        assertFalse(modeBtn.isEnabled());
        CallHarness.idleFor(500);
        assertTrue(modeBtn.isEnabled());

        page.post("ROOM_VIEWMODE", new JSONObject().put("viewMode", "DOC"));
        CallHarness.idleFor(1000);
        // DOC mode switches the tiles to the layout id asserted here and shows both share rows and
        // their toggle.
        assertEquals("ls081m", tiles.getLayout().getId());
        View toggle = root.findViewById(R.id.video_parent_layout_share_toggle);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals(View.VISIBLE, tiles.mSharePresiderLayout.getVisibility());
        assertEquals(View.VISIBLE, tiles.mShareOthersLayout.getVisibility());

        // strip toggle: all -> presider only -> hidden (video paused) -> shown
        CallHarness.tap(toggle);
        CallHarness.idleFor(1000);
        assertEquals(View.VISIBLE, tiles.mSharePresiderLayout.getVisibility());
        assertEquals(View.INVISIBLE, tiles.mShareOthersLayout.getVisibility());
        CallHarness.tap(toggle);
        CallHarness.idleFor(1000);
        assertEquals(View.INVISIBLE, tiles.mSharePresiderLayout.getVisibility());
        assertEquals(View.INVISIBLE, tiles.mShareOthersLayout.getVisibility());
        // Hiding the strip mutes bob's video subscription on the server; showing it again unmutes
        // it.
        CallHarness.await(() -> page.server.isSubscriptionMuted("sys-me", bobStream, MediaConstraints.TrackKind.VIDEO));
        CallHarness.tap(toggle);
        CallHarness.idleFor(1000);
        assertEquals(View.VISIBLE, tiles.mSharePresiderLayout.getVisibility());
        assertEquals(View.VISIBLE, tiles.mShareOthersLayout.getVisibility());
        CallHarness.await(() -> !page.server.isSubscriptionMuted("sys-me", bobStream, MediaConstraints.TrackKind.VIDEO));

        // bob shares his screen
        String screen = bob.publishScreen();
        page.post("ROOM_VIEWMODE", new JSONObject().put("viewMode", "SCREEN"));
        CallHarness.idleFor(1600);                                        // 500 ms mode delay, then 1 s before subscribing
        ZoomableSurfaceView renderer = root.findViewById(R.id.screen_renderer);
        RemoteStream screenStream = ConfManager.getInstance().getStream(screen);
        CallHarness.await(() -> screenStream.attachedRenderers().contains(renderer) && renderer.getVisibility() == View.VISIBLE);

        View menuLayout = root.findViewById(R.id.call_menu_layout);
        page.call.showMenu(false);
        CallHarness.tap(renderer);                                        // the menu hidden, the finger reaches the renderer
        assertEquals(View.VISIBLE, menuLayout.getVisibility());

        // stop-share: confirm, then the conference carries REQ_STOPSHARE to bob
        CallHarness.tap(root.findViewById(R.id.menu_btn_mode_screen));
        CallHarness.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        CallHarness.idle();
        // Compared as exact JSON text, so key order and spacing must match.
        assertTrue(bob.messages.contains("{\"type\":\"REQ_STOPSHARE\"}"));

        int menuNow = menuLayout.getVisibility();
        // A pen tap on the document flips the menu from whatever state it was in.
        page.post("DOC_TAP", new JSONObject().put("currentToolkit", "pen"));
        assertTrue(menuLayout.getVisibility() != menuNow);

        // back to VIDEO (the strip hid itself in SCREEN mode, pausing bob's video): the grid again, video resumed
        assertTrue(page.server.isSubscriptionMuted("sys-me", bobStream, MediaConstraints.TrackKind.VIDEO));
        page.post("ROOM_VIEWMODE", new JSONObject().put("viewMode", "VIDEO"));
        CallHarness.idleFor(1000);
        assertEquals("l043", tiles.getLayout().getId());
        CallHarness.await(() -> tiles.getRegionView(1) != null && tiles.getRegionView(1).getUser() != null);
        RemoteStream bobs = ConfManager.getInstance().getStream(bobStream);
        CallHarness.await(() -> bobs.attachedRenderers().contains(tiles.getRegionView(1).getRenderer()));
        CallHarness.await(() -> !page.server.isSubscriptionMuted("sys-me", bobStream, MediaConstraints.TrackKind.VIDEO));
    }

    /** Runs the drawer's slide frame by frame (Robolectric draws no frames, so nothing calls computeScroll). */
    private static void slide(CustomDrawerLayout drawer) {
        // 60 frames of 16 ms make 960 ms, about one second at 60 frames per second.
        for (int frame = 0; frame < 60; frame++) {
            CallHarness.idleFor(16);
            drawer.computeScroll();
        }
    }

    private static ChatContent row(ListView list, int i) {
        return (ChatContent) list.getAdapter().getItem(i);
    }

    /** J14: receiving (toast, badge, 99+), opening the drawer (the badge counts anew), sending, an empty message, CAPTION. */
    @Test
    public void chatReceiveBadgeDrawerSendEmptyAndCaption() throws Exception {
        enterWithBob(true);
        View root = page.call.getView();
        ListView list = root.findViewById(R.id.chat_listview);
        TextView badge = page.call.mChatBadgeTv;

        bob.client.send("{\"type\":\"CHAT\",\"msg\":\"hi\"}", new CallHarness.Callback<>());
        CallHarness.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("hi", row(list, 0).getMsg());
        assertTrue(row(list, 0).isRecved());
        assertEquals("bob-name : hi", toast());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // Set to 99 directly, so the next message brings it to 100, which is shown as "99+".
        page.call.mChatBadgeCnt = 99;
        bob.client.send("{\"type\":\"CHAT\",\"msg\":\"again\"}", new CallHarness.Callback<>());
        CallHarness.idle();
        assertEquals("99+", badge.getText().toString());

        // without chat permission the drawer opens with no input, but the badge is cleared
        page.post("USER_AUTH", new JSONObject().put("userId", "me").put("auth", auth(true, true, false)));
        CustomDrawerLayout drawer = root.findViewById(R.id.call_drawer);
        View input = root.findViewById(R.id.call_chat_container);
        CallHarness.tap(root.findViewById(R.id.menu_btn_chat));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, input.getVisibility());
        drawer.closeDrawer(Gravity.RIGHT);
        slide(drawer);
        bob.client.send("{\"type\":\"CHAT\",\"msg\":\"new\"}", new CallHarness.Callback<>());
        CallHarness.idle();
        assertEquals("1", badge.getText().toString());    // what was read is not counted
        page.post("USER_AUTH", new JSONObject().put("userId", "me").put("auth", auth(true, true, true)));
        CallHarness.tap(root.findViewById(R.id.menu_btn_chat));
        slide(drawer);
        assertEquals(View.VISIBLE, input.getVisibility());

        EditText text = root.findViewById(R.id.chat_edit_text);
        text.setText("hello");
        CallHarness.tap(root.findViewById(R.id.btn_send_message));
        CallHarness.idle();
        // Four rows: "hi", "again" and "new" received, then "hello" sent, which puts the sent row
        // at index 3.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("hello", row(list, 3).getMsg());
        assertFalse(row(list, 3).isRecved());
        // The input is cleared after sending.
        assertEquals("", text.getText().toString());
        assertTrue(bob.messages.contains("{\"type\":\"CHAT\",\"msg\":\"hello\"}"));

        int sent = bob.messages.size();
        CallHarness.tap(root.findViewById(R.id.btn_send_message));    // empty
        CallHarness.idle();
        // An empty input sends nothing and adds no row.
        assertEquals(sent, bob.messages.size());
        assertEquals(4, list.getAdapter().getCount());

        View webView = root.findViewById(R.id.call_webview);
        ViewGroup parent = (ViewGroup) webView.getParent();
        // Before CAPTION the WebView is not the parent's last child. CAPTION moves it to the end,
        // on top of the draw order.
        assertTrue(parent.getChildAt(parent.getChildCount() - 1) != webView);
        bob.client.send("{\"type\":\"CAPTION\"}", new CallHarness.Callback<>());
        CallHarness.idle();
        assertEquals(webView, parent.getChildAt(parent.getChildCount() - 1));
    }

    /** J15: a tap toggles the menu, it hides itself 5 s after being shown, the clock counts from the room's start. */
    @Test
    public void menuTogglesHidesAfterFiveSecondsAndClockCountsUp() throws Exception {
        page = new CallHarness(true);
        page.enterRoom(CallHarness.user("me", "sys-me", 0, "PRESIDER", true));
        View root = page.call.getView();
        View menu = root.findViewById(R.id.call_menu_layout);
        TextView clock = root.findViewById(R.id.video_time);
        assertEquals(View.VISIBLE, menu.getVisibility());
        CallHarness.tap(root.findViewById(R.id.root_layout));
        assertEquals(View.GONE, menu.getVisibility());
        CallHarness.tap(root.findViewById(R.id.root_layout));
        assertEquals(View.VISIBLE, menu.getVisibility());
        long shown = System.currentTimeMillis();

        List<String> ticks = new ArrayList<>();
        // Polls every 10 ms and records each new clock text. It gives up after 7 s, so a menu that
        // never hides fails below rather than looping forever.
        while (menu.getVisibility() == View.VISIBLE && System.currentTimeMillis() - shown < 7000) {
            Thread.sleep(10);
            CallHarness.idle();
            String now = clock.getText().toString();
            if (!now.isEmpty() && (ticks.isEmpty() || !ticks.get(ticks.size() - 1).equals(now))) {
                ticks.add(now);
            }
        }
        long hiddenAfter = System.currentTimeMillis() - shown;
        assertEquals(View.GONE, menu.getVisibility());
        // 4800 rather than 5000 ms leaves 200 ms of slack, because shown is read after the tap
        // that starts the timer.
        assertTrue("hidden after " + hiddenAfter, hiddenAfter >= 4800);
        // The first two distinct readings must be 00:01:30 and 00:01:31, one second apart.
        assertEquals("00:01:30", ticks.get(0));
        assertEquals("00:01:31", ticks.get(1));
    }

    /** J16: exit button + confirm tears the call down (back to the list), or finishes the app for a link call. */
    @Test
    public void exitButtonLeavesTheCallOrFinishesTheAppForALinkCall() throws Exception {
        enterWithBob(true);
        // Not a link call, so leaving returns to the list and the activity keeps running.
        Setting.getInstance().bCallByScheme = false;
        CallHarness.tap(page.call.getView().findViewById(R.id.menu_btn_exit));
        CallHarness.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        CallHarness.idle();
        assertEquals(1, CallHarness.nativeMessages("ROOM_EXIT").size());
        assertFalse(page.server.participantIds(CallHarness.ROOM).contains("sys-me"));
        assertTrue(page.call.bConfFinish);
        assertTrue(page.call.isHidden());
        WebView webView = page.call.getView().findViewById(R.id.call_webview);
        // The page is emptied by loading about:blank.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertFalse(page.activity.isFinishing());

        page = new CallHarness(true);                        // launched by a link
        page.enterRoom(CallHarness.user("me", "sys-me", 0, "PRESIDER", true));
        CallHarness.tap(page.call.getView().findViewById(R.id.menu_btn_exit));
        CallHarness.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        CallHarness.idle();
        assertTrue(page.activity.isFinishing());
    }

    /** J16: forced exit, same user joining elsewhere, socket error and server disconnect each end the call. */
    @Test
    public void forcedExitSameUserWssErrorAndDisconnectEndTheCall() throws Exception {
        // Each ending is tried on a new page. Only WSS_ERROR reports ROOM_EXIT to the page.
        for (String end : new String[] {"USER_FORCED_EXIT", "SAME_USER_JOIN", "WSS_ERROR", "disconnect"}) {
            page = new CallHarness(true);
            page.enterRoom(CallHarness.user("me", "sys-me", 0, "PRESIDER", true));
            if (end.equals("disconnect")) {
                // "disconnect" leaves from the client side, with no page message at all.
                ConfManager.getInstance().getConferenceClient().leave();
            } else {
                page.post(end, "{}");
            }
            CallHarness.idle();
            assertTrue(end, page.call.bConfFinish);
            assertTrue(end, page.call.isHidden());
            assertFalse(end, page.server.participantIds(CallHarness.ROOM).contains("sys-me"));
            assertEquals(end, end.equals("WSS_ERROR") ? 1 : 0, CallHarness.nativeMessages("ROOM_EXIT").size());
        }
    }

    /** J17: the room page's file chooser opens the image picker; the picked URI, or null on cancel, is delivered once. */
    @Test
    public void fileChooserDeliversPickedUriOrNullOnCancel() throws Exception {
        page = new CallHarness(true);
        WebView webView = page.call.getView().findViewById(R.id.call_webview);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri[]> results = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/1");

        // Returning true means the chooser takes charge of delivering a result.
        assertTrue(chrome.onShowFileChooser(webView, results::add, null));
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Exactly one delivery for each chooser opened.
        assertEquals(1, results.size());
        assertArrayEquals(new Uri[] {picked}, results.get(0));

        chrome.onShowFileChooser(webView, results::add, null);
        request = shadowOf(page.activity).getNextStartedActivityForResult();
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, results.size());
        // A cancel delivers null rather than an empty array.
        assertNull(results.get(1));
    }

    /**
     * J16's teardown, which J9 rests on: a user who leaves without having published and joins the
     * same room again gets the others' video subscribed again.
     */
    @Test
    public void rejoiningAfterLeavingWithoutPublishingSubscribesTheOthersAgain() throws Exception {
        enterWithBob(false);
        String bobStream = tiles.getRegionView(1).getUser().getStreamId();
        page.post("USER_FORCED_EXIT", "{}");
        assertFalse(page.server.participantIds(CallHarness.ROOM).contains("sys-me"));

        page = new CallHarness(true);
        page.enterRoom(CallHarness.user("me", "sys-me", 0, "PARTICIPANT", false),
                CallHarness.user("bob", "sys-bob", 1, "PARTICIPANT", false));
        page.post("PUBLISH", new JSONObject().put("userId", "bob").put("streamId", bobStream));
        CallHarness.idleFor(100);
        // Passes only when bob's stream is subscribed again in the new session.
        CallHarness.await(() -> page.server.subscribedStreamIds("sys-me").contains(bobStream));
    }
}
