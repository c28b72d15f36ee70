/*
 * A single method, so a lambda or anonymous class can implement it.
 */
package com.peldevik.overseas.sdk;

/**
 * Receives the end of a login screen: code 0 with the result, or a non-zero code and a null result.
 */
public interface ILoginCallback {
	void callback(int resultCode, String description, LoginResult result);
}
