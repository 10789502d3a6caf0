package net.cymero.driverlicense.testing;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

import app.questions.QuestionDatabaseHelper;
import net.cymero.driverlicense.app.MainApplication;

/**
 * The question bank helpers are process-wide singletons, while Robolectric gives every test a new
 * application and data folder: drop the previous test's instances so each test starts from the
 * shipped database.
 */
public class FreshQuestionBank extends ExternalResource {

    @Override
    protected void before() throws Exception {
        Field instance = QuestionDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        QuestionDatabaseHelper previous = (QuestionDatabaseHelper) instance.get(null);
        if (previous != null) {
            previous.close();
        }
        instance.set(null, null);
        MainApplication.dataManager = null;
    }
}
