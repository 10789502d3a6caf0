/*
 * Starts MainActivity and checks that it logs each law true/false question numbered 250 to 500,
 * one log line per question, in the DataHelper's order. Lines are taken under the "DriverLicense"
 * tag and kept only if they start with "question: ". Each one is compared with "question: " plus
 * the question's number, a space and its text.
 */
package net.cymero.driverlicense.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;
import net.cymero.driverlicense.testing.FreshQuestionBank;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test gets the question bank set up by this rule, and the expected list below is read
     * from it.
     */
    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    @Test
    public void logsEachLawTrueFalseQuestionFrom250To500() {
        Robolectric.buildActivity(MainActivity.class).setup();

        List<String> logged = new ArrayList<>();
        // Filtering on the prefix drops any other messages the activity writes under the same tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DriverLicense")) {
            if (item.msg.startsWith("question: ")) {
                logged.add(item.msg);
            }
        }
        List<String> expected = new ArrayList<>();
        for (Object row : MainApplication.getDataHelper().getLawTftRange(250, 500)) {
            QuestionItem question = (QuestionItem) row;
            expected.add("question: " + question.getNumber() + " " + question.getQuestion());
        }
        // An empty range would make both lists empty and the equality pass with nothing checked.
        assertFalse(expected.isEmpty());
        assertEquals(expected, logged);
    }
}
