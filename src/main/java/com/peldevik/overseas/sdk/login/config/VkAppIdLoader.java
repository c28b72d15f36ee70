/*
 * Reads the VK app id from a server JSON response. parseResponse looks for the object stored under
 * the key that getJsonKey returns, then reads a string under a second key inside it. Only a
 * non-empty string replaces the global SdkConfig.vkAppId, so an absent or empty value keeps the
 * value already configured.
 */
package com.peldevik.overseas.sdk.login.config;

import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.data.JsonConfigParser;
import com.peldevik.overseas.sdk.common.util.Logger;

import org.json.JSONObject;

/**
 * 从服务器取 VK 的 APPID。如果服务器没有给，就保留原有的配置。
 */
public class VkAppIdLoader implements JsonConfigParser {

    private final String jsonKey = "l";
    private final String subKey = "a";

    /**
     * Holds the last value read, which becomes null when the inner object lacks the sub key.
     */
    public String appId = "";

    public VkAppIdLoader() {

    }

    @Override
    public String getJsonKey() {
        return jsonKey;
    }

    @Override
    public JSONObject buildParams() {
        return null;
    }

    @Override
    public void parseResponse(JSONObject root) {
        if (root == null) {
            return;
        }
        JSONObject obj = (JSONObject) root.opt(jsonKey);
        if (obj != null) {
            // The null fallback lets a missing key fail the check below in the same way an empty
            // string does.
            appId = obj.optString(subKey, null);
            if (appId != null && !"".equals(appId)) {
                SdkConfig.vkAppId = appId;
                Logger.log("Get VK APPID - " + SdkConfig.vkAppId + " from server");
            }
        }

    }

}
