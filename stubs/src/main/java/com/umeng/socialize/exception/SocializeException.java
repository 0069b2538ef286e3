package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng social SDK's error: no client is installed.
 */
public class SocializeException extends RuntimeException {
	public SocializeException(String message) {
		super(message);
	}
}
