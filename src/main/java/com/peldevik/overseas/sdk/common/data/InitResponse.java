/*
 * Same two fields as BaseResponse, so JsonUtil can fill it by key name.
 */
package com.peldevik.overseas.sdk.common.data;

/**
 * The code and message of the init answer.
 */
public class InitResponse {
	public int code;
	public String message;
}
