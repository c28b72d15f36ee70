/*
 * A full-screen, non-cancelable dialog shows an ad bitmap with a caption, reports an outcome
 * through the callback and then dismisses itself. Tapping the image with a non-empty clickUrl
 * opens that URL with a VIEW intent and reports a click. Tapping the caption reports a display. A
 * close timer is started by show and cancelled by dismiss. Views and styles are looked up by
 * resource name through ResUtil.
 */
package com.peldevik.image.cache;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.StringTranslator;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class AdvertisementDialog extends Dialog implements View.OnClickListener {

	private ImageView adImage;
	TextView adText;
	Activity activity;
	AdvertisementCallback callback;
	private CountDownTimer countDownTimer = null;
	private Bitmap adBitmap = null;
	/**
	 * This millisecond value sets the timer length and is also formatted into the caption, so a
	 * format with %d shows 3000.
	 */
	long durationMillis = 3000L;
	private String clickUrl;
	
	public AdvertisementDialog(final Activity act, AdvertisementCallback callback, Bitmap b, String clickUrl) {
		super(act, ResUtil.getStyleId(act, "slyx_full_dialog_window")); // 这里设置style
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		this.activity = act;
		// The title feature must be requested before setContentView, which runs in initViews on
		// the next lines.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.callback = callback;
		this.clickUrl = clickUrl;
		adBitmap = b;
		// adBitmap must already be assigned here, because initViews reads it.
		initViews(act);
		
		//UI的关闭的计时器
		countDownTimer = new AdCloseTimer(this, durationMillis, 1000);
	}

	
	private void initViews(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			View popView = inflater.inflate(ResUtil.getLayoutId(context, "cmge_singlegame_advertisement"), null);
			setContentView(popView);
			adImage = (ImageView) popView.findViewById(ResUtil.getId(context, "slyx_singlegame_ad"));
			// With a null bitmap, the image view keeps whatever the layout defines.
			if (adBitmap != null) {
				adImage.setImageBitmap(adBitmap);
			}
			adImage.setOnClickListener(this);
			
			adText = (TextView) popView.findViewById(ResUtil.getId(context, "slyx_singlegame_ad_txt"));
			adText.setOnClickListener(this);
			String textFormat = StringTranslator.getString(this.getContext(), ResUtil.getStringId(context, "slyx_singlegame_ad"));
			String finalString = String.format(textFormat, durationMillis);
			adText.setText(finalString);
		} catch (Exception ex) {
			// Any failure while building the views reports ADVERTISEMENT_FAIL and dismisses the
			// dialog. At this point countDownTimer is still null, because the constructor creates
			// it after initViews returns.
			Logger.error("UI hava a problem");
			callback.onAdvertisementResult(AdvertisementResult.ADVERTISEMENT_FAIL);
			this.dismiss();
		}
	}
	

	@Override
	public void dismiss() {
		// The null check covers a dismiss from initViews, which runs before the timer exists.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.dismiss();
	}

	@Override
	public void show() {
		if (countDownTimer != null) {
			countDownTimer.start();
		}
		super.show();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResUtil.getId(getContext(), "slyx_singlegame_ad")) {	
			// A null or empty URL makes an image tap do nothing, and the dialog stays open.
			if(clickUrl!=null && !clickUrl.equals("")){
				try{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri contentUrl = Uri.parse(clickUrl);
					intent.setData(contentUrl);
					activity.startActivity(intent);
				}catch(Exception e){
					
				}finally{
					// Because this is in finally, a click is reported and the dialog closes even
					// when startActivity throws, for example when no app handles the URL.
					callback.onAdvertisementResult(AdvertisementResult.ADVERTISEMENT_CLICK_SUCCESS);
					this.dismiss();
				}	
			}
        } else if (view.getId() == ResUtil.getId(getContext(), "slyx_singlegame_ad_txt")) {	
        	callback.onAdvertisementResult(AdvertisementResult.ADVERTISEMENT_DISPLAY_SUCCESS);
        	this.dismiss();
		} 
	}
}
