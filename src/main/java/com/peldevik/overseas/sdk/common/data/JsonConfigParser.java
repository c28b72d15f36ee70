/*
 * getJsonKey tells the caller which key's object to pass to parseResponse.
 */
package com.peldevik.overseas.sdk.common.data;

import org.json.JSONObject;

/**
 * A part of the init exchange: adds its params to the request and reads its key of the answer.
 */
public interface JsonConfigParser {

	String getJsonKey();

	JSONObject buildParams();

	void parseResponse(JSONObject data);
}
