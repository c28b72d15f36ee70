/*
 * Result of LoginApi.login; a code of 0 is the success value LoginApi.post checks before saving
 * data.
 */
package com.peldevik.overseas.sdk.login.model;

/**
 * The server's answer to a login.
 */
public class LoginResponse {
	public int code;
	public String message;
	public Data data;

	public static class Data {
		public String token;
		public int newUser;
		public String userId;
		public String sign;
	}
}
