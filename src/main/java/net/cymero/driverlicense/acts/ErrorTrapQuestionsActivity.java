/*
 * Shows the error-trap questions from the question database as a list, where the user can toggle
 * favorites, open an answer sheet and switch whether answers are shown. onCreate sets the layout,
 * binds the views and sets up the bottom banner, then calls loadQuestions. Only if that returns
 * true do setupViews and setupAdapter run, because the adapter needs the filled questions list.
 * The questions list is shared: loadQuestions fills it, and the adapter listeners read it and
 * change its items by position. Database failures go to DatabaseCrashRecovery, which either
 * restarts the app at once or schedules a restart.
 */
package net.cymero.driverlicense.acts;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.RequestConfiguration;

import logging.DebugLog;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;

import messages.MessageUtil;

import utils.AdConfig;
import util.AppPrefs;
import app.core.ErrorReportDialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.questions.DataHelper;
import app.recovery.DatabaseCrashRecovery;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.adapter.ErrorTrapListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;

public class ErrorTrapQuestionsActivity extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate, so the long-click listener can cast it to Activity
     * for ErrorReportDialog.
     */
    Context context;

    LinearLayoutManager layoutManager;

    ErrorTrapListAdapter adapter;

    /**
     * Raw list of MultiQuestionItem wrappers; it is passed to the adapter constructor and also
     * indexed directly by position in the click listeners.
     */
    ArrayList questions;

    /**
     * The annotated view fields are filled by ButterKnife.bind in onCreate and are null before
     * that call.
     */
    @BindView(R.id.main_rlyt)
    RelativeLayout mainRlyt;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.back_iv)
    ImageView backIv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.answer_switch_iv)
    ImageView answerSwitchIv;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.ad_view_bottom)
    AdView adViewBottom;

    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomsheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        setContentView(2131558428);
        context = this;

        // Binding must follow setContentView so the views exist, and must precede setupBottomAd,
        // which reads adViewBottom.
        ButterKnife.bind(this);
        final MainApplication app = (MainApplication) this.getApplication();

        // The banner is configured or hidden before the questions load, so it is handled even when
        // loading fails and onCreate returns early.
        setupBottomAd();

        // On failure a restart has already been triggered, so the list views are left
        // unconfigured.
        if( loadQuestions() == false ){
            // If there is a problem with database and data can't be loaded, stop setting up views.
            return;
        }

        setupViews();
        setupAdapter();
    }

    /**
     * Only the banner and full ad modes can show the bottom banner; any other mode hides it and
     * returns. Within those modes, ads must also not be removed and must be allowed by the
     * preferences, otherwise the banner is hidden as well.
     */
    private void setupBottomAd(){
        if( AdConfig.MODE_B != AdConfig.getAdMode(context.getApplicationContext()) && AdConfig.MODE_A != AdConfig.getAdMode(context.getApplicationContext())) {
            adViewBottom.setVisibility(View.GONE);
            return;
        }

        if (!AppPrefs.isAdFree(context) && AppPrefs.isAdEnabled(context)) {
            MobileAds.initialize(ErrorTrapQuestionsActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // These ids are set on the request configuration before the ad request is built and
            // loaded.
            List testDeviceIds = new ArrayList<>();
            testDeviceIds.add("EEA2500DFDD1A4F065822AD04F476E7B");
            testDeviceIds.add("95A30B07D3DC3C1277BB2050AB3E55A8");
            testDeviceIds.add("6F39EE92E07EC4855220767BE117DD19");
            testDeviceIds.add("883E2E704DDC9FD5765E110C9371C7E2");
            testDeviceIds.add("547808F82013FA0672494A31A3CC4A1D");
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);

            AdRequest adRequest = new AdRequest.Builder().build();
            adViewBottom.setVisibility(View.VISIBLE);

            adViewBottom.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

                // On close, shows a styled error message and then destroys and hides the banner;
                // the null check covers bindings that were already cleared.
                @Override
                public void onAdClosed() {
                    String message = context.getResources().getString(2131820571);
                    // The style is applied to the shared builder instance before MessageUtil.error
                    // is called, so the message uses these colors.
                    MessageUtil.MessageStyleBuilder.getInstance()
                            .setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, 2131099689))
                            .setTextColor(androidx.core.content.ContextCompat.getColor(context, 2131099722))
                            .apply();
                    MessageUtil.makeText(context, message, Toast.LENGTH_LONG).show();

                    if( adViewBottom != null ) {
                        adViewBottom.destroy();
                        adViewBottom.setVisibility(View.GONE);
                    }
                }
            });

            adViewBottom.loadAd(adRequest);
        } else {
            adViewBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the adapter over questions and attaches the listeners. A long press on a child opens
     * ErrorReportDialog for that item, and a child click either toggles the favorite or opens the
     * answer sheet, depending on which view was clicked.
     */
    private void setupAdapter() {
        // set adapter
        adapter = new ErrorTrapListAdapter(context, questions);

        // Click Event
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // Long click
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Position is used as an index straight into questions, so it must be a data
                // position, not an adapter row.
                QuestionItem item = ((MultiQuestionItem) questions.get(position)).getQuestionItem();

                ErrorReportDialog.showErrorReportDialog((Activity) context, item);

                return true;
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DebugLog.log("onItemChildClick position: " + position);

                QuestionItem item = ((MultiQuestionItem) adapter.getItem(position)).getQuestionItem();
                DebugLog.log("onItemChildClick id: " + item.getId() + ", numbers: " + item.getNumber() + ", " + item.getQuestion());

                // The database write comes first and the in-memory flag is set only after it
                // succeeds. If it throws, a restart is scheduled and the row is not refreshed.
                if (view.getId() == R.id.btnFavorite) {
                    try {
                        final DataHelper dataHelper = MainApplication.getDataHelper();
                        // A null helper means the database is not available, so the app restarts
                        // and the click is dropped.
                        if (dataHelper == null) {
                            DatabaseCrashRecovery.restartApp(ErrorTrapQuestionsActivity.this, "DataHelper is null");
                            return;
                        }

                        if (item.isFavorite()) {
                            dataHelper.setFavorite(item.getId(), false);
                            ((MultiQuestionItem) questions.get(position)).getQuestionItem().setFavorite(false);
                        } else {
                            dataHelper.setFavorite(item.getId(), true);
                            ((MultiQuestionItem) questions.get(position)).getQuestionItem().setFavorite(true);
                        }
                    } catch (Exception e) {
                        DatabaseCrashRecovery.scheduleRestart(ErrorTrapQuestionsActivity.this, "setFavorite failed", e);
                        return;
                    }
                    // notifyItemChanged takes an adapter row, so the header count is added: with
                    // one header, data position 3 refreshes row 4.
                    ErrorTrapQuestionsActivity.this.adapter.notifyItemChanged(position + ErrorTrapQuestionsActivity.this.adapter.getHeaderLayoutCount());

                } else if (view.getId() == 2131361902) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View sheetView = inflater.inflate(2131558613, bottomsheet, false);

                    // setup question image
                    if( item.getType().equals("signal_tft") || item.getType().equals("signal_mc") || item.getType().equals("scenario_mc")) {
                        int qNumber = item.getNumber();

                        if( item.getType().equals("signal_tft")) {

                            // The drawable name comes from the question number: number 12 gives
                            // "signal_tft_12.png", and splitting at the dot leaves
                            // "signal_tft_12", which is then looked up as a drawable in the app
                            // package.
                            String url = "signal_tft_"+String.valueOf(qNumber)+".png";
                            String[] fileArray = url.split("\\.");
                            String fileName = fileArray[0];
                            int resId = context.getResources().getIdentifier(fileName, "drawable", context.getApplicationInfo().packageName);
                            final ImageView questionIv = sheetView.findViewById(R.id.question_iv);
                            questionIv.setImageResource(resId);

                        }

                    } else {
                        final ImageView questionIv = sheetView.findViewById(R.id.question_iv);
                        questionIv.setVisibility(View.GONE);
                    }

                    String result = getResources().getString(2131820585);
                    final TextView answerTv113 = sheetView.findViewById(R.id.answer_tv);
                    answerTv113.setText(result + item.getAnswer());
                    // An answer of exactly "O" gets the first color; any other answer gets the
                    // second.
                    if (item.getAnswer().equals("O")) {
                        answerTv113.setTextColor(androidx.core.content.ContextCompat.getColor(context, 2131099775));
                    } else {
                        answerTv113.setTextColor(androidx.core.content.ContextCompat.getColor(context, 2131099795));
                    }

                    // The question and the explanation are set only when they are non-empty,
                    // otherwise the layout's defaults remain. The explanation gets a scrolling
                    // movement method so long text scrolls inside its view.
                    if (item.getQuestion() != null && !item.getQuestion().equals("")) {
                        final TextView explainTv = sheetView.findViewById(2131362396);
                        explainTv.setText(item.getQuestion());
                    }

                    if (item.getAnalysis() != null && !item.getAnalysis().equals("")) {
                        final TextView explain2Tv = sheetView.findViewById(2131361896);
                        explain2Tv.setText(item.getAnalysis());
                        explain2Tv.setMovementMethod(new ScrollingMovementMethod());
                    }

                    bottomsheet.showWithSheetView(sheetView);
                }
            }
        });

        recyclerview.setAdapter(adapter);
    }

    /**
     * Wraps each QuestionItem in a MultiQuestionItem with a numeric type: law_tft 1, law_mc 2,
     * signal_tft 3, signal_mc 4, scenario_mc 5, new_law_mc 11, new_signal_mc 12. Items of any
     * other type are dropped. Returns false after triggering a restart on any failure, and true
     * otherwise, even when the list is empty.
     */
    private boolean loadQuestions() {
        // The list is created before any check, so questions is never null, even on the failure
        // paths.
        questions = new ArrayList<MultiQuestionItem>();
        try{
            final DataHelper dataHelper = MainApplication.getDataHelper();
            if( dataHelper == null ) {
                DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
                return false;
            }

            final ArrayList errorTrapQuestions = dataHelper.getErrorTrapQuestionList();
            if( errorTrapQuestions == null){
                DatabaseCrashRecovery.restartApp(this, "getErrorTrapQuestionList returned null");
                return false;
            }

            for(int i = 0; i<errorTrapQuestions.size(); i++ ){
                // A null type would throw here; the catch below turns that into a scheduled
                // restart.
                if( ((QuestionItem)(errorTrapQuestions.get(i))).getType().equals("law_tft") ){
                    questions.add(new MultiQuestionItem(1, ((QuestionItem)(errorTrapQuestions.get(i)))));
                } else if( ((QuestionItem)(errorTrapQuestions.get(i))).getType().equals("law_mc") ){
                    questions.add(new MultiQuestionItem(2, ((QuestionItem)(errorTrapQuestions.get(i)))));
                } else if( ((QuestionItem)(errorTrapQuestions.get(i))).getType().equals("signal_tft") ){
                    questions.add(new MultiQuestionItem(3, ((QuestionItem)(errorTrapQuestions.get(i)))));
                } else if( ((QuestionItem)(errorTrapQuestions.get(i))).getType().equals("signal_mc") ){
                    questions.add(new MultiQuestionItem(4, ((QuestionItem)(errorTrapQuestions.get(i)))));
                } else if( ((QuestionItem)(errorTrapQuestions.get(i))).getType().equals("scenario_mc") ){
                    questions.add(new MultiQuestionItem(5, ((QuestionItem)(errorTrapQuestions.get(i)))));
                } else if( ((QuestionItem)(errorTrapQuestions.get(i))).getType().equals("new_law_mc") ){
                    questions.add(new MultiQuestionItem(11, ((QuestionItem)(errorTrapQuestions.get(i)))));
                } else if( ((QuestionItem)(errorTrapQuestions.get(i))).getType().equals("new_signal_mc") ){
                    questions.add(new MultiQuestionItem(12, ((QuestionItem)(errorTrapQuestions.get(i)))));
                }
            }

            // The answer switch appears only when there is at least one question; INVISIBLE keeps
            // its layout space.
            if( questions.size() > 0) {
                answerSwitchIv.setVisibility(View.VISIBLE);
            } else {
                answerSwitchIv.setVisibility(View.INVISIBLE);
            }

            return true;

        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "initData failed", e);
            return false;
        }
    }

    /**
     * The title is the first entry of a string array, and the back icon finishes the activity.
     */
    private void setupViews() {
        final String titles[] = getResources().getStringArray(2130903076);
        titleTv.setText( titles[0] );
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateAnswerSwitchIcon();

        answerSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored answer-shown preference, then redraws the icon and notifies the
                // adapter that every row changed, so all rows re-bind.
                if( AppPrefs.isAnswerShown(MainApplication.getAppContext()) ) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), false);
                } else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), true);
                }
                updateAnswerSwitchIcon();
                adapter.notifyDataSetChanged();
            }
        });

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations( false );
    }

    /**
     * Chooses one of two icons from the stored answer-shown preference; it is called at setup and
     * after every toggle.
     */
    private void updateAnswerSwitchIcon(){
        if( AppPrefs.isAnswerShown(MainApplication.getAppContext()) ) {
            answerSwitchIv.setImageResource(2131231524);
        } else {
            answerSwitchIv.setImageResource(2131231525);
        }
    }

    @Override
    protected void onDestroy() {
        if (adViewBottom != null) {
            adViewBottom.destroy();
        }
        super.onDestroy();
    }
}
