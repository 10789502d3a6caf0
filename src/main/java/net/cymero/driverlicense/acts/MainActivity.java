/*
 * Opens the question database directly and logs the number and text of each law true/false
 * question returned for the range 250 to 500. createDatabase is called before open, and
 * only then is the range query made. The list fetched from the helper replaces the empty list
 * created just before it.
 */
package net.cymero.driverlicense.acts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import logging.DebugLog;

import app.questions.DataHelper;

import java.util.ArrayList;

import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(2131558430);

        final MainApplication app = (MainApplication) this.getApplication();

        DataHelper myDbHelper = new DataHelper(this);
        myDbHelper.createDatabase();
        myDbHelper.open();

        ArrayList questions = new ArrayList<QuestionItem>();
        questions = myDbHelper.getLawTftRange(250, 500);

        for(int i=0; i<questions.size(); i++) {
            DebugLog.log( "question: " + ((QuestionItem)(questions.get(i))).getNumber() + " " + ((QuestionItem)(questions.get(i))).getQuestion() );
        }

    }

}
