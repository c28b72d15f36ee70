/*
 * Replaces the button's own drawing entirely with a track and a knob, both sized from the view's
 * height.
 */
package com.peldevik.overseas.sdk.login.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a knob: right and green when checked, left and
 * grey when not. A tap toggles it (CompoundButton's click).
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws so the knob moves as soon as the state changes, including changes made in code.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        // Example: a 100 by 40 view gives r = 20 and a knob of radius 16, centred at x 80 when
        // checked and at x 20 when not.
        float r = getHeight() / 2f;
        paint.setColor(isChecked() ? 0xff4caf50 : 0xffbdbdbd);
        canvas.drawRoundRect(0, 0, w, 2 * r, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked() ? w - r : r, r, r * 0.8f, paint);
    }
}
