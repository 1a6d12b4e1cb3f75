package com.alsania.domain;

import android.text.SpannableStringBuilder;

/**
 * Pairs a plain string with a styled SpannableStringBuilder; they are set separately and nothing
 * here keeps one in line with the other.
 */
public class RichText {
	private String plainText;
	private SpannableStringBuilder spannedText;
	
	public String getPlainText() {
		return plainText;
	}
	
	public void setSpannedText(SpannableStringBuilder spannedText) {
		this.spannedText = spannedText;
	}
	
	public void setPlainText(String plainText) {
		this.plainText = plainText;
	}
	
	public SpannableStringBuilder getSpannedText() {
		return spannedText;
	}
	
}
