/*
 * JsonUtil fills these from the keys of the same names.
 */
package com.peldevik.overseas.sdk.common.model;

/**
 * The code and message every server answer carries.
 */
public class BaseResponse {
	public int code;
	public String message;
}
