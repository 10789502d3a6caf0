/*
 * Shows the stored result of one mock test. It loads that test's MockTestItem rows from DataHelper
 * using the MockInfoItem passed in the intent, puts an animated score header on top, and lists the
 * questions in a RecyclerView below it. Two toggles, persisted in AppPrefs, filter the list to
 * wrong items and show or hide answers. Tapping a row's child views flips its favorite, opens an
 * explanation bottom sheet, or plays the question's video through a per-row ExoPlayer held in
 * players, which is sized to the list in the adapter. The bottom ad area, either a custom card or
 * a banner, is decided only once the remote-config fetch finishes, and a cat-sticker dialog can
 * follow the score when the screen was opened from an exam.
 */
package net.cymero.driverlicense.acts;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;

import utils.AdConfig;
import util.AppPrefs;
import util.ImageResUtil;
import app.core.ErrorReportDialog;
import util.ScoreCalculator;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.tasks.Task;

import logging.DebugLog;

import messages.MessageUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.questions.DataHelper;
import app.recovery.DatabaseCrashRecovery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSink;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.adapter.MockResultListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MockInfoItem;
import net.cymero.driverlicense.entity.MockTestItem;
import net.cymero.driverlicense.entity.QuestionItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class MockResultActivity extends AppCompatActivity {
    /**
     * Bound view fields stay null until the ButterKnife call in onCreate, which runs after
     * setContentView, so nothing may touch them earlier.
     */
    @BindView(R.id.main_rlyt)
    RelativeLayout mainRlyt;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomsheet;
     /**
      * Full row list from the database; filtering always builds a new list, so this one keeps
      * every question for later toggles back to "all".
      */
     ArrayList mockTests;
     /**
      * Set to this at the start of onCreate; the listeners and ad callbacks use it for resources,
      * toasts and dialogs.
      */
     Context context;
     /**
      * One slot per row of the list currently in the adapter, indexed by data position without the
      * header; a slot is filled only on that row's first media tap, and the array stays null if
      * loading failed before list setup.
      */
     ExoPlayer[] players;
     MockResultListAdapter adapter;
    @BindView(R.id.adViewBottom)
    AdView adViewBottom;
    /**
     * Number of header views, 1 after initAdapter adds the score header; adding it to a data
     * position gives the RecyclerView position, e.g. data row 3 becomes position 4 for
     * getViewByPosition.
     */
    int headerCount = 0;
    private boolean initialized = false;
    /**
     * True only when the launching intent asks for it; showScore checks it together with a
     * preference before opening the sticker dialog.
     */
    private boolean showCatStickerDialog = false;
    /**
     * Replaced in onCreate by the saved AppPrefs value before the adapter first reads it.
     */
    private boolean showAnswers = true; // 答案顯示開關，預設開啟
    private ImageView showAnswersIcon;
    /**
     * Also replaced in onCreate from AppPrefs; decides whether the adapter gets the full list or
     * the filtered one.
     */
    private boolean wrongOnly = false; // 只看錯誤題目，預設關閉
    private ImageView wrongOnlyIcon;

    /**
     * Read from the "mock_info" intent extra; its id selects the rows in loadMockTests and its
     * score feeds the header.
     */
    MockInfoItem mockInfo;

    /**
     * Kept as a field so the scroll listener can ask it for the visible range.
     */
    LinearLayoutManager layoutManager;

    /**
     * Swaps the adapter data between the full list and the wrong-only list, then throws away every
     * player so player slots line up with the new rows; returns without work when the adapter was
     * never built because loading failed.
     */
    private void refreshList() {
        if (adapter == null) return;

        List dataToShow;
        if (wrongOnly) {

            dataToShow = filterWrongItems(mockTests);
        } else {
            dataToShow = mockTests;
        }

        // 重設播放器狀態（避免 index 對不上導致錯亂）
        adapter.setNewData(dataToShow);
        // Every existing player gets release() before the array is replaced, so players for rows of the
        // old list are not left behind, including one that is playing.
        if (players != null) {
            for (int i = 0; i < players.length; i++) {
                if (players[i] != null) players[i].release();
            }
        }
        // New empty slots sized to the new list, e.g. 50 questions with 7 wrong gives 7 null slots
        // when wrongOnly is on.
        players = new ExoPlayer[dataToShow.size()];

        // 回到最上方，避免滑動位置錯亂
        recyclerview.scrollToPosition(0);
    }

    /**
     * Builds a new list holding only items whose isWrong() is true, in source order; a null source
     * gives an empty list and null entries are skipped, and the source is never changed.
     */
    private List filterWrongItems(List source) {
        List out = new ArrayList();
        if (source == null) return out;

        for (Object obj : source) {
            // Every element is expected to be a MockTestItem; any other type throws
            // ClassCastException here.
            MockTestItem item = (MockTestItem) obj;
            if (item == null) continue;

            if (item.isWrong()) {
                out.add(item);
            }
        }
        return out;
    }

    /**
     * 從 JSON 文件中獲取貓咪貼圖句子
     */
    private String getCatSentence(String category, boolean isShark) {
        // Reads the whole sentence asset on each call, takes the object for the score category,
        // then picks one random entry from its shark or cow array; a missing asset, a missing
        // category key or an empty array all end in the catch and give the fixed fallback
        // sentence.
        try {
            InputStream is = getAssets().open("cat_sticker_sentences.json");
            // available() is used as the full asset size and the bytes are read in a single read
            // call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            JSONObject categoryObject = jsonObject.getJSONObject(category);

            JSONArray sentencesArray;
            if (isShark) {
                sentencesArray = categoryObject.getJSONArray("shark_cat_sentences");
            } else {
                sentencesArray = categoryObject.getJSONArray("cow_cat_sentences");
            }

            // 隨機選取一個句子
            int randomIndex = (int) (Math.random() * sentencesArray.length());
            return sentencesArray.getString(randomIndex);
        } catch (Exception e) {
            e.printStackTrace();
            // 如果出現錯誤，返回預設句子
            return "加油！你很棒！";
        }
    }

    /**
     * Decides the bottom ad area in a fixed order: the remote-config flag first, then the ad
     * provider, then the user's ad preferences, and only then a banner load. It runs from
     * onRemoteConfigComplete, so nothing is decided until the fetch task completes.
     */
    private void initAdView() {
        // Check if custom ad is enabled
        boolean useCustomAd = FirebaseRemoteConfig.getInstance().getBoolean("mock_result_use_custom_ad");
        DebugLog.log("initAdView - useCustomAd: " + useCustomAd);

        if (useCustomAd) {
            // Use custom ad instead of AdMob
            DebugLog.log("Using custom ad, hiding AdMob banner");
            // The banner is hidden before the custom card is set up so the two never show
            // together.
            adViewBottom.setVisibility(View.GONE);
            initCustomAd();
            return;
        }

        // Original AdMob logic
        if (AdConfig.MODE_B != AdConfig.getAdMode(context.getApplicationContext()) && AdConfig.MODE_A != AdConfig.getAdMode(context.getApplicationContext())) {
            adViewBottom.setVisibility(View.GONE);
            return;
        }
        // A permanent ad removal or a disabled ad preference hides the banner before any SDK call
        // is made.
        if (AppPrefs.isAdFree(context) || !AppPrefs.isAdEnabled(context)) {
             adViewBottom.setVisibility(View.GONE);
            return;
        }
        // The initialization callback is empty, so the banner request below goes ahead without
        // waiting for it.
        OnInitializationCompleteListener initializationStatusListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        };
        MobileAds.initialize( this, initializationStatusListener);

        // These device IDs go into the request configuration, which is applied before the ad
        // request is built.
        List testDeviceIds = new ArrayList();
        testDeviceIds.add("EEA2500DFDD1A4F065822AD04F476E7B");
        testDeviceIds.add("95A30B07D3DC3C1277BB2050AB3E55A8");
        testDeviceIds.add("6F39EE92E07EC4855220767BE117DD19");
        testDeviceIds.add("883E2E704DDC9FD5765E110C9371C7E2");
        testDeviceIds.add("547808F82013FA0672494A31A3CC4A1D");
        RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
        MobileAds.setRequestConfiguration( configBuilder.setTestDeviceIds( testDeviceIds).build());
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is made visible before loading; only the onAdFailedToLoad() callback below hides it again.
        adViewBottom.setVisibility(View.VISIBLE);
        adViewBottom.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            // When onAdFailedToLoad() fires, an info message is shown with a fixed style, then destroy() is called on
            // the banner and it is hidden; the guard skips both if the bound view is null.
            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                String errorString = context.getResources().getString(R.string.error_load_ad_for_eh_reader_version);
                MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(context, R.color.message_default_bgcolor)).setTextColor(ContextCompat.getColor(context, R.color.message_info_bgcolor)).apply();
                MessageUtil.makeText(context, errorString, Toast.LENGTH_LONG).show();
                BaseAdView adView = adViewBottom;
                if (adView != null) {
                    adView.destroy();
                    adViewBottom.setVisibility(View.GONE);
                }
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
    }

    /**
     * Builds the adapter over the list it is given (full or filtered), applies the answer flag,
     * wires the click listeners, adds the header and attaches everything to the RecyclerView. The
     * listeners treat position as an index into the adapter data and add headerCount whenever a
     * RecyclerView position is needed.
     */
    private void initAdapter(View headerView, List mockTests) {
        Log.d("AnswerDebug", "===== MockResultActivity: 初始化適配器 =====");
        adapter = new MockResultListAdapter(this, mockTests);
        adapter.setShowAnswers(showAnswers);

        // A long press on a child view opens ErrorReportDialog for that row's question; returning
        // true consumes the press.
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                MockTestItem item = (MockTestItem) adapter.getItem(position);
                QuestionItem question = item.getQuestion();
                ErrorReportDialog.showErrorReportDialog((Activity) context, question);
                return true;
            }
        });

        // A plain row click only logs; all real actions go through the child-click listener below.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Log.d("AnswerDebug", "點擊了題目位置: " + position);
            }
        });

        // 添加頭部視圖
        adapter.addHeaderView(headerView);
        // Read right after addHeaderView, so it is 1 for the single score header.
        headerCount = adapter.getHeaderLayoutCount();
        Log.d("AnswerDebug", "設置頭部視圖，headerCount: " + headerCount);

        // Picks the action by the id of the tapped child: the favorite icon, the explanation text,
        // or any of the three media views.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                DebugLog.log("onItemChildClick position: " + position);

                MockTestItem item = (MockTestItem) baseQuickAdapter.getItem(position);
                QuestionItem question = item.getQuestion();

                Log.d("AnswerDebug", "點擊子項目 - 位置: " + position +
                        ", 題號: " + question.getNumber() +
                        ", 題型: " + question.getType() +
                        ", 用戶選擇: " + (((MockTestItem) baseQuickAdapter.getItem(
                        position)).isWrong() ? ((MockTestItem) baseQuickAdapter.getItem(position)).getWrongAnswer() :
                        ((MockTestItem) baseQuickAdapter.getItem(position)).getQuestion().getAnswer()) +
                        ", 資料庫答案: " + question.getAnswer());

                DebugLog.log("onItemChildClick id: " + question.getId() + ", numbers: " + question.getNumber() + ", " + question.getQuestion() + ", Analysis: " + question.getAnalysis());

                // The database is written first and the in-memory flag only after it succeeds; a
                // null helper restarts the app, and a thrown write schedules a restart and leaves
                // the flag as it was.
                if (view.getId() == R.id.imageButtonMemo) {
                    try {
                        DataHelper dataHelper = MainApplication.getDataHelper();
                        if (dataHelper == null) {
                            DatabaseCrashRecovery.restartApp(MockResultActivity.this, "DataHelper is null");
                            return;
                        }
                        // Flips the current state, so two taps return the question to where it
                        // started.
                        if (question.isFavorite()) {
                            // Current State is fav and we want to change to not fav
                            dataHelper.setFavorite(question.getId(), Boolean.FALSE);
                            question.setFavorite(Boolean.FALSE);
                        } else {
                            dataHelper.setFavorite(question.getId(), Boolean.TRUE);
                            question.setFavorite(Boolean.TRUE);
                        }
                    } catch (Exception e) {
                        DatabaseCrashRecovery.scheduleRestart(MockResultActivity.this, "setFavorite failed", e);
                        return;
                    }

                    // Rebinds just this row; the header count is added because the adapter
                    // notifies by RecyclerView position, e.g. data row 2 becomes position 3.
                    adapter.notifyItemRangeChanged(position + adapter.getHeaderLayoutCount(), 1);

                } else if (view.getId() == R.id.btnListen) {
                    // bottomsheet is given as the parent only for layout parameters (attach is
                    // false); showWithSheetView adds the view later.
                    final View sheetView = LayoutInflater.from(context).inflate(
                            R.layout.layout_explaination_container, bottomsheet, false);
                    ImageView catImageView = (ImageView) sheetView.findViewById(R.id.cat_image_view);
                    // A result of 0 means the question has no image, so the image view is hidden
                    // instead of set.
                    int imageRes = ImageResUtil.getQuestionImageId(context, question);
                    if (imageRes == 0) {
                        catImageView.setVisibility(View.GONE);
                    } else {
                        catImageView.setVisibility(View.VISIBLE);
                        catImageView.setImageResource(imageRes);
                    }
                    String titlePrefix = context.getResources().getString(R.string.trintest_ans);
                    ((TextView) sheetView.findViewById(R.id.acutal_ans_tv))
                            .setText(titlePrefix + question.getAnswer());

                    Log.d("AnswerDebug", "顯示答案分析 - 題號: " + question.getNumber() +
                            ", 題型: " + question.getType() +
                            ", 資料庫答案: " + question.getAnswer() +
                            ", 答案長度: " + question.getAnswer().length() +
                            ", 答案字元碼: " + (int)question.getAnswer().charAt(0));

                    // Only the answer "O" gets the correct colour; every other answer gets the
                    // wrong colour.
                    if (question.getAnswer().equals("O")) {
                        ((TextView) sheetView.findViewById(R.id.acutal_ans_tv)).setTextColor(ContextCompat.getColor(
                                context, R.color.correct_color_textcolor));
                    } else {
                        ((TextView) sheetView.findViewById(R.id.acutal_ans_tv)).setTextColor(ContextCompat.getColor(
                                context, R.color.wrong_color_textcolor));
                    }
                    // Explanation and analysis are set only when non-empty; otherwise the text
                    // from the layout stays.
                    if (question.getQuestion() != null && !question.getQuestion().equals("")) {
                        ((TextView) sheetView.findViewById(R.id.explaination_wv)).setText(question.getQuestion());
                    }
                    // Scrolling movement lets a long analysis scroll inside its own TextView.
                    if (question.getAnalysis() != null && !question.getAnalysis().equals("")) {
                        ((TextView) sheetView.findViewById(R.id.analysis_wv)).setText(question.getAnalysis());
                        ((TextView) sheetView.findViewById(R.id.analysis_wv)).setMovementMethod(new ScrollingMovementMethod());
                    }
                    bottomsheet.showWithSheetView(sheetView);

                } else if (view.getId() == R.id.loading_iv || view.getId() == R.id.play_iv || view.getId() == R.id.player_view) {
                    // Players are made lazily on a row's first media tap and reused on later taps
                    // of the same row.
                    if (players[position] == null) {
                        // The data source reads through the application's shared cache, fetches
                        // misses over HTTP, and writes what it fetches back into that same cache.
                        SimpleCache simpleCache = ((MainApplication) getApplication()).getCache();
                        // flag 2: ignore the cache on error
                        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory().setCache(simpleCache).setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory()).setCacheWriteDataSinkFactory(new CacheDataSink.Factory().setCache(simpleCache)).setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

                        // build ExoPlayer based on CacheDataFactory
                        players[position] = new ExoPlayer.Builder(context)
                                .setMediaSourceFactory(new DefaultMediaSourceFactory(cacheDataSourceFactory))
                                .build();

                    // The listener resets the row when the state equals 4 and shows a toast on
                    // playback errors.
                    players[position].addListener(new Player.Listener() {

                        @Override
                        public void onPlaybackStateChanged(int playbackState) {
                            if (playbackState == Player.STATE_ENDED) { // playback has ended
                                // Reset viewHolder to the original states.
                                View playIv = adapter.getViewByPosition(recyclerview, headerCount + position, R.id.play_iv);
                                View stopIv = adapter.getViewByPosition(recyclerview, headerCount + position, R.id.player_view);
                                View loading = adapter.getViewByPosition(recyclerview, headerCount + position, R.id.loading_iv);
                                if (playIv != null && stopIv != null && loading != null) {
                                    playIv.setVisibility(View.VISIBLE);
                                    stopIv.setVisibility(View.GONE);
                                    loading.setVisibility(View.VISIBLE);
                                    question.setPlaying(Boolean.FALSE);
                                }
                            }

                        }

                        @Override
                        public void onPlayerError(PlaybackException error) {
                            // The two listed codes get the plain network toast; any other code
                            // gets a toast with the text from PlaybackException.getErrorCodeName(error.errorCode)
                            // appended.
                            switch (error.errorCode) {
                                case 2001:
                                    // Network connection failed
                                    Toast.makeText(context, "請檢察網路狀態，要連上網路才能觀看影片!", Toast.LENGTH_SHORT).show();
                                    break;
                                case 2002:
                                    // Network connection timed-out error
                                    Toast.makeText(context, "請檢察網路狀態，要連上網路才能觀看影片!!", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(context, "播放影片失敗，請檢察網路狀態，要連上網路才能觀看影片!" + PlaybackException.getErrorCodeName(error.errorCode), Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        }

                    });
                    }

                    // Bind player related to ID in RecyclerView
                    PlayerView playerView = (PlayerView) adapter.getViewByPosition(recyclerview, headerCount + position, R.id.player_view);
                    // The row's PlayerView is bound to its player on every tap, so a rebound row
                    // view gets the player again.
                    playerView.setPlayer(players[position]);

                    // The question's playing flag, not the player, decides whether this tap stops
                    // or starts.
                    if (question.isPlaying()) {
                        players[position].stop();
                        question.setPlaying(Boolean.FALSE);

                        // Reset viewHolder to the original states.
                        View playIv = adapter.getViewByPosition(recyclerview, headerCount + position, R.id.play_iv);
                        View stopIv = adapter.getViewByPosition(recyclerview, headerCount + position, R.id.player_view);
                        View loading = adapter.getViewByPosition(recyclerview, headerCount + position, R.id.loading_iv);

                        playIv.setVisibility(View.VISIBLE);
                        stopIv.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                    } else {
                        // Stop all other playing videos
                        stopOtherPlayers(position);

                        View playIv = adapter.getViewByPosition(recyclerview, headerCount + position, R.id.play_iv);
                        View stopIv = adapter.getViewByPosition(recyclerview, headerCount + position, R.id.player_view);
                        View loading = adapter.getViewByPosition(recyclerview, headerCount + position, R.id.loading_iv);
                        playIv.setVisibility(View.GONE);
                        stopIv.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);

                        // Start playing the video that belongs to this question
                        String mUrl = Uri.parse("https://hpt-src.s3.hicloud.net.tw/videos/" + question.getVideoName().replaceAll("\\D+", "") + ".mp4").toString();
                        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(mUrl));
                        players[position].setMediaItem(mediaItem);
                        players[position].prepare();
                        players[position].play();
                        // The flag is set only after the player calls, so the next tap on this row
                        // takes the stop branch.
                        question.setPlaying(Boolean.TRUE);
                    }

                }

            }
        });

        // The adapter is attached last, after the header and all listeners are in place.
        recyclerview.setAdapter(adapter);
        Log.d("AnswerDebug", "===== MockResultActivity: 完成初始化適配器 =====");
    }

    /**
     * Fills and shows the custom ad card from five remote-config strings. Title and app link are
     * required, while image, description and button text may be empty. The card becomes visible
     * only at the very end, so any early return leaves it in the layout's default state. A
     * permanent ad removal skips it entirely.
     */
    private void initCustomAd() {
        // Skip custom ad if user has already purchased ads removal
        if (AppPrefs.isAdFree(context)) {
            DebugLog.log("Ads removed forever, skipping custom ad");
            return;
        }

        // Null when the layout has no such container; then nothing else is touched.
        customAdCard = (CardView) findViewById(R.id.custom_ad_container);

        if (customAdCard == null) {
            DebugLog.log("Custom ad container not found");
            return;
        }

        // Get ad view elements
        customAdIcon = (ImageView) customAdCard.findViewById(R.id.ad_icon);
        customAdTitle = (TextView) customAdCard.findViewById(R.id.ad_title);
        customAdDescription = (TextView) customAdCard.findViewById(R.id.ad_description);
        customAdButton = (Button) customAdCard.findViewById(R.id.ad_button);

        // Get Firebase Remote Config values
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String imageUrl = remoteConfig.getString("mock_result_custom_ad_image_url");
        String title = remoteConfig.getString("mock_result_custom_ad_title");
        String description = remoteConfig.getString("mock_result_custom_ad_description");
        String buttonText = remoteConfig.getString("mock_result_custom_ad_button_text");
        String appLink = remoteConfig.getString("mock_result_custom_ad_app_link");

        boolean isImageUrlEmpty = TextUtils.isEmpty(imageUrl);
        // Validate required parameters (imageUrl is optional, will use placeholder if empty)
        boolean isTitleEmpty = TextUtils.isEmpty(title);
        boolean isAppLinkEmpty = TextUtils.isEmpty(appLink);

        DebugLog.log("Custom Ad Config - imageUrl: " + imageUrl);
        DebugLog.log("Custom Ad Config - title: " + title);
        DebugLog.log("Custom Ad Config - description: " + description);
        DebugLog.log("Custom Ad Config - buttonText: " + buttonText);
        DebugLog.log("Custom Ad Config - appLink: " + appLink);

        // Missing title or link returns before any view is filled or shown.
        if (isTitleEmpty || isAppLinkEmpty) {
            DebugLog.log("Custom ad parameters incomplete - title.isEmpty: " + isTitleEmpty + ", appLink.isEmpty: " + isAppLinkEmpty);
            return;
        }

        // Load icon image (use placeholder if imageUrl is empty)
        if (!isImageUrlEmpty) {
            // The remote image loads into the icon asynchronously; the same ic_submit drawable is
            // passed in this chain and set directly in the empty-URL branch.
            Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_submit)
                .error(R.drawable.ic_submit)
                .into(customAdIcon);
        } else {
            DebugLog.log("Custom ad imageUrl empty, using placeholder icon");
            customAdIcon.setImageResource(R.drawable.ic_submit);
        }

        // Set text content
        customAdTitle.setText(title);
        customAdDescription.setText(description);
        // An empty button text falls back to a fixed label.
        customAdButton.setText(buttonText.isEmpty() ? "安裝" : buttonText);

        // Click handler - open the app link
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore(appLink);
            }
        };

        customAdCard.setOnClickListener(clickListener);
        customAdButton.setOnClickListener(clickListener);

        // Make icon square by matching height after layout
        customAdCard.post(new Runnable() {
            @Override
            public void run() {
                int height = customAdCard.getHeight();
                android.view.ViewGroup.LayoutParams params = customAdIcon.getLayoutParams();
                params.width = height;
                params.height = height;
                customAdIcon.setLayoutParams(params);
                DebugLog.log("Icon resized to square: " + height + "x" + height);
            }
        });

        customAdCard.setVisibility(View.VISIBLE);
        DebugLog.log("Custom ad initialized successfully");
    }

     /**
      * Views of the custom card, assigned in initCustomAd and null until it runs.
      */
     ImageView customAdIcon;
     TextView customAdTitle;
     TextView customAdDescription;
     Button customAdButton;
     CardView customAdCard;

    /**
     * Fills mockTests and returns true only when the list is non-empty. A missing DataHelper, a
     * throwing query or a null or empty result each start the restart path and return false, and
     * onCreate then stops before any list setup.
     */
    private boolean loadMockTests() {
        Log.d("AnswerDebug", "===== MockResultActivity: 開始獲取測驗數據 =====");
        DataHelper dataHelper = MainApplication.getDataHelper();

        // Check for null dataHelper before database operation
        if (dataHelper == null) {
            DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
            return false;
        }

        try {
            // A null mockInfo throws here inside the try, so it also ends in scheduleRestart.
            mockTests = dataHelper.getMockTestList(mockInfo.getForeignMockNumber());
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getMockTestList failed", e);
            return false;
        }

        // Check for null mockTests before using
        if (mockTests == null || mockTests.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "mock test list is null/empty");
            return false;
        }

        // Logs each row; for a wrong row the user's answer is shown, otherwise the database
        // answer.
        if (mockTests != null) {
            Log.d("AnswerDebug", "獲取到的題目數量: " + mockTests.size());
            for (int i = 0; i < mockTests.size(); i++) {
                Log.d("AnswerDebug", "題號: " + ((MockTestItem) mockTests.get(i)).getQuestion().getNumber() +
                      ", 題型: " + ((MockTestItem) mockTests.get(i)).getQuestion().getType() +
                      ", 用戶選擇: " + (((MockTestItem) mockTests.get(i)).isWrong() ? ((MockTestItem) mockTests.get(i)).getWrongAnswer() : ((MockTestItem) mockTests.get(i)).getQuestion().getAnswer()) +
                      ", 資料庫答案: " + ((MockTestItem) mockTests.get(i)).getQuestion().getAnswer());
                // Rows of type "car_signal_mc" get extra answer details logged.
                if (((MockTestItem) mockTests.get(i)).getQuestion().getType().equals("car_signal_mc")) {
                    Log.d("AnswerDebug", "車輛號誌多選題詳細信息 - 題號: " + ((MockTestItem) mockTests.get(i)).getQuestion().getNumber() +
                          ", 用戶選擇: " + (((MockTestItem) mockTests.get(i)).isWrong() ? ((MockTestItem) mockTests.get(i)).getWrongAnswer() : ((MockTestItem) mockTests.get(i)).getQuestion().getAnswer()) +
                          ", 資料庫答案: " + ((MockTestItem) mockTests.get(i)).getQuestion().getAnswer() +
                          ", 答案長度: " + ((MockTestItem) mockTests.get(i)).getQuestion().getAnswer().length() +
                          ", 答案字元碼: " + (int)((MockTestItem) mockTests.get(i)).getQuestion().getAnswer().charAt(0));
                }
            }
        } else {
            Log.d("AnswerDebug", "獲取的題目列表為空");
        }
        Log.d("AnswerDebug", "===== MockResultActivity: 完成獲取測驗數據 =====");
        return true;
    }

    /**
     * Sets up the toolbar back button and title, a vertical LinearLayoutManager, and item-animator
     * settings; it must run before initAdapter so the layout manager exists when the adapter is
     * attached.
     */
    private void initRecyclerView() {

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes; players are released in onDestroy.
                finish();
            }
        });

        titleTv.setText(getResources().getString(R.string.records));


        // Create a new LinearLayoutManager
        layoutManager = new LinearLayoutManager(this);
        // Specify vertical orientation
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Apply the layout manager to the RecyclerView
        recyclerview.setLayoutManager(layoutManager);

        // avoid noticeItemChanged and mess up the original settings of play/stop button
        recyclerview.getItemAnimator().setChangeDuration(0L);
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Runs once the fetch task finishes, logs either success or the exception message, then always
     * calls initAdView, so the ad decision uses whatever values remote config holds after the
     * attempt.
     */
    private void onRemoteConfigComplete(Task task) {
        if (task.isSuccessful()) {
            DebugLog.log("MockResultActivity RemoteConfig fetched, updated: " + Boolean.TRUE.equals(task.getResult()));
        } else {
            DebugLog.log("MockResultActivity RemoteConfig fetch failed: " + (task.getException() != null ? task.getException().getMessage() : "unknown"));
        }
        // Re-initialize ad with updated config
        initAdView();
    }

    /**
     * 打開對應的貼圖應用
     * isShark=true: com.example.stickers.one
     * isShark=false: com.example.stickers.two
     */
    private void openStickerApp(boolean isShark, View targetView) {
        // Chooses one of two sticker app package names by isShark; targetView is not read.
        String packageName = isShark ? "com.example.stickers.one" : "com.example.stickers.two";

        // A market URI is tried first; ActivityNotFoundException falls back to the web store page
        // for the same package.
        try {
            // 嘗試直接打開 Google Play 商店
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName));
            playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(playStoreIntent);
        } catch (ActivityNotFoundException e) {
            // 如果 Google Play 商店不可用，使用網頁
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        }
    }

    /**
     * 關閉對話框
     */
    private static void dismissDialog(AlertDialog dialog, View view) {
        // Closes the dialog; used by the sticker dialog's cancel button.
        dialog.dismiss();
    }

    /**
     * 開啟指定的 Play Store 連結
     */
    private void openPlayStore(String playStoreUrl) {
        // Opens whatever URL it is given, here the remote-config app link; any exception, such as
        // no activity for the link, is logged and shown as an error message.
        try {
            // Open the given link
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            MessageUtil.MessageStyleBuilder.getInstance()
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.message_success_bgcolor))
                    .setTextColor(ContextCompat.getColor(context, R.color.message_success_titlecolor))
                    .apply();

        } catch (Exception e) {
            // Fallback: show error message
            DebugLog.error("Failed to open Play Store: " + e.getMessage());
            MessageUtil.makeText(context, "無法開啟 Play 商店", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the remote-config task and forwards its result to onRemoteConfigComplete; nothing
     * ad-related happens until then.
     */
    private void fetchRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
            onRemoteConfigComplete(task);
        });
    }

    /**
     * 顯示貓咪貼圖分享對話框
     *
     * @param score 用戶的測驗分數
     */
    private void showCatStickerDialog(double score) {
        // 根據分數決定類別
        String category;
        // Lower bounds are inclusive, e.g. 87 is "pass", exactly 85 is "pass", 59.5 is "fail"; the
        // names must match keys in the sentence asset.
        if (score >= 90) category = "excellent";
        else if (score >= 85) category = "pass";
        else if (score >= 70) category = "almost";
        else if (score >= 60) category = "try";
        else category = "fail";

        // 隨機選擇 shark 或 cow (0.5概率)
        boolean isShark = Math.random() < 0.5;

        // 隨機選擇對應圖片 (1-10)
        int randomNum = (int)(Math.random() * 10) + 1; // 1-10
        // The drawable is resolved by name at runtime, e.g. isShark and randomNum 7 give
        // "shark_cat_7"; getIdentifier returns 0 when no such drawable exists.
        String imagePrefix = isShark ? "shark_cat_" : "cow_cat_";
        String imageName = imagePrefix + randomNum;
        int imageResId = getResources().getIdentifier(imageName, "drawable", getPackageName());

        // 獲取對應的句子
        String sentence = getCatSentence(category, isShark);

        // 創建自定義對話框
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_cat_sticker, null);
        ImageView catImage = dialogView.findViewById(R.id.catImage);
        TextView finalScore = dialogView.findViewById(R.id.finalScore);
        TextView sentenceTextView = dialogView.findViewById(R.id.sentenceText);
        Button btnSaveAndShare = dialogView.findViewById(R.id.btnSaveAndShare);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);

        // 設置分數顯示
        finalScore.setText(String.valueOf(score + getResources().getString(R.string.points)));
        // 根據分數設置顏色
        if (score >= 85) {
            // Same 85 threshold as the category and the header text colour.
            finalScore.setTextColor(0xFF73B9FE); // 藍色
        } else {
            finalScore.setTextColor(0xFFFF8F84); // 橙色
        }

        // 設置貓咪圖片和句子
        catImage.setImageResource(imageResId);
        sentenceTextView.setText(sentence);

        // 設置分享貼圖按鈕監聽器
        btnSaveAndShare.setOnClickListener(v -> {
            openStickerApp(isShark, v);
        });

        // 創建對話框 (只能通過取消按鈕關閉)
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false) // 禁止點擊外部關閉
                .create();

        // 設置對話框背景 - 使用 InsetDrawable 來留白
        int m = (int) (24 * context.getResources().getDisplayMetrics().density); // 24dp 轉換為像素
        // The inset turns 24 dp into pixels, e.g. density 3.0 gives 72 px on every side, leaving a
        // transparent margin around the dialog content.
        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(transparent, m);
        // Non-cancelable, so only the cancel button closes the dialog.
        dialog.getWindow().setBackgroundDrawable(inset);

        // 設置取消按鈕監聽器
        btnCancel.setOnClickListener(v -> dismissDialog(dialog, v));

        // 顯示對話框
        dialog.show();
    }

    /**
     * Walks every player slot except the current one; players whose isPlaying() is true are stopped, the
     * question's playing flag is cleared, visible row views go back to their idle state, and the
     * row is rebound.
     */
    private void stopOtherPlayers(int currentPosition) {
        for (int i = 0; i < players.length; i++) {
            if (i != currentPosition) {
                // If there's a playing player then stop it and update viewHolder to original states.
                if (players[i] != null && players[i].isPlaying()) {
                    players[i].stop();
                    adapter.getItem(i).getQuestion().setPlaying(Boolean.FALSE);

                    View playIv = adapter.getViewByPosition(recyclerview, headerCount + i, R.id.play_iv);
                    View stopIv = adapter.getViewByPosition(recyclerview, headerCount + i, R.id.player_view);
                    View loading = adapter.getViewByPosition(recyclerview, headerCount + i, R.id.loading_iv);

                    // Views are null for rows off screen; only the rebind below then updates them.
                    if (playIv != null && stopIv != null && loading != null) {
                        playIv.setVisibility(View.VISIBLE);
                        stopIv.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                    }

                    // The header count is added to turn the data index into a RecyclerView
                    // position.
                    adapter.notifyItemRangeChanged(adapter.getHeaderLayoutCount() + i, 1);
                }
            }
        }
    }

    /**
     * Converts the raw score with ScoreCalculator, shows it with the points suffix, bounces the
     * text, and fills the circle progress from 0 to the score; the converted score is also what
     * the sticker dialog gets.
     */
    private void showScore(View headerView, final double score0) {
        final double score = ScoreCalculator.calculate(context, score0);
        ((TextView) headerView.findViewById(R.id.last_practice_test_tv)).setText(String.valueOf(score + getResources().getString(R.string.points)));
        if (score >= 85) {
            ((TextView) headerView.findViewById(R.id.last_practice_test_tv)).setTextColor(ContextCompat.getColor(context, R.color.message_success_titlecolor));
        } else {
            ((TextView) headerView.findViewById(R.id.last_practice_test_tv)).setTextColor(ContextCompat.getColor(context, R.color.wrong_color_textcolor));
        }

        // Show how cool it is
        YoYo.with(Techniques.Bounce)
                .duration(1000)
                .repeat(0)
                .playOn(((TextView) headerView.findViewById(R.id.last_practice_test_tv)));

        // Animate the score progress
        final CircleProgress progressView = (CircleProgress) headerView.findViewById(R.id.last_practice_test_pb);
        progressView.setProgress(0);
        // A zero score skips the animation, so the circle stays at 0 and the division by score
        // below is never reached.
        if (score > 0) {
            if (score > 85) {
                progressView.setFinishedColor(ContextCompat.getColor(context, R.color.message_success_titlecolor));
            } else {
                progressView.setFinishedColor(ContextCompat.getColor(context, R.color.wrong_color_textcolor));
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Steps by 1 from 0 through score with a pause of 1500/score ms each, about
                    // 1.5 s in total; e.g. score 75 gives 20 ms pauses and 76 updates, score 80.5
                    // gives 18 ms pauses and stops at 80.
                    for (double i = 0; i <= score; i++) {
                        try {
                            Thread.sleep((long) (1500 / score));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The loop value is copied to a final local so the inner Runnable can read
                        // it.
                        final double n = i;

                        // Progress updates are posted to the UI thread because the loop runs on a
                        // background thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressView.setProgress((int) n);
                            }
                        });
                    }
                }
            }).start();
        }

        // 顯示貓咪貼圖分享對話框
        // 條件: 從考試進入 && 對話框開關開啟
        if (showCatStickerDialog && AppPrefs.isCatStickerDialogEnabled(context)) {
            showCatStickerDialog(score);
        }
    }

    /**
     * The order matters: layout and binding first, then intent extras, then the remote-config
     * fetch (ads wait for its result), then loading rows, which on failure returns with players
     * still null. Only after that come list setup, saved toggles, the header, the adapter, the
     * players array sized to the adapter, the scroll listener, and the two toggle buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_result1);

        context = this;

        // 使用 Butterknife 讓相關的 id 與 layout 有綁定關係
        ButterKnife.bind(this);


        final MainApplication app = (MainApplication) getApplication();

        // May be null; loadMockTests catches that case and schedules a restart.
        mockInfo = getIntent().getParcelableExtra("mock_info");

        // 檢查是否從考試進入,並顯示貓咪貼圖分享功能
        showCatStickerDialog = getIntent().getBooleanExtra("isShowCatStickerDialog", false);

        // Fetch Remote Config for custom ad feature
        fetchRemoteConfig();

        if (!loadMockTests()) {
            return;
        }

        initRecyclerView();

        // 讀取答案顯示開關狀態
        showAnswers = AppPrefs.isShowAnswers(context);
        // 讀取「只看錯誤題目」開關狀態
        wrongOnly = AppPrefs.isWrongOnly(context);

        // The header is inflated without a parent; the adapter adds it as its header view.
        final View headerView = getLayoutInflater().inflate(R.layout.layout_practice_last, null, false);
        showScore(headerView, mockInfo.getTotalCount());
        // The adapter gets a list matching the saved wrongOnly value, so the first screen already
        // respects the filter.
        initAdapter(headerView, wrongOnly ? filterWrongItems(mockTests) : mockTests);

        // Sized from the adapter's data, so with wrongOnly on it matches the filtered row count,
        // not mockTests.
        this.players = new ExoPlayer[adapter.getData().size()];

        // 添加RecyclerView滾動監聽器，當滾動時暫停視頻播放
        initScrollListener();

        // 初始化答案顯示開關按鈕
        showAnswersIcon = (ImageView) findViewById(R.id.show_answers_icon);
        updateShowAnswersIcon(); // 根據保存的狀態理解按鈕顯示

        // 初始化適配器並設置初始顯示狀態
        if (adapter != null) {
            adapter.setShowAnswers(showAnswers);
            // Rebinds every row so the answer flag read from preferences takes effect.
            adapter.notifyDataSetChanged();
        }

        // 設置點擊事件
        showAnswersIcon.setOnClickListener(new View.OnClickListener() {
            // Flips the answer flag, saves it, updates the icon, rebinds every row and shows a
            // short message.
            @Override
            public void onClick(View v) {
                // 切換開關狀態
                showAnswers = !showAnswers;

                // 保存狀態到 SharedPreferences
                AppPrefs.setShowAnswers(context, showAnswers);

                // 更新圖標外觀
                updateShowAnswersIcon();

                // 通知適配器更新
                if (adapter != null) {
                    adapter.setShowAnswers(showAnswers);
                    adapter.notifyDataSetChanged();
                }

                // 顯示提示訊息
                String message = showAnswers ? getString(R.string.show_answers_enabled) :
                        getString(R.string.show_answers_disabled);

                MessageUtil.MessageStyleBuilder.getInstance()
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.message_success_bgcolor))
                        .setTextColor(ContextCompat.getColor(context, R.color.message_success_titlecolor))
                        .apply();
                MessageUtil.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });


        // 初始化「只看錯誤題目」開關按鈕
        wrongOnlyIcon = (ImageView) findViewById(R.id.wrong_only_icon);
        updateWrongOnlyIcon();

        // Flips the filter, saves it, and rebuilds the list through refreshList, which also
        // releases all players and scrolls to the top.
        wrongOnlyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongOnly = !wrongOnly;

                // 保存狀態到 SharedPreferences
                AppPrefs.setWrongOnly(context, wrongOnly);

                // 重新載入列表
                refreshList();

                // 更新圖標外觀
                updateWrongOnlyIcon();

                // 訊息
                String msg = wrongOnly ? "只顯示錯誤題目" : "顯示全部題目";
                MessageUtil.MessageStyleBuilder.getInstance()
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.message_success_bgcolor))
                        .setTextColor(ContextCompat.getColor(context, R.color.message_success_titlecolor))
                        .apply();
                MessageUtil.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 初始化RecyclerView的滾動監聽器，用於在滾動時暫停不可見項的視頻播放
     */
    private void initScrollListener() {
        // On every scroll, each player whose isPlaying() is true and whose row (header count plus index) lies outside the range
        // from findFirstVisibleItemPosition() to findLastVisibleItemPosition() is stopped and its row reset.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 獲取當前可見項的範圍
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // 檢查所有播放器
                for (int i = 0; i < players.length; i++) {
                    // 如果播放器正在播放且不在可見範圍內，則暫停它
                    if (players[i] != null && players[i].isPlaying() &&
                            (headerCount + i < firstVisibleItem || headerCount + i > lastVisibleItem)) {

                        // 停止播放並更新UI
                        players[i].stop();
                        // adapter.getItem(i) uses the same data index as the player slot.
                        adapter.getItem(i).getQuestion().setPlaying(Boolean.FALSE);

                        View playIv = adapter.getViewByPosition(recyclerview, headerCount + i, R.id.play_iv);
                        View stopIv = adapter.getViewByPosition(recyclerview, headerCount + i, R.id.player_view);
                        View loading = adapter.getViewByPosition(recyclerview, headerCount + i, R.id.loading_iv);

                        // Views exist only for rows that are laid out; the rebind below handles
                        // the rest.
                        if (playIv != null && stopIv != null && loading != null) {
                            playIv.setVisibility(View.VISIBLE);
                            stopIv.setVisibility(View.GONE);
                            loading.setVisibility(View.VISIBLE);
                        }

                        // The header count is added to turn the data index into a RecyclerView
                        // position.
                        adapter.notifyItemRangeChanged(adapter.getHeaderLayoutCount() + i, 1);
                    }
                }
            }
        });
    }

    /**
     * 根據當前狀態更新「只看錯誤題目」按鈕的圖標
     */
    private void updateWrongOnlyIcon() {
        // No-op until the icon has been looked up in onCreate; otherwise picks the on or off
        // drawable from wrongOnly.
        if (wrongOnlyIcon != null) {
            wrongOnlyIcon.setImageResource(wrongOnly ? R.drawable.ic_wrong_only_on : R.drawable.ic_wrong_only_off);
        }
    }

    /**
     * 根據當前狀態更新答案顯示開關圖標
     */
    private void updateShowAnswersIcon() {
        // No-op until the icon has been looked up; otherwise picks the drawable from showAnswers.
        if (showAnswersIcon != null) {
            if (showAnswers) {
                // 開啟狀態 - 使用顯示答案的圖標
                showAnswersIcon.setImageResource(R.drawable.ic_show_answers_on);
            } else {
                // 關閉狀態 - 使用隱藏答案的圖標
                showAnswersIcon.setImageResource(R.drawable.ic_show_answers_off);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (adViewBottom != null) {
            adViewBottom.destroy();
        }
        super.onDestroy();
        // players is never created when loading the mock tests failed
        if (players == null) {
            return;
        }
        // Calls release() on every player that was created; slots never tapped are still null and
        // skipped.
        for (Player singleton : players) {
            if (singleton != null) {
                singleton.release();
            }
        }
    }

}
