/*
 * Small replacement for Awesome-Dialog's AwesomeInfoDialog builder (the library is not served
 * here). It builds an android.app.Dialog at once, most of the screen wide: an icon in a coloured
 * circle on top, a title, a message and a row of up to two buttons. The setters change that dialog
 * directly (also after it was shown once), colours and icons are given as resource ids, and a
 * button shows once its text is set. A tapped button runs its Closure, then dismisses the dialog.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog {

    private final Context context;
    private final Dialog dialog;
    private final GradientDrawable circle = new GradientDrawable();
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;
    private Closure negativeClick;
    private Closure positiveClick;

    public AwesomeInfoDialog(Context context) {
        this.context = context;
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(8));
        root.setBackground(card);

        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.GRAY);
        iconView = new ImageView(context);
        iconView.setBackground(circle);
        iconView.setPadding(pad, pad, pad, pad);
        root.addView(iconView, new LinearLayout.LayoutParams(dp(80), dp(80)));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, pad, 0, pad / 2);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, 0, 0, pad);
        root.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        negativeButton = addButton(buttons);
        positiveButton = addButton(buttons);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                run(negativeClick);
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                run(positiveClick);
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // As wide as an alert dialog: most of the screen, not just the icon's width.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public AwesomeInfoDialog setTitle(int titleRes) {
        titleView.setText(titleRes);
        return this;
    }

    public AwesomeInfoDialog setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public AwesomeInfoDialog setMessage(int messageRes) {
        messageView.setText(messageRes);
        return this;
    }

    public AwesomeInfoDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public AwesomeInfoDialog setColoredCircle(int colorRes) {
        circle.setColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setDialogIconAndColor(int iconRes, int colorRes) {
        iconView.setImageResource(iconRes);
        iconView.setColorFilter(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        negativeButton.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        ((GradientDrawable) negativeButton.getBackground()).setColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        negativeClick = closure;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        positiveButton.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        ((GradientDrawable) positiveButton.getBackground()).setColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        positiveClick = closure;
        return this;
    }

    public void show() {
        dialog.show();
    }

    private Button addButton(LinearLayout row) {
        Button button = new Button(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.LTGRAY);
        background.setCornerRadius(dp(4));
        button.setBackground(background);
        button.setAllCaps(false);
        button.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(dp(4), 0, dp(4), 0);
        row.addView(button, params);
        return button;
    }

    private void run(Closure closure) {
        if (closure != null) {
            closure.exec();
        }
        dialog.dismiss();
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
