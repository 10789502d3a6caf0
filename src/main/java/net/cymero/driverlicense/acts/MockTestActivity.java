/*
 * Runs a timed mock licence test. Questions come from DataHelper, or after recreation from the
 * row-id order kept in MockTestViewModel, and each one becomes a MultiQuestionItem shown by one
 * MockTestFragment in a ViewPager. A 30-minute CountDownTimer is built during setup but starts
 * only from the opening prompt's callback. onPause cancels it, and onResume rebuilds it from the
 * remaining time saved in the view model. Answers that AnswerSelectListener records per page live
 * in the view model and are copied into the items when time runs out or submission is confirmed.
 * The stored result then opens MockResultActivity, while static fields share fragment references,
 * listeners and interstitial-ad state.
 */
package net.cymero.driverlicense.acts;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import viewmodel.MockTestViewModel;

import app.fragment.FragmentLifecycleForwarder;

import app.questions.DataHelper;

import app.recovery.DatabaseCrashRecovery;
import messages.MessageUtil;

import utils.AdConfig;
import util.AppPrefs;
import util.ScoreCalculator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import mocktest.MockTestFragment;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MockInfoItem;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;
import net.cymero.driverlicense.viewpager.CustomViewPager;

public class MockTestActivity extends AppCompatActivity {

    /**
     * Holds the state that must outlive a configuration change: question row ids in page order,
     * answers keyed by row id, the saved page, remaining time, the timer-running flag and a
     * pending show-answer page. ViewModelProvider returns the same instance after recreation,
     * which lets loadQuestions rebuild the same test instead of drawing new questions.
     */
    MockTestViewModel viewModel;

    @BindView(R.id.main_rlyt)
    RelativeLayout mainRlyt;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.viewPager)
    CustomViewPager viewPager;
    @BindView(R.id.adViewBottom)
    AdView adViewBottom;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.finish_iv)
    ImageView finishIv;
    private AdRequest adRequest;
    /**
     * Set in onCreate and read by static code. showInterstitialAd casts it to MockTestActivity, so
     * it must hold this activity and only means something while one exists.
     */
    static Context activityContext;
    /**
     * Raw list of MultiQuestionItem in page order. The pager adapter holds this same list object,
     * so a pager position is also an index here.
     */
    ArrayList multiQuestions;
    FragmentStatePagerAdapter pagerAdapter;
    FragmentManager fragmentManager;
    CountDownTimer countDownTimer;
    /**
     * Last time left reported by the timer. It stays 0 until the first tick, and the prompt
     * callbacks only restart the countdown when it is above 0.
     */
    long remainingMillis = 0;
    /**
     * Mirrors the view model's running flag for this instance. onPause saves it, so a test that
     * was left while running resumes counting in onResume.
     */
    boolean isTimerRunning = false;

    AwesomeInfoDialog exitDialog;
    AwesomeInfoDialog submitDialog;
    public static InterstitialAd interstitialAd;
    public static boolean adDismissed;
    /**
     * Maps each position to a WeakReference of the MockTestFragment created for it, filled by the
     * adapter's getItem(). It is created in loadInterstitialAd, which onCreate calls before
     * setupViewPager, so the table exists before the adapter first writes into it.
     */
    protected static Hashtable fragmentRefs;
    /**
     * Holds one AnswerSelectListener per question index and is rebuilt each time the pager is set
     * up. It is public and static so code outside this class can reach the listener for a given
     * index.
     */
    public static ArrayList pagerListeners;
    /**
     * true draws random questions and shows the vehicle-mode prompt; false draws ordered questions
     * and shows the notice prompt. It is read from AppPrefs in onCreate and also passed to
     * ScoreCalculator.
     */
    boolean questionOrderFlag=true;
    /**
     * Last position reported by onPageSelected, or -1 before any. The ad-dismiss handler falls
     * back to it only when viewPager is null.
     */
    private int currentPage = -1;
    /**
     * uptimeMillis of the last page change, written by onPageSelected and by jumpToPage.
     * jumpToPage ignores requests that come within 1000 ms of it.
     */
    private long lastPageChangeTime = 0;
    /**
     * Interstitial state flags shared statically, written by the load and show callbacks below.
     * loadInterstitialAd resets all of them except adLoaded, which isAdLoaded reports.
     */
    public static boolean adLoaded;
    public static boolean adReady;
    public static boolean adLoading;
    public static boolean adLoadFailed;

    /**
     * Order matters here. Views must be bound before loadBannerAd touches adViewBottom, and the
     * view model must exist before loadQuestions reads saved ids. loadInterstitialAd must run
     * before setupViewPager because it creates fragmentRefs, which the adapter fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test_pager);
        activityContext=this;
        ButterKnife.bind(this);
        // Cleared on every creation because the flag is static, so a dismissal from an earlier
        // instance does not block this instance's interstitial load.
        adDismissed=false;
        viewModel = new ViewModelProvider(
                this,
                new SavedStateViewModelFactory(getApplication(), this)
        ).get(MockTestViewModel.class);

        questionOrderFlag= AppPrefs.getQuestionOrderFlag(activityContext);
        loadBannerAd();
        loadInterstitialAd();

        // On false, the error has already gone to DatabaseCrashRecovery, and the pager, timer,
        // listeners and click handlers are never set up.
        if(!loadQuestions()) return;
        setupViewPager();
        bindClickListeners();
    }
    /**
     * Fills multiQuestions and returns true. It reports through DatabaseCrashRecovery and returns
     * false when DataHelper is missing, a query throws, or no questions remain. Restored ids take
     * priority over a fresh draw, so the test survives recreation unchanged.
     */
    private boolean loadQuestions() {
        multiQuestions = new ArrayList<>();
        ArrayList<QuestionItem> itemlist = new ArrayList<>();
        DataHelper dh = MainApplication.getDataHelper();

        // 資料庫未初始化時提前返回，避免崩潰
        if (dh == null) {
            DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
            return false;
        }

        try {
            if (viewModel != null && viewModel.hasQuestionIds()) {
                // 從 ViewModel 還原舊題目順序（跳過無效題目）
                for (Integer qid : viewModel.getQuestionIds()) {
                    // Ids are looked up one by one in saved order. Rows that come back null, or
                    // with a missing or non-positive row id, are dropped, so the rebuilt list can
                    // be shorter than the saved id list.
                    QuestionItem item = dh.getQuestionById(qid);
                    if (item != null && item.getId() != null && item.getId() > 0) {
                        itemlist.add(item);
                    }
                }
                Log.d("MockTestActivity", "從 ViewModel 還原題目順序，共 " + itemlist.size() + " 題");
            } else {
                // 顯示當前選擇的出題模式
                String quizMode = AppPrefs.getQuestionMode(this);
                // The mode is only logged here; the exam builder of the stored vehicle mode reads it
                // itself.
                Log.d("MockTestActivity", "使用出題模式: " + (
                    "unanswered_first".equals(quizMode) ? "未作答題目優先" : "隨機題目"));
                // 首次載入：依 questionOrderFlag 取得題目
                if(questionOrderFlag) {
                    itemlist = AppPrefs.isScooterMode(this) ? dh.getScooterMockTestList() : dh.getCarMockTest();
                } else {
                    itemlist = AppPrefs.isScooterMode(this) ? dh.getScooterMockTestList() : dh.getCarMockTest();
                }

                // 儲存題目順序到 ViewModel（略過沒有 rowid 的題目）
                List<Integer> rowids = new ArrayList<>();
                // Saving the ids right after the first draw pins the selection, because a later
                // recreation takes the restore branch instead of drawing again. Items with a null
                // row id are left out of the saved order.
                for (QuestionItem item : itemlist) {
                    if (item != null && item.getId() != null) {
                        rowids.add(item.getId());
                    }
                }
                if (viewModel != null) {
                    viewModel.setQuestionIds(rowids);
                }
            }
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "取得題目列表時發生錯誤", e);
            return false;
        }

        // 題目列表為空時提前返回
        if (itemlist.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "itemlist is null/empty");
            return false;
        }

        // Each type string maps to an item-type code that the fragment later receives; for
        // example, "law_mc" becomes 2 and "new_car_hp_mc" becomes 15. A type that matches none of
        // the branches adds nothing, so multiQuestions can end up shorter than itemlist.
        for (int i = 0; i < itemlist.size(); i++) {
            if (itemlist.get(i).getType().equals("law_tft")) //交通法規題
                multiQuestions.add(new MultiQuestionItem(1, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("car_law_tft")) //機車交通法規題
                multiQuestions.add(new MultiQuestionItem(6, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("law_mc")) //交通法規選擇題
                multiQuestions.add(new MultiQuestionItem(2, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("car_law_mc")) //機車交通法規選擇題
                multiQuestions.add(new MultiQuestionItem(7, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("signal_tft")) //交通號誌題
                multiQuestions.add(new MultiQuestionItem(3, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("car_signal_tft")) //機車交通號誌題
                multiQuestions.add(new MultiQuestionItem(8, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("signal_mc")) //交通號誌選擇題
                multiQuestions.add(new MultiQuestionItem(4, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("car_signal_mc")) //機車交通號誌選擇題
                multiQuestions.add(new MultiQuestionItem(9, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("scenario_mc")) //情境題
                multiQuestions.add(new MultiQuestionItem(5, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("hp_mc")) //汽車駕駛人手冊題
                multiQuestions.add(new MultiQuestionItem(10, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("new_law_mc")) //交通法規選擇題
                multiQuestions.add(new MultiQuestionItem(11, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("new_signal_mc")) //交通號誌選擇題
                multiQuestions.add(new MultiQuestionItem(12, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("new_car_law_mc")) //機車交通法規選擇題
                multiQuestions.add(new MultiQuestionItem(13, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("new_car_signal_mc")) //機車交通號誌選擇題
                multiQuestions.add(new MultiQuestionItem(14, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("new_car_hp_mc")) //機車駕駛人手冊題
                multiQuestions.add(new MultiQuestionItem(15, (QuestionItem) itemlist.get(i)));
            else if (itemlist.get(i).getType().equals("new_car_signal_mc_plus")) //機車交通號誌圖片選擇題plus題
                multiQuestions.add(new MultiQuestionItem(16, (QuestionItem) itemlist.get(i)));
        }
        return true;
    }

    /**
     * Wires the pager and its page listener, restores the last page, creates the timer, and builds
     * the opening prompt plus the exit and submit objects. The 1800000 ms timer is created with
     * start set to false, so it exists but does not run until the opening prompt's callback starts
     * it.
     */
    private void setupViewPager() {
        // 30 minutes, in milliseconds
        startCountdown(1800000, false);
        fragmentManager = this.getSupportFragmentManager();
        // Forwards lifecycle events only for fragments added directly to this manager; passing
        // false leaves child fragments out.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentLifecycleForwarder(), false);

        // The adapter receives the same list object, so its count getCount() is multiQuestions.size().
        pagerAdapter = new QuestionPagerAdapter(
                fragmentManager,
                multiQuestions
        );
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new DefaultTransformer());
        // 還原上次離開的題目頁
        try {
            if (viewModel != null) {
                int savedPage = viewModel.getSavedPage();
                // A saved page is used only when it lies within the adapter's count. For example,
                // page 12 of 40 is restored, while a stale 45 is ignored and the pager stays on
                // page 0. Any exception here is swallowed so setup continues.
                if (savedPage >= 0 && savedPage < pagerAdapter.getCount()) {
                    viewPager.setCurrentItem(savedPage, false);
                }
            }
        } catch (Exception ignored) {}
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recording the time here makes jumpToPage ignore automatic moves within one
                // second of any page change, including a swipe.
                long currentTime = SystemClock.uptimeMillis();
                lastPageChangeTime = currentTime;
                currentPage = position;

                // 保存當前頁碼到 ViewModel
                if (viewModel != null) {
                    viewModel.setCurrentPage(position);
                }

                // 檢查是否有待顯示的答案，如果有且當前頁面就是待顯示頁面，則顯示答案
                try {
                    // A pending page is left by the ad-dismiss handler when it could not reach the
                    // fragment. It is acted on only when the newly selected page is that same
                    // page.
                    Integer pendingPage = viewModel != null ? viewModel.getPendingShowAnswerPage() : null;
                    android.util.Log.d("ShowAnswerDebug", "onPageSelected: position=" + position + ", pending=" + pendingPage);
                    if (pendingPage != null && pendingPage == position) {
                        // 嘗試先從緩存中獲取 fragment
                        MockTestFragment targetFragment = null;
                        if (fragmentRefs != null) {
                            // The cached weak reference is tried first; it is empty when the
                            // fragment was never created or has since been collected.
                            WeakReference<MockTestFragment> fragmentRef = (WeakReference<MockTestFragment>) fragmentRefs.get(position);
                            if (fragmentRef != null) {
                                targetFragment = fragmentRef.get();
                            }
                        }
                        // 如果緩存中沒有，直接通過 pagerAdapter.instantiateItem 獲取
                        if (targetFragment == null && pagerAdapter != null) {
                            // Fallback through the adapter's instantiateItem; the result counts only if it is a
                            // MockTestFragment.
                            Object obj = pagerAdapter.instantiateItem(viewPager, position);
                            if (obj instanceof MockTestFragment) {
                                targetFragment = (MockTestFragment) obj;
                            }
                        }
                        android.util.Log.d("ShowAnswerDebug", "onPageSelected: fragment found=" + (targetFragment != null));
                        if (targetFragment != null) {
                            android.util.Log.d("ShowAnswerDebug", "onPageSelected: calling showAnswerWithThankfulTips()");
                            targetFragment.showAnswerWithThankfulTips();
                            // 繪出答案後才標記為已處理
                            viewModel.clearPendingShowAnswer();
                        }
                        // fragment 為 null 則 flag 保留，由 onResume/retry 再次處理
                    }
                } catch (Exception e) {
                    android.util.Log.e("ShowAnswerDebug", "onPageSelected exception: " + e.getMessage(), e);
                }

                //only run following code when user turns less than 5 pages
                if(position<=4) {
                    // Neighbours are preloaded only near the start. Positions 0 to 4 preload both
                    // sides where they exist, position 5 preloads only page 4, and later pages
                    // preload nothing. For example, position 3 preloads 2 and 4, and position 0
                    // preloads only 1.
                    if (position > 0) {
                        MockTestFragment frag1 = (MockTestFragment) pagerAdapter.instantiateItem(viewPager, position - 1);
                        if (frag1 != null) {
                            frag1.onShown();
                        }
                    }
                    // The upper bound keeps the last page from asking for a page past the end.
                    if (position < pagerAdapter.getCount() - 1) {
                        MockTestFragment frag2 = (MockTestFragment) pagerAdapter.instantiateItem(viewPager, position + 1);
                        if (frag2 != null) {
                            frag2.onShown();
                        }
                    }
                } else if (position==5){
                    // Position 5 is the first page past the range above, so only its left
                    // neighbour, page 4, is preloaded.
                    MockTestFragment frag1 = (MockTestFragment) pagerAdapter.instantiateItem(viewPager, position - 1);
                    if (frag1 != null) {
                        frag1.onShown();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Rebuilt on each setup, replacing any listeners left from an earlier instance, since the
        // list is static.
        pagerListeners = new ArrayList();

        // The total comes from multiQuestions, which matches the pager's page count, and falls
        // back to the view model's question count only when the list is missing. Each listener
        // gets its index and this total so it can tell whether it sits on the last page.
        int savedQuestionCount = 0;
        if (multiQuestions != null) {
            savedQuestionCount = multiQuestions.size();
        } else if (viewModel != null) {
            savedQuestionCount = viewModel.getQuestionCount();
        }
        for (int i = 0; i < savedQuestionCount; i++) {
            pagerListeners.add(new AnswerSelectListener(this,i, savedQuestionCount));
        }

        //start activity
        if(questionOrderFlag) {
            //mode=1 (Motor)
            if (AppPrefs.isScooterMode(activityContext)) {
                // The motor branch and the other vehicle branch differ only in their title and
                // message resources. In every branch, the setPositiveButtonClick callback is the first place
                // the countdown starts, and it marks the timer running both in this instance and
                // in the view model.
                new AwesomeInfoDialog(this).setTitle(2131820864).setMessage(R.string.title_motor_car)
                        .setColoredCircle(R.color.gray_30_color)
                        .setDialogIconAndColor(R.drawable.ic_motorcycle_white_48dp, R.color.red_color)
                        .setCancelable(false)
                        .setPositiveButtonText(getString(R.string.start_mock_test)).setPositiveButtonTextColor(R.color.cyan_color).setPositiveButtonbackgroundColor(R.color.blue_color)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                countDownTimer.start();
                                isTimerRunning = true;

                                if (viewModel != null) {
                                    viewModel.setTimerRunning(true);
                                }
                            }
                        }).show();
            }
            //mode=2 (SUV)
            else {
                new AwesomeInfoDialog(this).setTitle(2131820941).setMessage(R.string.title_suv_car)
                        .setColoredCircle(R.color.gray_30_color)
                        .setDialogIconAndColor(R.drawable.ic_motorcycle_white_48dp, R.color.red_color)
                        .setCancelable(false)
                        .setPositiveButtonText(getString(R.string.start_mock_test)).setPositiveButtonTextColor(R.color.cyan_color).setPositiveButtonbackgroundColor(R.color.blue_color)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                countDownTimer.start();
                                isTimerRunning = true;

                                if (viewModel != null) {
                                    viewModel.setTimerRunning(true);
                                }
                            }
                        }).show();
            }
        } else {
            // When questions are ordered, the title and message depend on whether failure-log mode
            // is on.
            int titleId = AppPrefs.isFailureLogMode(activityContext) ? R.string.title_attention_failure_log : R.string.title_attention_mock;
            int messageId = AppPrefs.isFailureLogMode(activityContext) ? R.string.title_failue_log_notice : R.string.title_mock_notice;
            new AwesomeInfoDialog(this)
                    .setTitle(titleId)
                    .setMessage(messageId)
                    .setColoredCircle(R.color.gray_30_color)
                    .setDialogIconAndColor(R.drawable.ic_motorcycle_white_48dp, R.color.red_color)
                    .setCancelable(false)
                    .setPositiveButtonText(getString(2131820609)).setPositiveButtonTextColor(R.color.cyan_color).setPositiveButtonbackgroundColor(R.color.blue_color)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            countDownTimer.start();
                            isTimerRunning = true;

                            if (viewModel != null) {
                                viewModel.setTimerRunning(true);
                            }
                        }
                    }).show();
        }

        // The setNegativeButtonClick callback rebuilds the timer from remainingMillis, because the finish
        // icon cancels the countdown before showing this object. The positive callback is set anew on
        // each click. If no tick has happened yet, remainingMillis is 0 and nothing restarts.
        submitDialog = new AwesomeInfoDialog(this).setTitle(R.string.title_submit).setMessage(R.string.title_submit_body)
                .setColoredCircle(2131099795)
                .setDialogIconAndColor(R.drawable.ic_motorcycle_white_48dp, R.color.red_color)
                .setCancelable(false)
                .setNegativeButtonTextColor(R.color.cyan_color).setNegativeButtonbackgroundColor(2131099910).setNegativeButtonText(
                        getString(R.string.strength)
                )
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        if (remainingMillis > 0) {
                            startCountdown(remainingMillis, true);
                        }
                    }
                })
                .setPositiveButtonText(getString(2131820727))
                .setPositiveButtonTextColor(R.color.cyan_color)
                .setPositiveButtonbackgroundColor(R.color.blue_color);
        // Built like the submit object. Its positive callback is supplied by onBackPressed and by the
        // back icon, and its negative callback resumes the countdown that both of them cancel.
        exitDialog = new AwesomeInfoDialog(this).setTitle(R.string.return_up).setMessage(R.string.countinue_exam)
                .setColoredCircle(2131099795)
                .setDialogIconAndColor(R.drawable.ic_motorcycle_white_48dp, R.color.red_color)
                .setCancelable(false)
                .setNegativeButtonTextColor(R.color.cyan_color).setNegativeButtonbackgroundColor(2131099910)
                .setNegativeButtonText(getString(R.string.strength))
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        if (remainingMillis > 0) {
                            startCountdown(remainingMillis, true);
                        }
                    }
                })
                .setPositiveButtonText(getString(R.string.return_up))
                .setPositiveButtonTextColor(R.color.cyan_color)
                .setPositiveButtonbackgroundColor(R.color.blue_color);
    }

    /**
     * A cancelled CountDownTimer cannot continue from where it stopped, so pausing means
     * cancelling it and later building a new one from the time left. The previous timer is
     * cancelled first so this method never leaves two ticking, and ticks arrive about every 100
     * ms. With start set to false, the timer is only stored, to be started by a prompt callback.
     */
    private void startCountdown(final long newTimeLeftInMillis,
                                  boolean start) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(newTimeLeftInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Here millisUntilFinished is the time left of your
                // Countdown in milliseconds.
                remainingMillis = millisUntilFinished;

                // 持續更新 ViewModel 中的剩餘時間
                if (viewModel != null) {
                    // Saving on every tick means a resume or recreation restarts within about one
                    // tick of where the display stopped.
                    viewModel.setRemainingTime(remainingMillis);
                }

                // Shows minutes within the hour and seconds within the minute. For example,
                // 1,754,300 ms gives 29 minutes (0 hours) and 1754 − 29×60 = 14 seconds, shown as
                // "29:14".
                timeTv.setText("" + String.format(
                        "%02d:%02d",
                        // minutes within the hour
                        TimeUnit.MILLISECONDS
                                .toMinutes(millisUntilFinished)
                                - TimeUnit.HOURS
                                .toMinutes(TimeUnit.MILLISECONDS
                                        .toHours(millisUntilFinished)),
                        // seconds within the minute
                        TimeUnit.MILLISECONDS
                                .toSeconds(millisUntilFinished)
                                - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes(millisUntilFinished))));
            }

            @Override
            public void onFinish() {
                // Time has run out: the running flag is cleared in both places and the test is
                // submitted without asking.
                isTimerRunning = false;

                // 清除 ViewModel 中的計時器狀態（考試時間已用完）
                if (viewModel != null) {
                    viewModel.setTimerRunning(false);
                }

                submitAndShowResult();
            }
        };
        if(start) {
            // 啟動計時器時標記為運行中
            if (viewModel != null) {
                // onResume checks the view model flag, so it is marked whenever this method starts
                // a timer.
                viewModel.setTimerRunning(true);
            }
            countDownTimer.start();
        }
    }

    /**
     * Copies answers from the view model into the items, stores the test through DataHelper, and
     * opens MockResultActivity with the returned info. It then finishes so going back does not
     * return to the finished test. A missing DataHelper, a failing call or a null result goes to
     * DatabaseCrashRecovery, and the method returns without leaving the screen.
     */
    private void submitAndShowResult() {
        Log.d("AnswerDebug", "===== 開始創建測驗結果 =====");
        // 先輸出所有題目和答案的信息
        for (int i = 0; i < multiQuestions.size(); i++) {
            Log.d("AnswerDebug", "題號: " + ((MultiQuestionItem) multiQuestions.get(i)).getQuestionItem().getNumber() +
                  ", 題型: " + ((MultiQuestionItem) multiQuestions.get(i)).getQuestionItem().getType() +
                  ", 用戶選擇: " + ((MultiQuestionItem) multiQuestions.get(i)).getUserAnswer() +
                  ", 資料庫答案: " + ((MultiQuestionItem) multiQuestions.get(i)).getQuestionItem().getAnswer());
        }

        Log.d("AnswerDebug", "調用 createMockTest 方法");

        // 從 ViewModel 同步用戶答案到 multiQuestions
        try {
            if (viewModel != null) {
                // The view model is the store that AnswerSelectListener writes to, looked up here
                // by row id, and the items' own answers are replaced. Any exception stops the copy
                // and is swallowed, so submission goes ahead with whatever was copied so far.
                for (int i = 0; i < multiQuestions.size(); i++) {
                    int qid = ((MultiQuestionItem) multiQuestions.get(i)).getQuestionItem().getId();
                    String answer = viewModel.getAnswer(qid);
                    ((MultiQuestionItem) multiQuestions.get(i)).setUserAnswer(answer);
                }
            }
        } catch (Exception ignored) {}

        MockInfoItem newMockInfo;
        try {
            DataHelper dh = MainApplication.getDataHelper();
            if (dh == null) {
                DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
                return;
            }

            // The stored mode (scooter or car) sets the score per question.
            newMockInfo = dh.saveMockTestResult(multiQuestions, AppPrefs.isScooterMode(this));
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "createMockTestAndReturnInfo failed", e);
            return;
        }
        Log.d("AnswerDebug", "createMockTestAndReturnInfo 方法執行完畢");

        if (newMockInfo == null) {
            DatabaseCrashRecovery.restartApp(this, "newMockInfo is null");
            return;
        }

        Log.d("AnswerDebug", "創建 MockResultActivity Intent");
        Intent intent = new Intent(this, MockResultActivity.class);
        // The result screen receives the stored info plus a flag set to true, and this activity
        // finishes right after starting it.
        intent.putExtra("mock_info", newMockInfo);
        intent.putExtra("isShowCatStickerDialog", true);

        startActivity(intent);
        Log.d("AnswerDebug", "===== 結束創建測驗結果 =====");
        finish();
    }
    /**
     * Cancels the countdown before showing the exit prompt. The positive callback finishes the
     * activity, while the negative callback set in setupViewPager restarts counting from remainingMillis.
     */
    @Override
        public void onBackPressed() {
        exitDialog.setPositiveButtonClick(new Closure() {
            @Override
            public void exec() {
                MockTestActivity.this.finish();
            }
        });
        countDownTimer.cancel();
        exitDialog.show();
        }

        /**
         * Wires the back icon to the same exit flow and the finish icon to the submit flow. Both
         * cancel the countdown before showing their prompt, so time does not drain while the user
         * decides.
         */
        private void bindClickListeners() {
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countDownTimer.cancel();
                    exitDialog.setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Clearing the flag in both places before finishing makes onPause
                            // record the timer as stopped.
                            isTimerRunning = false;

                            // 清除 ViewModel 中的計時器狀態（使用者離開考試）
                            if (viewModel != null) {
                                viewModel.setTimerRunning(false);
                            }

                            MockTestActivity.this.finish();
                        }
                    });

                    exitDialog.show();
                }
            });
            finishIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String alertString = "";

                    ScoreCalculator.getScorePerQuestion(activityContext, questionOrderFlag);

                    //確認被略過的題數（答案從 ViewModel 讀取）
                    int skippedQuestions=0;
                    // Answers are read from the view model by row id, and one equal to the empty
                    // string counts as skipped. Without a view model every question counts as
                    // skipped, since the answer stays the empty string.
                    for(int i=0;i<multiQuestions.size();i++) {
                        int qid = ((MultiQuestionItem)multiQuestions.get(i)).getQuestionItem().getId();
                        String userAnswer = "";
                        if (viewModel != null) {
                            userAnswer = viewModel.getAnswer(qid);
                        }
                        if (userAnswer.equals("")) {
                            skippedQuestions++;
                        } else {
                            userAnswer.equals(((MultiQuestionItem)multiQuestions.get(i)).getQuestionItem().getAnswer());
                        }
                    }
                    // With 3 skipped, the message is the submit text, a newline, and
                    // title_submit_question filled with "3"; with none skipped, it is the submit
                    // text alone.
                    if(skippedQuestions>0) alertString=getResources().getString(R.string.title_submit_body)+"\n"+getResources().getString(R.string.title_submit_question,String.valueOf(skippedQuestions));
                    else alertString=getResources().getString(R.string.title_submit_body);
                    // Set on every click so the skipped count shown is always the current one.
                    submitDialog.setMessage(alertString);

                    // Replaced on every click; confirming clears the running flag and submits at
                    // once.
                    submitDialog.setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            isTimerRunning = false;
                            submitAndShowResult();
                        }
                    });
                    countDownTimer.cancel();
                    submitDialog.show();
                }
            });
        }

        /**
         * Reports whether a load finished successfully; the flag is cleared again when loading or
         * showing fails.
         */
        public static boolean isAdLoaded() {
            return adLoaded;
        }

        /**
         * Shows the stored interstitial over the activity held in activityContext. With no ad
         * stored it does nothing, and any exception is swallowed.
         */
        public static void showInterstitialAd() {
            try {
            if (interstitialAd != null) {
                interstitialAd.show((MockTestActivity)activityContext);
            }
            } catch (Exception ignored) {}
        }

        /**
         * Resets fragmentRefs and the ad flags, then loads an interstitial only when the ad mode
         * is extended or default, the user is not ad-free, interstitials are enabled, and a random
         * draw hits. r is uniform in 1..randomValue and only r == randomValue loads, so the chance
         * is 1 in randomValue; a frequency of 4 loads on about one test start in four.
         * Random.nextInt throws for a bound below 1, so the stored frequency must be at least 1.
         */
        private void loadInterstitialAd(){
            fragmentRefs= new Hashtable();
            adLoadFailed = false;
            adLoading = false;
            adReady = false;

            int randomValue=AppPrefs.getInterstitialFrequency(activityContext);
            int r = new Random().nextInt(randomValue) + 1;
            if (( AdConfig.MODE_B == AdConfig.getAdMode(activityContext.getApplicationContext())) || (AdConfig.MODE_A == AdConfig.getAdMode(activityContext.getApplicationContext()))) {
                if (!AppPrefs.isAdFree(activityContext)) {
                    if (AppPrefs.isInterstitialAdEnabled(activityContext)) {
                        if(r==randomValue) {
                            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                                @Override
                                public void onInitializationComplete(InitializationStatus initializationStatus) {
                                }
                            });
                            List<String> testDeviceIds = new ArrayList<>();
                            testDeviceIds.add("EEA2500DFDD1A4F065822AD04F476E7B");
                            testDeviceIds.add("95A30B07D3DC3C1277BB2050AB3E55A8");
                            testDeviceIds.add("6F39EE92E07EC4855220767BE117DD19");
                            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
                            testDeviceIds.add("883E2E704DDC9FD5765E110C9371C7E2");
                            testDeviceIds.add("547808F82013FA0672494A31A3CC4A1D");
                            RequestConfiguration configuration =
                                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                            MobileAds.setRequestConfiguration(configuration);
                            String AdId = activityContext.getResources().getString(R.string.interstitial_screen);
                            adRequest = new AdRequest.Builder().build();
                            // Load an ad.
                            if (!adDismissed) {
                                adLoading = true;
                                // The outcome arrives through the InterstitialAdLoadCallback: onAdFailedToLoad() receives
                                // the error and clears the ad, while onAdLoaded() hands the loaded ad to
                                // c().
                                InterstitialAd.load(this, AdId, adRequest,
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                // Handle the error
                                                Log.i("test", loadAdError.getMessage());
                                                // A failed load leaves interstitialAd null, so
                                                // showInterstitialAd does nothing for this test.
                                                interstitialAd = null;
                                                adLoadFailed = true;
                                                adLoaded = false;
                                            }

                                            @Override
                                            public void onAdLoaded(InterstitialAd ad) {
                                                c(ad);
                                            }

                                            public void c(InterstitialAd ad) {
                                                // Stores the ad for showInterstitialAd and attaches
                                                // the FullScreenContentCallback callbacks that react to it being closed or
                                                // failing to show.
                                                adLoaded = true;
                                                interstitialAd = ad;
                                                Log.i("test", "onAdLoaded");
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                                // Called when fullscreen content is dismissed.
                                                                super.onAdDismissedFullScreenContent();
                                                                // After the ad closes, the answer for the page
                                                                // beneath it is shown, preferring the pager's
                                                                // current item over currentPage. If neither the
                                                                // weak-reference cache nor the adapter's instantiateItem yields
                                                                // the fragment, the page is saved as pending so
                                                                // onPageSelected or onResume can show it later.
                                                                adDismissed = true;
                                                                // 優先使用 ViewPager 實際頁碼
                                                                int pageToShow = (MockTestActivity.this.viewPager != null) ? MockTestActivity.this.viewPager.getCurrentItem() : currentPage;
                                                                android.util.Log.d("ShowAnswerDebug", "onAdDismissedFullScreenContent: pageToShow=" + pageToShow + " (currentPageNumber=" + currentPage + ")");
                                                                MockTestFragment frag = null;
                                                                if (fragmentRefs != null) {
                                                                        WeakReference<MockTestFragment> fragmentRef = (WeakReference<MockTestFragment>) fragmentRefs.get(pageToShow);
                                                                        if (fragmentRef != null) {
                                                                                frag = fragmentRef.get();
                                                                                android.util.Log.d("ShowAnswerDebug", "onAdDismissedFullScreenContent: fragmentReferences found=" + (frag != null));
                                                                        }
                                                                    }
                                                                // 如果緩存中沒有，直接通過 pagerAdapter.instantiateItem 獲取
                                                                if (frag == null && pagerAdapter != null && MockTestActivity.this.viewPager != null) {
                                                                        try {
                                                                                Object obj = pagerAdapter.instantiateItem(MockTestActivity.this.viewPager, pageToShow);
                                                                                if (obj instanceof MockTestFragment) {
                                                                                        frag = (MockTestFragment) obj;
                                                                                        android.util.Log.d("ShowAnswerDebug", "onAdDismissedFullScreenContent: instantiateItem found fragment");
                                                                                    }
                                                                            } catch (Exception e) {
                                                                                android.util.Log.w("ShowAnswerDebug", "onAdDismissedFullScreenContent: instantiateItem failed: " + e.getMessage());
                                                                            }
                                                                    }
                                                                if (frag != null) {
                                                                        android.util.Log.d("ShowAnswerDebug", "onAdDismissedFullScreenContent: calling showAnswerWithThankfulTips()");
                                                                        frag.showAnswerWithThankfulTips();
                                                                    } else {
                                                                        // 儲存待顯示標記
                                                                        android.util.Log.w("ShowAnswerDebug", "onAdDismissedFullScreenContent: fragment not found, setting pending flag as fallback");
                                                                        if (viewModel != null) {
                                                                                viewModel.setPendingShowAnswerPage(pageToShow);
                                                                            }
                                                                    }
                                                            }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                                // Called when fullscreen content failed to show.
                                                                super.onAdFailedToShowFullScreenContent(adError);
                                                                adLoadFailed = true;
                                                                adLoaded = false;
                                                                // 廣告失敗時不需要特殊處理，繼續正常測驗流程
                                                            }

                                                        @Override
                                                        public void onAdImpression() {
                                                                super.onAdImpression();
                                                            }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                            super.onAdShowedFullScreenContent();
                                                            // Once onAdShowedFullScreenContent() has run the ad is dropped, so any later
                                                            // showInterstitialAd call does nothing.
                                                            interstitialAd = null;
                                                        }
                                                    });
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        }
        /**
         * Applies the same mode, ad-free and enabled checks as the interstitial, but without the
         * random draw. The banner is made visible only when all checks pass and is hidden in every
         * other case.
         */
        private void loadBannerAd(){
            if ((AdConfig.MODE_B == AdConfig.getAdMode(activityContext.getApplicationContext())) || (AdConfig.MODE_A == AdConfig.getAdMode(activityContext.getApplicationContext()))) {
                if (!AppPrefs.isAdFree(activityContext)) {
                    if (AppPrefs.isAdEnabled(activityContext)) {
                        MobileAds.initialize(this, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                            }
                        });
                        List<String> testDeviceIds = new ArrayList<>();
                        testDeviceIds.add("EEA2500DFDD1A4F065822AD04F476E7B");
                        testDeviceIds.add("95A30B07D3DC3C1277BB2050AB3E55A8");
                        testDeviceIds.add("6F39EE92E07EC4855220767BE117DD19");
                        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
                        testDeviceIds.add("883E2E704DDC9FD5765E110C9371C7E2");
                        testDeviceIds.add("547808F82013FA0672494A31A3CC4A1D");
                        RequestConfiguration configuration =
                                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                        MobileAds.setRequestConfiguration(configuration);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adViewBottom.setVisibility(View.VISIBLE);
                        // The listener's onAdFailedToLoad() shows a long toast through MessageUtil with colours
                        // configured first, then hides the banner; the other callbacks do nothing.
                        adViewBottom.setAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdClosed() {
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Ad loaded failed
                                String text=activityContext.getResources().getString(R.string.ad_loaded_failed);
                                MessageUtil.MessageStyleBuilder.getInstance()
                                        .setBackgroundColor(
                                                ContextCompat.getColor(
                                                        activityContext,
                                                        2131099689
                                                )
                                        )
                                        .setTextColor(
                                                ContextCompat.getColor(
                                                        activityContext,
                                                        2131099722
                                                )
                                        )
                                        .apply();
                                MessageUtil.makeText(
                                        activityContext,
                                        text,
                                        Toast.LENGTH_LONG
                                ).show();
                                if (adViewBottom != null) {
                                    adViewBottom.destroy();
                                    adViewBottom.setVisibility(View.GONE);
                                }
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
            } else {
                adViewBottom.setVisibility(View.GONE);
            }
        }

    /**
     * Restarts the countdown only when the view model says it was running and time remains. A new
     * timer is built because onPause cancelled the old one. The pending-answer check then runs on
     * every resume, whether or not the timer restarted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 恢復計時狀態（viewModel 已保留）
        if (viewModel != null && viewModel.isTimerRunning()) {
            long remainingTime = viewModel.getRemainingTime();
            if (remainingTime > 0) {
                isTimerRunning = true;
                startCountdown(remainingTime, true);
            }
        }
        // 確保答案一定能被顯示（無論廣告、切換頁面等時序問題）
        handlePendingShowAnswer();
    }

    /**
     * 檢查 ViewModel 中的待顯示答案標記，若當前頁面即待顯示頁面則呼叫 showAnswerWithThankfulTips，
     * 找不到 fragment 時延遲再試一次
     */
    private void handlePendingShowAnswer() {
        try {
            Integer pendingPage = viewModel != null ? viewModel.getPendingShowAnswerPage() : null;
            int currentPageVP = viewPager != null ? viewPager.getCurrentItem() : -1;
            android.util.Log.d("ShowAnswerDebug", "handlePendingShowAnswer: pending=" + pendingPage + ", currentPage=" + currentPageVP);
            // Nothing happens when the pending page is not the current page; onPageSelected
            // handles it once the user reaches that page.
            if (pendingPage != null && pendingPage == currentPageVP) {
                MockTestFragment frag = null;
                if (fragmentRefs != null) {
                    WeakReference<MockTestFragment> fragmentRef = (WeakReference<MockTestFragment>) fragmentRefs.get(currentPageVP);
                    if (fragmentRef != null) {
                        frag = fragmentRef.get();
                        android.util.Log.d("ShowAnswerDebug", "handlePendingShowAnswer: fragmentReferences found=" + (frag != null));
                    }
                }
                // 如果緩存中沒有，直接通過 pagerAdapter.instantiateItem 獲取
                if (frag == null && pagerAdapter != null && viewPager != null) {
                    try {
                        Object obj = pagerAdapter.instantiateItem(viewPager, currentPageVP);
                        if (obj instanceof MockTestFragment) {
                            frag = (MockTestFragment) obj;
                            android.util.Log.d("ShowAnswerDebug", "handlePendingShowAnswer: instantiateItem found fragment");
                        }
                    } catch (Exception e) {
                        android.util.Log.w("ShowAnswerDebug", "handlePendingShowAnswer: instantiateItem failed: " + e.getMessage());
                    }
                }
                if (frag != null) {
                    android.util.Log.d("ShowAnswerDebug", "handlePendingShowAnswer: calling showAnswerWithThankfulTips()");
                    frag.showAnswerWithThankfulTips();
                    // 繪出答案後才標記為已處理
                    viewModel.clearPendingShowAnswer();
                } else {
                    // fragment 尚未就緒，保留 flag 等下次再試
                    android.util.Log.w("ShowAnswerDebug", "handlePendingShowAnswer: fragment not found, will retry via postDelayed");
                    // The retry targets the page that was current when it was scheduled, not the
                    // page current when it runs.
                    int finalPage = currentPageVP;
                    // There is a single retry after 500 ms. If the fragment is still missing, the
                    // pending page stays set and the next onPageSelected or onResume tries again;
                    // every step logs and swallows its exceptions.
                    new android.os.Handler().postDelayed(() -> {
                        try {
                            MockTestFragment retryFrag = null;
                            if (fragmentRefs != null) {
                                WeakReference<MockTestFragment> retryRef = (WeakReference<MockTestFragment>) fragmentRefs.get(finalPage);
                                if (retryRef != null) retryFrag = retryRef.get();
                            }
                            if (retryFrag == null && pagerAdapter != null && viewPager != null) {
                                Object obj = pagerAdapter.instantiateItem(viewPager, finalPage);
                                if (obj instanceof MockTestFragment) retryFrag = (MockTestFragment) obj;
                            }
                            android.util.Log.d("ShowAnswerDebug", "handlePendingShowAnswer retry: fragment=" + retryFrag);
                            if (retryFrag != null) {
                                android.util.Log.d("ShowAnswerDebug", "handlePendingShowAnswer retry: calling showAnswerWithThankfulTips()");
                                retryFrag.showAnswerWithThankfulTips();
                                viewModel.clearPendingShowAnswer();
                            }
                        } catch (Exception e) {
                            android.util.Log.e("ShowAnswerDebug", "handlePendingShowAnswer retry exception: " + e.getMessage(), e);
                        }
                    }, 500);
                }
            }
        } catch (Exception e) {
            android.util.Log.e("ShowAnswerDebug", "handlePendingShowAnswer exception: " + e.getMessage(), e);
        }
    }

    /**
     * Cancelling here pauses time while the screen is hidden. isTimerRunning is left unchanged, so
     * the saved flag tells onResume to rebuild the timer from remainingMillis.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 進入背景時暫停計時器
        if (isTimerRunning && countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 保存剩餘時間與計時狀態到 ViewModel
        if (viewModel != null) {
            viewModel.setRemainingTime(remainingMillis);
            viewModel.setTimerRunning(isTimerRunning);
        }
    }

    /**
     * Moves only when at least 1000 ms have passed since the last page change and the page lies
     * within multiQuestions. For example, a page change at 5,000 ms followed by a jump at 5,800 ms
     * is ignored; a jump at 6,200 ms goes through and resets the clock.
     */
    public void jumpToPage(int pageNumber){
        long currentTime = SystemClock.uptimeMillis();
        // Jump to a specific page
        if (currentTime - lastPageChangeTime < 1000) { // Wait 1 second to prevent repeated moves
            // 不做任何事情
        } else {
            lastPageChangeTime = currentTime;
            // 移動到指定的頁面
            if (pageNumber >= 0 && pageNumber < multiQuestions.size()) {
                viewPager.setCurrentItem(pageNumber, false);
            }
        }
    }

        /**
         * Static, so it keeps no activity reference; it reads the shared question list and records
         * the fragments it creates in the static fragmentRefs. getCount() returns the question count, and
         * getItem() builds the fragment for a position from the item type code of its MultiQuestionItem.
         */
        public static class QuestionPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList questions;

        public QuestionPagerAdapter(FragmentManager fm, ArrayList questions) {
            super(fm);
            this.questions = questions;
        }

            /**
             * Return the number of views available.
             */
        @Override
        public int getCount() {
            return questions.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // The title is just the position, e.g. "Page 3".
            return "Page " + position;
        }

        @Override
        public Fragment getItem(int position) {
            MockTestFragment mockTestFragment=MockTestFragment.newInstance(position, ((MultiQuestionItem)questions.get(position)).getItemType());
            // Weak references let destroyed fragments be collected. When a position's fragment is
            // created again, its entry is replaced.
            fragmentRefs.put(position, new WeakReference(mockTestFragment));
            return mockTestFragment;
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
