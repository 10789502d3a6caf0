/*
 * Shows the user's error-trap questions in a list and lets them toggle favorites, open a question
 * dialog, or see the answer in a bottom sheet. onCreate binds the views and starts the bottom
 * banner ad. It then calls loadQuestions, which reads the question list from the data helper and
 * wraps each known type in a MultiQuestionItem with a view-type code; setupViews and setupAdapter
 * run only if that load succeeds. The questions list is shared between the adapter and the click
 * handlers, which index it by data position. An app-wide answer-visible preference, flipped by the
 * toolbar switch, sets the switch icon and triggers a full rebind of the list.
 */
package net.cymero.driverlicense.acts;

import app.questions.DataHelper;

import utils.AdConfig;
import util.AppPrefs;
import app.core.ErrorReportDialog;

import app.recovery.DatabaseCrashRecovery;

import logging.DebugLog;

import messages.MessageUtil;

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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.adapter.ErrorTrapListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;

public class NewErrorTrapQuestionsActivity extends AppCompatActivity {

    /**
     * Holds this activity itself; the anonymous listeners use it for resources, colors and
     * inflation, and cast it to Activity for ErrorReportDialog.
     */
    Context context;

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
    @BindView(R.id.main_rlyt)
    RelativeLayout mainRlyt;
    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomsheet;
    @BindView(R.id.ad_view_bottom)
    AdView adViewBottom;

    /**
     * Holds the MultiQuestionItem objects built by loadQuestions. The adapter is given this same
     * list and the click handlers read it by data position, so its order has to match the
     * adapter's data.
     */
    ArrayList questions;
    ErrorTrapListAdapter adapter;
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_error_trap_questions);
        context = this;
        // Fills the bound view fields through the generated binding. It must follow setContentView
        // so the views exist, and precede initAds and loadQuestions, which touch adViewBottom and
        // answerSwitchIv.
        ButterKnife.bind(this);
        MainApplication application = ((MainApplication) getApplication());
        // Ads start before the questions load, so the banner can still appear when loading fails
        // and onCreate returns early.
        initAds();
        // On a failed load, onCreate stops here: the title, back button and layout manager are
        // never set, and the RecyclerView gets no adapter.
        if (!loadQuestions())
            return;
        setupViews();
        setupAdapter();
    }

    /**
     * Shows the bottom banner only when the network type is mobile or Wi-Fi and ads are neither
     * removed nor disabled. Every other case hides it with GONE so it takes no space.
     * getAdMode is called once for each comparison.
     */
    private void initAds() {
        if (AdConfig.MODE_B == AdConfig.getAdMode(context.getApplicationContext()) ||
                AdConfig.MODE_A == AdConfig.getAdMode(context.getApplicationContext())) {
            if (AppPrefs.isAdFree(context) || !AppPrefs.isAdEnabled(context)) {
                adViewBottom.setVisibility(View.GONE);
                return;
            }
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            List list = new ArrayList<>();
            list.add("EE996A9E7AACCE4D15CAE2033E7EFA8B");
            list.add("9514D8664CCF05B8404AE70FC5E3BEF8");
            list.add("6FABD64E3B015A84955CBA8AC671387D");
            list.add("8800E038012C389C395C810A0DB4245E");
            list.add("542DCAAB2B0DA2B2150A3E74A9CC1930");
            // The configuration is set globally before the AdRequest is built and loaded, so it
            // applies to this banner's request.
            RequestConfiguration requestConfiguration =
                    new RequestConfiguration.Builder()

                            .setTestDeviceIds(list)
                            .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewBottom.setVisibility(View.VISIBLE);
            adViewBottom.setAdListener(new AdListener() {
                // onAdFailedToLoad() sets the shared message style to the error-trap colors, shows the
                // ad-loading-failed message, then destroys the banner and hides it. The null check
                // guards the field in case it is null by then.
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    String msg = context.getResources().getString(R.string.ad_loading_failed);
                    MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(context, R.color.error_trap_color))
                            .setTextColor(ContextCompat.getColor(context, R.color.white))
                            .apply();
                    MessageUtil.makeText(context, msg, Toast.LENGTH_LONG).show();
                    if (adViewBottom != null) {
                        adViewBottom.destroy();
                        adViewBottom.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }
            });

            adViewBottom.loadAd(adRequest);
        } else {
            adViewBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the adapter over questions and wires three handlers. A plain item click does nothing,
     * a long click on a child view opens ErrorReportDialog for that question, and a child click is
     * dispatched on the clicked view's id.
     */
    private void setupAdapter() {
        adapter = new ErrorTrapListAdapter(context, questions);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes the shared list directly with the data position the adapter reports.
                QuestionItem questionItem = ((MultiQuestionItem) questions.get(position)).getQuestionItem();
                ErrorReportDialog.showErrorReportDialog((Activity) context, questionItem);
                return true;
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DebugLog.log("onItemChildClick position: " + position);
                QuestionItem questionItem = ((MultiQuestionItem) adapter.getItem(position)).getQuestionItem();
                DebugLog.log("onItemChildClick id: " + questionItem.getId() + ", numbers: " + questionItem.getNumber() + ", " + questionItem.getQuestion());
                // Favorite toggle: the database write comes first, and the in-memory flag changes
                // only after it succeeds. If setFavorite throws, the row keeps its old state and
                // is not refreshed.
                if (view.getId() == R.id.btnFavorite) {
                    try {
                        DataHelper dataHelper = MainApplication.getDataHelper();
                        // A missing data helper leaves the item untouched and skips the refresh.
                        if (dataHelper == null) {
                            DatabaseCrashRecovery.restartApp(NewErrorTrapQuestionsActivity.this, "DataHelper is null");
                            return;
                        }
                        if (questionItem.isFavorite()) {
                            dataHelper.setFavorite(questionItem.getId(), false);
                            ((MultiQuestionItem) questions.get(position)).getQuestionItem().setFavorite(false);
                        } else {
                            dataHelper.setFavorite(questionItem.getId(), true);
                            ((MultiQuestionItem) questions.get(position)).getQuestionItem().setFavorite(true);
                        }
                    } catch (Exception e) {
                        DatabaseCrashRecovery.scheduleRestart(NewErrorTrapQuestionsActivity.this, "setFavorite failed", e);
                        return;
                    }
                    // notifyItemChanged takes an adapter position, which counts header views, so
                    // the header count is added to the data position. For example, with one
                    // header, data position 3 refreshes adapter row 4.
                    NewErrorTrapQuestionsActivity.this.adapter.notifyItemChanged(NewErrorTrapQuestionsActivity.this.adapter.getHeaderLayoutCount() + position);
                } else if (view.getId() == R.id.btnReport) {
                    // A fresh sheet is inflated on every tap. bottomsheet is passed as the layout
                    // parent but the view is not attached; showWithSheetView attaches it.
                    View sheetView = LayoutInflater.from(context).inflate(R.layout.multi_item_error_trap_bottom_sheet, bottomsheet, false);


                    // For these five types the question image stays visible, but only signal_tft
                    // sets a picture here; the others keep whatever the layout supplies. Any other
                    // type hides the image with GONE.
                    if (questionItem.getType().equals("signal_tft") || questionItem.getType().equals("signal_mc") ||
                            questionItem.getType().equals("scenario_mc") || questionItem.getType().equals("new_signal_mc") || questionItem.getType().equals("new_law_mc")) {
                        int question_number = questionItem.getNumber();

                        if (questionItem.getType().equals("signal_tft")) {
                            // Builds a drawable name from the question number. Number 12 gives
                            // "signal_tft_12.png", and splitting on the dot leaves
                            // "signal_tft_12". getIdentifier returns 0 when no drawable has that
                            // name.
                            String iv_name = "signal_tft_" + String.valueOf(question_number) + ".png";
                            iv_name = iv_name.split("\\.")[0];
                            int resource = context.getResources().getIdentifier(iv_name, "drawable", context.getApplicationInfo().packageName);

                            ImageView image = sheetView.findViewById(R.id.question_iv);
                            image.setImageResource(resource);
                        }
                    } else {
                        sheetView.findViewById(R.id.question_iv).setVisibility(View.GONE);
                    }
                    // The text is the correct_answer string followed directly by the answer value,
                    // with no separator.
                    String correct_answer = context.getResources().getString(R.string.correct_answer);
                    ((TextView) sheetView.findViewById(R.id.correct_answer_tv)).setText(correct_answer + questionItem.getAnswer());

                    // An answer equal to "O" is colored colorItem0; every other value, including
                    // lowercase "o", gets colorItem2. getAnswer must not return null here.
                    if (questionItem.getAnswer().equals("O")) {
                        ((TextView) sheetView.findViewById(R.id.correct_answer_tv)).setTextColor(
                                ContextCompat.getColor(context, R.color.colorItem0));
                    } else {
                        ((TextView) sheetView.findViewById(R.id.correct_answer_tv)).setTextColor(
                                ContextCompat.getColor(context, R.color.colorItem2));
                    }
                    // Instruction and explanation are set only when non-null and non-empty;
                    // otherwise the layout's own text stays. The explanation also gets a scrolling
                    // movement method so long text scrolls inside its TextView.
                    if (questionItem.getQuestion() != null && !questionItem.getQuestion().equals("")) {
                        ((TextView) sheetView.findViewById(R.id.instruction_tv)).setText(questionItem.getQuestion());
                    }
                    if (questionItem.getAnalysis() != null && !questionItem.getAnalysis().equals("")) {
                        ((TextView) sheetView.findViewById(R.id.explanation_tv)).setText(questionItem.getAnalysis());
                        ((TextView) sheetView.findViewById(R.id.explanation_tv)).setMovementMethod(new ScrollingMovementMethod());
                    }
                    bottomsheet.showWithSheetView((View) sheetView);
                }
            }
        });
        recyclerview.setAdapter(adapter);
    }

    /**
     * Rebuilds questions from scratch and returns true only when the data helper and its list are
     * both present and no exception occurs. Each QuestionItem gets a view-type code from its type:
     * law_tft 1, law_mc 2, signal_tft 3, signal_mc 4, scenario_mc 5, new_law_mc 11, new_signal_mc
     * 12. Items of any other type are dropped, so the list can be shorter than the source.
     */
    private boolean loadQuestions() {
        questions = new ArrayList();
        try {
            DataHelper dataHelper = MainApplication.getDataHelper();
            if (dataHelper == null) {
                DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
                return false;
            }
            ArrayList new_error_trap_questions = dataHelper.getNewErrorTrapQuestionList();
            if (new_error_trap_questions == null) {
                DatabaseCrashRecovery.restartApp(this, "getNewErrorTrapQuestionList returned null");
                return false;
            }
            for (int i = 0; i < new_error_trap_questions.size(); i++) {
                // getType is called on every item, so a null type throws, lands in the catch and
                // fails the whole load.
                if (((QuestionItem) new_error_trap_questions.get(i)).getType().equals("law_tft")) {
                    questions.add(new MultiQuestionItem(1, ((QuestionItem) new_error_trap_questions.get(i))));
                } else if (((QuestionItem) new_error_trap_questions.get(i)).getType().equals("law_mc")) {
                    questions.add(new MultiQuestionItem(2, ((QuestionItem) new_error_trap_questions.get(i))));
                } else if (((QuestionItem) new_error_trap_questions.get(i)).getType().equals("signal_tft")) {
                    questions.add(new MultiQuestionItem(3, ((QuestionItem) new_error_trap_questions.get(i))));
                } else if (((QuestionItem) new_error_trap_questions.get(i)).getType().equals("signal_mc")) {
                    questions.add(new MultiQuestionItem(4, ((QuestionItem) new_error_trap_questions.get(i))));
                } else if (((QuestionItem) new_error_trap_questions.get(i)).getType().equals("scenario_mc")) {
                    questions.add(new MultiQuestionItem(5, ((QuestionItem) new_error_trap_questions.get(i))));
                } else if (((QuestionItem) new_error_trap_questions.get(i)).getType().equals("new_law_mc")) {
                    questions.add(new MultiQuestionItem(11, ((QuestionItem) new_error_trap_questions.get(i))));
                } else if (((QuestionItem) new_error_trap_questions.get(i)).getType().equals("new_signal_mc")) {
                    questions.add(new MultiQuestionItem(12, ((QuestionItem) new_error_trap_questions.get(i))));
                }
            }
            // INVISIBLE rather than GONE keeps the switch's space in the toolbar when the list is
            // empty. An empty source list still counts as a successful load.
            if (questions.size() > 0) {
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
     * Sets the title from the first entry of the title_qb_tabs array, makes back finish the
     * activity, shows the current answer-visibility icon, and gives the RecyclerView a vertical
     * linear layout. It runs before setupAdapter, but the switch listener uses adapter only when
     * tapped, by which time setupAdapter has assigned it.
     */
    private void setupViews() {
        String[] titles = getResources().getStringArray(R.array.title_qb_tabs);
        titleTv.setText(titles[0]);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateSwitchIcon();
        answerSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String switch_answer_invisible_sucess_str =
                        context.getResources().getString(R.string.switch_answer_invisible_sucess);
                String switch_answer_visible_sucess_str =
                        context.getResources().getString(R.string.switch_answer_visible_sucess);

                MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(context, R.color.qb_tft_color))
                        .setTextColor(ContextCompat.getColor(context, R.color.colorPrimary)).apply();

                // Flips the app-wide answer-visible preference and shows the message for the new
                // state. Afterwards the icon is refreshed and every row is rebound, so the list
                // reflects the new setting.
                if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), false);
                    MessageUtil.makeText(
                            context,
                            switch_answer_invisible_sucess_str,
                            0
                    )

                            .show();
                } else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), true);
                    MessageUtil.makeText(
                            context,
                            switch_answer_visible_sucess_str,
                            0
                    )

                            .show();
                }
                updateSwitchIcon();
                adapter.notifyDataSetChanged();
            }
        });
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Reads the preference on every call, so it has to be called again after each change to keep
     * the icon in step.
     */
    private void updateSwitchIcon() {
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            answerSwitchIv.setImageResource(R.drawable.menu_show_answer_active);
        } else {
            answerSwitchIv.setImageResource(R.drawable.menu_show_answer_passive);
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
