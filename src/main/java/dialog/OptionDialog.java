/*
 * A dialog that asks one question with up to three answer buttons; each button closes the dialog
 * and then runs the listener given for it, and a button whose listener is null is not shown. The
 * constructor picks the question: without a flag it is the first-run notification prompt (agreeing
 * to notifications includes the privacy terms), with modeChoice false the privacy consent, and
 * with modeChoice true the choice between the new scooter and the new car exam. Only the exam
 * choice can be dismissed with back, since the first-run questions must be answered to go on.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.cymero.driverlicense.R;

public class OptionDialog extends Dialog {

    public OptionDialog(Context context, View.OnClickListener first, View.OnClickListener second,
                        View.OnClickListener third) {
        super(context);
        setUp(R.string.option_notify_title, R.string.option_notify_message,
                new int[]{R.string.option_notify_first, R.string.option_later, R.string.option_notify_third},
                new View.OnClickListener[]{first, second, third});
        setCancelable(false);
    }

    public OptionDialog(Context context, boolean modeChoice, View.OnClickListener first,
                        View.OnClickListener second, View.OnClickListener third) {
        super(context);
        if (modeChoice) {
            setUp(R.string.option_mode_title, R.string.option_mode_message,
                    new int[]{R.string.option_mode_first, R.string.option_later, R.string.option_mode_third},
                    new View.OnClickListener[]{first, second, third});
        } else {
            setUp(R.string.option_privacy_title, R.string.option_privacy_message,
                    new int[]{R.string.option_privacy_first, R.string.option_later, R.string.option_privacy_third},
                    new View.OnClickListener[]{first, second, third});
        }
        setCancelable(modeChoice);
    }

    private void setUp(int title, int message, int[] labels, View.OnClickListener[] listeners) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option);
        ((TextView) findViewById(R.id.option_title)).setText(title);
        ((TextView) findViewById(R.id.option_message)).setText(message);
        int[] buttonIds = {R.id.option_first_btn, R.id.option_second_btn, R.id.option_third_btn};
        for (int i = 0; i < buttonIds.length; i++) {
            Button button = findViewById(buttonIds[i]);
            final View.OnClickListener listener = listeners[i];
            if (listener == null) {
                button.setVisibility(View.GONE);
                continue;
            }
            button.setText(labels[i]);
            button.setOnClickListener(v -> {
                dismiss();
                listener.onClick(v);
            });
        }
    }
}
