package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * An extra entry of the pay list; the server sends none yet, so it carries nothing.
 */
public class ExtraItem {
}
