/*
 * Shows one mock-test question page whose layout, answer controls and image or video depend on an
 * integer question type passed in the arguments. onCreate restores the question from the shared
 * MockTestViewModel's page-to-id entry and DataHelper. onCreateView builds the page and wires O/X
 * or A/B/C buttons. A tap runs debounce and lock checks, stores the answer in the view model,
 * highlights it, and then hands the answer to the listener registered for this page in
 * MockTestActivity.pagerListeners. A static lock shared by every instance and a per-instance
 * optionsLocked flag stop taps from firing twice; resetPageState, onResume and setUserVisibleHint
 * clear them after a 500 ms delay, while MockTestActivity's static ad flags and the view model's
 * pending show-answer page decide when an answer toast appears.
 */
package mocktest;

import viewmodel.MockTestViewModel;

import app.fragment.MessageListener;
import app.questions.DataHelper;
import app.recovery.DatabaseCrashRecovery;
import messages.MessageUtil;

import util.AppPrefs;
import utils.DensityUtil;
import util.ImageResUtil;
import util.ScoreCalculator;

import androidx.media3.common.Player;
import androidx.media3.common.MediaItem;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.cache.CacheDataSink;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.MockTestActivity;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;

public class MockTestFragment extends Fragment {

    /**
     * Taken from getActivity() in onCreate and used for resources, Glide, string labels and the
     * vibrator service, so it is null until onCreate has run.
     */
    Context context;

    /**
     * Question type read from the "type" argument, default 1; it picks the layout, the answer
     * style (1, 3, 6 and 8 are O/X, the others A/B/C) and the image source in loadQuestionImage.
     */
    int fragmentType = 1;

    /**
     * Zero-based position from the "page" argument; it is the key into the view model and into
     * MockTestActivity.pagerListeners, and is shown to the user as pageIndex+1.
     */
    int pageIndex;

    /**
     * Stays null when onCreate cannot restore the question, and then onCreateView returns the bare
     * layout without wiring any controls.
     */
    MultiQuestionItem questionItem;

   
    // 防誤觸：紀錄上次點擊時間
    private long lastClickTime = 0;
    
    // 答案互動鎖，防止連打造成多次翻頁
    private static boolean answerInProgressLock = false;
    
    // 其他視圖
  
    TextView questionLineOne, questionLineTwo, questionLineThree,pageNumberText,noteText;

    /**
     * questionImage is used only by the picture types, and coverImage and playIcon only by video
     * types 10 and 15, so each may stay null on other pages.
     */
    ImageView questionImage , coverImage,playIcon;
    /**
     * O/X pages bind only the first two, so optionThreeView stays null there; every bulk operation
     * on these checks each one for null.
     */
    TextView optionOneView , optionTwoView , optionThreeView;

    /**
     * Video surface for types 10 and 15, made visible in place of the cover while playing.
     */
    PlayerView videoView;


    /**
     * Built lazily on the first tap of the cover, play icon or video view, and cleared in
     * onDestroyView.
     */
    ExoPlayer player;

    /**
     * Bound in onCreateView after the type-specific wiring; its click is handled by
     * setupShowAnswerClick.
     */
    TextView showAnswerButton;
    /**
     * Obtained at activity scope, so every page reads and writes the same saved answers, question
     * ids and pending show-answer page.
     */
    private MockTestViewModel viewModel;
    /**
     * Per-page guard set at the start of a handled tap and cleared 500 ms after the answer is
     * forwarded, or by resetPageState.
     */
    private boolean optionsLocked = false;
    /**
     * Set when the user picks an answer or when a saved answer is restored in onCreateView.
     */
    private boolean answered = false;
    
  
    /**
     * 檢查輸入是否被阻擋
     * @return true 如果被阻擋，false 如果允許
     */
    private boolean isInputBlocked() {
        // uptimeMillis counts from boot and does not follow wall-clock changes, so the interval
        // below cannot go negative when the clock is reset.
        long now = SystemClock.uptimeMillis();
        
        // 檢查答案互動鎖
        if (answerInProgressLock) {
            // The lock is static, so a tap on any page is refused while any instance holds it.
            Log.d("TouchDebug", "頁面切換中，禁止點擊");
            return true;
        }
        
        // 500ms 防抖，避免快速連打造成雙重觸發
        if (now - lastClickTime < 500) {
            // Example: an accepted tap at uptime 1000 stores 1000; a tap at 1300 gives 300 < 500
            // and is refused without updating the stamp, so a tap at 1600 (600 after the last
            // accepted one) passes.
            showBlockedToast("點擊太快，請稍候再選擇答案，\n作答請先思考後，再選擇答案。");
            return true;
        }
        
    
        // 更新上次點擊時間
        lastClickTime = now;
        
        // Only accepted taps reach here, after the stamp has been moved to now.
        return false;
    }
    
    private void showBlockedToast(String message) {

        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
    }

    /**
     * 顯示展示答案提示：依賴 MockTestActivity 做控制，這裡僅處理提示顯示
     */
    private void setupShowAnswerClick() {
        // Trace: while adLoading is false, or once adDismissed or adLoadFailed is set, every tap
        // shows the answer toast at once. Otherwise, if an ad is loaded and adReady is still
        // false, the ad is shown and adReady is set, so the next tap skips the ad branch; any
        // other state also falls back to the toast.
        showAnswerButton.setOnClickListener(v -> {
            // 廣告未就緒或已關閉後再點 → 一律直接顯示答案Toast
            if (!MockTestActivity.adLoading || MockTestActivity.adDismissed || MockTestActivity.adLoadFailed) {
                showAnswerTip();
                return;
            }

            // 廣告已預載完成且尚未點過 → 顯示廣告
            if (MockTestActivity.isAdLoaded() && !MockTestActivity.adReady) {
                // 使用 Activity 的靜態方法顯示廣告
                MockTestActivity.showInterstitialAd();
                // The flag is static on MockTestActivity, so once set by one page it also sends
                // every other page's tap straight to the toast.
                MockTestActivity.adReady = true;
            } else {
                // 無廣告 → 直接顯示答案Toast
                showAnswerTip();
            }
        });
    }
    

  
    /**
     * Answer flow for A/B/C buttons; answer is the localized label string that is both saved and
     * forwarded.
     */
    private void handleOptionClick(int optionNumber, String answer) {
      
        
        // 防誤觸檢查
        if (isInputBlocked()) return;

        // Checked after the debounce, so a second tap inside 500 ms gets the debounce toast and
        // one after that, but before unlock, gets this message.
        if (optionsLocked) {
            Toast.makeText(getContext(), "正在處理前一次選擇，請稍候", Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before any other work so a tap arriving during the two delays below is refused.
        optionsLocked = true;

        TextView targetView = null;
        switch (optionNumber) {
            case 1:
                targetView = optionOneView;
                break;
            case 2:
                targetView = optionTwoView;
                break;
            case 3:
                targetView = optionThreeView;
                break;
        }

        // Only 1 to 3 map to a view; any other number releases the lock just taken and does
        // nothing else.
        if (targetView == null) {
            optionsLocked = false;
            return;
        }

        final TextView finalTargetView = targetView;
        // Vibrates, disables all options and plays the press animation on the chosen view before
        // the answer is recorded.
        animateOptionPress(finalTargetView);
        Log.d("AnswerDebug", "選擇選項" + optionNumber + "，題號: " + questionItem.getQuestionItem().getNumber() + ", 題型: " + questionItem.getQuestionItem().getType() + ", 選擇答案值: " + answer + ", 資料庫答案: " + questionItem.getQuestionItem().getAnswer());

        // 保存用戶選擇
        questionItem.setUserAnswer(answer);
        // A failure to persist is swallowed; the in-memory selection on questionItem is already
        // set, and the flow still forwards the answer.
        try {
            if (viewModel != null && questionItem != null) {
                viewModel.saveAnswer(questionItem.getQuestionItem().getId(), answer);
            }
        } catch (Exception ignored) {}
        answered = true;

        // Colours the pressed option so the choice is visible during the delay before the page
        // moves on.
        highlightMcSelection(answer);

        // Sets the static lock and disables the buttons; because this runs after
        // animateOptionPress, that method's 500 ms re-enable check sees the lock and leaves the
        // buttons disabled until a reset.
        lockAnswering();

        // After 500 ms the answer goes to the listener registered for this page index, and 500 ms
        // after that optionsLocked is cleared; if the activity is finishing at the first tick,
        // neither step runs.
        new Handler().postDelayed(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((MessageListener) MockTestActivity.pagerListeners.get(pageIndex)).onMessage(answer);
                new Handler().postDelayed(() -> optionsLocked = false, 500);
            }
        }, 500);
    }
    
  
    /**
     * Same flow as handleOptionClick for O/X pages: isTrue picks optionOneView (O) or
     * optionTwoView (X), and the matching label string is what gets saved and forwarded.
     */
    private void handleTrueFalseClick(boolean isTrue, String answer) {
      
        

        // 防誤觸檢查
        if (isInputBlocked()) return;

        if (optionsLocked) {
            Toast.makeText(getContext(), "正在處理前一次選擇，請稍候", Toast.LENGTH_SHORT).show();
            return;
        }

        optionsLocked = true;

        // Unlike the A/B/C path there is no invalid case, since the boolean always maps to one of
        // the two views.
        final TextView finalTargetView = isTrue ? optionOneView : optionTwoView;
        animateOptionPress(finalTargetView);
        Log.d("AnswerDebug", "選擇" + (isTrue ? "O" : "X") + "選項，題號: " + questionItem.getQuestionItem().getNumber() + ", 題型: " + questionItem.getQuestionItem().getType() + ", 選擇答案值: " + answer + ", 資料庫答案: " + questionItem.getQuestionItem().getAnswer());

        // 保存用戶選擇
        questionItem.setUserAnswer(answer);
        try {
            if (viewModel != null && questionItem != null) {
                viewModel.saveAnswer(questionItem.getQuestionItem().getId(), answer);
            }
        } catch (Exception ignored) {}
        answered = true;

        highlightTrueFalseSelection(isTrue);

        lockAnswering();

        // Same two-step sequence as the A/B/C path: forward after 500 ms, then clear optionsLocked
        // 500 ms later.
        new Handler().postDelayed(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((MessageListener) MockTestActivity.pagerListeners.get(pageIndex)).onMessage(answer);
                new Handler().postDelayed(() -> optionsLocked = false, 500);
            }
        }, 500);
    }
    
    /**
     * 實際顯示帶有溫馨提示的答案
     */
    public void showAnswerWithThankfulTips() {

        

        Log.d("ShowAnswerDebug", "showAnswerWithThankfulTips: method called, context=" + context + ", item=" + questionItem);
        
        // Called from setUserVisibleHint when the view model's pending show-answer page equals
        // this page; it returns quietly, with a log, when the context or question is missing.
        try {
            if (context == null) {
                Log.e("ShowAnswerDebug", "showAnswerWithThankfulTips: context is null!");
                return;
            }
            
            if (questionItem == null || questionItem.getQuestionItem() == null) {
                Log.e("ShowAnswerDebug", "showAnswerWithThankfulTips: item is null!");
                return;
            }

            // The formatted answer fills the str_answer template, and the show_answer_tips text is
            // appended after a blank line.
            String formattedAnswer = questionItem.getQuestionItem().getAnswer();

            Log.d("ShowAnswerDebug", "showAnswerWithThankfulTips: formattedAnswer=" + formattedAnswer);
            
           
             String answer = context.getResources().getString(R.string.str_answer, formattedAnswer);
            Log.d("ShowAnswerDebug", "showAnswerWithThankfulTips: answer string=" + answer);
    
            String tip = context.getResources().getString(R.string.show_answer_tips);
            Log.d("ShowAnswerDebug", "showAnswerWithThankfulTips: tip=" + tip);
        
            // 組合答案與提示，分行顯示
            String message = answer + "\n\n" + tip;
            
            // 延遲顯示 Toasty
            new Handler().postDelayed(() -> {
                // Runs 300 ms later; the message is built before the delay, so the toast shows the
                // answer as it was at call time.
                showAnswerToast(message);
            }, 300); // 延遲 300ms
            
        } catch (Exception e) {
            Log.e("ShowAnswerDebug", "showAnswerWithThankfulTips exception: " + e.getMessage(), e);
        }
    }
    
    /**
     * 顯示答案Toast
     */
    private void showAnswerToast(String message) {
        // Uses the success colour resources and a long duration, unlike showAnswerTip, which uses
        // the error colours and a short one; any exception is only logged.
        try {
            Log.d("ShowAnswerDebug", "showAnswerWithThankfulTips: delayed show - about to show Toasty");
            
            MessageUtil.MessageStyleBuilder.getInstance()
            .setBackgroundColor(ContextCompat.getColor(context, R.color.toast_success_background_color))
            .setTextColor(ContextCompat.getColor(context, R.color.toast_success_text_color))
            .apply();

            MessageUtil.makeText(context,message,Toast.LENGTH_LONG).show();
            Log.d("ShowAnswerDebug", "showAnswerWithThankfulTips: delayed show - Toasty.show() called");
        } catch (Exception e) {
            Log.e("ShowAnswerDebug", "showAnswerWithThankfulTips delayed exception: " + e.getMessage(), e);
        }
    }
    
    /**
     * 載入選項圖片
     */
    private void loadOptionImage(ImageView imageView, String optionFileName) {
        // A null view is ignored, which covers layouts that lack that image slot.
        if (imageView == null) return;
        
        // ImageResUtil resolves the option text as a drawable name, and 0 means no matching
        // drawable.
        int imageResId = ImageResUtil.getDrawableId(context, optionFileName);
        if (imageResId != 0) {
            // 找到了對應的圖片，顯示圖片
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context)
                .load(imageResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .dontAnimate()
                .dontTransform()
                .into(imageView);
        } else {
            // 沒有找到圖片，隱藏 ImageView
            imageView.setVisibility(View.GONE);
            // A miss hides the slot instead of leaving an empty image and logs the name that was
            // looked up.
            Log.e("MockTestFragment", "signal plus option image not found: " + optionFileName);
        }
    }

    /**
     * Arguments are the only way page and type reach the fragment; onCreate reads them back with
     * defaults 0 and 1.
     */
    public static MockTestFragment newInstance(int page , int type) {

        MockTestFragment fragment = new MockTestFragment();

        Bundle args = new Bundle();

        args.putInt("page", page);
        args.putInt("type",type);
       
        fragment.setArguments(args);

        return fragment;
    }
    
    
    /**
     * Toggles playback on each tap of the cover, play icon or video view, choosing the branch from
     * the isPlaying flag stored on the question item, not from the player.
     */
    private void setupVideoPlayer() {

        boolean newPlayer = player == null;
        if (player == null) {
            // The player is built once per view lifetime and reads through the application's
            // shared video cache, writing fetched data back into the same cache.
            SimpleCache cache = ((MainApplication) getActivity().getApplication()).getCache();
    
            CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                    .setCache(cache)  // 设置缓存管理器
                    .setUpstreamDataSourceFactory(new androidx.media3.datasource.DefaultHttpDataSource.Factory())
                    .setCacheWriteDataSinkFactory(new CacheDataSink.Factory().setCache(cache))  // 写入缓存的工厂
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
           
          player = new ExoPlayer.Builder(getActivity())
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(cacheDataSourceFactory))
                    .build();
            
        }
        
        // 添加事件監聽器，確保播放結束時觸發對應的事件 
        if (newPlayer) player.addListener(new Player.Listener() {

            // When the reported state is 4, the cover and play icon return and the item is marked
            // not playing; the reset is skipped if any of the three views is unbound.
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // 播放結束
                if (playbackState == Player.STATE_ENDED) {
                    if (coverImage != null && videoView != null && playIcon != null) {
                        coverImage.setVisibility(View.VISIBLE);  // 顯示封面
                        videoView.setVisibility(View.GONE);       // 隱藏影片
                        playIcon.setVisibility(View.VISIBLE);     // 顯示播放圖示 
                        questionItem.getQuestionItem().setPlaying(false);
                    }
                }
            }
            
            @Override
            public void onPlayerError(PlaybackException error) {
                // Codes 2001 and 2002 give the same network message, differing only by one
                // exclamation mark; any other code gets a generic failure message with
                // PlaybackException.getErrorCodeName(error.errorCode) appended.
                switch (error.errorCode) {
                    case 2001:
                        Toast.makeText(getActivity(), "請檢查網路狀態，要連上網路才能觀看影片!", Toast.LENGTH_SHORT).show();
                        break;
                    case 2002:
                        Toast.makeText(getActivity(), "請檢查網路狀態，要連上網路才能觀看影片!!",Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity(), "播放影片失敗，請檢察網路狀態，要連上網路才能觀看影片!" + PlaybackException.getErrorCodeName(error.errorCode), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        });
        
        videoView.setPlayer(player);
        
        // 確保影片停止播放
        if (questionItem.getQuestionItem().isPlaying()) {
            // 如果影片還在播放，先停止播放
            player.stop();           // 停止播放
            // Stop branch: a tap while the flag is set stops the player, clears the flag and
            // restores the cover, so taps alternate between play and stop.
            questionItem.getQuestionItem().setPlaying(false);  // 更新播放狀態
            coverImage.setVisibility(View.VISIBLE);  // 顯示封面
            videoView.setVisibility(View.GONE);       // 隱藏影片
            playIcon.setVisibility(View.VISIBLE);     // 顯示播放圖示
        } else {

            // 開始播放影片
            coverImage.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // Keeps only the digits of the video name, so "clip_07.png" becomes "07", and that
            // number names the .mp4 that is requested; a name with no digits yields an empty id.
            String id = questionItem.getQuestionItem().getVideoName().replaceAll("\\D+", "");
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse("https://media.example/videos/" + id + ".mp4"));
            player.setMediaItem(mediaItem);
            player.prepare();
            player.play();
            // Recording the playing state here makes the next tap take the stop branch.
            questionItem.getQuestionItem().setPlaying(true);
        }
    }
    
    /**
     * 進入作答模式鎖定
     */
    private void lockAnswering() {
        // Static, so this blocks taps on every fragment instance until resetPageState, onResume or
        // setUserVisibleHint clears it.
        answerInProgressLock = true;
        setOptionsEnabled(false);
    }

    // 在选择四选一选项后，亮色处理选中项
    private void highlightMcSelection(String selectedAnswer) {
       
        // Null or empty means there is nothing to show, so the colours stay as they are.
        if (selectedAnswer == null || selectedAnswer.isEmpty()) {
            Log.d("AnswerDebug", "忽略空答案: 題號: " + questionItem.getQuestionItem().getNumber() + ", 題型: " + questionItem.getQuestionItem().getType());
            return;
        }

        Log.d("AnswerDebug", "selectMcAnswer 方法接收到答案: " + selectedAnswer + ", 題號: " + questionItem.getQuestionItem().getNumber() + ", 題型: " + questionItem.getQuestionItem().getType());

        // The answer is compared with the localized A/B/C labels, the same strings the buttons
        // save; the matched view gets the highlight colours and the other two are reset, while a
        // value matching none leaves every colour unchanged.
        if (context.getString(R.string.str_option_label_a).equals(selectedAnswer)) {
            optionOneView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_highlight_text_color));
            optionOneView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_highlight_bg_color));
            optionTwoView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_text_color));
            optionTwoView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_bg_color));
            optionThreeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_text_color));
            optionThreeView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_bg_color));
        } else if (context.getString(R.string.str_option_label_b).equals(selectedAnswer)) {
            optionTwoView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_highlight_text_color));
            optionTwoView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_highlight_bg_color));
            optionOneView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_text_color));
            optionOneView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_bg_color));
            optionThreeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_text_color));
            optionThreeView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_bg_color));
        } else if (context.getString(R.string.str_option_label_c).equals(selectedAnswer)) {
            optionThreeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_highlight_text_color));
            optionThreeView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_highlight_bg_color));
            optionOneView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_text_color));
            optionOneView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_bg_color));
            optionTwoView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_text_color));
            optionTwoView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_bg_color));
        }
    }

    // 在选择O/X选项后，亮色处理选中项
    private void highlightTrueFalseSelection(boolean isTrue) {
        // Only the first two views are touched, so this is usable on O/X layouts where
        // optionThreeView is null.
        if (isTrue) {
            optionOneView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_highlight_text_color));
            optionOneView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_highlight_bg_color));
            optionTwoView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_text_color));
            optionTwoView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_bg_color));
        } else {
            optionTwoView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_highlight_text_color));
            optionTwoView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_highlight_bg_color));
            optionOneView.setTextColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_text_color));
            optionOneView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mc_normal_bg_color));
        }
    }

    // 启用/禁用所有选项
    private void setOptionsEnabled(boolean enabled) {
        // The null checks let this run before onCreateView binds the views, and on O/X pages where
        // the third view is never found.
        if (optionOneView != null) optionOneView.setEnabled(enabled);
        if (optionTwoView != null) optionTwoView.setEnabled(enabled);
        if (optionThreeView != null) optionThreeView.setEnabled(enabled);
    }

   

    /**
     * Most types build a drawable name from a prefix plus the question number, strip the extension
     * and look it up in the app package; getIdentifier returns 0 for an unknown name.
     */
    private void loadQuestionImage() {
        // 檢查必要資料
        if (questionItem == null || questionItem.getQuestionItem() == null) {
            Log.e("MockTestFragment", "setQuestionImageView: item or questionItem is null");
            return;
        }

        // Types not listed here, including 16, load no question image.
        switch (fragmentType) {
            case 3:
                // Example: question number 12 gives "signal_tft_12.png", and splitting on the dot
                // keeps "signal_tft_12".
                String tftname = "signal_tft_" + questionItem.getQuestionItem().getNumber() + ".png";
                String removeExt = tftname.split("\\.")[0];
                int id =  context.getResources().getIdentifier(removeExt, "drawable", context.getApplicationInfo().packageName);

                // Sign-type images are sized 200 by 200 dp; types 5, 10 and 15 use 300 by 200 dp.
                Glide.with(context)
                        .load(id)
                        .override((int)DensityUtil.dpToPx(200,context),(int)DensityUtil.dpToPx(200,context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .dontTransform()
                        .into(questionImage);
                break;
            case 4:

                String mcname = "signal_mc_" + questionItem.getQuestionItem().getNumber() + ".png";
                String removeExt2 = mcname.split("\\.")[0];

                int id2 =  context.getResources().getIdentifier(removeExt2, "drawable", context.getApplicationInfo().packageName);

                Glide.with(context)
                        .load(id2)
                        .override((int)DensityUtil.dpToPx(200,context),(int)DensityUtil.dpToPx(200,context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .dontTransform()
                        .into(questionImage);
                break;
            case 5:

                String scenarioname = "scenario_mc_" + questionItem.getQuestionItem().getNumber() + ".png";
                String removeExt5 = scenarioname.split("\\.")[0];

                int id5 =  context.getResources().getIdentifier(removeExt5, "drawable", context.getApplicationInfo().packageName);

                Glide.with(context)
                        .load(id5)
                        .override((int)DensityUtil.dpToPx(300,context),(int)DensityUtil.dpToPx(200,context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .dontTransform()
                        .into(questionImage);
                break;
            case 10:
            case 15:

                // The video cover drawable is named after the video file, keeping only the part
                // before the first dot, so "clip_07.mp4" looks up "clip_07".
                String videoname = questionItem.getQuestionItem().getVideoName();
                //去掉副档名
                String removeExt10 = videoname.split("\\.")[0];
                int id10 =  context.getResources().getIdentifier(removeExt10, "drawable", context.getApplicationInfo().packageName);

                // Loads into coverImage, not questionImage, because video layouts show the cover
                // until playback starts.
                Glide.with(context)
                        .load(id10)
                        .override((int)DensityUtil.dpToPx(300,context),(int)DensityUtil.dpToPx(200,context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .dontTransform()
                        .into(coverImage);
                break;
            case 8:

                String carsignaltftname = "car_signal_tft_" + questionItem.getQuestionItem().getNumber() + ".png";
                String removeExt8 = carsignaltftname.split("\\.")[0];
                int id8 =  context.getResources().getIdentifier(removeExt8, "drawable", context.getApplicationInfo().packageName);

                Glide.with(context)
                        .load(id8)
                        .override((int)DensityUtil.dpToPx(200,context),(int)DensityUtil.dpToPx(200,context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .dontTransform()
                        .into(questionImage);
                break;
            case 9:

                String carsignalmcname = "car_signal_mc_" + questionItem.getQuestionItem().getNumber() + ".png";
                String removeExt9 = carsignalmcname.split("\\.")[0];
                int id9 =  context.getResources().getIdentifier(removeExt9, "drawable", context.getApplicationInfo().packageName);

                Glide.with(context)
                        .load(id9)
                        .override((int)DensityUtil.dpToPx(200,context),(int)DensityUtil.dpToPx(200,context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .dontTransform()
                        .into(questionImage);
                break;
            case 12:

                // Type 12 uses a .jpg suffix, but the extension is dropped before the lookup just
                // as for the .png types.
                String newsignalmcname = "new_signal_mc_" + questionItem.getQuestionItem().getNumber() + ".jpg";
                String removeExt12 = newsignalmcname.split("\\.")[0];
                int id12 =  context.getResources().getIdentifier(removeExt12, "drawable", context.getApplicationInfo().packageName);

                Glide.with(context)
                        .load(id12)
                        .override((int)DensityUtil.dpToPx(200,context),(int)DensityUtil.dpToPx(200,context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .dontTransform()
                        .into(questionImage);
                break;
            case 14:
                // 使用通用的四選加的圖片資源
                int payload = ImageResUtil.getQuestionImageId(context, questionItem.getQuestionItem());

                // Type 14 resolves its drawable through ImageResUtil.getQuestionImageId instead of
                // a fixed prefix.
                Glide.with(context)
                        .load(payload)
                        .override((int)DensityUtil.dpToPx(200,context),(int)DensityUtil.dpToPx(200,context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .dontTransform()
                        .into(questionImage);
                break;
        }
    }

    /**
     * On video pages this stops the player and puts the cover back, so a page shown again starts
     * from its cover state; other types only log.
     */
    public void onShown() {

        if (fragmentType == 10 || fragmentType == 15) {

            if (player != null) {
                player.stop();
            }
    
            questionItem.getQuestionItem().setPlaying(false);
            
            if (coverImage != null && videoView != null && playIcon != null) {
                coverImage.setVisibility(View.VISIBLE);  // 顯示封面
                videoView.setVisibility(View.GONE);       // 隱藏影片
                playIcon.setVisibility(View.VISIBLE);     // 顯示播放圖示
                questionItem.getQuestionItem().setPlaying(false);
            }
        }

        Log.d("MockTestFragment", "Fragment is now visible");
    } 

    public void logVisible() {
        Log.d("MockTestFragment", "Fragment is now visible");
    }
    
    /**
     * 重置頁面切換狀態
     */
    public void resetPageState() {
        // Clears both the static lock and this page's optionsLocked, then re-enables the buttons;
        // runs 500 ms after the page becomes visible.
        answerInProgressLock = false;
        optionsLocked = false;
        setOptionsEnabled(true);
        Log.d("TouchDebug", "重置頁面切換狀態");
    }
    
    /**
     * 顯示答案提示
     */
    private void showAnswerTip() {
        // Shows only the formatted answer, in the error colours and for a short duration; any
        // failure, such as a missing question item, is only logged.
        try {
            // 顯示答案 Toast
            Log.d("AnswerDebug", "顯示答案提示，題號: " + questionItem.getQuestionItem().getNumber() + 
                  ", 題型: " + questionItem.getQuestionItem().getType() + 
                  ", 資料庫答案: " + questionItem.getQuestionItem().getAnswer() +
                  ", 用戶選擇: " + questionItem.getUserAnswer());
            
            String answer = context.getResources().getString(R.string.str_answer, questionItem.getQuestionItem().getAnswer());
            
            MessageUtil.MessageStyleBuilder.getInstance()
                .setBackgroundColor(ContextCompat.getColor(context, R.color.toast_error_background_color))
                .setTextColor(ContextCompat.getColor(context, R.color.toast_error_text_color))
                .apply();

            MessageUtil.makeText(context, answer, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("AnswerDebug", "顯示答案提示出錯: " + e.getMessage());
        }
    }


    /**
     * Gives 50 ms of vibration, using VibrationEffect on API 26 and later and the older call below
     * it; a vibration exception is logged and the animation still runs.
     */
    private void animateOptionPress(View target) {
       
        // 輕微震動，提升互動回饋（具備權限與裝置支援時）
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //noinspection deprecation
                    vibrator.vibrate(50);
                }
            }
        } catch (Exception e) {
            // 忽略震動失敗
            android.util.Log.w("MockTestFragment", "vibrate failed: " + e.getMessage());
        }
        // 禁用所有選項
        setOptionsEnabled(false);

        // 壓放動畫
        target.setAlpha(0.5f);
        // Fades from half opacity to full while growing to 1.2x over 200 ms, then shrinks back to
        // 1x over 100 ms.
        target.animate()
                .alpha(1f)
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(200)
                .withEndAction(() -> target.animate().scaleX(1f).scaleY(1f).setDuration(100).start())
                .start();

        // 短暫延遲後恢復選項（避免重複觸發）
        new Handler().postDelayed(() -> {
            // Re-enables only when no page holds the static lock; in both answer flows
            // lockAnswering has set it by this point, so the buttons stay disabled.
            if (!isPageSwitching() && getActivity() != null && !getActivity().isFinishing()) {
                setOptionsEnabled(true);
            }
        }, 500);
    }

    public void onHiddenLog() {
        Log.d("MockTestFragment", "Fragment is no longer visible");
    }
    
    /**
     * The question comes from the view model's id for this page, looked up through DataHelper; a
     * missing id or a missing question leaves questionItem null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as context for the fragment's lifetime.
        this.context = getActivity();
        this.pageIndex = getArguments().getInt("page", 0);
        this.fragmentType = getArguments().getInt("type", 1);

        // Scoped to the activity with a saved-state factory, so every page fragment gets the same
        // view model instance.
        viewModel = new ViewModelProvider(requireActivity(), new SavedStateViewModelFactory(requireActivity().getApplication(), requireActivity())).get(MockTestViewModel.class);

        try {
            Integer qid = viewModel.getQuestionId(pageIndex);
            if (qid != null) {
                DataHelper dataHelper = MainApplication.getDataHelper();
                // A null DataHelper restarts the app and ends onCreate here, leaving questionItem
                // null.
                if (dataHelper == null) {
                    if (getActivity() != null) {
                        DatabaseCrashRecovery.restartApp(getActivity(), "DataHelper is null");
                    }
                    return;
                }
                // Wraps the database row together with this page's type.
                QuestionItem restored = dataHelper.getQuestionById(qid);
                if (restored != null) {
                    this.questionItem = new MultiQuestionItem(this.fragmentType, restored);
                }
            }
        } catch (Exception e) {
            Log.e("MockTestFragment", "Failed to restore question for page " + pageIndex + ": " + e.getMessage());
            if (getActivity() != null) {
                // A lookup failure schedules a restart instead of restarting at once, and the
                // fragment continues with questionItem null.
                DatabaseCrashRecovery.scheduleRestart(getActivity(), "restore question failed", e);
            }
        }
    }

    /**
     * Builds the page in three steps: choose the layout by type, bind that type's controls and
     * restore its saved answer, then fill the parts every page shares, namely page number, note,
     * show-answer button and text size.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        // Types 1 and 6 and any unlisted type use the default layout; type 16 has its own layout
        // with option images.
        switch (fragmentType) {

            case 2:
            case 7:
            case 11:
            case 13:
                view = inflater.inflate(R.layout.fragment_page_two, container, false);
                break;
            case 3:
            case 8:
                view = inflater.inflate(R.layout.fragment_page_three, container, false);
                break;
            case 4:
            case 9:
            case 12:
            case 14:
                view = inflater.inflate(R.layout.fragment_page_four, container, false);
                break;
            case 5:
                view = inflater.inflate(R.layout.fragment_page_five, container, false);
                break;
            case 10://影片題目
            case 15://影片題目
                view = inflater.inflate(R.layout.fragment_page_six, container, false);
                break;
            case 16://四選文字a圖選項
                view = inflater.inflate(R.layout.fragment_page_eight, container, false);
                break;
            default:
                view = inflater.inflate(R.layout.fragment_page_one, container, false);
        }

        // 檢查 questionItem 是否為 null
        if (questionItem == null) {
            // Returning early leaves every view field unbound, including the show-answer button
            // and page number.
            Log.e("MockTestFragment", "item is null for page=" + pageIndex + ", fragmentType=" + fragmentType);
            return view;
        }

        // Groups: 1, 3, 6 and 8 are O/X; the long list is A/B/C with text lines, and includes
        // video types 10 and 15; 16 is A/B/C with option images.
        switch (fragmentType) {
            case 3:
            case 6:
            case 8:
            case 1:
                optionOneView = view.findViewById(R.id.option1);
                optionTwoView = view.findViewById(R.id.option2);

                optionOneView.setText(context.getString(R.string.str_option_label_o));
                optionTwoView.setText(context.getString(R.string.str_option_label_x));
                // 還原既有選項高亮
                String savedTF = (viewModel != null && questionItem != null)
                        ? viewModel.getAnswer(questionItem.getQuestionItem().getId()) : "";
                // A saved O or X re-highlights that button and marks the page answered; an empty
                // or different value leaves both buttons in normal colours.
                if (savedTF.equals(context.getString(R.string.str_option_label_o))) {
                    highlightTrueFalseSelection(true);
                    answered = true;
                } else if (savedTF.equals(context.getString(R.string.str_option_label_x))) {
                    highlightTrueFalseSelection(false);
                    answered = true;
                }
                // The listeners pass the label strings, so what gets saved is the same text these
                // restore checks compare against.
                optionOneView.setOnClickListener(v -> handleTrueFalseClick(true, context.getString(R.string.str_option_label_o)));
                optionTwoView.setOnClickListener(v -> handleTrueFalseClick(false, context.getString(R.string.str_option_label_x)));
                break;

            case 7:
            case 2:
            case 11:
            case 13:
            case 4:
            case 5:
            case 12:
            case 14:
            case 9:
            case 10:
            case 15:
                questionLineOne = view.findViewById(R.id.question_line_one);
                questionLineTwo = view.findViewById(R.id.question_line_two);
                questionLineThree = view.findViewById(R.id.question_line_three);

                optionOneView = view.findViewById(R.id.option1);
                optionTwoView = view.findViewById(R.id.option2);
                optionThreeView = view.findViewById(R.id.option3);

                // The three question lines carry the option texts, while the buttons carry only
                // the A, B and C labels.
                questionLineOne.setText(questionItem.getQuestionItem().getOption1());
                questionLineTwo.setText(questionItem.getQuestionItem().getOption2());
                questionLineThree.setText(questionItem.getQuestionItem().getOption3());

                optionOneView.setText(context.getString(R.string.str_option_label_a));
                optionTwoView.setText(context.getString(R.string.str_option_label_b));
                optionThreeView.setText(context.getString(R.string.str_option_label_c));

                // 還原既有選項高亮
                String savedMC = (viewModel != null && questionItem != null)
                        ? viewModel.getAnswer(questionItem.getQuestionItem().getId()) : "";
                // An empty saved value is harmless here because highlightMcSelection returns early
                // on it.
                highlightMcSelection(savedMC);
                if (!savedMC.equals("")) {
                    answered = true;
                }
                optionOneView.setOnClickListener(v -> handleOptionClick(1, context.getString(R.string.str_option_label_a)));
                optionTwoView.setOnClickListener(v -> handleOptionClick(2, context.getString(R.string.str_option_label_b)));
                optionThreeView.setOnClickListener(v -> handleOptionClick(3, context.getString(R.string.str_option_label_c)));

                // With no note (null, a single space or empty), the first line is centred
                // horizontally.
                if (questionItem.getQuestionItem().getQuestion() == null || questionItem.getQuestionItem().getQuestion().equals(" ") || questionItem.getQuestionItem().getQuestion().equals("")) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) questionLineOne.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    questionLineOne.setLayoutParams(params);
                }

                if (fragmentType == 10 || fragmentType == 15) {

                    coverImage = view.findViewById(R.id.cover_image);
                    playIcon = view.findViewById(R.id.play_icon);
                    videoView = view.findViewById(R.id.exoplayer_view);

                    // All three views toggle playback through setupVideoPlayer.
                    coverImage.setOnClickListener(v -> setupVideoPlayer());
                    playIcon.setOnClickListener(v -> setupVideoPlayer());
                    videoView.setOnClickListener(v -> setupVideoPlayer());

                }
                break;
            case 16:
                // 四選文字a圖選項：初始化 TextView
                optionOneView = view.findViewById(R.id.option1);
                optionTwoView = view.findViewById(R.id.option2);
                optionThreeView = view.findViewById(R.id.option3);

                optionOneView.setText(context.getString(R.string.str_option_label_a));
                optionTwoView.setText(context.getString(R.string.str_option_label_b));
                optionThreeView.setText(context.getString(R.string.str_option_label_c));

                // 還原既有選項高亮
                String savedMC16 = (viewModel != null && questionItem != null)
                        ? viewModel.getAnswer(questionItem.getQuestionItem().getId()) : "";
                highlightMcSelection(savedMC16);
                if (!savedMC16.equals("")) {
                    answered = true;
                }

                optionOneView.setOnClickListener(v -> handleOptionClick(1, context.getString(R.string.str_option_label_a)));
                optionTwoView.setOnClickListener(v -> handleOptionClick(2, context.getString(R.string.str_option_label_b)));
                optionThreeView.setOnClickListener(v -> handleOptionClick(3, context.getString(R.string.str_option_label_c)));

                // 點整個選項卡片也可選取
                View option1Card = view.findViewById(R.id.option1_card);
                View option2Card = view.findViewById(R.id.option2_card);
                View option3Card = view.findViewById(R.id.option3_card);

                // Card views are optional in the layout; when present they call the same handler
                // as the buttons, so the shared debounce and locks stop a card tap and a button
                // tap from both counting.
                if (option1Card != null) {
                    option1Card.setOnClickListener(v -> handleOptionClick(1, context.getString(R.string.str_option_label_a)));
                }
                if (option2Card != null) {
                    option2Card.setOnClickListener(v -> handleOptionClick(2, context.getString(R.string.str_option_label_b)));
                }
                if (option3Card != null) {
                    option3Card.setOnClickListener(v -> handleOptionClick(3, context.getString(R.string.str_option_label_c)));
                }

                // 載入選項圖片（若無對應檔位隱藏）
                ImageView option1Image = view.findViewById(R.id.option1_image);
                ImageView option2Image = view.findViewById(R.id.option2_image);
                ImageView option3Image = view.findViewById(R.id.option3_image);

                // Each option text also serves as a drawable name; slots with no match are hidden.
                loadOptionImage(option1Image, questionItem.getQuestionItem().getOption1());
                loadOptionImage(option2Image, questionItem.getQuestionItem().getOption2());
                loadOptionImage(option3Image, questionItem.getQuestionItem().getOption3());
                break;
        }
        // The picture types; questionImage is bound here instead of in the switch above.
        if (fragmentType == 3 || fragmentType == 4 || fragmentType == 5 || fragmentType == 8 || fragmentType == 9 || fragmentType == 12 || fragmentType == 14) {
            questionImage = view.findViewById(R.id.question_image);
            loadQuestionImage();
        }

        // Video pages bind coverImage again, since the switch already found it, and load its
        // drawable.
        if (fragmentType == 10 || fragmentType == 15) {
            coverImage = view.findViewById(R.id.cover_image);
            loadQuestionImage();
        }

        pageNumberText = view.findViewById(R.id.page_number_text);
        showAnswerButton = view.findViewById(R.id.show_answer_button);
        noteText = view.findViewById(R.id.note_text);

        // Uses the view model's count and falls back to ScoreCalculator when that is 0 or less;
        // e.g. pageIndex 0 with 40 questions shows "1/40".
        int total = 0;
        if (viewModel != null) total = viewModel.getQuestionCount();
        if (total <= 0) {
            total = ScoreCalculator.getQuestionCount(context);
        }

        pageNumberText.setText((pageIndex+1) + "/" + total);

        // Same empty-note test as the centring rule: null, one space or empty hides the note.
        if (questionItem.getQuestionItem().getQuestion() == null || questionItem.getQuestionItem().getQuestion().equals(" ")||questionItem.getQuestionItem().getQuestion().equals("")) {

            noteText.setVisibility(View.GONE);
            
        }else {
            noteText.setText(questionItem.getQuestionItem().getQuestion());
            noteText.setVisibility(View.VISIBLE);
          
        }

        // 設置展示答案按钮點擊事件（統一處理廣告/提示）
        setupShowAnswerClick();

        // Runs last so that every text view bound above receives the size.
        applyTextSize();

        return view;
    }

    @Override
    public void onDestroyView() {

        // Calls release() on the player and clears the field, so the next tap in a new view builds a
        // fresh player; the item's playing flag is cleared with it.
        super.onDestroyView();
        if (player != null) {
            player.release();
            player = null;
            questionItem.getQuestionItem().setPlaying(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("MockTestFragment", "Fragment is paused");
    }

    @Override
    public void onResume() {
        // Half a second after resume, the buttons are enabled, the static lock is cleared and the
        // saved answer is re-highlighted with the O/X or A/B/C styling that fits the type.
        super.onResume();
        // 延遲解除頁面切換狀態
        new Handler().postDelayed(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // 恢復選項並解除頁面切換狀態
                setOptionsEnabled(true);
                setPageSwitching(false);
                
                try {
                    if (viewModel != null && questionItem != null) {
                        String saved = viewModel.getAnswer(questionItem.getQuestionItem().getId());
                        // Same O/X type set as onCreateView; every other type uses the A/B/C
                        // highlight, which ignores values it does not recognise.
                        if (fragmentType == 1 || fragmentType == 6 || fragmentType == 3 || fragmentType == 8) {
                            if (saved.equals(getString(R.string.str_option_label_o))) {
                                highlightTrueFalseSelection(true);
                            } else if (saved.equals(getString(R.string.str_option_label_x))) {
                                highlightTrueFalseSelection(false);
                            }
                        } else {
                            highlightMcSelection(saved);
                        }
                    }
                } catch (Exception ignored) {}

            }
        }, 500); // 延遲500ms
    }

    /**
     * Reads the same static answerInProgressLock that lockAnswering sets.
     */
    private static boolean isPageSwitching() {
        return answerInProgressLock;
    }

    /**
     * Writes the static lock; onResume uses it to clear the flag for all pages at once.
     */
    private static void setPageSwitching(boolean switching) {
        answerInProgressLock = switching;
    }

    /**
     * 500 ms after the page becomes visible, the locks are reset; if the view model has this page
     * queued as the show-answer page, the answer with tips is shown and the queue is cleared so it
     * appears only once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Fragment 變為可見時重置狀態
            new Handler().postDelayed(() -> {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    resetPageState();
                    Log.d("TouchDebug", "Fragment 可見，重置頁面切換狀態");
                    try {
                        if (viewModel != null) {
                            Integer showIdx = viewModel.getPendingShowAnswerPage();
                            // The == compares the unboxed value, which is safe only because
                            // showIdx was checked for null first.
                            if (showIdx != null && showIdx == pageIndex) {
                                // 顯示答案後清除待顯示的頁碼
                                showAnswerWithThankfulTips();
                                viewModel.clearPendingShowAnswer();
                            }
                        }
                    } catch (Exception ignored) {}
                }
            }, 500); // 延遲500ms
        }
    }
    
  

    /**
     * 套用使用者設定的文字大小
     */
    private void applyTextSize() {
        // The same sp value from AppPrefs goes to the note and the three question lines; O/X and
        // type 16 pages never bind the question lines, so only their note is resized.
        if (noteText != null) {
            noteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }

        if (questionLineOne != null) {
            questionLineOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }

        if (questionLineTwo != null) {
            questionLineTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }

        if (questionLineThree != null) {
            questionLineThree.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }

    }
}
