package com.valbetro.mvwebrtc;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test shadow of WebView that plays the web pages' side: it records every script the app runs and
 * every POST it makes, and answers Native.getLayoutInfo / getVideoLayoutInfo with a grid layout
 * ("l0NN" or any id: NN regions in a row-major square grid; share ids give a strip of 5).
 */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {
    /**
     * Static, so every WebView and every test share these. Tests call reset() before use.
     */
    public static final List<String> scripts = new ArrayList<>();
    public static String postedUrl;
    public static String postedData;

    /**
     * Group 1 captures the argument text of the layout call.
     */
    private static final Pattern LAYOUT_CALL = Pattern.compile("Native\\.get(?:Video)?LayoutInfo\\((.*)\\);");

    public static void reset() {
        scripts.clear();
        postedUrl = null;
        postedData = null;
    }

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData);
    }

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Calling super keeps ShadowWebView's own record of the script as well.
        super.evaluateJavascript(script, callback);
        scripts.add(script);
        Matcher matcher = LAYOUT_CALL.matcher(script);
        if (matcher.find() && callback != null) {
            // The layout is a string, so it is passed as a quoted JSON string, the form
            // evaluateJavascript returns string results in.
            callback.onReceiveValue(JSONObject.quote(layout(matcher.group(1))));
        }
    }

    /** The JSON messages the app sent to the page through Native.recvNativeMessage. */
    public static List<JSONObject> nativeMessages(String type) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (String script : scripts) {
            int start = script.indexOf("recvNativeMessage('");
            if (start >= 0) {
                // 19 is the length of "recvNativeMessage('". The message runs up to the last "')".
                JSONObject json = new JSONObject(script.substring(start + 19, script.lastIndexOf("')")));
                if (type.equals(json.optString("type"))) {
                    found.add(json);
                }
            }
        }
        return found;
    }

    /** A layout whose region count is the number at the end of its id (l043 → 4), at least 1. */
    public static String layout(String id) {
        try {
            // Matches the last two or three digits followed only by non-digits. Group 2 is the
            // second of them: "l043" gives 4, "l12" gives 2, and a 0 becomes 1. An id with no
            // digits gets 4.
            Matcher digits = Pattern.compile("(\\d)(\\d)\\d?\\D*$").matcher(id);
            int count = digits.find() ? Math.max(1, Integer.parseInt(digits.group(2))) : 4;
            if (id.startsWith("ls")) {
                count = 5;
            }
            // The smallest square grid that holds count. For 5, side is 3: region 5 (i = 4) has
            // left and top 1/3, and every region is 1/3 wide and 1/3 high.
            int side = (int) Math.ceil(Math.sqrt(count));
            JSONArray regions = new JSONArray();
            for (int i = 0; i < count; i++) {
                JSONObject area = new JSONObject().put("left", (i % side) / (float) side)
                        .put("top", (i / side) / (float) side)
                        .put("width", 1f / side).put("height", 1f / side);
                regions.put(new JSONObject().put("id", String.valueOf(i + 1)).put("area", area));
            }
            return new JSONObject().put("id", id).put("pip", false).put("region", regions).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
