/*
 * Shows a pay method's title and loads its pay page in a WebView with JavaScript on. It hands the
 * view itself to a PayWebViewClient, so the client can reach the order id and order held here.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.views.BaseLayoutView;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * The web page of a pay method; PayWebViewClient watches it for the result pages.
 */
public class PayView extends BaseLayoutView {

	/**
	 * Package-visible, like the fields below, so code in this package that is given the view can
	 * read them.
	 */
	String orderId;
	/** whose order it is */
	OrderInfo userInfo;
	OrderInfo orderInfo;
	Context context;

	/**
	 * @param context the PayActivity
	 * @param title the pay method's name
	 * @param url the order's pay page
	 * @param orderId the server's order number
	 */
	public PayView(Context context, String title, String url, String orderId, OrderInfo orderInfo) {
		super(context, ResUtil.getLayoutId(context, "cmge_pay_web_view"));
		this.context = context;
		this.orderId = orderId;
		// Both fields point at the same order object.
		this.userInfo = orderInfo;
		this.orderInfo = orderInfo;
		((TextView) findViewById(ResUtil.getId(context, "cmge_pay_web_title"))).setText(title);
		WebView webView = (WebView) findViewById(ResUtil.getId(context, "cmge_pay_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PayWebViewClient(this));
		webView.loadUrl(url);
	}
}
