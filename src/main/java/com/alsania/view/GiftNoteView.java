package com.alsania.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/** One-line note sent along with a gift (the "note" gift parameter), up to 20 characters. */
public class GiftNoteView extends EditText {

    public GiftNoteView(Context context) {
        this(context, null);
    }

    public GiftNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }
}
