/*
 * Drives the chat adapter under Robolectric. Each test appends chat items through the add helper,
 * then asks getView for rows and checks visibility, text and layout values on the returned views.
 * Some calls pass an earlier row back as convertView, so a recycled row is rebound for a different
 * item. JUnit builds a new instance for each test method, so the adapter and list start empty
 * every time.
 */
package com.valbetro.mvwebrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.mvwebrtc.Model.Chat.ChatContent;
import com.valbetro.mvwebrtc.Model.Chat.ChattingAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J14's chat rows, bound as the chat list binds them, recycled rows included. */
@RunWith(RobolectricTestRunner.class)
public class ChattingAdapterTest {
    private final ChattingAdapter adapter = new ChattingAdapter(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1);
    private final ListView list = new ListView(RuntimeEnvironment.getApplication());

    /**
     * Builds an item with an explicit time string and appends it, so row order equals call order
     * and getView positions count from zero in that order.
     */
    private void add(boolean recved, int type, String userName, String msg, String time) {
        ChatContent item = new ChatContent(recved, type, userName, msg);
        item.setTime(time);
        adapter.add(item);
    }

    /**
     * Shortcut for a received plain text message where only sender and time vary, which is all the
     * clock and spacing checks depend on.
     */
    private void say(String userName, String time) {
        add(true, ChatContent.TYPE_CHAT_MESSAGE, userName, "hi", time);
    }

    /**
     * The cast assumes the text container sits in a RelativeLayout; any other parent would throw
     * ClassCastException here.
     */
    private static int bottomMargin(View row) {
        return ((RelativeLayout.LayoutParams) row.findViewById(R.id.chat_item_text_container).getLayoutParams()).bottomMargin;
    }

    @Test
    public void recycledRowOfANewSenderShowsItsClockWithNoGap() {
        say("bob", "2026-03-02 10:00:00.000");
        say("bob", "2026-03-02 10:00:10.000");
        say("bob", "2026-03-02 10:07:00.000");
        say("carol", "2026-03-02 10:08:00.000");

        // Row 0 is bound with no convertView and its clock is expected hidden. The same view is
        // then rebound for row 3, from a different sender, where the clock must turn visible, so a
        // recycled row cannot keep the hidden state.
        View row = adapter.getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.chat_item_clock).getVisibility());
        row = adapter.getView(3, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_item_clock).getVisibility());

        // Row 1 is expected to carry a bottom margin of 50. Rebinding that same view for row 3,
        // the last row, must bring the margin back to 0, so the earlier binding's margin must not
        // carry over.
        row = adapter.getView(1, row, list);
        assertEquals(50, bottomMargin(row));
        row = adapter.getView(3, row, list);
        assertEquals(0, bottomMargin(row));
    }

    @Test
    public void dateLineShowsWhenTheMonthChangesOnTheSameDayNumber() {
        // Both dates have day number 5 but differ in month, so a check on the day of the month
        // alone would miss the change.
        say("bob", "2026-01-05 10:00:00.000");
        say("bob", "2026-02-05 10:00:00.000");
        // The visibility that matters is on the anchor text's parent, so the parent is what gets
        // checked.
        View anchor = (View) adapter.getView(1, null, list).findViewById(R.id.date_anchor_text).getParent();
        assertEquals(View.VISIBLE, anchor.getVisibility());
    }

    @Test
    public void fileRowShowsTheFileName() {
        // For a file item, the message string carries the file name.
        add(true, ChatContent.TYPE_FILE_CONTENT, "bob", "report.pdf", "2026-03-02 10:00:00.000");
        TextView file = adapter.getView(0, null, list).findViewById(R.id.chat_content_file);
        assertEquals(View.VISIBLE, file.getVisibility());
        assertTrue(file.getText().toString().contains("report.pdf"));
    }

    @Test
    public void largeImageIsShrunkOnceToTheLargestSizeThatFits() throws Exception {
        // Image items carry a file path as their message, so a real 1920 by 1080 picture is
        // written to disk first.
        File image = File.createTempFile("full-hd", ".png");
        image.deleteOnExit();
        ImageIO.write(new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB), "png", image);
        add(false, ChatContent.TYPE_IMAGE_CONTENT, "me", image.getAbsolutePath(), "2026-03-02 10:00:00.000");
        View shown = adapter.getView(0, null, list).findViewById(R.id.chat_content_image);
        // 960 by 540 is exactly half of each side, which keeps the 16:9 ratio of the source.
        assertEquals(960, shown.getLayoutParams().width);
        assertEquals(540, shown.getLayoutParams().height);
    }
}
