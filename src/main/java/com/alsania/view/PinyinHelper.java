package com.alsania.view;

import android.icu.text.Transliterator;

/** Hanyu pinyin of Chinese text (other characters pass through), for sorting names by initial. */
public class PinyinHelper {
    private static PinyinHelper instance;
    /**
     * Han to Latin gives pinyin with tone marks, and Latin-ASCII then strips them. android.icu
     * needs API 24 or later.
     */
    private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) instance = new PinyinHelper();
        return instance;
    }

    public String getPinyin(String text) {
        // Null gives "", which sorts before any name.
        return text == null ? "" : toLatin.transliterate(text);
    }
}
