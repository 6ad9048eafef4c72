/*
 * Exercises standalone UI pieces and helpers under Robolectric, on top of a freshly set up
 * LoginActivity. It covers the alert dialog in its one, two and three button modes, its outside
 * tap rules, the text input dialog, drawing of the rounded image view, the file video capturer,
 * and a conference join against a local server. Each test starts from a reset Setting singleton.
 * Dialog listeners append tags to the shared calls list, so the order and number of callbacks can
 * be asserted. Taps go through CallHarness.tap.
 */
package com.valbetro.mvwebrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.mvwebrtc.Activity.LoginActivity;
import com.valbetro.mvwebrtc.Base.AppConstants;
import com.valbetro.mvwebrtc.Component.CustomAlertDialog;
import com.valbetro.mvwebrtc.Component.CustomAlertInputDialog;
import com.valbetro.mvwebrtc.Manager.ConfManager;
import com.valbetro.mvwebrtc.Utils.OwtFileVideoCapturer;
import com.valbetro.mvwebrtc.Views.RadiusImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.base.Stream;
import owt.conference.ConferenceServer;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    private Activity activity;
    /**
     * Records callbacks in firing order. It is a list, not a set, so a callback that fires twice
     * shows up as a duplicate.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Drops the settings singleton so this activity reads prefs afresh instead of state left
        // by an earlier test.
        LoginActivityTest.resetSetting();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Finds the view inside the dialog's own hierarchy by id before tapping it.
     */
    private static void click(android.app.Dialog dialog, int id) {
        CallHarness.tap(dialog.findViewById(id));
    }

    /** A tap near the view's top left corner: on the window clear of its buttons, on the root outside the window. */
    private static void tapCorner(android.app.Dialog dialog, int id) {
        CallHarness.tap(dialog.findViewById(id), 2, 2);
    }

    @Test
    public void alertDialogShowsItsMessageAndCallsItsButtons() {
        CustomAlertDialog okOnly = new CustomAlertDialog(activity);
        okOnly.setOkListener(dialog -> calls.add("ok"));
        // With only an OK listener set, the cancel button is expected to be gone.
        okOnly.show("Leave the room?");
        assertEquals("Leave the room?", ((TextView) okOnly.findViewById(R.id.dialog_custom_msg)).getText().toString());
        assertEquals(View.GONE, okOnly.findViewById(R.id.dialog_custom_cancel_btn).getVisibility());
        click(okOnly, R.id.dialog_custom_ok_btn);
        // One tap on OK both runs its listener and dismisses the dialog.
        assertFalse(okOnly.isShowing());

        CustomAlertDialog both = new CustomAlertDialog(activity);
        both.setOkListener(dialog -> calls.add("ok2"));
        both.setCancelListener(dialog -> calls.add("cancel"));
        both.show("Sure?");
        assertEquals(View.VISIBLE, both.findViewById(R.id.dialog_custom_cancel_btn).getVisibility());
        click(both, R.id.dialog_custom_cancel_btn);
        assertFalse(both.isShowing());
        // The combined list shows that each dialog ran only its tapped button: OK on the first,
        // cancel on the second, and nothing for the second dialog's untapped OK.
        assertEquals(List.of("ok", "cancel"), calls);
    }

    @Test
    public void alertDialogThreeButtonModeCallsTheChosenButton() {
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        // setThreeBtn is called after show, so switching modes has to work on a dialog that is
        // already showing.
        dialog.show("Choose");
        dialog.setThreeBtn("a", "b", "c", d -> calls.add("a"), d -> calls.add("b"), d -> calls.add("c"));

        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_custom_two_btn).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_custom_three_btn).getVisibility());
        assertEquals("b", ((TextView) dialog.findViewById(R.id.dialog_custom_btn2_text)).getText().toString());
        // Neither tap closes a three-button dialog; only a button press does.
        tapCorner(dialog, R.id.dialog_custom_window);
        tapCorner(dialog, R.id.dialog_custom_root);
        assertTrue(dialog.isShowing());
        click(dialog, R.id.dialog_custom_btn2);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("b"), calls);
    }

    @Test
    public void alertDialogOutsideTapHonoursCancelable() {
        // A dialog with no listeners stays open on a tap on its window but closes on a tap on the
        // root outside it.
        CustomAlertDialog cancelable = new CustomAlertDialog(activity);
        cancelable.show("Info");
        tapCorner(cancelable, R.id.dialog_custom_window);
        assertTrue(cancelable.isShowing());
        tapCorner(cancelable, R.id.dialog_custom_root);
        assertFalse(cancelable.isShowing());

        CustomAlertDialog notOutside = new CustomAlertDialog(activity);
        // With outside cancel turned off, a root tap must leave the dialog open.
        notOutside.setCanceledOnTouchOutside(false);
        notOutside.show("Info");
        tapCorner(notOutside, R.id.dialog_custom_root);
        assertTrue(notOutside.isShowing());

        // An OK listener alone also blocks closing by outside tap, and that tap runs no callback.
        CustomAlertDialog withOk = new CustomAlertDialog(activity);
        withOk.setOkListener(dialog -> calls.add("ok"));
        withOk.show("Info");
        tapCorner(withOk, R.id.dialog_custom_root);
        assertTrue(withOk.isShowing());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void inputDialogAcceptsOnlyTextAndPassesItOn() {
        CustomAlertInputDialog dialog = new CustomAlertInputDialog(activity, "Your name?", "name");
        dialog.setOnInputListener((d, text) -> calls.add("input:" + text));
        dialog.setCancelListener(d -> calls.add("cancel"));
        dialog.show();
        View ok = dialog.findViewById(R.id.dialog_custom_ok_btn);
        EditText input = (EditText) dialog.findViewById(R.id.dialog_custom_input_edittext);

        // OK starts disabled while the input is empty, so neither the tap on it nor the outside
        // tap closes the dialog.
        assertFalse(ok.isEnabled());
        CallHarness.tap(ok);
        tapCorner(dialog, R.id.dialog_custom_root);
        assertTrue(dialog.isShowing());
        // The leading space reaches the listener untrimmed, as the final assertion shows, and any
        // non-empty text enables OK.
        input.setText(" Kim");
        assertTrue(ok.isEnabled());
        CallHarness.tap(ok);
        assertFalse(dialog.isShowing());

        CustomAlertInputDialog other = new CustomAlertInputDialog(activity, "Your name?", "name");
        other.setOnInputListener((d, text) -> calls.add("input:" + text));
        other.setCancelListener(d -> calls.add("cancel"));
        other.show();
        ((EditText) other.findViewById(R.id.dialog_custom_input_edittext)).setText("Lee");
        // Cancel with text typed in reports only the cancel, never the text.
        click(other, R.id.dialog_custom_cancel_btn);
        assertFalse(other.isShowing());
        assertEquals(List.of("input: Kim", "cancel"), calls);
    }

    /**
     * Native graphics mode makes Canvas drawing produce real pixels, which the pixel reads below
     * rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void radiusImageViewDrawsInsideItsRoundedRectangle() {
        // A solid red 100 by 100 source stretched with FIT_XY fills the whole view, so any
        // transparent pixel can only come from the rounded clip.
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        RadiusImageView view = new RadiusImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(red);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);

        Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Pixels near opposite corners, at (2,2) and (97,97), must be fully transparent. The
        // centre and the top edge midpoint (50,1) must stay red, so the rounding cuts corners
        // without insetting the straight edges.
        assertEquals(0, Color.alpha(shot.getPixel(2, 2)));
        assertEquals(0, Color.alpha(shot.getPixel(97, 97)));
        assertEquals(Color.RED, shot.getPixel(50, 50));
        assertEquals(Color.RED, shot.getPixel(50, 1));
    }

    @Test
    public void fileVideoCapturerOpensItsFileAsARawFileSource() throws Exception {
        File video = File.createTempFile("video", ".y4m");
        // Three arbitrary bytes are enough, because the test checks only construction, source type
        // and frame rate, not decoding.
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        OwtFileVideoCapturer capturer = new OwtFileVideoCapturer(video.getPath());
        assertEquals(Stream.StreamSourceInfo.VideoSourceInfo.RAW_FILE, capturer.getVideoSource());
        // 30 is the frame rate expected when none is passed to the constructor.
        assertEquals(30, capturer.getFps());
        capturer.dispose();

        // A path that does not exist must fail in the constructor itself with IOException.
        assertThrows(IOException.class, () -> new OwtFileVideoCapturer(video.getPath() + ".missing"));
        video.delete();
    }

    @Test
    public void connectWithAServerTokenJoinsAsUser1() throws Exception {
        ConferenceServer server = ConferenceServer.getInstance();
        // Port 0 lets the local conference server pick a free port. The returned URL goes into the
        // global constant that the manager connects to.
        AppConstants.icsServerUrl = server.start(0);
        // Holds either the Boolean from onSuccess or the OwtError from onFailure. The wait ends on
        // the first non-null value, so a failure shows up as an unequal result instead of a
        // timeout.
        AtomicReference<Object> result = new AtomicReference<>();
        ConfManager manager = ConfManager.getInstance();
        manager.setContext(RuntimeEnvironment.getApplication());
        try {
            manager.connectToICSServerWithGetToken(new ActionCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean joined) {
                    result.set(joined);
                }

                @Override
                public void onFailure(OwtError error) {
                    result.set(error);
                }
            });
            LoginActivityTest.waitUntil(() -> result.get() != null);
            assertEquals(Boolean.TRUE, result.get());
            // Joining through the token flow must register the participant id user1 on the server.
            assertTrue(server.participantIds("").contains("user1"));
        } finally {
            // Runs even when an assertion fails, so the singleton manager leaves the conference
            // and the server stops before later tests.
            manager.exitConf();
            server.stop();
        }
    }
}
