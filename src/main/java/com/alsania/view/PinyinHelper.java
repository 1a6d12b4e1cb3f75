package com.alsania.view;

import android.icu.text.Transliterator;

/**
 * Chinese to pinyin through the framework's ICU "Han-Latin" transliterator (no pinyin library):
 * "中国" gives "zhongguo"; ASCII passes through. Should the transliterator be missing, the text is
 * returned unchanged, so a CJK name then sorts under '#'.
 */
public class PinyinHelper {
    private static PinyinHelper instance;
    private Transliterator transliterator;

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) instance = new PinyinHelper();
        return instance;
    }

    private PinyinHelper() {
        try {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } catch (RuntimeException e) {
            transliterator = null;
        }
    }

    public String getPinyin(String text) {
        if (text == null) return "";
        String out = transliterator == null ? text : transliterator.transliterate(text);
        return out.replaceAll("\\s+", "");
    }
}
