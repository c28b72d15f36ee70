/*
 * Result of LoginApi.tokenLogin; on code 0, data carries the new account name and password along
 * with the session token, userId and sign.
 */
package com.peldevik.overseas.sdk.login.model;

/**
 * The server's answer to a quick register: the new account and its password.
 */
public class TokenLoginResponse {
	public int code;
	public String message;
	public Data data;

	public static class Data {
		public String account;
		public String password;
		public String token;
		public String userId;
		public String sign;
	}
}
