/*
 * Watches navigation inside the payment WebView. A link to a success or failed path on the payment
 * host is reported through PayReportTask, and the result goes to the hosting PayActivity if there
 * is one. Any other URL is loaded in the same WebView. Each record takes its order and user from
 * the owning PayView.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import java.util.Locale;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.task.PayReportTask;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayRecord;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 支付页面中的WEBVIEW
 */
class PayWebViewClient extends WebViewClient {
	
	final PayView outerView ;
	PayWebViewClient(PayView outerView){
		this.outerView = outerView;
		
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// The record is filled before the URL is classified, so both outcomes report the same
		// order and user.
		PayRecord record = new PayRecord();
		record.setOrderId(outerView.orderId);
		record.setUserId(outerView.userInfo.getUserId());
		if (isPayPage(url, "/wap/success")) {
			record.setDesc("SUCCESS");
			record.setResult("0");
		 
			
			PayCallbackInfo info = new PayCallbackInfo();
			info.statusCode = 0;
			info.desc = outerView.context.getResources().getString(ResUtil.getStringId(outerView.context, "cmge_pay_success_des"));
			 
			new PayReportTask(outerView.context, outerView.orderInfo, record).start();
			if(outerView.context instanceof PayActivity){
				((PayActivity)outerView.context).onPayResult(info,true);
			}
			// Returning false lets the WebView go on loading the success page itself after the
			// result has been handed off.
			return false;
		} else if (isPayPage(url, "/wap/failed")) {
			
			record.setDesc("FAILED");
			record.setResult("-1");
			
			PayCallbackInfo info = new PayCallbackInfo();
			info.statusCode = -1;
			info.desc = outerView.context.getResources().getString(ResUtil.getStringId(outerView.context, "cmge_pay_fail"));
			
			new PayReportTask(outerView.context, outerView.orderInfo, record).start();
			if (outerView.context instanceof PayActivity) {
				((PayActivity)outerView.context).onPayResult(info, true) ;
			}
			
			return false;
		} else {
			// Loading the URL explicitly and returning true keeps every other link inside this
			// WebView.
			view.loadUrl(url);
		}
		
		return true;
	}

	private static boolean isPayPage(String url, String pathPrefix) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String path = uri.getPath();
		if (host == null || path == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		if (!host.equals("pay.example") && !host.endsWith(".pay.example")) {
			return false;
		}
		return path.startsWith(pathPrefix);
	}
}
