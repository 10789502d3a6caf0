/*
 * Builds the question-catalog screen: depending on AppPrefs.isNewScooterExam it sets the header title and
 * fills a vertical list with one CatalogItem per entry of the new or old title/subtitle string
 * arrays, pairing each with the activity class and icon at the same index. onCreate must bind
 * views before setupViews touches them, and must run loadQuestions before setupAdapter hands the
 * list to QuestionCatalogListAdapter. Tapping a row looks up the activity class at the tapped
 * position in the array for the current mode and starts it.
 */
package net.cymero.driverlicense.acts;

import model.CatalogItem;

import util.AppPrefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.questions.MultiChoiceHazardPerceptionActivity;
import net.cymero.driverlicense.acts.questions.MultiChoiceScenarioActivity;
import net.cymero.driverlicense.acts.questions.MultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.MultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.NewMultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.NewMultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.TrueFalseLawActivity;
import net.cymero.driverlicense.acts.questions.TrueFalseSignalActivity;
import net.cymero.driverlicense.adapter.QuestionCatalogListAdapter;
import net.cymero.driverlicense.app.MainApplication;

public class QuestionCatalogListActivity extends AppCompatActivity {
    // Screens and icons of the catalog entries, index-aligned with the title/subtitle string arrays
    private static final Class[] oldQuestionActivities = {ErrorTrapQuestionsActivity.class, MultiChoiceHazardPerceptionActivity.class, TrueFalseLawActivity.class, MultipleChoiceLawActivity.class, TrueFalseSignalActivity.class, MultiChoiceSignalActivity.class, MultiChoiceScenarioActivity.class};
    /**
     * Old mode has seven entries; loadQuestions indexes this array and oldQuestionActivities with
     * every index of question_titles, so that resource may hold at most seven items or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    static final int[] oldQuestionIcons = {R.drawable.ic_alarm_icon, R.drawable.ic_pencil, R.drawable.ic_law, R.drawable.ic_law, R.drawable.ic_red_diamond, R.drawable.ic_red_diamond, R.drawable.ic_pencil};

    /**
     * New mode has five entries and reuses the hazard-perception and scenario screens from old
     * mode; new_question_titles may hold at most five items for the same reason.
     */
    private static final Class[] newQuestionActivities = {NewErrorTrapQuestionsActivity.class, MultiChoiceHazardPerceptionActivity.class, NewMultipleChoiceLawActivity.class, NewMultiChoiceSignalActivity.class, MultiChoiceScenarioActivity.class};
    static final int[] newQuestionIcons = {R.drawable.ic_alarm_icon, R.drawable.ic_pencil, R.drawable.ic_law, R.drawable.ic_red_diamond, R.drawable.ic_pencil};




    /**
     * Returns the static array itself, so writing into the result changes what every instance
     * launches.
     */
    static Class[] getOldQuestionActivities() {
        return oldQuestionActivities;
    }

    static Class[] getNewQuestionActivities() {
        return newQuestionActivities;
    }

    LinearLayoutManager layoutManager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.mainRlyt)
    RelativeLayout mainRlyt;
    @BindView(R.id.backIv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    /**
     * Raw list of CatalogItem built by loadQuestions; it stays null until then, so setupAdapter
     * must not run first.
     */
    ArrayList questions;
    /**
     * Application context taken in onCreate and used for preference lookups and the adapter;
     * starting activities uses this activity instead.
     */
    Context context;

    /**
     * Wraps questions in QuestionCatalogListAdapter with the catalog-item row layout and attaches
     * it to recyclerview, whose layout manager setupViews has already set.
     */
    private void setupAdapter() {
        BaseQuickAdapter<CatalogItem,BaseViewHolder> adapter = new QuestionCatalogListAdapter(context, R.layout.fragment_question_catalog_item,questions);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int positon) {
                // The position indexes straight into the class array of the mode read at click
                // time; for example, position 2 starts NewMultipleChoiceLawActivity in new mode
                // but TrueFalseLawActivity in old mode.
                if(AppPrefs.isNewScooterExam(context)){
                    Intent intent = new Intent(QuestionCatalogListActivity.this, getNewQuestionActivities()[positon]);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(QuestionCatalogListActivity.this, getOldQuestionActivities()[positon]);
                    startActivity(intent);
                }

            }
        });
        adapter.openLoadAnimation(2);
        recyclerview.setAdapter(adapter);
    }

    /**
     * Builds one CatalogItem per title, so the title count sets the list length and the subtitle
     * array must be at least as long; each call replaces questions with a fresh list.
     */
    private void loadQuestions(){
        if(AppPrefs.isNewScooterExam(context)){
            String[] questionTitles = getResources().getStringArray(R.array.new_question_titles);
            String[] questionSubTitles = getResources().getStringArray(R.array.new_question_subtitles);
            questions = new ArrayList();
            // With five new titles, i runs 0 to 4 and item 3 gets NewMultiChoiceSignalActivity
            // with ic_red_diamond.
            for (int i = 0; i < questionTitles.length; i++) {
                CatalogItem catalogItem = new CatalogItem();
                catalogItem.setTitle(questionTitles[i]);
                catalogItem.setSubtitle(questionSubTitles[i]);
                catalogItem.setActivityClass(newQuestionActivities[i]);
                catalogItem.setIconRes(newQuestionIcons[i]);
                questions.add(catalogItem);
            }
        }else {
            String[] questionTitles = getResources().getStringArray(R.array.question_titles);
            String[] questionSubTitles = getResources().getStringArray(R.array.question_subtitles);
            questions = new ArrayList();
            for (int i = 0; i < questionTitles.length; i++) {
                CatalogItem catalogItem = new CatalogItem();
                catalogItem.setTitle(questionTitles[i]);
                catalogItem.setSubtitle(questionSubTitles[i]);
                catalogItem.setActivityClass(oldQuestionActivities[i]);
                catalogItem.setIconRes(oldQuestionIcons[i]);
                questions.add(catalogItem);
            }
        }

    }

    /**
     * Sets the header text for the current mode, gives recyclerview a vertical LinearLayoutManager
     * and makes the back icon close this screen.
     */
    private void setupViews() {
        if(AppPrefs.isNewScooterExam(context)){
            titleTv.setText(getResources().getString(R.string.new_rookie_test));
        }else {
            titleTv.setText(getResources().getString(R.string.old_rookies_test));
        }



        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_list);
        // Must be set before setupViews, which reads preferences through it.
        context = getApplicationContext();
        // Fills the @BindView fields; setupViews would hit null views if it ran before this.
        ButterKnife.bind(this);
        MainApplication application = (MainApplication) getApplication();
        setupViews();
        loadQuestions();
        setupAdapter();
    }



}
