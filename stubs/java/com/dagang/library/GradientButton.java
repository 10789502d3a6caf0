/*
 * Small replacement for dagang's GradientButton (not served here). A FrameLayout for layout XML
 * holding one Button drawn on a rounded left-to-right gradient. The button's label comes from
 * android:text and the gradient from android:startColor / android:endColor on the XML tag;
 * getButton() hands out the Button so callers can set its text size and click listener.
 */
package com.dagang.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.FrameLayout;

public class GradientButton extends FrameLayout {

    // Framework attribute ids must be in ascending order for obtainStyledAttributes.
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.startColor, android.R.attr.endColor};

    private final Button button;

    public GradientButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence text = a.getText(0);
        int startColor = a.getColor(1, Color.parseColor("#FF5B86E5"));
        int endColor = a.getColor(2, Color.parseColor("#FF36D1DC"));
        a.recycle();

        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        button.setBackground(background);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Button getButton() {
        return button;
    }
}
