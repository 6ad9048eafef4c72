/*
 * Draws the call page with native graphics on a 731x411 dp landscape screen. Two peers publish
 * cameras, and their stream ids go into the user entries passed when the room is entered, with me
 * as presider. The test waits until tile 2 has a user, then checks the layout with global visible
 * rects. It renders the window into a bitmap, finds each word's label beside its button and counts
 * light pixels inside it. Last, it switches the room to document mode and checks the share strip's
 * toggle the same way.
 */
package com.valbetro.mvwebrtc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.mvwebrtc.Utils.Setting;
import com.valbetro.mvwebrtc.Views.VideoParentLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The call screen drawn for real, with two others in the room and the menu shown: the tiles stay
 * clear of the time row and the menu column, and each button's word is drawn inside that button's
 * clickable area. Writes target/call-screen.png and
 * target/call-screen-doc.png (document mode, with the share strip's toggle).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PageShadow.class, qualifiers = "w731dp-h411dp-land-xxhdpi")
public class CallButtonWordsTest {
    private CallHarness page;

    /**
     * Hands the page to CallHarness.tearDown after each test, whether it passed or failed.
     */
    @After
    public void leave() {
        CallHarness.tearDown(page);
    }

    @Test
    public void eachButtonShowsItsWordInsideItsClickableArea() throws Exception {
        page = new CallHarness(true);
        // Turns the region buttons on before entering, since the tile's mic, cam and more buttons
        // are checked below.
        Setting.getInstance().bRegionBtnsOn = true;
        // Each peer's stream id is put into that user's entry, so both other tiles have a stream
        // to show.
        String bob = new CallHarness.Peer("sys-bob").publishCamera();
        String carol = new CallHarness.Peer("sys-carol").publishCamera();
        page.enterRoom(CallHarness.user("me", "sys-me", 0, "PRESIDER", true),
                CallHarness.user("bob", "sys-bob", 1, "PARTICIPANT", false).put("streamId", bob),
                CallHarness.user("carol", "sys-carol", 2, "PARTICIPANT", false).put("streamId", carol));
        View root = page.call.getActivity().getWindow().getDecorView();
        VideoParentLayout tiles = root.findViewById(R.id.video_parent_layout);
        // The checks on tile 2's buttons need it to hold a user first.
        CallHarness.await(() -> tiles.getRegionView(2) != null && tiles.getRegionView(2).getUser() != null);

        TextView clock = root.findViewById(R.id.video_time);
        // Waits until the clock shows text, so its rect is measured with real content before the
        // overlap check.
        CallHarness.await(() -> clock.length() > 0);
        Rect video = new Rect();
        Rect time = new Rect();
        Rect column = new Rect();
        tiles.getGlobalVisibleRect(video);
        clock.getGlobalVisibleRect(time);
        root.findViewById(R.id.fragment_call_menu_linear).getGlobalVisibleRect(column);
        // Fails if the tile area overlaps either the time row or the menu column; the message
        // prints all three rects.
        assertFalse(video + " over " + time + " or " + column, Rect.intersects(video, time) || Rect.intersects(video, column));

        Bitmap picture = draw(root, "target/call-screen.png");
        assertWord(picture, root.findViewById(R.id.menu_btn_mode), R.string.menu_mode);
        assertWord(picture, root.findViewById(R.id.menu_btn_mic), R.string.menu_mic);
        assertWord(picture, root.findViewById(R.id.menu_btn_cam), R.string.menu_cam);
        assertWord(picture, root.findViewById(R.id.menu_btn_volume), R.string.menu_speaker);
        assertWord(picture, root.findViewById(R.id.menu_btn_exit), R.string.menu_exit);
        assertWord(picture, root.findViewById(R.id.menu_btn_chat), R.string.menu_chat);
        assertWord(picture, tiles.getRegionView(2).mic_btn, R.string.menu_mic);
        assertWord(picture, tiles.getRegionView(2).cam_btn, R.string.menu_cam);
        assertWord(picture, tiles.getRegionView(2).more_btn, R.string.menu_more);

        // A ROOM_VIEWMODE message switches the room to DOC, and the page gets a second to lay out
        // again before the second drawing.
        page.post("ROOM_VIEWMODE", new JSONObject().put("viewMode", "DOC"));
        CallHarness.idleFor(1000);
        picture = draw(root, "target/call-screen-doc.png");
        assertWord(picture, root.findViewById(R.id.video_parent_layout_share_toggle), R.string.share_videos);
    }

    private static Bitmap draw(View root, String file) throws Exception {
        // The bitmap has the root view's size, and drawing the decor view captures the whole
        // window, buttons and tiles together.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the saved file.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** The word's view is shown inside the button's bounds, and light text is drawn there. */
    private static void assertWord(Bitmap picture, View button, int word) {
        String text = button.getContext().getString(word);
        // A button that is a ViewGroup is searched itself; any other view is searched through its
        // parent, so the label must be a direct child of one of them.
        TextView label = find((ViewGroup) (button instanceof ViewGroup ? button : button.getParent()), text);
        assertTrue(text, label != null && label.isShown());
        Rect area = new Rect();
        Rect at = new Rect();
        button.getGlobalVisibleRect(area);
        label.getGlobalVisibleRect(at);
        // The label's visible rect must lie wholly inside the button's, so a tap on the word lands
        // on the button.
        assertTrue(text + " " + at + " outside " + area, area.contains(at));
        int light = 0;
        for (int x = at.left; x < at.right; x++) {
            for (int y = at.top; y < at.bottom; y++) {
                // A pixel counts as light when its red channel is above 200. A label 100 px wide
                // and 40 px tall scans 4000 pixels, and more than 10 light ones pass.
                light += Color.red(picture.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue(text + " not drawn", light > 10);
    }

    /**
     * Only direct children are checked, and the first whose text equals the word wins;
     * contentEquals also matches styled text, and null means no child matched.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }
}
