/*
 * Holds an init outcome as a numeric code and a description. The constants pair codes 0, -1 and -2
 * with description strings. INIT_NETWORK_OR_SERVER_ERROR is a description with no matching code.
 */
package com.peldevik.overseas.sdk;

public class InitResult {
    /**
     * The only constructor always overwrites this default.
     */
    public int code = Integer.MIN_VALUE;
    public String desc = "";    // description

    public static int INIT_FAILED = -1;
    public static String INIT_FAILED_DESC = "INTT_FAILED";

    public static int INIT_SUCCEEDED = 0;
    public static String INIT_SUCCEEDED_DESC = "INIT_SUCCEEDED";

    public static int INIT_ALREADY = -2;
    public static String INIT_ALREADY_DESC = "INIT_ALREADY ";

    public static String INIT_NETWORK_OR_SERVER_ERROR = "INIT_NETWORK_OR_SERVER_ERROR";

    public InitResult(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
