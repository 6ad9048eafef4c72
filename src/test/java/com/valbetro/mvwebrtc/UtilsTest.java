/*
 * Checks three Utils helpers under Robolectric: a UTF-8 file is read back whole, image resizing
 * calls back off the calling thread, and an update download with nothing listening returns false.
 */
package com.valbetro.mvwebrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.valbetro.mvwebrtc.Base.AppConstants;
import com.valbetro.mvwebrtc.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Utils' file, image and update helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void textFileWithMultibyteCharactersIsReadWhole() throws Exception {
        File file = File.createTempFile("note", ".txt");
        file.deleteOnExit();
        // Each Hangul syllable takes three bytes in UTF-8, so the file is 12 bytes for 8
        // characters.
        Files.write(file.toPath(), "회의 notes".getBytes(StandardCharsets.UTF_8));
        assertEquals("회의 notes", Utils.readFileToText(file.getPath()));
    }

    @Test
    public void imageResizeRunsOnAThreadOfItsOwn() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Thread[] ranOn = new Thread[1];
        // The three bytes are not a valid image; the test accepts either callback and checks only
        // which thread ran it.
        Utils.resizeImage(new byte[] {1, 2, 3}, new Utils.ImageResizeListener() {
            @Override
            public void onComplete(InputStream inputStream) {
                ranOn[0] = Thread.currentThread();
                done.countDown();
            }

            @Override
            public void onFail() {
                ranOn[0] = Thread.currentThread();
                done.countDown();
            }
        });
        // await returns false after 5 seconds with no callback, which fails the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), ranOn[0]);
    }

    @Test
    public void updateDownloadThatCannotConnectReportsFailure() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // mUpdateUrl is static, so this URL stays set for any later test in the same JVM.
        AppConstants.mUpdateUrl = "http://127.0.0.1:" + port;
        assertFalse(Utils.downloadNewestVersion("1.0", "1"));
    }
}
