/*
 * Wraps a WebView that has JavaScript on, loads one url and keeps navigation inside it, and it
 * bridges the page's file inputs to the system chooser. The pending file callback is the only
 * state shared between the chrome client and handleActivityResult. onShowFileChooser stores it
 * only after the chooser starts, and the result clears it, so each callback is answered once.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseContentView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;

/**
 * A web page of the center (service or bbs url). Links open inside it; a file input opens a
 * chooser whose result the activity hands back through handleActivityResult.
 */
public class WebContentView extends BaseContentView {

    /**
     * The activity must pass this request code back unchanged; handleActivityResult ignores any
     * other code.
     */
    public static final int FILE_CHOOSER_REQUEST = 298801;

    public WebView webView;
    private final BaseActivity activity;
    private ValueCallback<Uri[]> fileCallback;

    public WebContentView(BaseActivity activity, String url, int viewId) {
        super(activity);
        this.activity = activity;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links in this view instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A chooser left unanswered is cancelled before the next one opens.
                handleActivityResult(FILE_CHOOSER_REQUEST, Activity.RESULT_CANCELED, null);
                try {
                    WebContentView.this.activity.startActivityForResult(
                            Intent.createChooser(params.createIntent(), null), FILE_CHOOSER_REQUEST);
                } catch (ActivityNotFoundException e) {
                    // With no chooser app, false tells the WebView the callback was not taken, and
                    // none is stored.
                    return false;
                }
                fileCallback = callback;
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted: the page this one replaces is detached after this attach and hides the bar.
        post(new Runnable() {
            @Override
            public void run() {
                activity.setTitleBar(View.VISIBLE, ManagementCenterActivity.VIEW_SERVICES);
                activity.setBackVisibility(View.VISIBLE);
            }
        });
    }

    /** Hands the chosen file (null when cancelled) to the page's pending file input. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || fileCallback == null) {
            return;
        }
        // Anything other than RESULT_OK with data, or data without a uri, answers null, which the
        // page reads as no file chosen.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that a second result for the same request is dropped.
        fileCallback = null;
    }
}
