/*
 * Reads the md5 check outcome from a JSON object string, with an optional prompt and redirect URL.
 * The fields are public and default to a passing check with no prompt or URL.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Md5CheckResult implements Serializable {
	public boolean md5Check = true;
	public String md5CheckPrompt = null;
	public String md5RedirectUrl = null;

	/**
	 * Returns null when body is null, when the JSON is malformed, or when md5check is missing or
	 * null. key is assigned only after every field is set, so a partial result is never returned.
	 */
	public static Md5CheckResult parse(String body) {
		Md5CheckResult key = null;
		if (body != null) {
			Md5CheckResult result = new Md5CheckResult();
			try {
				JSONObject jsonObject = new JSONObject(body);
				if (jsonObject.isNull("md5check")) {
					return null;
				}
				result.setMd5Check(jsonObject.optBoolean("md5check"));
				if(!jsonObject.isNull("md5_check_promt")){
					// The prompt is read from the key md5_check_promt.
					result.setMd5CheckPrompt(jsonObject.optString("md5_check_promt"));
				}
				if(!jsonObject.isNull("md5_redirect_url")){
					result.setMd5RedirectUrl(jsonObject.optString("md5_redirect_url"));
				}
				key = result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return key;
	}

	public void setMd5Check(boolean md5Check) {
		this.md5Check = md5Check;
	}

	public boolean getMd5Check() {
		return md5Check;
	}

	public String getMd5CheckPrompt() {
		return md5CheckPrompt;
	}

	public void setMd5CheckPrompt(String md5CheckPrompt) {
		this.md5CheckPrompt = md5CheckPrompt;
	}

	public String getMd5RedirectUrl() {
		return md5RedirectUrl;
	}

	public void setMd5RedirectUrl(String md5RedirectUrl) {
		this.md5RedirectUrl = md5RedirectUrl;
	}
}
