/*
 * Draws a filled triangle over the view's top-right half with a rotated label on it;
 * setPrimaryText changes the label and asks for a redraw.
 */
package com.peldevik.overseas.sdk.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A triangle in the top-right corner with a short label on it (a pay method's rebate).
 */
public class TriangleLabelView extends View {

	private String primaryText = "";
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TriangleLabelView(Context context) {
		this(context, null);
	}

	public TriangleLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fill.setColor(Color.rgb(230, 60, 40));
		text.setColor(Color.WHITE);
		text.setTextAlign(Paint.Align.CENTER);
		// Ten scaled pixels, so the label follows the user's font size.
		text.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setPrimaryText(String primaryText) {
		// null becomes "" so onDraw always has text to draw.
		this.primaryText = primaryText == null ? "" : primaryText;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		Path path = new Path();
		// Corners (0,0), (w,0) and (w,h): the half above the diagonal from top-left to
		// bottom-right.
		path.moveTo(0, 0);
		path.lineTo(w, 0);
		path.lineTo(w, h);
		path.close();
		canvas.drawPath(path, fill);
		// The text runs along the triangle's long edge, turned 45 degrees.
		canvas.save();
		// For a 40 by 40 view the label centres on (24,16), above the diagonal, so it sits inside
		// the triangle.
		canvas.rotate(45, w * 0.6f, h * 0.4f);
		canvas.drawText(primaryText, w * 0.6f, h * 0.4f, text);
		canvas.restore();
	}
}
