/*
 * Runs LoginActivity end to end under Robolectric against a local sign-in server, started for each
 * test on a free port. Its URL is written to the shared prefs before any launch. Tests shape the
 * start through prefs and intents, drive the form with CallHarness taps, then inspect WebView
 * shadows, the main fragment, toasts and prefs. Sign-in finishes asynchronously, so waitUntil
 * polls and idles the main looper until the expected URL has loaded. PageShadow state is reset
 * before each test, and the static directConf flag is cleared both before and after each test.
 */
package com.valbetro.mvwebrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;

import com.valbetro.mvwebrtc.Activity.LoginActivity;
import com.valbetro.mvwebrtc.Base.AppConstants;
import com.valbetro.mvwebrtc.Base.RoomConstants;
import com.valbetro.mvwebrtc.Fragment.MainFragment;
import com.valbetro.mvwebrtc.Utils.Setting;
import com.valbetro.mvwebrtc.Web.EzWebViewInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.SignInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class LoginActivityTest {
    /**
     * Six hours in milliseconds, the idle time after which the room list is expected to reload on
     * resume.
     */
    private static final long SIX_HOURS = 6 * 60 * 60 * 1000L;
    private SignInServer signIn;
    private String signInUrl;
    /**
     * Kept so a test can pause and resume the same activity it launched.
     */
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        PageShadow.reset();
        resetSetting();
        RoomConstants.directConf = false;
        signIn = new SignInServer();
        // Port 0 picks a free port. The returned base URL prefixes every expected page URL.
        signInUrl = signIn.start(0);
        // commit writes synchronously, so the URL is stored before the activity reads it.
        prefs().edit().putString("mConnectUrl", signInUrl).commit();
    }

    @After
    public void tearDown() {
        signIn.stop();
        // Cleared here as well, so a test that sets it and then fails does not pass it on to the
        // next test.
        RoomConstants.directConf = false;
    }

    /** Setting is a process-wide singleton: drop it so the next activity reads this test's prefs. */
    static void resetSetting() throws Exception {
        // Nulling the static field through reflection makes the next getInstance build a new
        // object, which the settings round trip check relies on.
        Field instance = Setting.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Polls (idling the main looper) until the condition holds, for at most 5 s. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 250 tries of 20 ms each give the 5 second limit. The main looper is idled on each try so
        // work posted to the main thread can run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails as an assertion instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private static android.content.SharedPreferences prefs() {
        // Opens the prefs file by the name and mode the activity is expected to read, so values
        // written here shape its start.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MVWebrtcSharedPrefs", Context.MODE_PRIVATE);
    }

    private LoginActivity launch(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        // Without a given intent, the package's launcher intent is used, as a normal app start
        // would use.
        Intent launch = intent != null ? intent : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(LoginActivity.class, launch);
        // setup takes the activity through create, start and resume. The controller is kept for
        // later pause and resume calls.
        return controller.setup().get();
    }

    private String listUrl(String id) {
        // Expected list URL: the sign-in base, the login path with token signin-token- plus the
        // id, and the device language. For id x on an English locale it ends in
        // token=signin-token-x&language=en.
        return signInUrl + "/rest/api/login?token=signin-token-" + id + "&language=" + Locale.getDefault().getLanguage();
    }

    private static ShadowWebView page(LoginActivity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    private static MainFragment main(LoginActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
    }

    /**
     * Calls the JavaScript bridge registered as callbackHandler on the main web view, as the list
     * page would, then idles the looper so any posted work runs.
     */
    private static void postFromListPage(LoginActivity activity, String json) {
        ((EzWebViewInterface) page(activity, R.id.main_webview).getJavascriptInterface("callbackHandler")).postMessage(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts with auto login on and waits for the room list. */
    private LoginActivity loggedIn(String id) throws Exception {
        // Auto login needs the saved id and password in prefs. With both present, the activity
        // signs in without the form.
        prefs().edit().putBoolean("isAutoLogin", true).putBoolean("isSaveId", true)
                .putString("loginId", id).putString("loginPwd", "pw").commit();
        LoginActivity activity = launch(null);
        waitUntil(() -> listUrl(id).equals(page(activity, R.id.main_webview).getLastLoadedUrl()));
        return activity;
    }

    private void typeAndLogin(LoginActivity activity, String id, String pwd) {
        ((EditText) activity.findViewById(R.id.login_id)).setText(id);
        ((EditText) activity.findViewById(R.id.login_pw)).setText(pwd);
        CallHarness.tap(activity.findViewById(R.id.login_button));
    }

    @Test
    public void startShowsTheLoginFormWithTheSavedId() {
        // Save id is on but auto login is off, so the form must show, prefilled with the saved id.
        prefs().edit().putBoolean("isSaveId", true).putString("loginId", "alice").commit();
        LoginActivity activity = launch(null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_parent).getVisibility());
        assertEquals("alice", ((EditText) activity.findViewById(R.id.login_id)).getText().toString());
    }

    @Test
    public void startWithAutoLoginOpensTheRoomListWithTheToken() throws Exception {
        LoginActivity activity = loggedIn("bob");

        assertEquals(View.GONE, activity.findViewById(R.id.login_parent).getVisibility());
    }

    @Test
    public void joinRoomLinkGoesStraightToTheCall() {
        // webUrl is decoded to become the POST target, while joinToken stays percent encoded in
        // the posted body.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mvwebrtc://conf?type=joinRoom&joinToken=a%2Bb&webUrl=http%3A%2F%2F127.0.0.1%3A9%2Froom"));
        LoginActivity activity = launch(link);
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);

        assertEquals(View.GONE, activity.findViewById(R.id.login_parent).getVisibility());
        // No login takes place; the link opens the call fragment directly.
        assertTrue(main.getCallFragment().isVisible());
        assertEquals("http://127.0.0.1:9/room", PageShadow.postedUrl);
        assertEquals("joinToken=a%2Bb", PageShadow.postedData);
    }

    @Test
    public void loginOpensTheRoomListAndKeepsTheChoices() throws Exception {
        LoginActivity activity = launch(null);
        // Both checkboxes start unchecked, so one tap each turns them on.
        CallHarness.tap(activity.findViewById(R.id.login_save_id));
        CallHarness.tap(activity.findViewById(R.id.login_auto_login));
        typeAndLogin(activity, "carol", "secret");

        waitUntil(() -> listUrl("carol").equals(page(activity, R.id.main_webview).getLastLoadedUrl()));
        assertEquals(View.GONE, activity.findViewById(R.id.login_parent).getVisibility());
        assertTrue(prefs().getBoolean("isSaveId", false));
        assertTrue(prefs().getBoolean("isAutoLogin", false));
        assertEquals("carol", prefs().getString("loginId", null));
        assertEquals("secret", prefs().getString("loginPwd", null));

        // Round trip: save, drop the singleton, then read again with a context, which proves the
        // user id was persisted by save.
        Setting.getInstance().mUserId = "carol-user";
        Setting.getInstance().save();
        resetSetting();
        assertEquals("carol-user", Setting.getInstance(activity).mUserId);
    }

    @Test
    public void emptyFieldOrRefusedLoginShowsAMessageAndKeepsTheForm() throws Exception {
        LoginActivity activity = launch(null);
        // An empty password is rejected locally with a toast, before any request to the server.
        typeAndLogin(activity, "dave", "");
        assertEquals(activity.getString(R.string.login_empty_field), ShadowToast.getTextOfLatestToast());

        // With the server stopped the sign-in request fails, so the test waits for the failure
        // toast.
        signIn.stop();
        typeAndLogin(activity, "dave", "pw");
        waitUntil(() -> activity.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_parent).getVisibility());
        // After the failure, no page has been loaded and auto login is still off.
        assertNull(page(activity, R.id.main_webview).getLastLoadedUrl());
        assertFalse(prefs().getBoolean("isAutoLogin", false));
    }

    @Test
    public void roomListReloadsOnPullAndAfterSixIdleHoursAndDropsTheSplash() throws Exception {
        LoginActivity activity = loggedIn("erin");
        ShadowWebView web = page(activity, R.id.main_webview);
        int reloads = web.getReloadInvocations();

        // SwipeRefreshLayout offers no getter for its listener, so reflection reads mListener to
        // fire a pull to refresh directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.main_webview_swipe))).onRefresh();
        assertEquals(reloads + 1, web.getReloadInvocations());

        View splash = activity.findViewById(R.id.main_webview_splash);
        // Finishing the token URL keeps the splash showing; only the list page finishing hides it.
        web.getWebViewClient().onPageFinished((WebView) activity.findViewById(R.id.main_webview), listUrl("erin"));
        assertEquals(View.VISIBLE, splash.getVisibility());
        web.getWebViewClient().onPageFinished((WebView) activity.findViewById(R.id.main_webview), signInUrl + "/room/listPage");
        assertEquals(View.GONE, splash.getVisibility());

        // Moving the last load time back one minute short of six hours must not reload on resume.
        // One more minute reaches the limit and triggers exactly one reload.
        activity.mSetting.mLastWebLoadTime -= SIX_HOURS - 60_000;
        controller.pause().resume();
        assertEquals(reloads + 1, web.getReloadInvocations());
        activity.mSetting.mLastWebLoadTime -= 60_000;
        controller.pause().resume();
        assertEquals(reloads + 2, web.getReloadInvocations());
    }

    @Test
    public void redirectToThePreLoginPageLogsInAgain() throws Exception {
        LoginActivity activity = loggedIn("frank");
        WebView webView = (WebView) activity.findViewById(R.id.main_webview);
        ShadowWebView web = shadowOf(webView);

        // An ordinary page URL is expected to load in the same web view.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, signInUrl + "/room/createPage");
        assertEquals(signInUrl + "/room/createPage", web.getLastLoadedUrl());

        // The pre-login page is not loaded, so the last URL stays the same until a fresh sign-in
        // replaces it with the list URL.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, signInUrl + "/login/preLoginPage");
        assertEquals(signInUrl + "/room/createPage", web.getLastLoadedUrl());
        waitUntil(() -> listUrl("frank").equals(web.getLastLoadedUrl()));
    }

    @Test
    public void cameraAndMicAreGrantedOnlyToTheConferenceOrigin() throws Exception {
        LoginActivity activity = loggedIn("gina");
        ShadowWebView web = page(activity, R.id.main_webview);
        // Only the sign-in server's exact origin may be granted. A different host on the same port
        // and the same host on another port must both be denied.
        Request same = new Request(signInUrl + "/room/listPage");
        Request otherHost = new Request(signInUrl.replace("127.0.0.1", "evil.example"));
        Request otherPort = new Request("http://127.0.0.1:1");

        web.getWebChromeClient().onPermissionRequest(same);
        web.getWebChromeClient().onPermissionRequest(otherHost);
        web.getWebChromeClient().onPermissionRequest(otherPort);

        // Both requested resources are granted, and deny is never called.
        assertEquals(2, same.granted.length);
        assertFalse(same.denied);
        assertTrue(otherHost.denied && otherHost.granted == null);
        assertTrue(otherPort.denied && otherPort.granted == null);
    }

    /** A page whose certificate fails is not loaded, whichever button of the warning is tapped. */
    @Test
    public void certificateErrorIsNeverPassed() throws Exception {
        LoginActivity activity = loggedIn("hana");
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        WebView web = activity.findViewById(R.id.main_webview);
        // Idling the looper lets any work queued by the error callback run before the latest
        // dialog is read.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Even the positive button ends in cancel, and proceed is never called.
        CallHarness.tap(warning.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of("cancel"), answers);
    }

    @Test
    public void joinRoomFromTheListOpensTheCallOnlyWithTokenAndUrl() throws Exception {
        LoginActivity activity = loggedIn("hank");
        MainFragment main = main(activity);

        // The message is JSON whose msg field is itself a JSON string, hence the double escaping.
        // A joinToken without webUrl must be ignored: no call fragment and no POST.
        postFromListPage(activity, "{\"type\":\"joinRoom\",\"msg\":\"{\\\"joinToken\\\":\\\"T\\\"}\"}");
        assertFalse(main.getCallFragment().isVisible());
        assertNull(PageShadow.postedUrl);

        postFromListPage(activity, "{\"type\":\"joinRoom\",\"msg\":\"{\\\"joinToken\\\":\\\"T\\\",\\\"webUrl\\\":\\\"http://127.0.0.1:9/room\\\"}\"}");
        assertTrue(main.getCallFragment().isVisible());
        // Entering the call requests sensor landscape, and the main web view's bridge is no longer
        // registered.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertNull(page(activity, R.id.main_webview).getJavascriptInterface("callbackHandler"));
        assertEquals("http://127.0.0.1:9/room", PageShadow.postedUrl);
        assertEquals("joinToken=T", PageShadow.postedData);
    }

    @Test
    public void directConferenceOpensItsPageOnceAtStart() {
        // In direct mode the fixed URL loads by GET in the call web view, with no login and no
        // POST.
        RoomConstants.directConf = true;
        AppConstants.serviceWebUrlDirectConf = "http://127.0.0.1:9/?roomCode=44&userId=android_d";
        LoginActivity activity = launch(null);

        assertTrue(main(activity).getCallFragment().isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.login_parent).getVisibility());
        assertEquals(AppConstants.serviceWebUrlDirectConf, page(activity, R.id.call_webview).getLastLoadedUrl());
        assertNull(PageShadow.postedUrl);
        // The flag is cleared after use, so a later start does not open the direct conference
        // again.
        assertFalse(RoomConstants.directConf);
    }

    /** J16 for a link call ended by the page: no login happened, so the form shows and leads to the list. */
    @Test
    public void aLinkCallEndedByThePageShowsTheLoginFormThatLeadsToTheRoomList() throws Exception {
        CallHarness call = new CallHarness(true);
        // A WSS_ERROR message from the call page ends the call. Because no login happened, the
        // call fragment hides and the form shows.
        call.post("WSS_ERROR", "{}");
        assertTrue(call.call.isHidden());
        assertEquals(View.VISIBLE, call.activity.findViewById(R.id.login_parent).getVisibility());

        typeAndLogin(call.activity, "jay", "pw");
        waitUntil(() -> listUrl("jay").equals(page(call.activity, R.id.main_webview).getLastLoadedUrl()));
        // After login the list loads while the call fragment stays hidden.
        assertTrue(call.call.isHidden());
    }

    @Test
    public void logoutShowsTheFormTurnsAutoLoginOffAndAllowsLoginAgain() throws Exception {
        LoginActivity activity = loggedIn("ivy");

        // Logout turns auto login off and removes the stored password but keeps the id. It also
        // hides the main fragment and blanks the list page.
        postFromListPage(activity, "{\"type\":\"logout\"}");
        assertFalse(prefs().getBoolean("isAutoLogin", true));
        assertFalse(prefs().contains("loginPwd"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_parent).getVisibility());
        assertTrue(main(activity).isHidden());
        assertEquals("ivy", ((EditText) activity.findViewById(R.id.login_id)).getText().toString());
        assertEquals("about:blank", page(activity, R.id.main_webview).getLastLoadedUrl());

        // Logging in again must show the main fragment and register the bridge again.
        typeAndLogin(activity, "ivy", "pw");
        waitUntil(() -> listUrl("ivy").equals(page(activity, R.id.main_webview).getLastLoadedUrl()));
        assertFalse(main(activity).isHidden());
        assertNotNull(page(activity, R.id.main_webview).getJavascriptInterface("callbackHandler"));
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits() throws Exception {
        LoginActivity activity = launch(null);

        // The first back press only warns with a toast. After more than two seconds the second
        // press counts as a first again and toasts a second time.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.retry_back), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // This press comes right after the previous one, so the activity finishes and the process
        // is killed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A page's request for camera and microphone. */
    private static final class Request extends PermissionRequest {
        private final Uri origin;
        /**
         * granted stays null unless grant is called, and denied stays false unless deny is, so the
         * test can tell which answer, if any, was given.
         */
        String[] granted;
        boolean denied;

        Request(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override
        public Uri getOrigin() {
            return origin;
        }

        @Override
        public String[] getResources() {
            // Always asks for both camera and microphone, so a full grant has length 2.
            return new String[] {RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }
}
