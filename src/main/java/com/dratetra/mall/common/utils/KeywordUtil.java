/*
 * Highlights keyword matches in a text by adding colour spans to a SpannableString.
 */
package com.dratetra.mall.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * 搜索关键字高亮
 */
public class KeywordUtil {

    private KeywordUtil() {
    }

    /**
     * 把 text 中每一处 keyword（不区分大小写）染成 color
     *
     * @param color   高亮颜色值
     * @param text    原文，null 按空串处理
     * @param keyword 关键字，为空时不高亮
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        String content = text == null ? "" : text;
        SpannableString s = new SpannableString(content);
        if (keyword == null || keyword.length() == 0) {
            return s;
        }
        // Matching happens on the lowercased copies, and the offsets found there are applied to
        // the spans on the original string.
        String lowerText = content.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int start = lowerText.indexOf(lowerKey);
        while (start >= 0) {
            int end = start + lowerKey.length();
            s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts at end, so matches never overlap: keyword "aa" in "aaaa"
            // marks 0–2 and 2–4.
            start = lowerText.indexOf(lowerKey, end);
        }
        return s;
    }
}
