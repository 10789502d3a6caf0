/*
 * Small replacement for flipboard bottomsheet-core's BottomSheetLayout (not served here). A
 * FrameLayout that wraps the screen content; showWithSheetView adds the given view over the
 * content, aligned to the bottom, above a dimmed backdrop. A tap on the backdrop, or
 * dismissSheet, removes both again.
 */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    private static final int DIM_COLOR = 0x80000000;

    private View backdrop;
    private View sheetView;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showWithSheetView(View view) {
        if (sheetView != null) {
            dismissSheet();
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        backdrop = new View(getContext());
        backdrop.setBackgroundColor(DIM_COLOR);
        backdrop.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches the sheet does not take fall through to here; only those above it close it.
                if (event.getAction() == MotionEvent.ACTION_UP && sheetView != null && event.getY() < sheetView.getTop()) {
                    dismissSheet();
                }
                return true;
            }
        });
        addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ViewGroup.LayoutParams given = view.getLayoutParams();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                given != null ? given.height : LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        sheetView = view;
        addView(view, params);
    }

    public void dismissSheet() {
        if (sheetView != null) {
            removeView(sheetView);
            sheetView = null;
        }
        if (backdrop != null) {
            removeView(backdrop);
            backdrop = null;
        }
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }
}
