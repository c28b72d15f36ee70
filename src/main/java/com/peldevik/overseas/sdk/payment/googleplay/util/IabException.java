/*
 * Thrown by IabHelper's begin before any work starts, so no listener is called.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

/**
 * Thrown when an operation can't start: billing not set up, or another operation still running.
 */
public class IabException extends Exception {

	private static final long serialVersionUID = 1L;

	public IabException(String message) {
		super(message);
	}
}
