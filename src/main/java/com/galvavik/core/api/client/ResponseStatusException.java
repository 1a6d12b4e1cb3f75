/*
 * Unchecked exception for a response status, with an int code that stays 0 unless it is given to
 * the two-argument constructor or set through setCode.
 */
package com.galvavik.core.api.client;

/**
 * 响应状态异常
 *
 */
public class ResponseStatusException extends RuntimeException {

	private static final long serialVersionUID = 1648977155520768591L;

	private int code;

	/**
	 * Only this constructor sets the status code; the other constructors leave it at the int
	 * default of 0.
	 */
	public ResponseStatusException(int code, String message) {
		super(message);
		this.code = code;
	}

	public ResponseStatusException(String message) {
		super(message);
	}

	public ResponseStatusException(String message, Throwable cause) {
		super(message, cause);
	}

	public ResponseStatusException(Throwable cause) {
		super(cause);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
