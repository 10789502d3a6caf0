/*
 * Lists the car error-trap questions from the data helper in a RecyclerView, wrapping each in a
 * MultiQuestionItem with a type number that ErrorTrapListAdapter receives. Row child views either
 * toggle a favorite flag or open a bottom sheet with the answer and analysis, and a long press
 * opens ErrorReportDialog. A bulb icon flips the stored show-answer flag in SettingsStore and
 * rebinds every row. A bottom banner ad loads only when the ad mode and settings allow it.
 * onCreate binds views first, then sets up the ad, data, views and adapter in that order.
 */
package net.cymero.driverlicense.acts;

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
import com.google.android.gms.ads.AdView;

import logging.AppLog;

import messages.MessageUtil;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;

import utils.AdConfig;
import app.core.ErrorReportDialog;
import app.core.SettingsStore;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.adapter.ErrorTrapListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;

public class CarErrorTrapQuestionsActivity extends AppCompatActivity {
    /**
     * This is the filtered, typed copy of the question list; the adapter is built on this same
     * list, and listener positions index into it.
     */
    ArrayList<MultiQuestionItem> questionItems;
    ErrorTrapListAdapter errorTrapAdapter;
    LinearLayoutManager layoutManager;
    Context context;
    @BindView(R.id.adViewBottom)
    AdView adViewBottom;
    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomsheet;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.main_rlyt)
    RelativeLayout mainRlyt;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.answer_switch_iv)
    ImageView answerSwitchIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_error_trap_question_list);

        // context is this activity, which is why the long-press listener can cast it to Activity.
        context = this;
        // Binding must come before updateBottomAd and loadErrorQuestions, because both touch bound
        // views.
        ButterKnife.bind(this);

        MainApplication mainApplication = (MainApplication) getApplication();

        // 底下廣告
        updateBottomAd();
        // loadErrorQuestions has to run before setupAdapter, which passes questionItems to the
        // adapter; in the reverse order the adapter would receive null.
        loadErrorQuestions();
        initViews();
        setupAdapter();
    }

    /**
     * Decides whether the bottom banner shows. If it does, this initialises MobileAds, applies the
     * request configuration, attaches a listener and loads one ad.
     */
    private void updateBottomAd() {
        // The banner can show only in ad modes A and B; in any other mode the view is hidden and
        // MobileAds is never initialised here.
        if (AdConfig.MODE_B != AdConfig.getAdMode(context.getApplicationContext())
                && AdConfig.MODE_A != AdConfig.getAdMode(context.getApplicationContext())
                ) {
            adViewBottom.setVisibility(View.GONE);
            return;
        }

        // Within those modes, the permanent removal flag or a disabled bottom ad also hides the
        // banner. Their defaults are false and true, so on a fresh install the ad loads.
        if (SettingsStore.getRemoveAdForever(context) || !SettingsStore.getBottomAdEnabled(context)) {
            adViewBottom.setVisibility(View.GONE);
        } else {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Requests from devices whose IDs are in this list receive test ads rather than live
            // ones.
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("EEDAA8C2091E4E33AF028BDF5C03C813");
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(testDeviceIds)
                            .build();
            MobileAds.setRequestConfiguration(configuration);

            AdRequest adRequest = new AdRequest.Builder().build();
            // The view is made visible and the listener attached before loadAd, so callbacks for
            // this request reach the listener.
            adViewBottom.setVisibility(View.VISIBLE);
            adViewBottom.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    String msg = context.getResources().getString(R.string.after_click_ad);
                    MessageUtil.MessageStyleBuilder.getInstance()
                            .setBackgroundColor(ContextCompat.getColor(context, R.color.black))
                            .setTextColor(ContextCompat.getColor(context, R.color.colorAdTip))
                            .apply();
                    MessageUtil.makeText(context, msg, Toast.LENGTH_LONG).show();

                    // After a click and the styled toast, the banner is destroyed and hidden for
                    // the rest of this screen's life.
                    if (adViewBottom != null) {
                        adViewBottom.destroy();
                        adViewBottom.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user has finished interacting with and
                    // returned to your app.
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }
            });
            adViewBottom.loadAd(adRequest);
        }
    }

    /**
     * Wires three listeners onto a new adapter over questionItems, then attaches the adapter to
     * the RecyclerView last.
     */
    private void setupAdapter() {
        errorTrapAdapter = new ErrorTrapListAdapter(context, questionItems);
        errorTrapAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used directly as an index into questionItems; returning true marks
                // the long press as handled.
                QuestionItem questionItem = questionItems.get(position).getQuestionItem();
                ErrorReportDialog.showErrorReportDialog((Activity) context, questionItem);
                return true;
            }
        });

        // Taps on the row itself do nothing; only its child views react, through the listener
        // below.
        errorTrapAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        errorTrapAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AppLog.log("onItemChildClick position: " + position);

                MultiQuestionItem mqItem = (MultiQuestionItem) adapter.getItem(position);
                QuestionItem questionItem = mqItem.getQuestionItem();
                AppLog.log("onItemChildClick id: " + questionItem.getId() + ", numbers: " + questionItem.getNumber() + ", " + questionItem.getQuestion());

                // The favorite tap flips both the stored flag, through the data helper, and the
                // in-memory item, so the row reads the new state when rebound. For example, an
                // item that is a favorite is set to false in both places.
                if (view.getId() == R.id.btnFavorite) {
                    if (questionItem.isFavorite()) {
                        MainApplication.getDataHelper().setFavorite(questionItem.getId(), false);
                        questionItems.get(position).getQuestionItem().setFavorite(false);
                    } else {
                        MainApplication.getDataHelper().setFavorite(questionItem.getId(), true);
                        questionItems.get(position).getQuestionItem().setFavorite(true);
                    }
                    // The adapter counts header views in its positions while position does not, so
                    // with one header, data row 3 is redrawn at adapter position 4.
                    errorTrapAdapter.notifyItemChanged(position + errorTrapAdapter.getHeaderLayoutCount());
                } else if (view.getId() == R.id.btnReport) {
                    // Inflating with the sheet as parent but not attached gives the view its
                    // layout params; the sheet attaches it in showWithSheetView.
                    View analysisView = LayoutInflater.from(context).inflate(R.layout.view_analysis, bottomsheet, false);

                    // A picture is set only for signal_tft and car_signal_tft. The drawable name
                    // joins the type and the question number, so signal_tft question 15 yields
                    // signal_tft_15.jpg, which is cut at the dot to signal_tft_15 and looked up by
                    // name. The other three listed types keep the image view as inflated, and any
                    // type outside the list hides it. getType must be non-null here.
                    if (questionItem.getType().equals("signal_tft") || questionItem.getType().equals("signal_mc") || questionItem.getType().equals("scenario_mc") || questionItem.getType().equals("car_signal_tft") || questionItem.getType().equals("car_signal_mc")) {
                        int questionIndex = questionItem.getNumber();
                        if (questionItem.getType().equals("signal_tft")) {
                            String fileName = "signal_tft_" + String.valueOf(questionIndex) + ".jpg";
                            String nameWithoutExtension = fileName.split("\\.")[0];
                            int id = context.getResources().getIdentifier(nameWithoutExtension, "drawable", context.getApplicationInfo().packageName);
                            ImageView questionIv = analysisView.findViewById(R.id.question_iv);
                            questionIv.setImageResource(id);
                        } else if (questionItem.getType().equals("car_signal_tft")) {
                            String fileName = "car_signal_tft_" + String.valueOf(questionIndex) + ".jpg";
                            String nameWithoutExtension = fileName.split("\\.")[0];
                            int id = context.getResources().getIdentifier(nameWithoutExtension, "drawable", context.getApplicationInfo().packageName);
                            ImageView questionIv = analysisView.findViewById(R.id.question_iv);
                            questionIv.setImageResource(id);
                        }
                    } else {
                        ImageView questionIv = analysisView.findViewById(R.id.question_iv);
                        questionIv.setVisibility(View.GONE);
                    }

                    String answer_hint = context.getResources().getString(R.string.answer_hint);
                    ((TextView)analysisView.findViewById(R.id.answer_tv)).setText(answer_hint + questionItem.getAnswer());
                    // Only an answer of exactly O gets the right-answer color; X or any choice
                    // number gets the wrong-answer color. getAnswer must be non-null for this
                    // comparison.
                    if (questionItem.getAnswer().equals("O")) {
                        ((TextView)analysisView.findViewById(R.id.answer_tv)).setTextColor(ContextCompat.getColor(context, R.color.colorRightAnswer));
                    } else {
                        ((TextView)analysisView.findViewById(R.id.answer_tv)).setTextColor(ContextCompat.getColor(context, R.color.colorWrongAnswer));
                    }
                    // Question and analysis are filled in only when present; otherwise their text
                    // views keep whatever the layout gives them.
                    if (questionItem.getQuestion() != null && !questionItem.getQuestion().equals("")) {
                        ((TextView)analysisView.findViewById(R.id.question_tv)).setText(questionItem.getQuestion());
                    }
                    // The scrolling movement method lets a long analysis scroll inside its own
                    // text view.
                    if (questionItem.getAnalysis() != null && !questionItem.getAnalysis().equals("")) {
                        ((TextView)analysisView.findViewById(R.id.analysis_tv)).setText(questionItem.getAnalysis());
                        ((TextView) analysisView.findViewById(R.id.analysis_tv)).setMovementMethod(new ScrollingMovementMethod());
                    }

                    bottomsheet.showWithSheetView(analysisView);
                }
            }
        });

        recyclerview.setAdapter(errorTrapAdapter);
    }

    /**
     * Each question type maps to a fixed type number: law_tft 1, law_mc 2, signal_tft 3, signal_mc
     * 4, scenario_mc 5, car_law_tft 6, car_law_mc 7, car_signal_tft 8, car_signal_mc 9. Questions
     * of any other type are dropped, so the list can be shorter than the data helper's, and
     * positions refer to the filtered list.
     */
    private void loadErrorQuestions() {
        questionItems = new ArrayList<MultiQuestionItem>();
        ArrayList<QuestionItem> questionItems2 = MainApplication.getDataHelper().getCarErrorTrapQuestionList();
        for (int i=0; i<questionItems2.size(); i++) {
            if (questionItems2.get(i).getType().equals("law_tft")) {
                questionItems.add(new MultiQuestionItem(1, questionItems2.get(i)));
            } else if (questionItems2.get(i).getType().equals("car_law_tft")) {
                questionItems.add(new MultiQuestionItem(6, questionItems2.get(i)));
            } else if (questionItems2.get(i).getType().equals("law_mc")) {
                questionItems.add(new MultiQuestionItem(2, questionItems2.get(i)));
            } else if (questionItems2.get(i).getType().equals("car_law_mc")) {
                questionItems.add(new MultiQuestionItem(7, questionItems2.get(i)));
            } else if (questionItems2.get(i).getType().equals("signal_tft")) {
                questionItems.add(new MultiQuestionItem(3, questionItems2.get(i)));
            } else if (questionItems2.get(i).getType().equals("car_signal_tft")) {
                questionItems.add(new MultiQuestionItem(8, questionItems2.get(i)));
            } else if (questionItems2.get(i).getType().equals("signal_mc")) {
                questionItems.add(new MultiQuestionItem(4, questionItems2.get(i)));
            } else if (questionItems2.get(i).getType().equals("car_signal_mc")) {
                questionItems.add(new MultiQuestionItem(9, questionItems2.get(i)));
            } else if (questionItems2.get(i).getType().equals("scenario_mc")) {
                questionItems.add(new MultiQuestionItem(5, questionItems2.get(i)));
            }
        }

        // The bulb shows only when there is at least one question; INVISIBLE rather than GONE
        // keeps its space in the layout.
        if (questionItems.size() > 0) {
            answerSwitchIv.setVisibility(View.VISIBLE);
        } else {
            answerSwitchIv.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        // The title is always the first entry of the car titles array.
        String array[] = (context.getResources().getStringArray(R.array.car_questions_titles_array));
        titleTv.setText(array[0]);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The icon is set from the stored flag before any tap, so it matches the setting on entry.
        updateAnswerSwitchIcon();
        answerSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the show-answer flag; the application context reaches the same preferences
                // file as this activity would.
                if (SettingsStore.getShowAnswer(MainApplication.getAppContext())) {
                    SettingsStore.setShowAnswer(MainApplication.getAppContext(), false);
                } else {
                    SettingsStore.setShowAnswer(MainApplication.getAppContext(), true);
                }

                refreshAnswerSwitch(CarErrorTrapQuestionsActivity.this);
                // notifyDataSetChanged rebinds every row after the flag change.
                errorTrapAdapter.notifyDataSetChanged();
            }
        });

        // Change animations are turned off right after the layout manager is set. A row refreshed
        // by notifyItemChanged, as on a favorite tap, is then redrawn in place without a
        // cross-fade. The cast holds for RecyclerView's default animator, which extends
        // SimpleItemAnimator.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy so it is released together with the
        // activity.
        if (adViewBottom != null) {
            adViewBottom.destroy();
        }
        super.onDestroy();
    }

    /**
     * This static forwarder is used from the anonymous click listener and only calls
     * updateAnswerSwitchIcon.
     */
    private static void refreshAnswerSwitch(CarErrorTrapQuestionsActivity activity) {
        activity.updateAnswerSwitchIcon();
    }

    private void updateAnswerSwitchIcon() {
        // A true show-answer flag shows lightbulb_close, and false shows lightbulb_open.
        if (SettingsStore.getShowAnswer(MainApplication.getAppContext())) {
            answerSwitchIv.setImageResource(R.drawable.lightbulb_close);
        } else {
            answerSwitchIv.setImageResource(R.drawable.lightbulb_open);
        }
    }
}
