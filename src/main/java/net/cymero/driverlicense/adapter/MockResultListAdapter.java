/*
 * Draws the read-only review list shown after a mock driving test, with one card per answered
 * question and the card's layout chosen by the item's view type. For each card, convert first
 * applies the saved text size and fills the shared parts: the row number, the right/wrong icon,
 * the memo star, the question text and the click listeners. A first switch on the view type then
 * loads the question or option images and option texts. A second switch colours the answer labels
 * by comparing the database answer with the user's wrong answer, after which the hint line and the
 * listen button are set. The showHint flag is read on every bind.
 */
package net.cymero.driverlicense.adapter;

import util.ImageResUtil;
import util.AppPrefs;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.entity.MockTestItem;
import net.cymero.driverlicense.entity.QuestionItem;

public class MockResultListAdapter extends BaseMultiItemQuickAdapter<MockTestItem, BaseViewHolder> {
    /**
     * Kept for string, colour and resource lookups and as the Glide context during every bind.
     */
    Context context;
    /**
     * Holds the same list reference that is handed to the base adapter, which renders from its own
     * copy of that reference.
     */
    List items;
    /**
     * Read in convert for each bind, so a change takes effect only on cards bound after it.
     */
    private boolean showHint = true; // 控制是否顯示提示

    // image：imgAlertResultImage
    // answer a b c：tvA, tvB, tvC

    public MockResultListAdapter(Context context, List items) {
        // The base multi-item adapter picks each row's view type from the item, so MockTestItem
        // has to provide one of the type numbers registered below.
        super(items);
        this.items = items;
        this.context = context;

        // Several view types share one layout (for example 1 and 6, or 2, 7, 11 and 13), so the
        // type number, not the layout, decides which branches of convert run. Every layout used by
        // an answer-colouring case must contain tvA and tvB, and the multiple-choice ones must
        // also contain tvC.
        addItemType(1, R.layout.set_test_list_tf_item);
        addItemType(2, R.layout.set_test_list_mc_item);
        addItemType(3, R.layout.set_test_list_glide_tf_item);
        addItemType(4, R.layout.set_test_list_glide_mc_item);
        addItemType(5, R.layout.set_test_list_scenario_mc_item);
        addItemType(6, R.layout.set_test_list_tf_item);
        addItemType(7, R.layout.set_test_list_mc_item);
        addItemType(8, R.layout.set_test_list_glide_tf_item);
        addItemType(9, R.layout.set_test_list_glide_mc_item);
        addItemType(10, R.layout.set_test_list_option_image_item);
        addItemType(11, R.layout.set_test_list_mc_item);
        addItemType(12, R.layout.set_test_list_glide_mc_item);
        addItemType(13, R.layout.set_test_list_mc_item);
        addItemType(14, R.layout.set_test_list_glide_mc_item);
        addItemType(16, R.layout.set_test_list_option_text_image_item);
        // 選項為圖片的題型（15與10相同）
        addItemType(15, R.layout.set_test_list_option_image_item);
    }

    // 共用函式：多選題UI更新，只設定有文字的選項（選項1、選項2、選項3）
    private void showMultipleChoiceUi(BaseViewHolder holder, MockTestItem item) {
        // 添加除錯日誌
        Log.d("AnswerDebug", "===== MockResultListAdapter: 更新多選題UI =====");
        // Logging only; the real work below sets the three option TextViews.
        Log.d("AnswerDebug", "題號: " + item.getQuestion().getNumber() +
                ", 題型: " + item.getQuestion().getType() +
                ", 選項1: " + item.getQuestion().getOption1() +
                ", 選項2: " + item.getQuestion().getOption2() +
                ", 選項3: " + item.getQuestion().getOption3());
        // 只設定有文字的選項
        if (item.getQuestion().getOption1() != null) {
            // A null option clears the text the recycled TextView held, so no card keeps an
            // earlier question's option text.
            holder.setText(R.id.tvOption1, item.getQuestion().getOption1());
        } else {
            holder.setText(R.id.tvOption1, "");
        }
        if (item.getQuestion().getOption2() != null) {
            holder.setText(R.id.tvOption2, item.getQuestion().getOption2());
        } else {
            holder.setText(R.id.tvOption2, "");
        }
        if (item.getQuestion().getOption3() != null) {
            holder.setText(R.id.tvOption3, item.getQuestion().getOption3());
        } else {
            holder.setText(R.id.tvOption3, "");
        }
        Log.d("AnswerDebug", "正確答案: " + item.getQuestion().getAnswer() + ", 用戶答案: " + (item.isWrong() ? item.getWrongAnswer() : item.getQuestion().getAnswer()) +
                ", 是否錯誤: " + item.isWrong() + ", 錯誤答案: " + item.getWrongAnswer() +
                ", 答案1: " + context.getString(R.string.select_1) + ", 答案2: " + context.getString(R.string.select_2) + ", 答案3: " + context.getString(R.string.select_3));
    }

    // 只設定有文字的選項
    private void setOptionTexts(BaseViewHolder holder, MockTestItem item) {
        // Same option-text fill as showMultipleChoiceUi without the logging; used by the
        // image-option types 10 and 15.
        if (item.getQuestion().getOption1() != null) {
            holder.setText(R.id.tvOption1, item.getQuestion().getOption1());
        } else {
            holder.setText(R.id.tvOption1, "");
        }
        if (item.getQuestion().getOption2() != null) {
            holder.setText(R.id.tvOption2, item.getQuestion().getOption2());
        } else {
            holder.setText(R.id.tvOption2, "");
        }
        if (item.getQuestion().getOption3() != null) {
            holder.setText(R.id.tvOption3, item.getQuestion().getOption3());
        } else {
            holder.setText(R.id.tvOption3, "");
        }
    }

    /**
     * Image-option cards for type 16: all three views are cleared before any is loaded, so a
     * recycled card never briefly shows an earlier question's pictures.
     */
    private void bindOptionImages(BaseViewHolder holder, QuestionItem question) {
        ImageView option1 = holder.getView(R.id.ivOption1);
        ImageView option2 = holder.getView(R.id.ivOption2);
        ImageView option3 = holder.getView(R.id.ivOption3);

        clearImage(option1);
        clearImage(option2);
        clearImage(option3);

        loadOptionImage(option1, question.getOption1());
        loadOptionImage(option2, question.getOption2());
        loadOptionImage(option3, question.getOption3());
    }

    /**
     * Resolves the option string as a drawable name through ImageResUtil and shows the picture, or
     * hides the view when the lookup gives 0.
     */
    private void loadOptionImage(ImageView imageView, String fileName) {
        Log.d("MockResultListAdapter", "loadOptionImage fileName=" + fileName);
        // Cancels any pending Glide load into this view, so an older request cannot later
        // overwrite the resource set below.
        Glide.with(imageView).clear(imageView);
        imageView.setImageDrawable(null);

        int imageID = ImageResUtil.getDrawableId(context, fileName);
        Log.d("MockResultListAdapter", "loadOptionImage imageID=" + imageID);
        // A result of 0 means no drawable was found. INVISIBLE keeps the slot's space, so the
        // three options stay aligned even when one has no picture.
        if (imageID == 0) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageID);
        }
    }

    /**
     * Resets a view to empty and invisible, both in Glide's tracking and in the ImageView itself.
     */
    private void clearImage(ImageView imageView) {
        Glide.with(imageView).clear(imageView);
        imageView.setImageDrawable(null);
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * True only for a wrongly answered item whose recorded answer is blank, meaning the user left
     * the question unanswered. A null item gives false.
     */
    private boolean isBlankWrongAnswer(MockTestItem item) {
        return item != null && item.isWrong() && isBlank(item.getWrongAnswer());
    }

    /**
     * Treats null, empty, whitespace-only and the literal text "null" (in any case) as blank; for
     * example "  NULL " trims to "NULL" and counts as blank.
     */
    private boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        String normalized = value.trim();
        return normalized.isEmpty() || "null".equalsIgnoreCase(normalized);
    }

    // 套用使用者設定的文字大小
    private void setTextSizes(BaseViewHolder holder) {
        // 題目文字
        if (holder.getView(R.id.tvQuestion) != null) {
            ((android.widget.TextView) holder.getView(R.id.tvQuestion)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
        // 選項文字
        if (holder.getView(R.id.tvOption1) != null) {
            ((android.widget.TextView) holder.getView(R.id.tvOption1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
        // Each view is null-checked because not every registered layout has all four text views;
        // the text-size preference is read again for each view.
        if (holder.getView(R.id.tvOption2) != null) {
            ((android.widget.TextView) holder.getView(R.id.tvOption2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
        if (holder.getView(R.id.tvOption3) != null) {
            ((android.widget.TextView) holder.getView(R.id.tvOption3)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
    }

    /**
     * Called by the base adapter for every bind, including recycled holders, so every view state
     * that can differ between questions has to be set on both branches below.
     */
    @Override
    protected void convert(final BaseViewHolder helper, MockTestItem item) {
        // 套用文字大小設定
        setTextSizes(helper);
        // The displayed number is the layout position; the score header holds position 0, so the
        // first card shows 1.
        String question_index = String.valueOf(helper.getLayoutPosition());
        helper.setText(R.id.tv_number, question_index);

        // 添加除錯日誌：獲取正確答案和用戶答案
        Log.d("AnswerDebug", "===== MockResultListAdapter: 處理題目 =====");
        Log.d("AnswerDebug", "題號: " + item.getQuestion().getNumber() +
                ", 題型: " + item.getQuestion().getType() +
                ", 用戶選擇: " + (item.isWrong() ? item.getWrongAnswer() : item.getQuestion().getAnswer()) +
                ", 資料庫答案: " + item.getQuestion().getAnswer() +
                ", 是否錯誤: " + item.isWrong() +
                ", 錯誤答案: " + item.getWrongAnswer());
        // Computed once and reused by the wrong-answer label and by both answer-colouring
        // branches.
        boolean blankWrongAnswer = isBlankWrongAnswer(item);

        // 添加除錯日誌：獲取正確答案和用戶答案
        if (item.getQuestion().getType().equals("car_signal_mc")) {
            Log.d("AnswerDebug", "車輛號誌多選題詳細信息 - 題號: " + item.getQuestion().getNumber() +
                    ", 用戶選擇: " + (item.isWrong() ? item.getWrongAnswer() : item.getQuestion().getAnswer()) +
                    ", 資料庫答案: " + item.getQuestion().getAnswer() +
                    ", 答案長度: " + item.getQuestion().getAnswer().length() +
                    ", 答案字元碼: " + (int)item.getQuestion().getAnswer().charAt(0) +
                    ", 選項1: " + item.getQuestion().getOption1() +
                    ", 選項2: " + item.getQuestion().getOption2() +
                    ", 選項3: " + item.getQuestion().getOption3());
        }

        // 設置對錯圖標
        ImageView ivResult = helper.getView(R.id.iv_result);
        // The icon is set on both paths and always made visible, so a recycled card cannot keep
        // the previous question's mark.
        if (ivResult != null) {
            if (item.isWrong()) {
                // 錯誤題目，顯示錯誤圖標
                ivResult.setImageResource(R.drawable.ic_close_red_24dp);
                ivResult.setVisibility(View.VISIBLE);
            } else {
                // 正確題目，顯示正確圖標
                ivResult.setImageResource(R.drawable.ic_check_black_24px);
                ivResult.setVisibility(View.VISIBLE);
            }
        }

        // 設置錯誤答案顯示
        TextView tv_wrong_answer = helper.getView(R.id.tv_wrong_answer);
        // The label appears only for unanswered questions; a wrong but non-blank answer hides it.
        if (tv_wrong_answer != null) {
            tv_wrong_answer.setVisibility(blankWrongAnswer ? View.VISIBLE : View.GONE);
        }

        // Both states are set explicitly because a recycled card may still show the previous
        // item's star.
        if (item.getQuestion().isFavorite()) {
            helper.setImageResource(R.id.imageButtonMemo, R.drawable.baseline_star_yellow_black_24);
        }else{
            helper.setImageResource(R.id.imageButtonMemo, R.drawable.baseline_star_border_black_24);
        }

        // 設置收藏按鈕的點擊監聽器
        helper.addOnClickListener(R.id.imageButtonMemo);

        // 設置長按監聽器
        helper.addOnLongClickListener(R.id.cv);

        // Only layouts that contain btnListen get the listener; the button's visibility is decided
        // at the end of convert.
        if (helper.getView(R.id.btnListen) != null) {
            helper.addOnClickListener(R.id.btnListen);
        }

        // Empty question text hides the view entirely (GONE), so image-only questions take no
        // space for a blank line.
        helper.setText(R.id.tvQuestion, item.getQuestion().getQuestion());

        // 如果題目為空白，則將題目文字隱藏
        if(item.getQuestion().getQuestion().equals("")){
            helper.getView(R.id.tvQuestion).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.tvQuestion).setVisibility(View.VISIBLE);
        }

        // 根據題目類型處理顯示
        switch (helper.getItemViewType()) {
            // The first switch loads media and option texts only. Types 1 and 6 have no case here
            // and get nothing beyond the answer colouring in the second switch.
            case 2:
            case 7:
            case 11:
            case 13: // 文字選項
                showMultipleChoiceUi(helper, item);
                break;

            case 3: {      // 選圖題
                // The drawable name is built from the question number, and the extension is
                // stripped by splitting on dots; for example number 12 gives "signal_tft_12.png",
                // which becomes "signal_tft_12".
                String picStr = "signal_tft_" + item.getQuestion().getNumber() + ".png";
                String[] images = picStr.split("\\.");
                picStr = images[0];
                // getIdentifier returns 0 when no drawable with that name exists in the app
                // package.
                int imageID = context.getResources().getIdentifier(picStr, "drawable", context.getApplicationInfo().packageName);
                helper.getView(R.id.imgAlertResultImage).setVisibility(View.VISIBLE);
                // Glide's override with Integer.MIN_VALUE for both sides requests the image at its
                // original size instead of scaling it to the view.
                Glide.with(context).load(imageID).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) helper.getView(R.id.imgAlertResultImage));
                break;
            }

            case 4: {      // 選圖多選
                String picStr = "signal_mc_" + item.getQuestion().getNumber() + ".png";
                String[] images = picStr.split("\\.");
                picStr = images[0];
                int imageID = context.getResources().getIdentifier(picStr, "drawable", context.getApplicationInfo().packageName);
                helper.getView(R.id.imgAlertResultImage).setVisibility(View.VISIBLE);
                Glide.with(context).load(imageID).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) helper.getView(R.id.imgAlertResultImage));

                showMultipleChoiceUi(helper, item);
                break;
            }

            case 5: { // 情境題
                String picStr = "scenario_mc_" + item.getQuestion().getNumber() + ".png";
                String[] images = picStr.split("\\.");
                picStr = images[0];
                int imageID = context.getResources().getIdentifier(picStr, "drawable", context.getApplicationInfo().packageName);
                helper.getView(R.id.imgAlertResultImage).setVisibility(View.VISIBLE);
                Glide.with(context).load(imageID).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) helper.getView(R.id.imgAlertResultImage));
                showMultipleChoiceUi(helper, item);
                break;
            }

            case 8: {      // 車輛號誌選圖題
                String picStr = "car_signal_tft_" + item.getQuestion().getNumber() + ".png";
                String[] images = picStr.split("\\.");
                picStr = images[0];
                int imageID = context.getResources().getIdentifier(picStr, "drawable", context.getApplicationInfo().packageName);
                helper.getView(R.id.imgAlertResultImage).setVisibility(View.VISIBLE);
                Glide.with(context).load(imageID).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) helper.getView(R.id.imgAlertResultImage));
                break;
            }
            case 9: {      // 車輛號誌選圖多選
                String picStr = "car_signal_mc_" + item.getQuestion().getNumber() + ".png";
                String[] images = picStr.split("\\.");
                picStr = images[0];
                int imageID = context.getResources().getIdentifier(picStr, "drawable", context.getApplicationInfo().packageName);
                helper.getView(R.id.imgAlertResultImage).setVisibility(View.VISIBLE);
                Glide.with(context).load(imageID).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) helper.getView(R.id.imgAlertResultImage));

                // 添加除錯日誌，幫助診斷車輛號誌多選題問題
                Log.d("AnswerDebug", "===== 處理車輛號誌多選題 =====");
                Log.d("AnswerDebug", "題號: " + item.getQuestion().getNumber() +
                        ", 用戶選擇: " + (item.isWrong() ? item.getWrongAnswer() : item.getQuestion().getAnswer()) +
                        ", 資料庫答案: " + item.getQuestion().getAnswer() +
                        ", 是否錯誤: " + item.isWrong() +
                        ", 錯誤答案: " + item.getWrongAnswer());

                showMultipleChoiceUi(helper, item);
                break;
            }

            case 12: {
                // Same pattern with a .jpg suffix, which the split strips the same way, so
                // "new_signal_mc_5.jpg" looks up "new_signal_mc_5".
                String picStr = "new_signal_mc_" + item.getQuestion().getNumber() + ".jpg";
                String[] images = picStr.split("\\.");
                picStr = images[0];
                int imageID = context.getResources().getIdentifier(picStr, "drawable", context.getApplicationInfo().packageName);
                helper.getView(R.id.imgAlertResultImage).setVisibility(View.VISIBLE);
                Glide.with(context).load(imageID).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) helper.getView(R.id.imgAlertResultImage));

                showMultipleChoiceUi(helper, item);
                break;
            }

            case 14: {
                // The drawable id comes from ImageResUtil for the whole question rather than from
                // a name built here.
                int imageID = ImageResUtil.getQuestionImageId(context, item.getQuestion());
                helper.getView(R.id.imgAlertResultImage).setVisibility(View.VISIBLE);
                Glide.with(context).load(imageID).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) helper.getView(R.id.imgAlertResultImage));

                showMultipleChoiceUi(helper, item); // 根據題目的選項欄位來決定顯示
                break;
            }

            case 10: // 選項為圖片的題型
            case 15: // 選項為圖片的題型（與10相同）
                // 設置互動按鈕
                final String result = item.getQuestion().getVideoName();
                helper.addOnClickListener(R.id.play_iv);
                helper.addOnClickListener(R.id.loading_iv);
                helper.addOnClickListener(R.id.player_view);

                // Takes the part of the image file name before its first dot as the drawable name,
                // so "abc.png" looks up "abc".
                String imageN = result.split("\\.")[0];
                int imageID = context.getResources().getIdentifier(imageN, "drawable", context.getApplicationInfo().packageName);

                Glide.with(context).load(imageID).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) helper.getView(R.id.loading_iv));

                // The two visibility branches swap which control is shown: a playing video
                // shows player_view and hides the picture and play button, and a stopped one
                // does the reverse.
                boolean isMultipleAnswers = item.getQuestion().isPlaying();

                if(isMultipleAnswers){
                    // is playing
                    View rbList = helper.getView(R.id.loading_iv);
                    View cbList = helper.getView(R.id.player_view);
                    // 互動按鈕
                    View btnOptionPlay = helper.getView(R.id.play_iv);
                    // Visibility changes only when all three views exist in the layout; if one is
                    // missing, all three keep their previous state.
                    if (rbList != null && cbList != null && btnOptionPlay != null) {
                        rbList.setVisibility(View.GONE);
                        cbList.setVisibility(View.VISIBLE);
                        btnOptionPlay.setVisibility(View.GONE);
                    }
                }
                else {
                    // is stopped
                    View rbList = helper.getView(R.id.loading_iv);
                    View cbList = helper.getView(R.id.player_view);
                    // 互動按鈕
                    View btnOptionPlay = helper.getView(R.id.play_iv);
                    if (rbList != null && cbList != null && btnOptionPlay != null) {
                        rbList.setVisibility(View.VISIBLE);
                        cbList.setVisibility(View.GONE);
                        btnOptionPlay.setVisibility(View.VISIBLE);
                    }
                }

                // 只設定有文字的選項
                setOptionTexts(helper, item);
                break;

            case 16:
                // Only the option pictures are bound for this type; option texts and the question
                // image are not set here.
                bindOptionImages(helper, item.getQuestion());
                break;
        }

        // The stored correct answer drives the colouring below and is also the value inserted into
        // the hint text.
        String dbAnswer = item.getQuestion().getAnswer();
        switch (helper.getItemViewType()) {
            // 是非題，這裡包括了選圖是非題
            case 1: // General TF
            case 3: // Glide TF
            case 6:
            case 8: // 車輛號誌選圖TF
                // True/false cards: the text colour is reset first, then exactly one of tvA and
                // tvB is painted green for the database answer; an answer other than true_true
                // marks tvB correct.
                helper.<TextView>getView(R.id.tvA).setTextColor(ContextCompat.getColor(context, R.color.result_alert_answer_text_fore));
                helper.<TextView>getView(R.id.tvB).setTextColor(ContextCompat.getColor(context, R.color.result_alert_answer_text_fore));

                if (item.isWrong()) {
                    String userAnswerTf = item.getWrongAnswer();
                    // An unanswered question shows only the correct answer in green, with the
                    // other label in the neutral background colour.
                    if (blankWrongAnswer) {
                        if (dbAnswer.equals(context.getString(R.string.true_true))) {
                            helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                            helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                        } else {
                            helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                            helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        }
                    } else {
                        // With only two labels, a wrong non-blank answer paints the label opposite
                        // the database answer logoOrange.
                        if (dbAnswer.equals(context.getString(R.string.true_true))) {
                            helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                            helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.logoOrange));
                        } else {
                            helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.logoOrange));
                            helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        }
                    }
                } else {
                    // A correct answer paints the database answer green and the other label
                    // neutral.
                    if (dbAnswer.equals(context.getString(R.string.true_true))) {
                        helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                    } else {
                        helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                        helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                    }
                }
                break;

            // 選擇題
            case 2: // General MC
            case 4: // Glide MC
            case 5: // 情境題
            case 7:
            case 9: // 車輛號誌選圖MC
            case 10: // 選項為圖片的題型
            case 15: // 選項為圖片的題型（與10相同）
            case 11: //7
            case 12: //14
            case 13: //7
            case 14: //14
            case 16:
                // Multiple-choice cards use tvA, tvB and tvC, matched against the select_1,
                // select_2 and select_3 strings.
                helper.<TextView>getView(R.id.tvA).setTextColor(ContextCompat.getColor(context, R.color.result_alert_answer_text_fore));
                helper.<TextView>getView(R.id.tvB).setTextColor(ContextCompat.getColor(context, R.color.result_alert_answer_text_fore));
                helper.<TextView>getView(R.id.tvC).setTextColor(ContextCompat.getColor(context, R.color.result_alert_answer_text_fore));

                if (item.isWrong()) {
                    String userAnswer = item.getWrongAnswer();
                    if (blankWrongAnswer) {
                        // An unanswered question greens only the correct label. If dbAnswer
                        // matches none of the three strings, no background is set and the labels
                        // keep the colours left from an earlier bind.
                        if (dbAnswer.equals(context.getString(R.string.select_1))) {
                            helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                            helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                            helper.<TextView>getView(R.id.tvC).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                        } else if (dbAnswer.equals(context.getString(R.string.select_2))) {
                            helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                            helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                            helper.<TextView>getView(R.id.tvC).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                        } else if (dbAnswer.equals(context.getString(R.string.select_3))) {
                            helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                            helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                            helper.<TextView>getView(R.id.tvC).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        }
                    } else {
                        // All three labels are reset first, then the user's pick is painted
                        // orange, then the correct one green. Green is applied last, so it would
                        // win if both named the same label.
                        helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                        helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                        helper.<TextView>getView(R.id.tvC).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));

                        // A wrong answer matching none of the select strings leaves all three
                        // labels neutral apart from the green correct one.
                        if (userAnswer.equals(context.getString(R.string.select_1))) {
                            helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.logoOrange));
                        } else if (userAnswer.equals(context.getString(R.string.select_2))) {
                            helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.logoOrange));
                        } else if (userAnswer.equals(context.getString(R.string.select_3))) {
                            helper.<TextView>getView(R.id.tvC).setBackgroundColor(ContextCompat.getColor(context, R.color.logoOrange));
                        }

                        // For example, with dbAnswer equal to select_2 and wrong answer select_3,
                        // tvB ends up green, tvC orange and tvA neutral.
                        if (dbAnswer.equals(context.getString(R.string.select_1))) {
                            helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        } else if (dbAnswer.equals(context.getString(R.string.select_2))) {
                            helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        } else if (dbAnswer.equals(context.getString(R.string.select_3))) {
                            helper.<TextView>getView(R.id.tvC).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        }
                    }
                } else {
                    // A correct answer greens only the label for dbAnswer. As in the blank case, a
                    // dbAnswer outside the three strings sets no background.
                    if (dbAnswer.equals(context.getString(R.string.select_1))) {
                        helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                        helper.<TextView>getView(R.id.tvC).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                    } else if (dbAnswer.equals(context.getString(R.string.select_2))) {
                        helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                        helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        helper.<TextView>getView(R.id.tvC).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                    } else if (dbAnswer.equals(context.getString(R.string.select_3))) {
                        helper.<TextView>getView(R.id.tvA).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                        helper.<TextView>getView(R.id.tvB).setBackgroundColor(ContextCompat.getColor(context, R.color.resultQuestionBackground));
                        helper.<TextView>getView(R.id.tvC).setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                    }
                }
                break;

        }


        // 顯示提示（多選題也要顯示）
        TextView tv_explanation = helper.getView(R.id.tv_explanation);
        // Both visibility states are set because the flag can change between binds of the same
        // recycled card.
        if (tv_explanation != null) {
            if (showHint) {
                // The hint_format resource receives the raw database answer string as its
                // argument.
                String hintText = context.getString(R.string.hint_format, dbAnswer);
                tv_explanation.setText(hintText);
                tv_explanation.setVisibility(View.VISIBLE);
            } else {
                tv_explanation.setVisibility(View.GONE);
            }
        }

        // 多選題的答案除錯日誌
        if ((helper.getItemViewType()) == 9 ||  // debug車輛號誌多選
                (helper.getItemViewType()) == 4 ||
                (helper.getItemViewType()) == 2 ||
                (helper.getItemViewType()) == 7 ||
                (helper.getItemViewType()) == 5 ||
                (helper.getItemViewType()) == 11 ||
                (helper.getItemViewType()) == 12 ||
                (helper.getItemViewType()) == 13 ||
                (helper.getItemViewType()) == 14 ||
                (helper.getItemViewType()) == 16 ||
                (helper.getItemViewType()) == 10 ||
                (helper.getItemViewType()) == 15) {

            // 添加除錯日誌，幫助診斷車輛號誌多選題問題
            Log.d("AnswerDebug", "===== 多選題答案顯示邏輯 =====");
            // Logging only for the multiple-choice view types; no view is changed in this block.
            Log.d("AnswerDebug", "題號: " + item.getQuestion().getNumber() +
                    ", 題型: " + item.getQuestion().getType() +
                    ", 用戶選擇: " + (item.isWrong() ? item.getWrongAnswer() : item.getQuestion().getAnswer()) +
                    ", 資料庫答案: " + dbAnswer +
                    ", 是否錯誤: " + item.isWrong() +
                    ", 錯誤答案: " + item.getWrongAnswer());

            // 檢查用戶答案是否正確
            if (item.isWrong()) {
                Log.d("AnswerDebug", "錯誤答案處理邏輯: 用戶選擇為空? " + (item.getWrongAnswer() == null || item.getWrongAnswer().equals("")) +
                        ", 正確答案是選項1? " + dbAnswer.equals(context.getString(R.string.select_1)) +
                        ", 正確答案是選項2? " + dbAnswer.equals(context.getString(R.string.select_2)) +
                        ", 正確答案是選項3? " + dbAnswer.equals(context.getString(R.string.select_3)));

                if (item.getWrongAnswer() != null && !item.getWrongAnswer().equals("")) {
                    Log.d("AnswerDebug", "用戶選擇了錯誤答案: " + item.getWrongAnswer() +
                            ", 是選項1? " + item.getWrongAnswer().equals(context.getString(R.string.select_1)) +
                            ", 是選項2? " + item.getWrongAnswer().equals(context.getString(R.string.select_2)) +
                            ", 是選項3? " + item.getWrongAnswer().equals(context.getString(R.string.select_3)));
                } else {
                    Log.d("AnswerDebug", "用戶未選擇答案");
                }
            } else {
                Log.d("AnswerDebug", "正確答案處理邏輯: 正確答案是選項1? " + dbAnswer.equals(context.getString(R.string.select_1)) +
                        ", 正確答案是選項2? " + dbAnswer.equals(context.getString(R.string.select_2)) +
                        ", 正確答案是選項3? " + dbAnswer.equals(context.getString(R.string.select_3)));
            }
        }


        // A card with a non-empty analysis shows the listen button with its label text.
        if (helper.getView(R.id.btnListen) != null) {
            String listen_text = context.getResources().getString(R.string.option_text_listen);
            if (!(item.getQuestion().getAnalysis().equals(""))) {
                helper.getView(R.id.btnListen).setVisibility(View.VISIBLE);
                helper.setText(R.id.btnListen, listen_text);
            } else {
                // Without analysis, the button becomes INVISIBLE so it keeps its space, and its text
                // is cleared.
                helper.getView(R.id.btnListen).setVisibility(View.INVISIBLE);
                helper.setText(R.id.btnListen, "");
            }
        }

    }

    /**
     * Only stores the flag and does not refresh the list, so cards already on screen change only
     * when they are bound again.
     */
    public void setShowAnswers(boolean showHint) {
        this.showHint = showHint;
    }
}
