package com.peldevik.reflex.tools;

/**
 * Answer of a sign-in platform: a token, and for third-party sign-in the platform's user id.
 */
public interface ILoginCallBack {
	/**
	 * Its single abstract method lets callers pass a lambda.
	 */
	void loginResult(boolean success, String token, String uid);
}
