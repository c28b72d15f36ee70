/*
 * The SDK is initialised synchronously: an init request goes through InitService and the response
 * is turned into an InitResult. Server code 0 counts as success and saves the game, app and
 * channel ids from AppConfig.
 */
package com.peldevik.overseas.sdk;

import android.content.Context;

import com.peldevik.overseas.sdk.common.data.AppConfig;
import com.peldevik.overseas.sdk.common.data.AppIdentity;
import com.peldevik.overseas.sdk.common.data.InitResponse;
import com.peldevik.overseas.sdk.common.util.SdkUtils;
import com.peldevik.overseas.sdk.login.core.InitService;

public class SdkInitializer {

    /**
     * SDK init sync interface
     */
    public static InitResult initialize(Context context) {
        // A null context returns null rather than a failed result, so callers must check for it.
        if (context == null) return null;

        int code = InitResult.INIT_FAILED;
        String desc = "";

        InitResponse rspInitResult = InitService.getInstance(context).requestInit();

        if (rspInitResult != null) {
            if (rspInitResult.code == 0) {
                code = InitResult.INIT_SUCCEEDED;
                desc = InitResult.INIT_SUCCEEDED_DESC;

                SdkUtils.saveAppIdentity(context, new AppIdentity(AppConfig.getGameId(context), AppConfig.getAppId(context), AppConfig.getChannelId(context)));
            } else {
                code = InitResult.INIT_FAILED;
                // On a non-zero server code, the server's own message becomes the description.
                desc = rspInitResult.message;
            }
        } else {
            code = InitResult.INIT_FAILED;
            // A null response gives INIT_FAILED with the network-or-server error description.
            desc = InitResult.INIT_NETWORK_OR_SERVER_ERROR;
        }

        return new InitResult(code, desc);
    }
}
