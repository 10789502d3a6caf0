/*
 * Coloured toasts. MessageStyleBuilder.getInstance()...apply() sets the background and text
 * colours, and every toast made by makeText afterwards uses them: a rounded box in the background
 * colour holding the message in the text colour.
 */
package messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class MessageUtil {

    /**
     * The shared style that every makeText call reads. Only MessageStyleBuilder.apply changes it,
     * so the last apply wins for all later toasts in the process.
     */
    private static int backgroundColor = Color.DKGRAY;
    private static int textColor = Color.WHITE;

    public static Toast makeText(Context context, CharSequence message, int duration) {
        // Sizes are in dp and are multiplied by the screen density. At density 2 the corner radius
        // is 48 px, the side padding 40 px and the top and bottom padding 20 px.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(24 * density);

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding((int) (20 * density), (int) (10 * density), (int) (20 * density), (int) (10 * density));
        textView.setBackground(background);

        // A Toast with its own view instead of Toast.makeText, so that both colours can be set.
        // The caller still has to call show().
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(textView);
        return toast;
    }

    public static class MessageStyleBuilder {

        /**
         * Starts from the current shared colours, so setting only one colour keeps the other as it
         * is.
         */
        private int backgroundColor = MessageUtil.backgroundColor;
        private int textColor = MessageUtil.textColor;

        public static MessageStyleBuilder getInstance() {
            return new MessageStyleBuilder();
        }

        public MessageStyleBuilder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public MessageStyleBuilder setTextColor(int color) {
            textColor = color;
            return this;
        }

        /**
         * Nothing changes until apply copies both colours into the shared fields. A toast already
         * built keeps its colours, since makeText reads them only while building.
         */
        public void apply() {
            MessageUtil.backgroundColor = backgroundColor;
            MessageUtil.textColor = textColor;
        }
    }
}
