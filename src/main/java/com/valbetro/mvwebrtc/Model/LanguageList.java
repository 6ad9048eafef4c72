/*
 * Builds a fixed map of five language codes to their items, each using the same icon.
 */
package com.valbetro.mvwebrtc.Model;

import com.valbetro.mvwebrtc.R;

import java.util.HashMap;
import java.util.Map;

public class LanguageList {
    /**
     * Keyed by language code; HashMap iteration order is not the order of the put calls, so a list
     * built by iterating may come out in any order.
     */
    public Map<String, LanguageItem> list = new HashMap<>();
    public LanguageList() {
        list.put("ko", new LanguageItem(R.drawable.icon_call_o, "ko", "한국어", "한국어"));
        list.put("en", new LanguageItem(R.drawable.icon_call_o,"en", "영어", "English"));
        list.put("zh", new LanguageItem(R.drawable.icon_call_o,"zh", "중국어", "漢語"));
        list.put("de", new LanguageItem(R.drawable.icon_call_o,"de", "독일어", "Deutsch"));
        list.put("ja", new LanguageItem(R.drawable.icon_call_o,"ja", "일본어", "日本語"));
    }
}
