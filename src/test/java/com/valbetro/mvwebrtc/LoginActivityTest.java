package com.valbetro.mvwebrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.valbetro.mvwebrtc.Activity.LoginActivity;
import com.valbetro.mvwebrtc.Fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.SignInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class LoginActivityTest {
    private SignInServer signIn;
    private String signInUrl;

    @Before
    public void setUp() throws Exception {
        PageShadow.reset();
        signIn = new SignInServer();
        signInUrl = signIn.start(0);
        prefs().edit().putString("mConnectUrl", signInUrl).commit();
    }

    @After
    public void tearDown() {
        signIn.stop();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MVWebrtcSharedPrefs", Context.MODE_PRIVATE);
    }

    private static LoginActivity launch(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = intent != null ? intent : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, launch);
        return controller.setup().get();
    }

    @Test
    public void startShowsTheLoginFormWithTheSavedId() {
        prefs().edit().putBoolean("isSaveId", true).putString("loginId", "alice").commit();
        LoginActivity activity = launch(null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_parent).getVisibility());
        assertEquals("alice", ((EditText) activity.findViewById(R.id.login_id)).getText().toString());
    }

    @Test
    public void joinRoomLinkGoesStraightToTheCall() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mvwebrtc://conf?type=joinRoom&joinToken=a%2Bb&webUrl=http%3A%2F%2F127.0.0.1%3A9%2Froom"));
        LoginActivity activity = launch(link);
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);

        assertEquals(View.GONE, activity.findViewById(R.id.login_parent).getVisibility());
        assertTrue(main.getCallFragment().isVisible());
        assertEquals("http://127.0.0.1:9/room", PageShadow.postedUrl);
        assertEquals("joinToken=a%2Bb", PageShadow.postedData);
    }
}
