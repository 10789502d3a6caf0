/*
 * Shows a non-cancelable info dialog that lets the user report a problem with one exam question by
 * email. The negative button runs an empty closure. The positive button reads the question's
 * fields at click time, builds a plain-text body and opens a mail app through an ACTION_SENDTO
 * intent. The body's label comes from the mode flag in SettingsStore, and the dialog is shown only
 * while the activity is not finishing.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.entity.QuestionItem;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class ErrorReportDialog {
    /**
     * Both arguments must be non-null. questionItem is captured by the click closure and read only
     * when the positive button is pressed, so the report reflects the item's values at that
     * moment.
     */
    public static void showErrorReportDialog(final Activity activity, final QuestionItem questionItem) {
        // The cast is redundant: every setter returns AwesomeInfoDialog, which also has the
        // negative/positive button setters chained after them.
        AwesomeInfoDialog dialog = ((AwesomeInfoDialog) new AwesomeInfoDialog(activity)
                .setTitle(R.string.response_error_dialog_title) // 標題
                .setMessage(activity.getResources().getString(R.string.response_error_dialog_message))
                .setColoredCircle(R.color.colorWrongAnswer)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white) // 美化圖案
                .setCancelable(false))
                .setNegativeButtonTextColor(R.color.white)
                .setNegativeButtonbackgroundColor(R.color.gray)
                .setNegativeButtonText(activity.getResources().getString(R.string.response_error_dialog_negative_btn))
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                    }
                })
                .setPositiveButtonText(activity.getResources().getString(R.string.response_error_dialog_positive_btn))
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonbackgroundColor(R.color.colorPrimary)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        // The body is built by string concatenation. The number and type always
                        // appear, and every other field appears only when non-null and non-empty.
                        // For example, number 12, type law_tft, question text Q and nothing else
                        // gives the mode prefix, 第12題，題型:law_tft, a blank line, 題目：Q, then another
                        // blank line.
                        String orginalMessage = "";

                        // The mode is read when the button is tapped, not when the dialog is
                        // built; getMode defaults to true when never set, which selects the first
                        // label.
                        if (SettingsStore.getMode(activity)) {
                            orginalMessage += "機車考題";
                        } else {
                            orginalMessage += "汽車考題";
                        }
                        orginalMessage += "第" + questionItem.getNumber() + "題，題型:" + questionItem.getType() + "\n\n";
                        if (questionItem.getQuestion() != null && !questionItem.getQuestion().equals("")) {
                            orginalMessage += "題目：" + questionItem.getQuestion() + "\n\n";
                        }

                        // Options 1 and 2 end with one newline and option 3 with two, so the
                        // options stack and a blank line separates them from the answer; when
                        // option 3 is empty, no blank line follows option 2.
                        if (questionItem.getOption1() != null && !questionItem.getOption1().equals("")) {
                            orginalMessage += questionItem.getOption1() + "\n";
                        }

                        if (questionItem.getOption2() != null && !questionItem.getOption2().equals("")) {
                            orginalMessage += questionItem.getOption2() + "\n";
                        }

                        if (questionItem.getOption3() != null && !questionItem.getOption3().equals("")) {
                            orginalMessage += questionItem.getOption3() + "\n\n";
                        }

                        if (questionItem.getAnswer() != null && !questionItem.getAnswer().equals("")) {
                            orginalMessage += "答案：" + questionItem.getAnswer() + "\n\n";
                        }

                        if (questionItem.getAnalysis() != null && !questionItem.getAnalysis().equals("")) {
                            orginalMessage += "答案解析：" + questionItem.getAnalysis() + "\n\n";
                        }

                        // The prompt goes last so the user types their own text below the quoted
                        // question.
                        String wrappingString = "\n請輸入您的問題內容\n";
                        final String sendingString = orginalMessage + wrappingString;

                        // ACTION_SENDTO with a mailto URI limits the choice to email apps; the
                        // subject and the composed body go in as extras.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:feedback@mail.example"));
                        intent.putExtra(Intent.EXTRA_SUBJECT, "題目問題回報");
                        intent.putExtra(Intent.EXTRA_TEXT, sendingString);
                        // If no app can take the intent, startActivity throws
                        // ActivityNotFoundException, which is swallowed, so the tap then does
                        // nothing visible.
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException exception) {
                            // No app can handle the mail intent
                        }
                    }
                });
        // Showing a dialog for an activity that is finishing fails with a bad window token, so in
        // that case the dialog is built but never shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
