/*
 * Shows the questions the user answered wrongly as a scrolling list, read once from the
 * application's data helper when the screen is created. onCreate binds the views, sets up the
 * optional bottom banner, turns each stored question into a typed list entry, wires the toolbar
 * buttons and delete dialog, and finally attaches the adapter and its click handlers. The list
 * questionItems is the shared state: the click handlers read it by position and the delete dialog
 * empties it. Tapping a row's text opens a bottom sheet with the answer and analysis, tapping its
 * icon toggles favorite, and a long press opens an error report dialog.
 */
package net.cymero.driverlicense.acts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.OrientationHelper;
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

import utils.AdConfig;
import app.core.ErrorReportDialog;
import app.core.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.adapter.MyWrongAnswerListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class MyWrongAnswerQuestionsActivity extends AppCompatActivity {

    /**
     * The activity itself, kept so the inner listeners can reach resources and so the long-click
     * handler can cast it to Activity.
     */
    Context context;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.delete_all_wrong_answer_iv)
    ImageView deleteAllWrongAnswerIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.answer_switch_iv)
    ImageView answerSwitchIv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.main_rlyt)
    RelativeLayout mainRlyt;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomsheet;
    /**
     * Vertical layout manager created in initViews, which runs before setupRecyclerView attaches
     * the adapter.
     */
    LinearLayoutManager layoutManager;
    MyWrongAnswerListAdapter wrongAnswerAdapter;
    /**
     * Entries built by loadWrongAnswers; the positions passed to the click handlers index into it,
     * and the delete dialog empties it.
     */
    ArrayList<MultiQuestionItem> questionItems;
    /**
     * Confirmation dialog built once in initViews and shown each time the delete icon is tapped.
     */
    AwesomeInfoDialog deleteDialog;
    // admob
    @BindView(R.id.adViewBottom)
    AdView adViewBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_wrong_answer_question_list);
        context = this;
        // Binding must come before every setup call below, because each of them touches the bound
        // views.
        ButterKnife.bind(this);
        MainApplication mainApp = (MainApplication) getApplication();
        setupBottomAd();
        // loadWrongAnswers must run before setupRecyclerView, which hands questionItems to the
        // adapter; it also sets the visibility of the delete and answer switch icons.
        loadWrongAnswers();
        // initViews installs the layout manager before the adapter is attached; the delete dialog
        // it builds refers to wrongAnswerAdapter, which exists only after setupRecyclerView, but
        // that reference is used only when the user confirms a deletion.
        initViews();
        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner's resources; the check skips this when the field is unset.
        if (null != adViewBottom) {
            adViewBottom.destroy();
        }
        super.onDestroy();
    }


    /**
     * setup the admob banner ad
     */
    private void setupBottomAd() {
        // The banner is shown only for MODE_A or MODE_B and only while ads are not removed and
        // the bottom ad is enabled; every other path hides the view.
        if (AdConfig.MODE_B == AdConfig.getAdMode(context.getApplicationContext())
                || AdConfig.MODE_A == AdConfig.getAdMode(context.getApplicationContext())) {
            // Even in an ad mode, no request is made when the remove-ads setting is on or the
            // bottom-ad setting is off.
            if (!SettingsStore.getRemoveAdForever(context) && SettingsStore.getBottomAdEnabled(context)) {
                // The completion callback is empty, so loading the banner below does not wait for
                // initialization to finish.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
                // Requests from devices registered in this list receive test ads instead of live
                // ones.
                List<String> testDeviceIds = new ArrayList<>();
                testDeviceIds.add("EEDAA8C2091E4E33AF028BDF5C03C813");
                RequestConfiguration configuration =
                        new RequestConfiguration
                                .Builder()
                                .setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewBottom.setVisibility(View.VISIBLE);
                adViewBottom.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    // After a click the banner is destroyed and removed from the layout, and
                    // nothing else in this activity loads it again.
                    @Override
                    public void onAdClicked() {
                        String toastMsg = context.getResources().getString(R.string.after_click_ad);
                        // The message style is a shared builder, so it is set right before each
                        // toast; the answer switch applies a different style.
                        MessageUtil.MessageStyleBuilder.getInstance()
                                .setBackgroundColor(ContextCompat.getColor(context, R.color.black))
                                .setTextColor(ContextCompat.getColor(context, R.color.colorAdTip)).apply();
                        MessageUtil.makeText(context, toastMsg, Toast.LENGTH_LONG).show();

                        if (null != adViewBottom) {
                            adViewBottom.destroy();
                            adViewBottom.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
                adViewBottom.loadAd(adRequest);
            } else {
                adViewBottom.setVisibility(View.GONE);
            }
        } else {
            adViewBottom.setVisibility(View.GONE);
        }
    }

    /**
     * setup recyclerview and wrongAnswerAdapter
     */
    private void setupRecyclerView() {
        // The adapter is constructed with questionItems, which must already be filled by
        // loadWrongAnswers.
        wrongAnswerAdapter = new MyWrongAnswerListAdapter(context, questionItems);
        wrongAnswerAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes questionItems directly to find the question to report.
                QuestionItem currentQuestion = questionItems.get(position).getQuestionItem();
                ErrorReportDialog.showErrorReportDialog((Activity) context, currentQuestion);
                // Returning true marks the long press as handled.
                return true;
            }
        });
        // Taps on a whole row do nothing; the child-click handler below does the work.
        wrongAnswerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        wrongAnswerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                AppLog.log("onItemChildClick position: " + position);
                MultiQuestionItem multiQuestionItem = (MultiQuestionItem) adapter.getItem(position);
                QuestionItem currentQuestion = multiQuestionItem.getQuestionItem();

                AppLog.log("onItemChildClick id: " + currentQuestion.getId() + ", numbers: " + currentQuestion.getNumber() + ", " + currentQuestion.getQuestion());

                // Icon tap flips the favorite flag both in storage and in the in-memory item, so
                // the redrawn row shows the new state without reloading.
                if (view.getId() == R.id.iconImgView) {
                    if (currentQuestion.isFavorite()) {
                        MainApplication.getDataHelper().setFavorite(currentQuestion.getId(), false);
                        questionItems.get(position).getQuestionItem().setFavorite(false);
                    } else {
                        MainApplication.getDataHelper().setFavorite(currentQuestion.getId(), true);
                        questionItems.get(position).getQuestionItem().setFavorite(true);
                    }
                    // The adapter counts header rows in its positions, so the data index is
                    // shifted by the header count: with one header, data index 3 redraws adapter
                    // row 4.
                    wrongAnswerAdapter.notifyItemChanged(position + wrongAnswerAdapter.getHeaderLayoutCount());
                } else if (view.getId() == R.id.baseTextView) {

                    // get the answer analysis view
                    View customView = LayoutInflater.from(context)
                            .inflate(R.layout.view_analysis, bottomsheet, false);

                    // Only these image-based types keep the image view visible; for signal_mc,
                    // scenario_mc and car_signal_mc nothing below sets an image.
                    if (currentQuestion.getType().equals("signal_tft") || currentQuestion.getType().equals("signal_mc")
                            || currentQuestion.getType().equals("scenario_mc") || currentQuestion.getType().equals("car_signal_tft")
                            || currentQuestion.getType().equals("car_signal_mc")) {

                        int imageId = currentQuestion.getNumber();
                        // set the signal question image in the common section
                        if (currentQuestion.getType().equals("signal_tft")) {
                            // PNG questions
                            String key = "signal_tft_" + String.valueOf(imageId) + ".png";
                            // Example: number 12 gives the key signal_tft_12.png, and splitting on
                            // the dot leaves signal_tft_12, the drawable name looked up in this
                            // package.
                            String qimg = key.split("\\.")[0];
                            int msgLogoid = getResources().getIdentifier(qimg, "drawable",
                                    context.getApplicationInfo().packageName);
                            ((ImageView) customView.findViewById(R.id.question_iv)).setImageResource(msgLogoid);
                        } else if (currentQuestion.getType().equals("car_signal_tft")) {
                            // JPG questions
                            String key = "car_signal_tft_" + String.valueOf(imageId) + ".jpg";
                            // Same lookup with the jpg suffix stripped, e.g. number 7 gives
                            // car_signal_tft_7.
                            String qimg = key.split("\\.")[0];
                            int msgLogoid = getResources().getIdentifier(qimg, "drawable",
                                    context.getApplicationInfo().packageName);
                            ((ImageView) customView.findViewById(R.id.question_iv)).setImageResource(msgLogoid);
                        }
                    } else {
                        customView.findViewById(R.id.question_iv).setVisibility(View.GONE);
                    }

                    String answerHint = context.getResources().getString(R.string.answer_hint);
                    ((TextView) customView.findViewById(R.id.answer_tv))
                            .setText(answerHint + currentQuestion.getAnswer());
                    // An answer of exactly O is drawn in the right-answer color; any other answer
                    // uses the wrong-answer color.
                    if (currentQuestion.getAnswer().equals("O")) {
                        ((TextView) customView.findViewById(R.id.answer_tv))
                                .setTextColor(ContextCompat.getColor(context, R.color.colorRightAnswer));
                    } else {
                        ((TextView) customView.findViewById(R.id.answer_tv))
                                .setTextColor(ContextCompat.getColor(context, R.color.colorWrongAnswer));
                    }

                    // The text views keep their layout defaults when the question or analysis is
                    // null or empty.
                    if (currentQuestion.getQuestion() != null && !currentQuestion.getQuestion().equals("")) {
                        ((TextView) customView.findViewById(R.id.question_tv)).setText(currentQuestion.getQuestion());
                    }

                    // The scrolling movement method lets a long analysis scroll inside its own
                    // text view.
                    if (currentQuestion.getAnalysis() != null && !currentQuestion.getAnalysis().equals("")) {
                        ((TextView) customView.findViewById(R.id.analysis_tv)).setText(currentQuestion.getAnalysis());
                        ((TextView) customView.findViewById(R.id.analysis_tv)).setMovementMethod(new ScrollingMovementMethod());
                    }

                    // show bottom sheet
                    bottomsheet.showWithSheetView(customView);
                }
            }
        });
        // attach the empty view
        View emptyView = getLayoutInflater().inflate(R.layout.view_empty_list, null, false);
        // The hint text replaces the empty layout's default so it describes an empty wrong-answer
        // list.
        TextView emptyTv = emptyView.findViewById(R.id.empty_tv);
        emptyTv.setText(getResources().getString(R.string.empty_wrong_answer_list_hint));
        // Tapping the empty view starts a mock test and closes this screen, so going back does not
        // return to the empty list.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWrongAnswerQuestionsActivity.this, MockTestActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The adapter shows this view whenever it has no data items, including right after the
        // delete dialog clears the list.
        wrongAnswerAdapter.setEmptyView(emptyView);
        recyclerview.setAdapter(wrongAnswerAdapter);
    }

    /**
     * loadWrongAnswers
     * add wrong answer questions to the multi-type data list
     */
    private void loadWrongAnswers() {
        // A fresh list each call, filled in the order the data helper returns the questions.
        questionItems = new ArrayList<>();
        ArrayList<QuestionItem> wrongAnswerList;
        wrongAnswerList = MainApplication.getDataHelper().getWrongAnswerQuestionList();

        // Each known type string maps to its own integer code for MultiQuestionItem; a question
        // whose type is not listed is left out of the list.
        for (int i = 0; i < wrongAnswerList.size(); i++) {
            if (wrongAnswerList.get(i).getType().equals("law_tft")) {
                questionItems.add(new MultiQuestionItem(1, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("car_law_tft")) {
                questionItems.add(new MultiQuestionItem(6, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("law_mc")) {
                questionItems.add(new MultiQuestionItem(2, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("car_law_mc")) {
                questionItems.add(new MultiQuestionItem(7, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("signal_tft")) {
                questionItems.add(new MultiQuestionItem(3, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("car_signal_tft")) {
                questionItems.add(new MultiQuestionItem(8, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("signal_mc")) {
                questionItems.add(new MultiQuestionItem(4, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("car_signal_mc")) {
                questionItems.add(new MultiQuestionItem(9, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("scenario_mc")) {
                questionItems.add(new MultiQuestionItem(5, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("hp_mc")) {
                questionItems.add(new MultiQuestionItem(10, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("new_law_mc")) {
                questionItems.add(new MultiQuestionItem(11, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("new_signal_mc")) {
                questionItems.add(new MultiQuestionItem(12, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("new_car_law_mc")) {
                questionItems.add(new MultiQuestionItem(13, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("new_car_signal_mc")) {
                questionItems.add(new MultiQuestionItem(14, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("new_car_signal_mc_plus")) {
                questionItems.add(new MultiQuestionItem(16, wrongAnswerList.get(i)));
            } else if (wrongAnswerList.get(i).getType().equals("new_car_hp_mc")) {
                questionItems.add(new MultiQuestionItem(15, wrongAnswerList.get(i)));
            }
        }

        // hide or show the delete button
        if (questionItems.size() > 0) {
            deleteAllWrongAnswerIv.setVisibility(View.VISIBLE);
            answerSwitchIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides both icons but keeps their toolbar space, so the title does not
            // shift.
            deleteAllWrongAnswerIv.setVisibility(View.INVISIBLE);
            answerSwitchIv.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        String[] titles = getResources().getStringArray(R.array.home_titles_array);
        // The title is the fifth entry of the home titles array.
        titleTv.setText(titles[4]);
        // The cast is redundant: setCancelable returns AwesomeInfoDialog, and the chained setters
        // that follow are declared there too.
        deleteDialog = ((AwesomeInfoDialog) new AwesomeInfoDialog(this)
                .setTitle(R.string.hint)
                .setMessage(R.string.delete_wrong_answer_list_message)
                .setColoredCircle(R.color.colorWrongAnswer)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true))
                .setNegativeButtonTextColor(R.color.white)
                .setNegativeButtonbackgroundColor(R.color.gray)
                .setNegativeButtonText(getString(R.string.cancel_btn))
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                    }
                })
                .setPositiveButtonText(getString(R.string.delete_btn))
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonbackgroundColor(R.color.colorWrongAnswer)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        // Storage is cleared first, then the in-memory list, and the adapter is
                        // told the whole data set changed so the empty view appears.
                        MainApplication.getDataHelper().clearWrongAnswers();
                        questionItems.clear();
                        wrongAnswerAdapter.notifyDataSetChanged();
                        // After clear the size is zero, so this takes the hide branch.
                        if (questionItems.size() > 0) {
                            deleteAllWrongAnswerIv.setVisibility(View.VISIBLE);
                        } else {
                            deleteAllWrongAnswerIv.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        deleteAllWrongAnswerIv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.show();
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The icon is set from the stored flag before the click handler can change it.
        updateSwitchIcon();
        answerSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String enableMsg = context.getResources().getString(R.string.answer_switch_enable_hint);
                String disableMsg = context.getResources().getString(R.string.answer_switch_disable_hint);

                MessageUtil.MessageStyleBuilder.getInstance()
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                        .setTextColor(ContextCompat.getColor(context, R.color.colorPrimary)).apply();

                // Flips the stored show-answer flag: true becomes false with the enable hint,
                // false becomes true with the disable hint.
                if (SettingsStore.getShowAnswer(MainApplication.getAppContext())) {
                    SettingsStore.setShowAnswer(MainApplication.getAppContext(), false);
                    MessageUtil.makeText(context, enableMsg, Toast.LENGTH_SHORT).show();
                } else {
                    SettingsStore.setShowAnswer(MainApplication.getAppContext(), true);
                    MessageUtil.makeText(context, disableMsg, Toast.LENGTH_SHORT).show();
                }

                // update the switch icon
                refreshSwitchIcon(MyWrongAnswerQuestionsActivity.this);
                // Every row is rebound after the flag changes.
                wrongAnswerAdapter.notifyDataSetChanged();
            }
        });

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * update the switch icon
     */
    private void updateSwitchIcon() {
        // A true flag shows lightbulb_close, false shows lightbulb_open.
        if (SettingsStore.getShowAnswer(MainApplication.getAppContext())) {
            answerSwitchIv.setImageResource(R.drawable.lightbulb_close);
        } else {
            answerSwitchIv.setImageResource(R.drawable.lightbulb_open);
        }
    }

    /**
     * Static entry used from the switch's click listener; it forwards to updateSwitchIcon on the
     * given activity.
     */
    static void refreshSwitchIcon(MyWrongAnswerQuestionsActivity that) {
        that.updateSwitchIcon();
    }
}
