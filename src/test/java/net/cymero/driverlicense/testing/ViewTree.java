package net.cymero.driverlicense.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import net.cymero.driverlicense.R;

/**
 * Reads a view tree the way a user sees it: its texts, a view's text by id, a button by its
 * caption, and a practice screen's answer switch and tab titles.
 */
public final class ViewTree {

    private ViewTree() {
    }

    /** Every text in the tree, one per line, in drawing order. */
    public static String textsOf(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The text of the first of the ids found under root. */
    public static String text(View root, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) {
                return ((TextView) view).getText().toString();
            }
        }
        throw new AssertionError("no such view");
    }

    /** The text of the first of the ids found in the activity's window. */
    public static String text(Activity activity, int... ids) {
        return text(activity.getWindow().getDecorView(), ids);
    }

    /** The answer switch of a practice screen, under whichever id its layout gives it. */
    public static ImageView switchView(Activity activity) {
        for (int id : new int[]{R.id.answerSwitchIv, R.id.answer_switch_iv, R.id.a_switch}) {
            if (activity.findViewById(id) != null) {
                return activity.findViewById(id);
            }
        }
        throw new AssertionError("no answer switch");
    }

    /** The titles of a practice screen's tabs, in order. */
    public static List<String> tabTitles(Activity activity) {
        PagerSlidingTabStrip strip = activity.findViewById(R.id.tabs);
        LinearLayout tabs = (LinearLayout) strip.getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The button that shows the caption, or null. */
    public static Button findButton(View view, String caption) {
        if (view instanceof Button && caption.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), caption);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
