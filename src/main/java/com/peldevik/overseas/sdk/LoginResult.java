/*
 * Plain carrier of the signed-in user's seven values; the constructor takes them in the order the
 * fields are declared, and newUser is an int, not a boolean.
 */
package com.peldevik.overseas.sdk;

/**
 * The signed-in user. Every declared field is sent to the game, so declare nothing else here.
 */
public class LoginResult {
	public String nickname;
	public String account;
	public String sessionId;
	public int newUser;
	public String userId;
	public String token;
	public String sign;

	public LoginResult(String nickname, String account, String sessionId, int newUser, String userId, String token, String sign) {
		this.nickname = nickname;
		this.account = account;
		this.sessionId = sessionId;
		this.newUser = newUser;
		this.userId = userId;
		this.token = token;
		this.sign = sign;
	}
}
