/*
 * Keeps one account in a private SharedPreferences file: saveAccount overwrites all four values,
 * so only the latest sign-in is kept, and the getters give an empty string when nothing is stored.
 */
package com.peldevik.overseas.sdk.login.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last account signed in with a password; the login panel fills it in.
 */
public class AccountStore {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cmge_account_store", Context.MODE_PRIVATE);
	}

	public static void saveAccount(Context context, String account, String password, String uid, String token) {
		prefs(context).edit().putString("account", account).putString("password", password)
				.putString("uid", uid).putString("token", token).apply();
	}

	/** Keeps the stored password in step when that account's password changes. */
	public static void savePassword(Context context, String account, String password) {
		// Only when the account is the stored one; a change for any other account, or a null
		// account, leaves the store alone.
		if (account != null && account.equals(getAccount(context))) {
			prefs(context).edit().putString("password", password).apply();
		}
	}

	public static String getAccount(Context context) {
		return prefs(context).getString("account", "");
	}

	public static String getPassword(Context context) {
		return prefs(context).getString("password", "");
	}
}
