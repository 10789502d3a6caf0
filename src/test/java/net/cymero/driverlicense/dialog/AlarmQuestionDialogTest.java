package net.cymero.driverlicense.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.entity.QuestionItem;

@RunWith(RobolectricTestRunner.class)
public class AlarmQuestionDialogTest {

    @Test
    public void questionFromTheIntentShowsWithItsAnswerAndAnyTapCloses() {
        QuestionItem item = new QuestionItem();
        item.setQuestion("行經行人穿越道應該？");
        item.setAnswer("2");
        item.setAnalysis("應減速慢行，注意行人。");
        Intent intent = new Intent().putExtra("alarm_question", item);
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();

        // As the home does with the "alarm_question" extra.
        QuestionItem question = activity.getIntent().getExtras().getParcelable("alarm_question");
        Dialog dialog = new AlarmQuestionDialog(activity, question);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("行經行人穿越道應該？", ((TextView) dialog.findViewById(R.id.question_tv)).getText().toString());
        assertEquals("答案：2", ((TextView) dialog.findViewById(R.id.answer_tv)).getText().toString());
        assertEquals("應減速慢行，注意行人。", ((TextView) dialog.findViewById(R.id.analysis_tv)).getText().toString());

        dialog.findViewById(R.id.title_iv).performClick();
        assertFalse(dialog.isShowing());
    }
}
