/*
 * Runs the app's home screen: a collapsing banner, a header with scores from saved mock tests, and
 * a vertical list of sections whose cards open the question, history and settings screens.
 * onCreate copies remote-config ad switches into SettingsStore and builds the billing client. It
 * then starts consent loading, and after that sets up, in order, the bottom ad, the views, the
 * section data, the adapter, the rate prompt and the daily reminder alarm. SettingsStore holds the
 * shared state: its mode flag picks scooter or car questions, and its remove-ads flag hides the
 * ads and the purchase entry. A completed remove-ads purchase stores that flag and relaunches the
 * activity, so every setup step runs again with the new value.
 */
package net.cymero.driverlicense.acts;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dagang.library.GradientButton;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;

import utils.AdConfig;
import app.core.ConsentManager;
import app.core.SettingsStore;
import util.AppPrefs;
import app.core.SignatureVerifier;

import model.CatalogItem;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import exitdialog.LoadingDialog;

import logging.AppLog;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import messages.MessageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.questions.CarMultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.CarMultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.CarTrueFalseLawActivity;
import net.cymero.driverlicense.acts.questions.CarTrueFalseSignalActivity;
import net.cymero.driverlicense.acts.questions.MultiChoiceScenarioActivity;
import net.cymero.driverlicense.acts.questions.MultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.MultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.TrueFalseLawActivity;
import net.cymero.driverlicense.acts.questions.TrueFalseSignalActivity;
import net.cymero.driverlicense.adapter.MultiHomeAdapter;
import net.cymero.driverlicense.alarm.AlarmReceiver;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.dialog.AlarmQuestionDialog;
import net.cymero.driverlicense.entity.HomeHorizontalViewItem;
import net.cymero.driverlicense.entity.MockInfoItem;
import net.cymero.driverlicense.entity.QuestionItem;

/**
 * The ConsentManager.ConsentListener callback here is onForceUpdate. PurchasesUpdatedListener
 * delivers billing-flow results to onPurchasesUpdated.
 */
public class MultiHomeActivity extends AppCompatActivity implements ConsentManager.ConsentListener, PurchasesUpdatedListener {

    @BindView(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @BindView(R.id.flexible_image)
    ImageView flexibleImage;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.home_rlyt)
    RelativeLayout homeRlyt;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomsheet;

    @BindView(R.id.adViewBottom)
    AdView adViewBottom;

    /**
     * Inflated once in initViews and reused on every back press. Its buttons get fresh click
     * listeners each time the sheet is shown.
     */
    View exitSheetView;
    AdView exitAdView;
    /**
     * Set after the exit banner is closed and destroyed. Later back presses then hide that banner
     * instead of loading an ad into a destroyed AdView.
     */
    boolean exitAdDestroyed;
    /**
     * Kept so that a back press while this dialog is still showing does not create a second one.
     */
    LoadingDialog exitDialog;

    Context appContext;
    Context activityContext;
    /**
     * Read in onResume. When true, the banner, section data and adapter are rebuilt and the flag
     * is cleared, so one set causes exactly one rebuild.
     */
    public static boolean needsRefresh;

    /**
     * Built in onCreate but not connected there. onRemoveAdsClick replaces it with a new,
     * connected client when it is not ready.
     */
    private BillingClient billingClient;

    private FirebaseAnalytics analytics = null;

    LinearLayoutManager layoutManager;

    ArrayList<CatalogItem> scooterQuestions;
    /**
     * Parallel to scooterActivities and the scooter title string array: index i of each makes one
     * card. The title array must not have more than these six entries, or loadQuestionData throws
     * ArrayIndexOutOfBoundsException.
     */
    static final int[] scooterIcons =
            {
                    R.drawable.error_trap,
                    R.drawable.ic_law,
                    R.drawable.ic_law,
                    R.drawable.ic_signal,
                    R.drawable.ic_signal,
                    R.drawable.ic_scenario
            };

    /**
     * Index-aligned with scooterIcons. Each class is the screen its card opens.
     */
    private static final Class<?>[] scooterActivities = new Class<?>[]{
            ErrorTrapQuestionsActivity.class,
            TrueFalseLawActivity.class,
            MultipleChoiceLawActivity.class,
            TrueFalseSignalActivity.class,
            MultiChoiceSignalActivity.class,
            MultiChoiceScenarioActivity.class,
    };

    ArrayList<CatalogItem> carQuestions;
    /**
     * Parallel to carActivities and the car title array, with five entries each, one fewer than
     * the scooter set.
     */
    static final int[] carIcons =
            {
                    R.drawable.error_trap,
                    R.drawable.ic_law,
                    R.drawable.ic_law,
                    R.drawable.ic_signal,
                    R.drawable.ic_signal
            };

    private static final Class<?>[] carActivities = new Class<?>[]{
            CarErrorTrapQuestionsActivity.class,
            CarTrueFalseLawActivity.class,
            CarMultipleChoiceLawActivity.class,
            CarTrueFalseSignalActivity.class,
            CarMultiChoiceSignalActivity.class,
    };

    ArrayList<CatalogItem> functionQuestions;
    /**
     * Pairs by index with functionIcons and the functions title array; three entries each.
     */
    private static final Class<?>[] functionActivities = new Class<?>[]{
            MockHistoryListActivity.class,
            MyWrongAnswerQuestionsActivity.class,
            MyFavoriteQuestionsActivity.class
    };
    static final int[] functionIcons =
            {
                    R.drawable.mock_history,
                    R.drawable.mock_wrong_answer,
                    R.drawable.my_favorite
            };

    ArrayList<CatalogItem> otherQuestions;
    /**
     * All four entries open SettingsActivity. The fourth pairs with the remove-ads icon and is the
     * entry dropped when loadQuestionData shortens the list.
     */
    private static final Class<?>[] settingsActivities = new Class<?>[]{
            SettingsActivity.class,
            SettingsActivity.class,
            SettingsActivity.class,
            SettingsActivity.class
    };
    static final int[] settingsIcons =
            {
                    R.drawable.settings,
                    R.drawable.rate_star,
                    R.drawable.ic_download,
                    R.drawable.ic_remove_ad
            };

    BaseQuickAdapter adapter;
    View headerView;
    /**
     * These three fields are recomputed by bindHeaderScore on every onResume from the stored
     * mock-test list.
     */
    int mockCount = 0;
    double lastScore = 0;
    double averageScore = 0;
    ArrayList<HomeHorizontalViewItem> homeItems;
    ArrayList<MockInfoItem> mockInfos;

    /**
     * Cleared by handlePurchases when it finds an already acknowledged remove-ads purchase.
     * loadQuestionData then drops the last settings entry.
     */
    boolean showOtherQuestions = true;

    /**
     * Called once acknowledgePurchase completes. On OK the remove-ads flag is stored and the
     * activity relaunched; any other response code changes nothing.
     */
    AcknowledgePurchaseResponseListener purchaseAckListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            int response = billingResult.getResponseCode();
            if (response == BillingClient.BillingResponseCode.OK) {
                SettingsStore.setRemoveAdForever(activityContext, true);
                AppLog.log("IAP onAcknowledgePurchaseResponse Item Purchased");
                restartTask();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent goes through onNewIntent, so an alarm question on the starting intent
        // is shown too, not only one sent to a running instance. Running before setContentView is
        // fine because only the intent extras are read.
        onNewIntent(getIntent());

        setContentView(R.layout.activity_multi_home);
        ButterKnife.bind(this);

        appContext = getApplicationContext();
        activityContext = this;

        MainApplication application = (MainApplication) getApplication();

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("app_open", bundle);
        // Must run before setupBottomAd, which reads the bottom-ad switch stored here.
        fetchRemoteConfig();

        // Not connected here. setListener routes the results of launchBillingFlow to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        ConsentManager.getInstance(this).attach(this).load();

        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent so the adapter can take it as its header. The same instance is
        // reused by every setupAdapter and bindHeaderScore call.
        headerView = inflater.inflate(R.layout.view_multi_home_header, null, false);

        setupBottomAd();
        initViews();
        loadQuestionData();
        // Passes false because no earlier adapter exists yet whose headers would need removing.
        setupAdapter(headerView, false);
        showRateDialog();
        refreshAlarm();

    }

    @Override
    public void onNewIntent(android.content.Intent intent) {
        // Shows an AlarmQuestionDialog for the QuestionItem carried under the "alarm_question"
        // extra. Intents with no extras, or without that key, do nothing.
        super.onNewIntent(intent);

        try {
            // A finishing activity must not show a dialog; showing a window on a closing activity
            // can fail with a bad window token.
            if (isFinishing()) {
                return;
            }
        } catch (Exception ex) {
        }

        final Bundle args = intent.getExtras();

        if (args != null && args.containsKey("alarm_question")) {
            final QuestionItem question = args.getParcelable("alarm_question");
            Dialog alertDialog = new AlarmQuestionDialog(this, question);
            // A transparent window background leaves only the dialog's own layout visible at its
            // edges.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            try {
                if (!isFinishing()) {
                    alertDialog.show();
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Scores are re-read on every resume, so a test finished in another screen shows up on
        // return.
        bindHeaderScore(headerView);
        if (needsRefresh) {
            updateTopBanner();
            loadQuestionData();
            // With true, the old adapter's header is removed first, so the shared headerView can
            // be attached to the new adapter.
            setupAdapter(headerView, true);
            // Cleared only after the rebuild has run.
            needsRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Both ad views are released with the activity. exitAdView exists from initViews on, even
        // if no ad was ever loaded into it.
        if (adViewBottom != null) {
            adViewBottom.destroy();
        }
        if (exitAdView != null) {
            exitAdView.destroy();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Reads the saved reminder time and schedules or cancels the daily alarm. It runs in every
     * onCreate, including after restartTask, so the alarm always follows the current setting.
     */
    private void refreshAlarm() {
        int hour = SettingsStore.getAlarmHour(this);
        int minute = SettingsStore.getAlarmMinute(this);
        if (SettingsStore.getAlarmEnabled(appContext)) {
            setAlarmTime(hour, minute);
        } else {
            cancelAlarm();
        }
    }

    private void cancelAlarm() {
        // Must build the same PendingIntent as setAlarmTime: same receiver, the action string and
        // request code 1. AlarmManager.cancel matches on these, so any difference would leave the
        // scheduled alarm in place.
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("android.intent.action.alarm");
        PendingIntent pd;
        // Android 12 (S) and later require a mutability flag on a PendingIntent, so FLAG_IMMUTABLE
        // is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pd = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pd = PendingIntent.getBroadcast(this, 1, intent, 0);
        }
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pd);
    }

    /**
     * Builds homeItems as one question section chosen by mode, then the functions section, then
     * the settings section. Each card pairs the i-th string of a resource array with the i-th
     * class and icon from the matching static arrays.
     */
    private void loadQuestionData() {

        scooterQuestions = new ArrayList<>();
        String[] scooterQuestionsNames = getResources().getStringArray(R.array.scooter_questions_titles_array);
        for (int i = 0; i < scooterQuestionsNames.length; i++) {
            CatalogItem item = new CatalogItem();
            item.setTitle(scooterQuestionsNames[i]);
            item.setActivityClass(scooterActivities[i]);
            item.setIconRes(scooterIcons[i]);
            scooterQuestions.add(item);
        }

        HomeHorizontalViewItem item1 = new HomeHorizontalViewItem();
        // The type numbers 0 to 3 tag the scooter, car, functions and settings sections in that
        // order.
        item1.setType(0);
        item1.setItems(scooterQuestions);

        carQuestions = new ArrayList<>();
        String[] carQuestionsNames = getResources().getStringArray(R.array.car_questions_titles_array);
        for (int i = 0; i < carQuestionsNames.length; i++) {
            CatalogItem item = new CatalogItem();
            item.setTitle(carQuestionsNames[i]);
            item.setActivityClass(carActivities[i]);
            item.setIconRes(carIcons[i]);
            carQuestions.add(item);
        }

        HomeHorizontalViewItem item2 = new HomeHorizontalViewItem();
        item2.setType(1);
        item2.setItems(carQuestions);

        functionQuestions = new ArrayList<>();
        String[] functionQuestionsNames = getResources().getStringArray(R.array.functions_questions_titles_array);
        for (int i = 0; i < functionQuestionsNames.length; i++) {
            CatalogItem item = new CatalogItem();
            item.setTitle(functionQuestionsNames[i]);
            item.setActivityClass(functionActivities[i]);
            item.setIconRes(functionIcons[i]);
            functionQuestions.add(item);
        }

        HomeHorizontalViewItem item3 = new HomeHorizontalViewItem();
        item3.setType(2);
        item3.setItems(functionQuestions);

        otherQuestions = new ArrayList<>();
        String[] otherQuestionsNames = getResources().getStringArray(R.array.others_titles_array);

        // The last entry (remove ads) is hidden once the ads are removed
        int cityCount = otherQuestionsNames.length;
        // Also shortened when showOtherQuestions is false. Example: four titles give a cityCount
        // of 3, so settingsActivities[3] and settingsIcons[3] are never read.
        if (!showOtherQuestions || SettingsStore.getRemoveAdForever(appContext)) {
            cityCount = otherQuestionsNames.length - 1;
        }
        for (int i = 0; i < cityCount; i++) {
            CatalogItem item = new CatalogItem();
            item.setTitle(otherQuestionsNames[i]);
            item.setActivityClass(settingsActivities[i]);
            item.setIconRes(settingsIcons[i]);
            otherQuestions.add(item);
        }

        HomeHorizontalViewItem item4 = new HomeHorizontalViewItem();
        item4.setType(3);
        item4.setItems(otherQuestions);

        homeItems = new ArrayList<>();
        // Mode true selects the scooter section and false the car section. Only one is added, so
        // homeItems always ends with exactly three sections.
        if (SettingsStore.getMode(appContext)) {
            homeItems.add(item1);
        } else {
            homeItems.add(item2);
        }

        homeItems.add(item3);
        homeItems.add(item4);
    }

    /**
     * Reads values the FirebaseRemoteConfig instance already holds and stores them in
     * SettingsStore; nothing is fetched from the server here. getBoolean returns false for a key
     * with no value, which turns the matching ad switch off.
     */
    private void fetchRemoteConfig() {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            boolean isExitAdEnable = firebaseRemoteConfig.getBoolean("exit_ad_enable");
            boolean isExitBigAdEnable = firebaseRemoteConfig.getBoolean("exit_big_ad_enable");
            boolean isShowAnswerAdEnable = firebaseRemoteConfig.getBoolean("interstitial_ads_enable");
            boolean isBottomAdEnable = firebaseRemoteConfig.getBoolean("bottom_ad_enable");

            SettingsStore.setExitAdEnabled(appContext, isExitAdEnable);
            SettingsStore.setExitBigAdEnabled(appContext, isExitBigAdEnable);
            SettingsStore.setShowAnswerWrongAdEnabled(appContext, isShowAnswerAdEnable);

            String temp = firebaseRemoteConfig.getString("interstitial_ad_random_number");
            if (temp != null && !temp.isEmpty()) {
                // A non-numeric string makes Integer.valueOf throw NumberFormatException. The
                // catch then skips the rest, including storing the bottom-ad switch, which keeps
                // its earlier value.
                int number = Integer.valueOf(temp);
                SettingsStore.setAnswerAdRandomNumber(appContext, number);
            }

            AppLog.log("isBottomAdEnable: " + isBottomAdEnable);
            AppLog.log("isExitAdEnable: " + isExitAdEnable);
            AppLog.log("isExitBigAdEnable: " + isExitBigAdEnable);
            AppLog.log("isShowAnswerAdEnable: " + isShowAnswerAdEnable);

            SettingsStore.setBottomAdEnabled(appContext, isBottomAdEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showRateDialog() {
        // Rate prompt settings: 0 install days, 3 launches and a 2-day remind interval. monitor
        // records this launch, and showRateDialogIfMeetsConditions shows the dialog only once
        // those thresholds are reached.
        AppRate
                .with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setCancelable(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        MainApplication application = (MainApplication) getApplication();
                        String pickedButtonName = "";
                        // Any other button code leaves the logged name empty.
                        switch (which) {
                            case DialogInterface.BUTTON_NEUTRAL:
                                pickedButtonName = "rate later";
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                pickedButtonName = "rate no";
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                pickedButtonName = "rate ok";
                                break;
                        }
                        AppLog.log("RateEvent ClickButton " + pickedButtonName);
                    }
                })
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Creates a new MultiHomeAdapter over homeItems and attaches headerView as its header. With
     * isRemoveAll true, the previous adapter must exist: its headers and footers are removed
     * first, so headerView is detached before the new adapter adds it. A view that still has a
     * parent cannot be added elsewhere. The first call, from onCreate, passes false because
     * adapter is still null.
     */
    private void setupAdapter(View headerView, boolean isRemoveAll) {

        if (isRemoveAll) {
            adapter.removeAllHeaderView();
            adapter.removeAllFooterView();
            recyclerview.removeAllViews();

        }
        adapter = new MultiHomeAdapter(appContext, activityContext, R.layout.item_horizontal_question, homeItems);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole header acts as the button that starts a mock test.
                Intent intent = new Intent(MultiHomeActivity.this, MockTestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        adapter.setHeaderView(headerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 可以為每個List Item 添加對應的事件
            }
        });
        // Cards scale in the first time they appear.
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

        recyclerview.setAdapter(adapter);
    }

    private void initViews() {
        // The banner is set before the first layout, so it matches the current mode from the
        // start.
        updateTopBanner();

        toolbar.setTitle(getString(R.string.app_name_for_mobile_desktop));
        toolbar.setTitleTextColor(ContextCompat.getColor(appContext, R.color.white));

        setCollapsingTitle("");

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        // Inflated against bottomsheet only for its layout parameters, not attached. onBackPressed
        // attaches it when it shows the sheet.
        exitSheetView = LayoutInflater.from(this)
                .inflate(R.layout.view_exit, bottomsheet, false);
        exitAdView = exitSheetView.findViewById(R.id.adView);

    }

    /**
     * Queries details for the single in-app product "dl_remove_ads_forever" and launches the
     * purchase flow for the first result. The outcome arrives later in onPurchasesUpdated.
     */
    private void startPurchase() {
        AppLog.log("IAP purchase(): initiatePurchase()");
        List<String> skuList = new ArrayList<>();
        skuList.add("dl_remove_ads_forever");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {

                        // Response code 0 is BillingResponseCode.OK. A null or empty detail list,
                        // or any other code, is only logged.
                        if (billingResult.getResponseCode() == 0) {
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();
                                AppLog.log("IAP purchase(): billingClient.launchBillingFlow");
                                AppLog.log("IAP purchase(): skuDetailsList.get(0):" + skuDetailsList.get(0).getSku());
                                billingClient.launchBillingFlow(MultiHomeActivity.this, flowParams);
                            } else {
                                AppLog.log("IAP purchase(): Purchase Item not Found");
                            }
                        } else {
                            AppLog.log("IAP purchase(): error:" + billingResult.getDebugMessage());
                        }
                    }
                });
    }

    /**
     * Checks the purchase JSON against its signature with the embedded public key. An IOException
     * is treated as a failed check.
     */
    private boolean verifySignature(String sp, String sg) {
        boolean verifyResults = false;
        try {
            verifyResults = SignatureVerifier.verifySignedData("YOUR_BASE64_ENCODED_PUBLIC_KEY", sp, sg);
        } catch (final IOException e) {
            verifyResults = false;
        }
        return verifyResults;
    }

    /**
     * Only "dl_remove_ads_forever" is handled. A purchased, verified item is either acknowledged
     * or, if already acknowledged, applied. A pending one is logged, an unspecified state clears
     * the stored flag, and other SKUs are ignored.
     */
    void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            AppLog.log("IAP purchase.getSku():" + purchase.getSku());
            if ("dl_remove_ads_forever".equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                boolean verificationSuccesful = verifySignature(purchase.getOriginalJson(), purchase.getSignature());
                // A failed check returns from the whole method, so any purchases after this one in
                // the list are not examined.
                if (!verificationSuccesful) {
                    AppLog.log("IAP handlePurchases Error : Invalid Purchase");
                    return;
                }

                if (!purchase.isAcknowledged()) {
                    AppLog.log("IAP handlePurchases !purchase.isAcknowledged()");
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    // The flag is stored and the activity relaunched only when purchaseAckListener
                    // gets an OK response.
                    billingClient.acknowledgePurchase(params, purchaseAckListener);
                } else {
                    AppLog.log("IAP handlePurchases item is purchased and also acknowledged");
                    showOtherQuestions = false;
                    // Relaunching only when the flag actually changes means a repeat of this
                    // branch does not restart an activity that already reflects the purchase.
                    if (!SettingsStore.getRemoveAdForever(this)) {
                        SettingsStore.setRemoveAdForever(this, true);
                        restartTask();
                    }
                }
            } else if ("dl_remove_ads_forever".equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                AppLog.log("handlePurchases Purchase is Pending. Please complete Transaction");
            } else if ("dl_remove_ads_forever".equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // An unspecified state turns ads back on. The settings list and ads change only
                // when the activity is next created.
                SettingsStore.setRemoveAdForever(this, false);
                AppLog.log("handlePurchases Purchase Status Unknown");
            }
        }
    }

    /**
     * Opens this app's store page through the market: scheme. When no app handles that scheme,
     * ActivityNotFoundException falls back to the given web URL, which is used only in that case.
     */
    private void openStore(String url) {
        String appPackageName = this.getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Schedules a daily repeating alarm at hour:minute in the device time zone. Calendar finds the
     * next wall-clock occurrence, and the gap from now is added to elapsedRealtime, because
     * ELAPSED_REALTIME_WAKEUP counts from boot rather than from the epoch. Example: at 21:00 a
     * target of 20:30 has already passed today, so one day is added and the first alarm fires 23.5
     * h (84,600,000 ms) from now.
     */
    private void setAlarmTime(int hour, int minute) {
        Intent intent = null;
        PendingIntent pd = null;
        AppLog.log("setAlarmTime " + hour + ":" + minute);
        intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("android.intent.action.alarm");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pd = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pd = PendingIntent.getBroadcast(this, 1, intent, 0);
        }
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar c = null;
        long selectTime = 0;
        long systemTime = 0;
        // Removes any alarm already registered with this PendingIntent, so only one daily alarm
        // exists.
        am.cancel(pd);
        // 開啟鬧鐘
        long firstTime = SystemClock.elapsedRealtime();   // 開機之後到現在的執行時間(ms)
        systemTime = System.currentTimeMillis();

        TimeZone defaultTz = TimeZone.getDefault();
        String timezoneID = defaultTz.getID();
        AppLog.log("選擇timezoneID時間為:" + timezoneID);

        c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        // 重新设置:
        c.setTimeZone(TimeZone.getTimeZone(timezoneID));
        c.set(Calendar.HOUR_OF_DAY, hour); //小时
        c.set(Calendar.MINUTE, minute);       //分钟
        // Seconds and milliseconds are zeroed so the alarm lands exactly on the minute.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        selectTime = c.getTimeInMillis();   // 選擇的定時時間

        // Only a target strictly in the past moves to tomorrow. An exactly equal time stays today,
        // with a gap of 0.
        if (systemTime > selectTime) {
            AppLog.log("当前时间大于设置的时间 選擇的時間為:" + hour + ":" + minute);
            c.add(Calendar.DAY_OF_MONTH, 1);
            selectTime = c.getTimeInMillis();
        }

        // 計算現在時間到設定時間的時間差
        long time = selectTime - systemTime;
        // Example: at 08:00 a target of 20:30 gives a time of 45,000,000 ms, so firstTime is the
        // current uptime plus 12.5 hours.
        firstTime += time;
        AppLog.log("mInitialSetting.iClockAlarm == 1,start setAlarm");
        // 進行鬧鐘設定
        // AlarmManager.ELAPSED_REALTIME_WAKEUP鬧鐘類型，喚醒手機
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 24 * 60 * 60 * 1000, pd);
        AppLog.log("alarmManager.setRepeating:" + hour + ":" + minute);
        AppLog.log("alarmManager selectTime:" + selectTime);
        AppLog.log("alarmManager systemTime:" + systemTime);
        AppLog.log("alarmManager firstTime:" + firstTime);
    }

    /**
     * Sets the title and its text styles. The Plus1 styles are applied last, so they are the ones
     * in effect.
     */
    private void setCollapsingTitle(String title) {
        collapsingToolbar.setTitle(title);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBarPlus1);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBarPlus1);
    }

    /**
     * Reads stored mock results, computes the count and the last and average scores, animates the
     * circle toward the average and fills the header texts. getTotalCount is taken as each test's
     * score, and the list's first entry as the last test.
     */
    private void bindHeaderScore(View headerView) {
        mockInfos = new ArrayList<>();

        // If the read throws, mockInfos stays the empty list assigned above, so the header shows
        // the no-score text and a count of 0. If the read returns null, the header is left
        // unchanged.
        try {
            mockInfos = MainApplication.getDataHelper().getMockInfoList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (mockInfos != null) {
            mockCount = mockInfos.size();
            averageScore = 0;
            if (mockCount > 0) {
                double totalScore = 0;
                lastScore = (double) mockInfos.get(0).getTotalCount();
                for (int index = 0; index < mockInfos.size(); index++) {
                    double currentScore = (double) mockInfos.get(index).getTotalCount();
                    // For the old car exam (car mode, not the new car exam: 40 questions at 2.5
                    // points), a score that is not a multiple of 2.5 gets 0.5 added,
                    // both for the average and for the last score. Example: 87 / 2.5 = 34.8, so 87
                    // becomes 87.5. 85 / 2.5 = 34 is left as it is.
                    if (!SettingsStore.getMode(appContext) && !AppPrefs.isNewCarExam(appContext)) {
                        if (!(Math.floor(currentScore / 2.5) == Math.ceil(currentScore / 2.5))) {
                            currentScore += 0.5;
                        }
                    }
                    totalScore += currentScore;
                }
                // Example: scores of 90 and 80 in scooter mode average 85.0. That is not above 85,
                // so the circle uses the wrong-answer color.
                averageScore = totalScore / (double) mockInfos.size();

            }
            final CircleProgress progress = (CircleProgress) headerView.findViewById(R.id.circle_progress);
            // Reset to 0 so each bind animates from empty.
            progress.setProgress(0);
            // Skipping an average of 0 also keeps the sleep time below from dividing by zero.
            if (averageScore > 0) {
                if (averageScore > 85.0) {
                    progress.setFinishedColor(ContextCompat.getColor(appContext, R.color.colorPrimary));
                } else {
                    progress.setFinishedColor(ContextCompat.getColor(appContext, R.color.colorWrongAnswer));
                }
                // A background thread raises pgs by 0.25 up to the average and posts each rounded
                // value to the UI thread. There are about 4 × average steps, each sleeping 1500 /
                // average / 4 ms, so the fill takes roughly 1.5 s for any average. Example: an
                // average of 80 gives sleeps of (long) 4.6875 = 4 ms over 321 steps, about 1.3 s.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        double pgs = 0;
                        while (pgs <= averageScore) {
                            try {
                                Thread.sleep((long) (1500.0 / averageScore / 4.0));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            final double v = pgs;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.setProgress((int) Math.round(v));
                                }
                            });
                            pgs += 0.25;
                        }
                    }
                }).start();
            }

            // The loop adjusted only its local currentScore, and lastScore was read raw at index
            // 0. The same 2.5-step rounding is therefore applied to lastScore here.
            if (!SettingsStore.getMode(appContext) && !AppPrefs.isNewCarExam(appContext)) {
                if (!(Math.floor(lastScore / 2.5) == Math.ceil(lastScore / 2.5))) {
                    lastScore += 0.5;
                }
            }

            if (mockCount > 0) {
                ((AppCompatTextView) headerView.findViewById(R.id.last_score_tv)).setText(getResources().getString(R.string.home_header_score, String.valueOf(lastScore)));

                // A last score above 85 is shown in the primary color, and 85 or below in the
                // wrong-answer color.
                if (lastScore > 85.0) {
                    ((AppCompatTextView) headerView.findViewById(R.id.last_score_tv)).setTextColor(ContextCompat.getColor(appContext, R.color.colorPrimary));
                } else {
                    ((AppCompatTextView) headerView.findViewById(R.id.last_score_tv)).setTextColor(ContextCompat.getColor(appContext, R.color.colorWrongAnswer));
                }

            } else {
                ((AppCompatTextView) headerView.findViewById(R.id.last_score_tv)).setText(getResources().getString(R.string.home_header_score_undefine));
            }
            // The bounce plays on every bind, including when no score exists.
            YoYo.with(Techniques.Bounce).duration(1000).repeat(0).playOn((AppCompatTextView) headerView.findViewById(R.id.last_score_tv));
            ((AppCompatTextView) headerView.findViewById(R.id.mock_count_tv)).setText(getResources().getString(R.string.home_header_mock_count, String.valueOf(mockCount)));
        }
    }

    private void updateTopBanner() {

        // Mode true shows the scooter banner and false the car banner, matching the section
        // loadQuestionData picks.
        if (SettingsStore.getMode(appContext)) {
            flexibleImage.setImageResource(R.drawable.scooter_top_banner);
        } else {
            flexibleImage.setImageResource(R.drawable.car_top_banner);
        }
    }

    /**
     * Starts the purchase only in ad mode A or B. In any other mode it shows an info dialog whose
     * button only closes it. When the client is not ready, a new client is built and connected,
     * and startPurchase runs only if setup returns OK. A failed setup is logged, and a disconnect
     * is ignored.
     */
    public void onRemoveAdsClick() {
        if (AdConfig.MODE_B == AdConfig.getAdMode(getApplicationContext()) || AdConfig.MODE_A == AdConfig.getAdMode(getApplicationContext())) {
            try {
                if (billingClient.isReady()) {
                    AppLog.log("IAP purchase(): billingClient.isReady()");
                    startPurchase();
                } else {
                    billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                AppLog.log("IAP purchase(): BillingClient.BillingResponseCode.OK");
                                startPurchase();
                            } else {
                                AppLog.log("IAP purchase(): BillingClient.BillingResponseCode fail");
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                        }
                    });
                }
            } catch (Exception e) {
                // This catch covers exceptions thrown synchronously by the billing calls.
                // Exceptions inside the later callbacks are not covered by it.
                AppLog.log("purchase dl_remove_ads_forever exception");
            }

        } else {
            new AwesomeInfoDialog(this)
                    .setTitle("提示")
                    .setMessage("請開啟網路才能購買『移除所有廣告』功能")
                    .setColoredCircle(R.color.colorRed)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText("確定")
                    .setPositiveButtonTextColor(R.color.white)
                    .setPositiveButtonbackgroundColor(R.color.colorRed)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {

                        }
                    })
                    .show();
        }
    }

    /**
     * Finishes every activity in this affinity and starts a fresh MultiHomeActivity in a new task.
     * onCreate then runs again and reapplies the stored remove-ads flag to the ads and the
     * settings list.
     */
    public void restartTask() {
        Intent intent = new Intent(this, MultiHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finishAffinity();
        startActivity(intent);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // OK with a non-null list goes to handlePurchases. ITEM_ALREADY_OWNED reloads owned in-app
        // purchases through the synchronous queryPurchases and handles those, which restores an
        // earlier purchase. A cancel or any other error is only logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            AppLog.log("IAP onPurchasesUpdated() if item newly purchased");
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            AppLog.log("IAP onPurchasesUpdated() if item already purchased then check and reflect changes");
            Purchase.PurchasesResult queryAlreadyPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if (alreadyPurchases != null) {
                handlePurchases(alreadyPurchases);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            AppLog.log("IAP onPurchasesUpdated() Purchase Canceled");
        } else {
            AppLog.log("IAP onPurchasesUpdated() Error: " + billingResult.getDebugMessage());
        }
    }

    @Override
    public void onForceUpdate(String url, String message) {

        // The dialog cannot be cancelled. Its negative button closes every activity of the
        // affinity, and its positive button opens the store and then closes them.
        AwesomeInfoDialog dialog = new AwesomeInfoDialog(this)
                .setTitle(R.string.force_update_function_dialog_title)
                .setColoredCircle(R.color.colorWrongAnswer)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(false)
                .setNegativeButtonTextColor(R.color.white)
                .setNegativeButtonbackgroundColor(R.color.gray)
                .setNegativeButtonText(getString(R.string.force_update_function_dialog_negative_btn))
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        finishAffinity();
                    }
                })
                .setPositiveButtonText(getString(R.string.force_update_function_dialog_positive_btn))
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonbackgroundColor(R.color.colorPrimary)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        openStore(url);
                        finishAffinity();
                    }
                });

        // message must not be null, since equals is called on it. An empty message falls back to
        // the default content string.
        if (!message.equals("")) {
            dialog.setMessage(message);
        } else {
            dialog.setMessage(R.string.force_update_function_dialog_content);
        }

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back never closes the screen directly. With the big exit ad
        // enabled, a LoadingDialog is shown, at most one at a time. Otherwise the exit bottom
        // sheet is shown, unless it is already open.
        if (SettingsStore.getExitBigAdEnabled(appContext)) {
            if (exitDialog == null || !exitDialog.isShowing()) {
                exitDialog = LoadingDialog.create(this);

                // activityContext is this activity, so the cast holds. The finishing check keeps
                // the dialog off a closing window.
                if (!((Activity) activityContext).isFinishing()) {
                    exitDialog.show();
                }
            }
        } else {
            if (bottomsheet != null && exitSheetView != null && !bottomsheet.isSheetShowing()) {

                GradientButton btnCancel = (GradientButton) exitSheetView.findViewById(R.id.exit_cancel_btn);
                // The button listeners are reassigned on each opening; setting the same listener
                // again has no other effect.
                btnCancel.getButton().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                btnCancel.getButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomsheet.dismissSheet();
                    }
                });

                GradientButton btnConfirm = (GradientButton) exitSheetView.findViewById(R.id.exit_confirm_btn);
                btnConfirm.getButton().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                btnConfirm.getButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 選擇是否要直接關閉 app 時，如果按下確認要做的事。
                        finish();
                        MultiHomeActivity.this.moveTaskToBack(true);
                    }
                });

                // The exit banner loads only when all of these hold: ad mode A or B, the view not
                // destroyed by an earlier close, ads not removed, and the exit-ad switch on. In
                // every other case it is hidden before the sheet appears.
                if (AdConfig.MODE_B == AdConfig.getAdMode(getApplicationContext()) || AdConfig.MODE_A == AdConfig.getAdMode(getApplicationContext())) {
                    if (!exitAdDestroyed && !SettingsStore.getRemoveAdForever(appContext) && SettingsStore.getExitAdEnabled(appContext)) {
                        MobileAds.initialize(this, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                            }
                        });

                        List<String> testDeviceIds = new ArrayList<>();
                        testDeviceIds.add("YOUR_TEST_DEVICE_ID");
                        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                        // The request configuration is applied globally and must be set before the
                        // ad request below is built and loaded.
                        MobileAds.setRequestConfiguration(configuration);

                        AdRequest adRequest = new AdRequest.Builder().build();
                        exitAdView.setVisibility(View.VISIBLE);

                        exitAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                String msg = appContext.getResources().getString(R.string.after_click_ad);
                                MessageUtil.MessageStyleBuilder
                                        .getInstance()
                                        .setBackgroundColor(ContextCompat.getColor(appContext, R.color.black))
                                        .setTextColor(ContextCompat.getColor(appContext, R.color.colorAdTip))
                                        .apply();
                                MessageUtil.makeText(appContext, msg, Toast.LENGTH_LONG).show();
                                // After a close the exit ad is destroyed, hidden and flagged, so
                                // later sheets skip it.
                                if (exitAdView != null) {
                                    exitAdView.destroy();
                                    exitAdDestroyed = true;
                                    exitAdView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                            }

                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdOpened() {
                            }
                        });

                        exitAdView.loadAd(adRequest);
                    } else {
                        exitAdView.setVisibility(View.GONE);
                    }
                } else {
                    exitAdView.setVisibility(View.GONE);
                }

                // Attaches the sheet view inflated in initViews. This runs whether or not the
                // banner was loaded.
                bottomsheet.showWithSheetView(exitSheetView);
            }
        }
    }

    /**
     * Loads the bottom banner only in ad mode A or B, with ads not removed and the bottom-ad
     * switch stored by fetchRemoteConfig turned on. In every other case the view is hidden.
     */
    private void setupBottomAd() {
        if (AdConfig.MODE_B == AdConfig.getAdMode(getApplicationContext()) || AdConfig.MODE_A == AdConfig.getAdMode(getApplicationContext())) {
            if (!SettingsStore.getRemoveAdForever(appContext) && SettingsStore.getBottomAdEnabled(appContext)) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

                List<String> testDeviceIds = new ArrayList<>();
                testDeviceIds.add("YOUR_TEST_DEVICE_ID");
                RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);

                AdRequest adRequest = new AdRequest.Builder().build();
                adViewBottom.setVisibility(View.VISIBLE);
                adViewBottom.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        String msg = appContext.getResources().getString(R.string.after_click_ad);
                        MessageUtil.MessageStyleBuilder
                                .getInstance()
                                .setBackgroundColor(ContextCompat.getColor(appContext, R.color.black))
                                .setTextColor(ContextCompat.getColor(appContext, R.color.colorAdTip))
                                .apply();
                        MessageUtil.makeText(appContext, msg, Toast.LENGTH_LONG).show();
                        // After a close the banner is destroyed and hidden for the rest of this
                        // instance. onDestroy calls destroy on it again.
                        if (adViewBottom != null) {
                            adViewBottom.destroy();
                            adViewBottom.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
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
        } else {
            adViewBottom.setVisibility(View.GONE);
        }
        // Logs the visibility constant: 0 for VISIBLE, 8 for GONE.
        AppLog.log("adViewBottom.getVisibility(): " + adViewBottom.getVisibility());
    }
}
