/*
 * Shows the list of questions returned by getNewCarErrorTrapQuestionList, with a bottom banner ad,
 * a global answer-visibility switch and per-question actions. onCreate binds the views, sets up
 * the ad, fills items with MultiQuestionItem rows, and only if that works sets up the toolbar,
 * switch and RecyclerView adapter. Tapping a row's question opens a bottom sheet with its image,
 * title, summary and description. Tapping its exclamation icon flips the favorite flag, first in
 * the database and then in the in-memory row; a long press opens a question menu. Database
 * failures are passed to DatabaseCrashRecovery instead of being thrown.
 */
package net.cymero.driverlicense.acts;

import utils.AdConfig;
import util.AppPrefs;
import util.ImageResUtil;
import app.core.ErrorReportDialog;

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

import app.questions.DataHelper;
import app.recovery.DatabaseCrashRecovery;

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

public class NewCarErrorTrapQuestionsActivity extends AppCompatActivity {

    @BindView(R.id.backIv)
    ImageView backIv;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.answerSwitchIv)
    ImageView answerSwitchIv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.mainRlyt)
    RelativeLayout mainRlyt;
    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomsheet;
    @BindView(R.id.adViewBottom)
    AdView adViewBottom;
    /**
     * Set to this activity in onCreate; the long-click handler casts it back to Activity for the
     * question menu.
     */
    Context context;
    LinearLayoutManager linearLayoutManager;

    /**
     * Raw list of MultiQuestionItem rows that the adapter shares by reference. The click handlers
     * index it by adapter position, and each call to loadQuestions replaces it with a new list.
     */
    ArrayList items;

    ErrorTrapListAdapter adapter;

    /**
     * Wraps a question in a row whose first constructor argument depends on its category, with
     * four categories mapped to 13 through 16. Null items, null categories and any other category
     * are dropped, so items can be shorter than the source list.
     */
    private void addMultiItem(QuestionItem item) {
        if (item == null || item.getType() == null) {
            return;
        }

        switch (item.getType()) {
            case "new_car_law_mc":
                items.add(new MultiQuestionItem(13, item));
                break;
            case "new_car_signal_mc":
                items.add(new MultiQuestionItem(14, item));
                break;
            case "new_car_hp_mc":
                items.add(new MultiQuestionItem(15, item));
                break;
            case "new_car_signal_mc_plus":
                items.add(new MultiQuestionItem(16, item));
                break;
            default:
                break;
        }
    }

    private void initAds() {

        // The banner is loaded only in the AdMob or none ad modes, and then only if ads are not
        // removed and the device is connected; in every other case it is hidden.
        if (AdConfig.MODE_B == AdConfig.getAdMode(context.getApplicationContext()) ||
            AdConfig.MODE_A == AdConfig.getAdMode(context.getApplicationContext())) {
            if (AppPrefs.isAdFree(context) || !AppPrefs.isAdEnabled(context)) {
                adViewBottom.setVisibility(View.GONE);
            } else {
                // The completion listener is empty, so the ad load below does not wait for
                // initialization to finish.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

                List testDeviceIds = new ArrayList();
                testDeviceIds.add("EEA2500DFDD1A4F065822AD04F476E7B");
                testDeviceIds.add("95A30B07D3DC3C1277BB2050AB3E55A8");
                testDeviceIds.add("6F39EE92E07EC4855220767BE117DD19");
                testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
                testDeviceIds.add("883E2E704DDC9FD5765E110C9371C7E2");
                testDeviceIds.add("547808F82013FA0672494A31A3CC4A1D");

                // The test-device configuration is set globally before the request is built, so it
                // applies to this load.
                RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(requestConfiguration);
                adViewBottom.setVisibility(View.VISIBLE);
                adViewBottom.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {

                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewBottom.loadAd(adRequest);
            }
        } else {
            adViewBottom.setVisibility(View.GONE);
        }
    }

    private void setupAdapter() {

        // Needs items already filled by loadQuestions and recyclerview bound; onCreate calls it
        // last.
        adapter = new ErrorTrapListAdapter(context, items);

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

                // Reads items directly with the raw position, so positions must match items
                // indexes here.
                MultiQuestionItem multiQuestionItem = (MultiQuestionItem) items.get(position);
                QuestionItem questionItem = multiQuestionItem.getQuestionItem();

                ErrorReportDialog.showErrorReportDialog((Activity) context, questionItem);

                return true;
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DebugLog.log("onItemChildClick position: " + position);

                MultiQuestionItem multiQuestionItem = (MultiQuestionItem)adapter.getItem(position);
                final QuestionItem item = multiQuestionItem.getQuestionItem();

                if (item == null) {
                    return;
                }

                // Chooses the action by the clicked child's ID: btnFavorite toggles the
                // favorite, btnReport opens the detail sheet, and other children are
                // ignored.
                if (view.getId() == R.id.btnFavorite) {
                    toggleFavorite(position, item);
                } else if (view.getId() == R.id.btnReport) {
                    showDetailSheet(item);
                }
            }
        });

        recyclerview.setAdapter(adapter);
    }

    /**
     * Rebuilds items from the database. It returns false when the helper or the list is null
     * (immediate restart) or when anything throws (scheduled restart), so onCreate stops before
     * wiring views. For example, 10 questions of which 2 have an unmapped category give 8 rows.
     */
    private boolean loadQuestions() {
        items = new ArrayList();

        try {
            DataHelper dataHelper = MainApplication.getDataHelper();
            if (dataHelper == null) {
                DatabaseCrashRecovery.restartApp(NewCarErrorTrapQuestionsActivity.this, "DataHelper is null");
                return false;
            }

            ArrayList<QuestionItem> newCarQuestions = dataHelper.getNewCarErrorTrapQuestionList();
            if (newCarQuestions == null) {
                DatabaseCrashRecovery.restartApp(NewCarErrorTrapQuestionsActivity.this, "getNewCarErrorTrapQuestionList returned null");
                return false;
            }

            for (QuestionItem item : newCarQuestions) {
                addMultiItem(item);
            }

            // INVISIBLE hides the switch but keeps its layout space when there are no rows.
            answerSwitchIv.setVisibility(items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            return true;
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(NewCarErrorTrapQuestionsActivity.this, "initData failed", e);
            return false;
        }
    }

    private void setupViews() {
        // The title is always the first entry of the home_menu array.
        String[] titleArray = getResources().getStringArray(R.array.home_menu);

        titleTv.setText(titleArray[0]);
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

                String messageNeverShow = context.getResources().getString(R.string.set_answer_visible_false);
                String messageAlwaysShow = context.getResources().getString(R.string.set_answer_visible_true);

                // The toast style is applied before either toast below is made.
                MessageUtil.MessageStyleBuilder.getInstance()
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.grey_300))
                        .setTextColor(ContextCompat.getColor(context, R.color.black_overlay))
                        .apply();

                // Flips the stored preference and shows the message for the new state: switching
                // from on to off shows set_answer_visible_false.
                if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), false);
                    MessageUtil.makeText(context, messageNeverShow, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), true);
                    MessageUtil.makeText(context, messageAlwaysShow, Toast.LENGTH_SHORT)
                            .show();
                }

                updateSwitchIcon();
                // Redraws every row so each one is rebound under the new setting.
                adapter.notifyDataSetChanged();
            }
        });

        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void showDetailSheet(final QuestionItem item) {
        // The sheet view is inflated with bottomsheet for layout params but not attached;
        // showWithSheetView attaches it.
        View sheetView = LayoutInflater.from(context).inflate(R.layout.sheet_question, bottomsheet, false);

        ImageView ivImage = (ImageView) sheetView.findViewById(R.id.ivImage);
        int imageRes = ImageResUtil.getQuestionImageId(context, item);
        // The image shows only when ImageResUtil returns a non-zero resource and the category is
        // not new_car_signal_mc_plus.
        if (imageRes != 0 && !"new_car_signal_mc_plus".equals(item.getType())) {
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageResource(imageRes);
        } else {
            ivImage.setVisibility(View.GONE);
        }

        String questionString = context.getResources().getString(R.string.question_index);
        TextView tvQuestion = (TextView)sheetView.findViewById(R.id.tvQuestion);
        tvQuestion.setText(questionString + item.getQuestion());

        tvQuestion.setTextColor(ContextCompat.getColor(context, R.color.blue_200));

        // A null or empty summary or description leaves that view with the layout's own text.
        if (item.getAnswer() != null && !item.getAnswer().equals("")) {
            TextView tvOption = (TextView)sheetView.findViewById(R.id.tvOption);
            tvOption.setText(item.getAnswer());
        }

        if (item.getAnalysis() != null && !item.getAnalysis().equals("")) {
            TextView tvDescription = (TextView) sheetView.findViewById(R.id.tvDescription);
            tvDescription.setText(item.getAnalysis());
            tvDescription.setMovementMethod(new ScrollingMovementMethod());
        }

        bottomsheet.showWithSheetView(sheetView);
    }

    private void updateSwitchIcon() {
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            answerSwitchIv.setImageResource(R.drawable.ic_toggle_on);
        } else {
            answerSwitchIv.setImageResource(R.drawable.ic_toggle_off);
        }
    }

    /**
     * Writes the negated flag to the database, then mirrors it into the row at position and
     * redraws that row. The notify call adds the header count because adapter positions include
     * headers. If setFavorite throws, the in-memory flag is left unchanged and a restart is
     * scheduled.
     */
    private void toggleFavorite(int position, QuestionItem item) {
        try {
            DataHelper dataHelper = MainApplication.getDataHelper();
            if (dataHelper == null) {
                DatabaseCrashRecovery.restartApp(NewCarErrorTrapQuestionsActivity.this, "DataHelper is null");
                return;
            }

            boolean newValue = !item.isFavorite();
            dataHelper.setFavorite(item.getId(), newValue);

            MultiQuestionItem vo = (MultiQuestionItem) items.get(position);
            QuestionItem itemVo = vo.getQuestionItem();
            itemVo.setFavorite(newValue);

            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(NewCarErrorTrapQuestionsActivity.this, "setFavorite failed", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_mistake_list);

        context = this;
        // Binding must happen before initAds and loadQuestions, since both use bound views.
        ButterKnife.bind(this);

        initAds();

        // On failure, recovery has already been triggered; the listeners and adapter are never
        // created, and adapter stays null.
        if (!loadQuestions()) {
            return;
        }

        setupViews();
        setupAdapter();
    }

    @Override
    protected void onDestroy() {
        if (adViewBottom != null) {
            adViewBottom.destroy();
        }
        super.onDestroy();
    }
}
