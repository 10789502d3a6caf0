/*
 * Shows the user's saved favorite questions in a scrolling list. Each row offers actions to toggle
 * the favorite flag, open a detail bottom sheet and play a question video. onCreate sets up the
 * banner ad and loads favorites from the DataHelper into favoriteList. Only then does it size the
 * players array to match, before wiring the views, the adapter and the scroll listener. That order
 * matters because the click handlers and the scroll listener index players and favoriteList by the
 * same row position. Players are created on a row's first play tap, only one is left running at a
 * time, and database failures are handed to DatabaseCrashRecovery.
 */
package net.cymero.driverlicense.acts;

import utils.AdConfig;
import util.AppPrefs;
import util.ImageResUtil;
import app.core.ErrorReportDialog;

import logging.DebugLog;

import app.questions.DataHelper;
import app.recovery.DatabaseCrashRecovery;
import messages.MessageUtil;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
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
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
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

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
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
import net.cymero.driverlicense.adapter.MyFavoriteListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;

public class MyFavoriteQuestionsActivity extends AppCompatActivity {
    /*region Attributes*/
    @BindView(R.id.adViewBottom) AdView adViewBottom;
    @BindView(R.id.answer_switch_iv) ImageView answerSwitchIv;
    /**
     * Built in setupAdapter over favoriteList, so rows change by editing favoriteList and then
     * calling a notify method on this adapter.
     */
    MyFavoriteListAdapter adapter;
    @BindView(R.id.back_iv) ImageView backIv;
    @BindView(R.id.bottomsheet) BottomSheetLayout bottomsheet;
    Context context;
    /**
     * Confirmation dialog for deleting every favorite; it is built once in setupViews and opened
     * by the delete-all icon.
     */
    AwesomeInfoDialog confirmDialog;
    @BindView(R.id.delete_all_my_favorite_iv) ImageView deleteAllMyFavoriteIv;
    /**
     * Raw list of MultiQuestionItem wrappers. A row's data position, without the header offset,
     * indexes both this list and players.
     */
    ArrayList favoriteList;
    /**
     * Shared between the RecyclerView and the scroll listener, which reads the visible position
     * bounds from it.
     */
    LinearLayoutManager layoutManager;
    /**
     * One slot per favorite, sized to favoriteList in onCreate and never resized. A slot stays
     * null until that row's video is first played.
     */
    ExoPlayer[] players;
    @BindView(R.id.main_rlyt) RelativeLayout mainRlyt;
    @BindView(R.id.recyclerview) RecyclerView recyclerview;
    @BindView(R.id.title_tv) TextView titleTv;
    @BindView(R.id.toolbar) Toolbar toolbar;
    /*endregion*/
    /*region Override*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_my_favorite_questions);
        this.context = this;
        ButterKnife.bind(this);
        MainApplication app = (MainApplication) this.getApplication();
        // The ad is set up before the data load, so the banner's visibility is decided even when
        // loading fails and onCreate returns early.
        this.setupBottomAd();
        // On failure a restart has already been requested through DatabaseCrashRecovery. Players,
        // views, adapter and scroll listener are then never set up, and players stays null, which
        // onDestroy checks for.
        if (!this.loadFavoriteQuestions()) {
            return;
        }
        // Must follow the load because its length comes from favoriteList; for example, 5
        // favorites give slots 0 to 4, matching the positions the click and scroll handlers use.
        this.players = new ExoPlayer[this.favoriteList.size()];
        this.setupViews();
        this.setupAdapter();
        this.setupScrollListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.adViewBottom != null) {
            this.adViewBottom.destroy();
        }
        // players is not created when loading the favorites failed
        if (this.players == null) {
            return;
        }
        ExoPlayer[] allPlayers = this.players;
        int count = allPlayers.length;

        // Slots for rows whose video was never played are null and are skipped, so only players
        // that were created get release().
        for (int i = 0; i < count; ++i) {
            Player player = allPlayers[i];
            if (player != null) {
                player.release();
            }
        }

    }
    /*endregion*/
    /*region 廣告*/
    private void setupBottomAd() {
        // The banner is considered only for ad modes MODE_A and MODE_B; any other type hides it
        // without a request.
        if (AdConfig.MODE_B == AdConfig.getAdMode(this.context.getApplicationContext()) || AdConfig.MODE_A == AdConfig.getAdMode(this.context.getApplicationContext())) {
            // Ad-free users and a disabled bottom ad also get the banner hidden instead of a
            // request.
            if (!AppPrefs.isAdFree(this.context) && AppPrefs.isAdEnabled(this.context)) {
                // The completion callback is empty, so the request below is built and sent without
                // waiting for initialization to finish.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
                // These device IDs are set as test devices in a request configuration applied
                // globally through MobileAds before the ad request is built.
                List<String> testDeviceIds = new ArrayList<>();
                testDeviceIds.add("EEA2500DFDD1A4F065822AD04F476E7B");
                testDeviceIds.add("95A30B07D3DC3C1277BB2050AB3E55A8");
                testDeviceIds.add("6F39EE92E07EC4855220767BE117DD19");
                testDeviceIds.add("883E2E704DDC9FD5765E110C9371C7E2");
                testDeviceIds.add("547808F82013FA0672494A31A3CC4A1D");
                RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(requestConfiguration);
                AdRequest adRequest = (new AdRequest.Builder()).build();
                // Made visible before the request is sent; in this listener only the onAdFailedToLoad() callback
                // hides it again.
                this.adViewBottom.setVisibility(View.VISIBLE);
                this.adViewBottom.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        // The only non-empty callback: it shows the no-network string through
                        // MessageUtil as a long toast, then calls destroy() on the banner and hides it,
                        // provided the field is still set.
                        String toastStr = context.getResources().getString(R.string.str_noNetwork_txt);
                        MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray)).setTextColor(ContextCompat.getColor(context, R.color.secondTextColor)).apply();
                        MessageUtil.makeText(context, toastStr, Toast.LENGTH_LONG).show();
                        if (adViewBottom != null) {
                            adViewBottom.destroy();
                            adViewBottom.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdOpened() {
                    }


                });
                this.adViewBottom.loadAd(adRequest);
            } else {
                this.adViewBottom.setVisibility(View.GONE);
            }

        } else {
            this.adViewBottom.setVisibility(View.GONE);
        }

    }
    /*endregion*/
    /*region BaseQuickAdapter*/
    static void stopOtherPlayers(MyFavoriteQuestionsActivity activity, int currentPosition) {
        activity.stopPlayersExcept(currentPosition);
    }

    private void setupAdapter() {
        this.adapter = new MyFavoriteListAdapter(this.context, this.favoriteList);
        // Long-pressing a child view opens the question dialog for the favoriteList entry at that
        // position; returning true consumes the long click.
        this.adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                MultiQuestionItem item = (MultiQuestionItem) favoriteList.get(position);
                QuestionItem questionItem = item.getQuestionItem();

                ErrorReportDialog.showErrorReportDialog((Activity) context, questionItem);
                return true;
            }
        });
        // Whole-row taps do nothing; every action arrives through the child-click listener below.
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

            }
        });
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // Branches on which child view was tapped: ivFavorite, btnReport, or any of the play,
            // stop and player views.
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, final int position) {
                DebugLog.log("onItemChildClick position: " + position);

                // The item is read through the adapter, while the favorite toggle below writes
                // through favoriteList at the same position.
                MultiQuestionItem multiQuestionItem = (MultiQuestionItem) quickAdapter.getItem(position);
                final QuestionItem questionItem = multiQuestionItem.getQuestionItem();
                DebugLog.log("onItemChildClick id: " + questionItem.getId() + ", numbers: " + questionItem.getNumber() + ", " + questionItem.getQuestion() + ", Analysis: " + questionItem.getAnalysis());

                Uri mp4VideoUri;
                // ivFavorite flips the flag both in the database and on the in-memory item; the
                // row stays in the list and is only redrawn.
                if (view.getId() == R.id.ivFavorite) {
                    try {
                        DataHelper dataHelper = MainApplication.getDataHelper();
                        // A null DataHelper means the database cannot be reached, so the app is
                        // restarted and nothing is changed.
                        if (dataHelper == null) {
                            DatabaseCrashRecovery.restartApp(MyFavoriteQuestionsActivity.this, "DataHelper is null");
                            return;
                        }

                        // The database write comes first, and the in-memory flag changes only if
                        // setFavorite did not throw. For example, a favorite item calls
                        // setFavorite(id, false) and is then set to false locally.
                        if (questionItem.isFavorite()) {
                            dataHelper.setFavorite(questionItem.getId(), false);
                            ((MultiQuestionItem) favoriteList.get(position)).getQuestionItem().setFavorite(false);
                        } else {
                            dataHelper.setFavorite(questionItem.getId(), true);
                            ((MultiQuestionItem) favoriteList.get(position)).getQuestionItem().setFavorite(true);
                        }
                    } catch (Exception e) {
                        // Any exception schedules a restart and returns before the row refresh,
                        // leaving the in-memory flag as it was.
                        DatabaseCrashRecovery.scheduleRestart(MyFavoriteQuestionsActivity.this, "setFavorite failed", e);
                        return;
                    }

                    // Adapter positions count header views, so the header count is added to the
                    // data index; with one header, data row 3 is notified as adapter item 4.
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                } else if (view.getId() == R.id.btnReport) {
                    // btnReport opens a detail bottom sheet. The view is inflated against
                    // bottomsheet without being attached, and showWithSheetView receives it below.
                    View sheetView = LayoutInflater.from(context).inflate(R.layout.item_question_detail_dialog_view, bottomsheet, false);
                    ImageView ivImageDialog = sheetView.findViewById(R.id.ivImageDialog);
                    int resId = ImageResUtil.getQuestionImageId(context, questionItem);
                    // A resource id of 0 means no image was found for this question, so the image
                    // view is collapsed.
                    if (resId == 0) {
                        ivImageDialog.setVisibility(View.GONE);
                    } else {
                        ivImageDialog.setVisibility(View.VISIBLE);
                        ivImageDialog.setImageResource(resId);
                    }
                    String answerStr = context.getResources().getString(R.string.str_answer_has_been_chosen_txt);
                    ((TextView) sheetView.findViewById(R.id.tvDialogAnswer)).setText(answerStr + questionItem.getAnswer());
                    // The answer "O" is shown in correctBlue; any other answer value is shown in
                    // wrongRed.
                    if (questionItem.getAnswer().equals("O")) {
                        ((TextView) sheetView.findViewById(R.id.tvDialogAnswer)).setTextColor(ContextCompat.getColor(context, R.color.correctBlue));
                    } else {
                        ((TextView) sheetView.findViewById(R.id.tvDialogAnswer)).setTextColor(ContextCompat.getColor(context, R.color.wrongRed));
                    }

                    // Description and analysis are set only when non-null and non-empty; otherwise
                    // the layout's own text stays in place.
                    if (questionItem.getQuestion() != null && !questionItem.getQuestion().equals("")) {
                        ((TextView) sheetView.findViewById(R.id.tvDescriptionDialog)).setText(questionItem.getQuestion());
                    }

                    // The analysis view gets a scrolling movement method so long text can scroll
                    // inside it.
                    if (questionItem.getAnalysis() != null && !questionItem.getAnalysis().equals("")) {
                        ((TextView) sheetView.findViewById(R.id.tvAnalysisDialog)).setText(questionItem.getAnalysis());
                        ((TextView) sheetView.findViewById(R.id.tvAnalysisDialog)).setMovementMethod(new ScrollingMovementMethod());
                    }

                    bottomsheet.showWithSheetView(sheetView);
                } else if (view.getId() == R.id.ibPlay || view.getId() == R.id.ibStop || view.getId() == R.id.playerView) {
                    // The first play-related tap on a row builds that row's player; later taps
                    // reuse the stored one.
                    if (MyFavoriteQuestionsActivity.this.players[position] == null) {
                        // The media source reads through the application's shared cache from
                        // MainApplication.getCache() and writes fetched data back into it through
                        // a CacheDataSink on the same cache, so every row's player shares one
                        // cache.
                        SimpleCache simpleCache =
                                ((MainApplication) MyFavoriteQuestionsActivity.this.getApplication()).getCache();

                        // 1. 建立快取 DataSource Factory
                        CacheDataSource.Factory cacheFactory =
                                new CacheDataSource.Factory()
                                        .setCache(simpleCache) // 指定快取來源
                                        .setUpstreamDataSourceFactory(new androidx.media3.datasource.DefaultHttpDataSource.Factory())
                                        .setCacheWriteDataSinkFactory(
                                                new CacheDataSink.Factory()
                                                        .setCache(simpleCache)) // 指定寫入檔案的 CacheDataSink
                                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

                        // 2. MediaSource ，採用 Cache Data Source Factory
                        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(cacheFactory);
                        MyFavoriteQuestionsActivity.this.players[position] =
                                (new ExoPlayer.Builder(MyFavoriteQuestionsActivity.this.context))
                                        .setMediaSourceFactory(mediaSourceFactory)
                                        .build();

                    // On STATE_ENDED the listener restores the play and stop buttons and hides the
                    // player view. It does this, and clears the item's playing flag, only when all
                    // three row views are found.
                    MyFavoriteQuestionsActivity.this.players[position].addListener(new Player.Listener() {
                        @Override
                        public void onPlaybackStateChanged(int state) {
                            if (state == Player.STATE_ENDED) {
                                View ibPlay = adapter.getViewByPosition(recyclerview, position, R.id.ibPlay);
                                View playerView = adapter.getViewByPosition(recyclerview, position, R.id.playerView);
                                View ibStop = adapter.getViewByPosition(recyclerview, position, R.id.ibStop);
                                if (ibPlay != null && playerView != null && ibStop != null) {
                                    ibPlay.setVisibility(View.VISIBLE);
                                    playerView.setVisibility(View.GONE);
                                    ibStop.setVisibility(View.VISIBLE);
                                    questionItem.setPlaying(false);
                                }
                            }
                        }

                        @Override
                        public void onPlayerError(PlaybackException error) {
                            // Error codes 2001 and 2002 each get a fixed network-check message.
                            // Any other code appends PlaybackException.getErrorCodeName(error.errorCode) to a general
                            // playback-failed message, and all are shown as short toasts.
                            int errCode = error.errorCode;
                            switch (errCode) {
                                case 2001:
                                    Toast.makeText(context, "請檢察網路狀態，要連上網路才能觀看影片!", Toast.LENGTH_SHORT).show();
                                    break;
                                case 2002:
                                    Toast.makeText(context, "請檢察網路狀態，要連上網路才能觀看影片!!", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(context, "播放影片失敗，請檢察網路狀態，要連上網路才能觀看影片!" + PlaybackException.getErrorCodeName(error.errorCode), Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                    }
// Bind the player to the view.
                    ((PlayerView) MyFavoriteQuestionsActivity.this.adapter.getViewByPosition(MyFavoriteQuestionsActivity.this.recyclerview, position, R.id.playerView)).setPlayer(MyFavoriteQuestionsActivity.this.players[position]);
                    // The same tap toggles playback: a playing item is stopped, marked not
                    // playing, and its row goes back to the play and stop buttons with the player
                    // view hidden.
                    if (questionItem.isPlaying()) {
                        MyFavoriteQuestionsActivity.this.players[position].stop();
                        questionItem.setPlaying(false);
                        MyFavoriteQuestionsActivity.this.adapter.getViewByPosition(MyFavoriteQuestionsActivity.this.recyclerview, position, R.id.ibPlay).setVisibility(View.VISIBLE);
                        MyFavoriteQuestionsActivity.this.adapter.getViewByPosition(MyFavoriteQuestionsActivity.this.recyclerview, position, R.id.playerView).setVisibility(View.GONE);
                        MyFavoriteQuestionsActivity.this.adapter.getViewByPosition(MyFavoriteQuestionsActivity.this.recyclerview, position, R.id.ibStop).setVisibility(View.VISIBLE);
                    } else {
                        // Otherwise every other active player is stopped first so only this row
                        // plays, and then the player view replaces the two buttons.
                        stopOtherPlayers(MyFavoriteQuestionsActivity.this, position);
                        MyFavoriteQuestionsActivity.this.adapter.getViewByPosition(MyFavoriteQuestionsActivity.this.recyclerview, position, R.id.ibPlay).setVisibility(View.GONE);
                        MyFavoriteQuestionsActivity.this.adapter.getViewByPosition(MyFavoriteQuestionsActivity.this.recyclerview, position, R.id.ibStop).setVisibility(View.GONE);
                        MyFavoriteQuestionsActivity.this.adapter.getViewByPosition(MyFavoriteQuestionsActivity.this.recyclerview, position, R.id.playerView).setVisibility(View.VISIBLE);

                        // The file name keeps only the digits of the video id; for example, an id
                        // "q-012a3" gives "0123" and a file named 0123.mp4.
                        mp4VideoUri = Uri.parse("https://media.example/videos/" + questionItem.getVideoName().replaceAll("\\D+", "") + ".mp4");

                        MyFavoriteQuestionsActivity.this.players[position].setMediaItem(MediaItem.fromUri(mp4VideoUri));
                        MyFavoriteQuestionsActivity.this.players[position].prepare();
                        MyFavoriteQuestionsActivity.this.players[position].play();
                        // Marking the item as playing sends the next tap on this row into the stop
                        // branch above.
                        questionItem.setPlaying(true);
                    }
                }

            }
        });
        // Shown by the adapter when favoriteList has no entries, including right after delete-all
        // empties it.
        View viewEmpty = this.getLayoutInflater().inflate(R.layout.empty_my_favorite_questions, null, false);
        TextView emptyTextView = viewEmpty.findViewById(R.id.tvNoData);
        emptyTextView.setText(this.getResources().getString(R.string.no_questions_add_to_favorite_yet_txt));
        this.adapter.setEmptyView(viewEmpty);
        // The layout manager was attached in setupViews, which onCreate runs before this method.
        this.recyclerview.setAdapter(this.adapter);
    }
    /*endregion*/
    /*region 載入資料*/
    private boolean loadFavoriteQuestions() {
        // A fresh list on every call; it is filled only with questions whose type is recognized
        // below.
        this.favoriteList = new ArrayList();

        java.util.ArrayList questionDetailList;
        try {
            DataHelper dataHelper = MainApplication.getDataHelper();
            if (dataHelper == null) {
                DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
                return false;
            }

            // A null result is treated like a broken database, and the app is restarted.
            questionDetailList = dataHelper.getFavoriteQuestionList();
            if (questionDetailList == null) {
                DatabaseCrashRecovery.restartApp(this, "getFavoriteQuestionList returned null");
                return false;
            }

            // Each type string maps to a fixed item-type code for MultiQuestionItem; for example,
            // "car_law_mc" gives 7 and "new_car_hp_mc" gives 15. A question whose type matches
            // none is left out, and a null type throws into the catch below.
            for (int i = 0; i < questionDetailList.size(); ++i) {
                if (((QuestionItem) questionDetailList.get(i)).getType().equals("law_tft")) {
                    this.favoriteList.add(new MultiQuestionItem(1, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("car_law_tft")) {
                    this.favoriteList.add(new MultiQuestionItem(6, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("law_mc")) {
                    this.favoriteList.add(new MultiQuestionItem(2, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("car_law_mc")) {
                    this.favoriteList.add(new MultiQuestionItem(7, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("signal_tft")) {
                    this.favoriteList.add(new MultiQuestionItem(3, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("car_signal_tft")) {
                    this.favoriteList.add(new MultiQuestionItem(8, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("signal_mc")) {
                    this.favoriteList.add(new MultiQuestionItem(4, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("car_signal_mc")) {
                    this.favoriteList.add(new MultiQuestionItem(9, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("scenario_mc")) {
                    this.favoriteList.add(new MultiQuestionItem(5, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("hp_mc")) {
                    this.favoriteList.add(new MultiQuestionItem(10, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("new_law_mc")) {
                    this.favoriteList.add(new MultiQuestionItem(11, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("new_signal_mc")) {
                    this.favoriteList.add(new MultiQuestionItem(12, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("new_car_law_mc")) {
                    this.favoriteList.add(new MultiQuestionItem(13, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("new_car_signal_mc")) {
                    this.favoriteList.add(new MultiQuestionItem(14, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("new_car_signal_mc_plus")) {
                    this.favoriteList.add(new MultiQuestionItem(16, (QuestionItem) questionDetailList.get(i)));
                } else if (((QuestionItem) questionDetailList.get(i)).getType().equals("new_car_hp_mc")) {
                    this.favoriteList.add(new MultiQuestionItem(15, (QuestionItem) questionDetailList.get(i)));
                }
            }
            // Delete-all and the answer switch appear only when at least one favorite was loaded;
            // INVISIBLE keeps their layout space.
            if (this.favoriteList.size() > 0) {
                deleteAllMyFavoriteIv.setVisibility(View.VISIBLE);
                answerSwitchIv.setVisibility(View.VISIBLE);
            } else {
                deleteAllMyFavoriteIv.setVisibility(View.INVISIBLE);
                answerSwitchIv.setVisibility(View.INVISIBLE);
            }
            return true;
        } catch (Exception e) {
            // Any failure while loading schedules a restart and returns false so that onCreate
            // stops setting up.
            DatabaseCrashRecovery.scheduleRestart(this, "initData failed", e);
            return false;
        }
    }
    /*endregion*/
    /*region 初始化畫面*/
    private void setupViews() {
        String[] rightMenu = this.getResources().getStringArray(R.array.right_menu);
        // The title is taken from index 3 of the right_menu string array.
        this.titleTv.setText(rightMenu[3]);
        // The builder chain receives two callbacks: the negative one is empty, and the
        // positive one removes all favorites.
        this.confirmDialog = (new AwesomeInfoDialog(this)).setTitle(R.string.str_receiveAlarmTitle_txt)
                .setMessage(R.string.str_myFavoriteQuestionsHint_txt).setColoredCircle(R.color.wrongRed)
                .setDialogIconAndColor(R.drawable.btn_solid_gray, R.color.colorPrimary)
                .setCancelable(true).setNegativeButtonTextColor(R.color.lightRed)
                .setNegativeButtonbackgroundColor(R.color.colorAccent)
                .setNegativeButtonText(getString(R.string.str_cancel_txt))
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                    }
                }).setPositiveButtonText(getString(R.string.str_sure_txt))
                .setPositiveButtonTextColor(R.color.lightRed)
                .setPositiveButtonbackgroundColor(R.color.wrongRed)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        // remove all favorites
                        try {
                            // The database is cleared first. favoriteList and the rows are cleared
                            // only on success, so a failure leaves the screen unchanged while a
                            // restart is scheduled.
                            DataHelper dataHelper = MainApplication.getDataHelper();
                            if (dataHelper == null) {
                                DatabaseCrashRecovery.restartApp(MyFavoriteQuestionsActivity.this, "DataHelper is null");
                                return;
                            }
                            dataHelper.clearFavorites();
                        } catch (Exception e) {
                            DatabaseCrashRecovery.scheduleRestart(MyFavoriteQuestionsActivity.this, "deleteMyFavoriteList failed", e);
                            return;
                        }
                        for (ExoPlayer player : players) {
                            if (player != null) {
                                player.stop();
                            }
                        }
                        favoriteList.clear();
                        adapter.notifyDataSetChanged();

                        // The list was just cleared, so this check always takes the hiding branch
                        // for both icons.
                        if (favoriteList.size() > 0) {
                            deleteAllMyFavoriteIv.setVisibility(View.VISIBLE);
                            answerSwitchIv.setVisibility(View.VISIBLE);
                        } else {
                            deleteAllMyFavoriteIv.setVisibility(View.INVISIBLE);
                            answerSwitchIv.setVisibility(View.INVISIBLE);
                        }
                    }


                });
        // Tapping delete-all only opens the confirmation dialog; nothing is removed until the positive
        // callback runs.
        this.deleteAllMyFavoriteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.show();
            }
        });
        this.backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFavoriteQuestionsActivity.this.finish();
            }
        });
        // Sets the icon from the stored preference before any tap on the switch.
        this.updateAnswerSwitchIcon();
        this.answerSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips the stored answer-shown preference and toasts the new state. It then
                // updates the icon and redraws every row through notifyDataSetChanged.
                String hideAnswer = context.getResources().getString(R.string.str_answerOff_txt);
                String showAnswer = context.getResources().getString(R.string.str_answerOn_txt);
                MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(context, R.color.lightRed)).setTextColor(ContextCompat.getColor(context, R.color.white)).apply();
                if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), Boolean.FALSE);
                    MessageUtil.makeText(context, hideAnswer, Toast.LENGTH_SHORT).show();
                } else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), Boolean.TRUE);
                    MessageUtil.makeText(context, showAnswer, Toast.LENGTH_SHORT).show();
                }
                refreshAnswerSwitch(MyFavoriteQuestionsActivity.this);
                MyFavoriteQuestionsActivity.this.adapter.notifyDataSetChanged();
            }
        });
        this.layoutManager = new LinearLayoutManager(this.context);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Change animations are turned off on the next line, so notifyItemChanged rebinds a row
        // without a crossfade.
        this.recyclerview.setLayoutManager(this.layoutManager);
        ((SimpleItemAnimator) this.recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void setupScrollListener() {
        this.recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The loop below compares player indexes against these two positions read from the
                // layout manager.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // Every slot is scanned on each scroll event. A player whose isPlaying() returns true and
                // whose index is outside firstVisiblePosition to lastVisiblePosition is stopped,
                // and its item is marked not playing; with rows 2 to 6 in range, an active player
                // 0 is stopped.
                for (int i = 0; i < players.length; i++) {
                    if (players[i] != null && players[i].isPlaying()) {
                        if (i < firstVisiblePosition || i > lastVisiblePosition) {
                            players[i].stop();
                            ((MultiQuestionItem) favoriteList.get(i)).getQuestionItem().setPlaying(false);

                            // Views of a row can be missing, so they are updated only when all
                            // three are found. The row is also notified, with the header offset
                            // added, so it is rebound either way.
                            View ibPlay = adapter.getViewByPosition(recyclerview, i, R.id.ibPlay);
                            View playerView = adapter.getViewByPosition(recyclerview, i,
                                    R.id.playerView);
                            View ibStop = adapter.getViewByPosition(recyclerview, i, R.id.ibStop);
                            if (ibPlay != null && playerView != null && ibStop != null) {
                                ibPlay.setVisibility(View.VISIBLE);
                                playerView.setVisibility(View.GONE);
                                ibStop.setVisibility(View.VISIBLE);
                            }

                            adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                        }
                    }
                }
            }
        });
    }
    /*endregion*/
    /*region 播放器*/
    private void stopPlayersExcept(int currentPosition) {
        // Stops every player except currentPosition whose isPlaying() returns true. For each one it clears
        // the playing flag, restores the buttons when the views are found, and notifies the row
        // with the header offset.
        for (int i = 0; i < players.length; i++) {
            if (i != currentPosition &&
                    players[i] != null && players[i].isPlaying()) {
                players[i].stop();
                ((MultiQuestionItem) favoriteList.get(i)).getQuestionItem().setPlaying(false);

                View ibPlay = adapter.getViewByPosition(recyclerview, i,
                        R.id.ibPlay);
                View playerView = adapter.getViewByPosition(recyclerview, i,
                        R.id.playerView);
                View ibStop = adapter.getViewByPosition(recyclerview, i, R.id.ibStop);

                if (ibPlay != null && playerView != null && ibStop != null) {
                    ibPlay.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
                    ibStop.setVisibility(View.VISIBLE);
                }

                adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
            }
        }
    }
    /*endregion*/
    /*region Refresh*/
    private void updateAnswerSwitchIcon() {
        // Reads the app-wide answer-shown preference: the eye icon when answers are shown, eyeoff
        // otherwise.
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            this.answerSwitchIv.setImageResource(R.drawable.eye);
        } else {
            this.answerSwitchIv.setImageResource(R.drawable.eyeoff);
        }

    }

    /**
     * Static bridge so the anonymous answer-switch listener can reach the private
     * updateAnswerSwitchIcon.
     */
    static void refreshAnswerSwitch(MyFavoriteQuestionsActivity activity) {
        activity.updateAnswerSwitchIcon();
    }
    /*endregion*/
}
