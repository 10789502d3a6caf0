/*
 * Binds wrong-answer question rows into a multi-type list. Each item's type code picks one of the
 * row layouts registered in the constructor. For every row, convert first sets the text size, the
 * correct/incorrect icon, the click targets and the title. A switch on the view type then loads
 * that type's picture with Glide and fills the option text. A final block shows or blanks the
 * answer and tip labels, depending on a preference that is read again on every bind.
 */
package net.cymero.driverlicense.adapter;

import util.AppPrefs;
import util.ImageResUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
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
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;

/**
 * The library chooses each row's layout from the item's type code, so every code an item can carry
 * needs an addItemType entry in the constructor.
 */
public class MyWrongAnswerListAdapter extends BaseMultiItemQuickAdapter<MultiQuestionItem, BaseViewHolder> {
    Context context;
    List items;


    /**
     * Registers pairs of type code and layout, and lookup is by code, so their order does not
     * matter. Several codes share one layout (2, 7, 11 and 13 all use item_question_list_sc), so
     * only the switch in convert tells those rows apart.
     */
    public MyWrongAnswerListAdapter(Context context, List items) {
        super(items);
        this.items = items;
        this.context = context;
        addItemType(1, R.layout.item_question_list_tf);
        addItemType(2, R.layout.item_question_list_sc);
        addItemType(3, R.layout.item_question_list_tf_signal);
        addItemType(4, R.layout.item_question_list_sc_signal);
        addItemType(5, R.layout.item_question_list_tf_law);
        addItemType(10, R.layout.item_question_list_gs);
        addItemType(11, R.layout.item_question_list_sc);
        addItemType(12, R.layout.item_question_list_sc_signal);
        addItemType(13, R.layout.item_question_list_sc);
        addItemType(14, R.layout.item_question_list_sc_signal);
        addItemType(16, R.layout.item_question_list_ni);
        addItemType(15, R.layout.item_question_list_gs);
        addItemType(6, R.layout.item_question_list_tf);
        addItemType(7, R.layout.item_question_list_sc);
        addItemType(8, R.layout.item_question_list_tf_signal);
        addItemType(9, R.layout.item_question_list_sc_signal);

    }

    /**
     * Fills the three picture slots of type-16 rows. Each slot is reset, and hidden when its name
     * gives no drawable, on its own, so one missing picture does not affect the other two.
     */
    private void bindImages(BaseViewHolder helper, QuestionItem item) {
        ImageView i1 = helper.getView(R.id.pictureImgView1);
        setSignalImage(i1, item.getOption1());

        ImageView i2 = helper.getView(R.id.pictureImgView2);
        setSignalImage(i2, item.getOption2());

        ImageView i3 = helper.getView(R.id.pictureImgView3);
        setSignalImage(i3, item.getOption3());
    }

    /**
     * Loads a drawable by name into an ImageView that may be recycled. Clearing the Glide request
     * first keeps an earlier row's pending load from landing here later. A zero id is treated as
     * no picture.
     */
    private void setSignalImage(ImageView imageView, String imageName) {
        // 1. 以前のGlideリクエストを解除
        Glide.with(imageView).clear(imageView);

        // 2. 表示中の画像をクリア
        imageView.setImageDrawable(null);

        // 3. リソースIDの取得
        int imageResId = ImageResUtil.getDrawableId(context, imageName);

        // 4. 画像があるかないかの判定と「キャンセル」処理
        if (imageResId == 0) {
            imageView.setImageDrawable(null);
            // INVISIBLE rather than GONE keeps the slot's space, so a row with a missing picture
            // keeps the same layout as a row with all pictures.
            imageView.setVisibility(View.INVISIBLE);
        } else {
            // 画像がある場合のみセットして表示に戻す
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageResId);
        }
    }


    /**
     * Copies the question's three image strings into textView2 to textView4 and is used by types
     * 10 and 15. A null string clears its view, so no text from the row this view last showed
     * remains.
     */
    private void bindItemText(BaseViewHolder helper, MultiQuestionItem item) {
        if (item.getQuestionItem().getOption1() != null) {
            helper.setText(R.id.textView2, item.getQuestionItem().getOption1());
        } else {
            helper.setText(R.id.textView2, "");
        }
        if (item.getQuestionItem().getOption2() != null) {
            helper.setText(R.id.textView3, item.getQuestionItem().getOption2());
        } else {
            helper.setText(R.id.textView3, "");
        }
        if (item.getQuestionItem().getOption3() != null) {
            helper.setText(R.id.textView4, item.getQuestionItem().getOption3());
        } else {
            helper.setText(R.id.textView4, "");
        }
    }

    /**
     * Does the same copy as bindItemText, for the single-choice and signal branches. A null
     * string clears only a view that the row's layout has.
     */
    private void bindDetailText(BaseViewHolder helper, MultiQuestionItem item) {
        if (item.getQuestionItem().getOption1() != null) {
            helper.setText(R.id.textView2, item.getQuestionItem().getOption1());
        } else if (helper.getView(R.id.textView2) != null) {
            helper.setText(R.id.textView2, "");
        }
        if (item.getQuestionItem().getOption2() != null) {
            helper.setText(R.id.textView3, item.getQuestionItem().getOption2());
        } else if (helper.getView(R.id.textView3) != null) {
            helper.setText(R.id.textView3, "");
        }
        if (item.getQuestionItem().getOption3() != null) {
            helper.setText(R.id.textView4, item.getQuestionItem().getOption3());
        } else if (helper.getView(R.id.textView4) != null) {
            helper.setText(R.id.textView4, "");
        }
    }

    /**
     * Applies the preference text size in sp to up to four text views. The null checks let layouts
     * that lack some of these views pass through without a crash.
     */
    private void applyTextSize(BaseViewHolder helper) {
        if (helper.getView(R.id.textView1) != null) {
            ((TextView) helper.getView(R.id.textView1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
        if (helper.getView(R.id.textView2) != null) {
            ((TextView) helper.getView(R.id.textView2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
        if (helper.getView(R.id.textView3) != null) {
            ((TextView) helper.getView(R.id.textView3)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
        if (helper.getView(R.id.textView4) != null) {
            ((TextView) helper.getView(R.id.textView4)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
    }

    /**
     * Binds one row in three stages: steps shared by all types, then the type switch, then the
     * label block, which reads the view type again to pick the answer colour.
     */
    @Override
    protected void convert(final BaseViewHolder helper, MultiQuestionItem item) {
        applyTextSize(helper);
        // The number text is always blanked in this list, for every type.
        helper.setText(R.id.numText, "");

        if (item.getQuestionItem().isFavorite()) {
            helper.setImageResource(R.id.iconImgView, R.drawable.ic_check_true);
        } else {
            helper.setImageResource(R.id.iconImgView, R.drawable.ic_check_false);
        }

        // Child clicks go to the adapter's item-child click listener, while the card itself
        // reports only long clicks.
        helper.addOnClickListener(R.id.iconImgView);

        helper.addOnClickListener(R.id.baseTextView);
        helper.addOnLongClickListener(R.id.cardLinearLayout);
        helper.setText(R.id.textView1, item.getQuestionItem().getQuestion());

        // An empty title collapses the view with GONE. getQuestion must not return null, because
        // equals is called on its result.
        if (item.getQuestionItem().getQuestion().equals("")) {
            helper.getView(R.id.textView1).setVisibility(View.GONE);
        } else
            helper.getView(R.id.textView1).setVisibility(View.VISIBLE);

        // The cases are the codes registered in the constructor. Types 1, 6 and any unlisted code
        // get only the shared steps, with no picture or option text.
        switch (helper.getItemViewType()) {
            case 2:
            case 7:
            case 11:
            case 13:
                bindDetailText(helper, item);
                break;
            case 3:
                // The name is built with ".png" and then cut at the first dot, so number 12 gives
                // "signal_tft_12". getIdentifier returns 0 when no drawable has that name.
                int resTf = context.getResources().getIdentifier(("signal_tft_" + item.getQuestionItem().getNumber() + ".png").split("\\.")[0], "drawable", context.getApplicationInfo().packageName);
                //Glide 画像描画
                helper.getView(R.id.signImgView).setVisibility(View.VISIBLE);
                // Passing Integer.MIN_VALUE for both sizes is Glide's original-size value, so the
                // picture is not resized to the view's bounds.
                Glide.with(context)
                        .load(resTf)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.signImgView));
                break;
            case 4:
                // Type 4 uses the "signal_mc_" prefix and, unlike type 3, also fills the option
                // text.
                int resId = context.getResources().getIdentifier(("signal_mc_" + item.getQuestionItem().getNumber() + ".png").split("\\.")[0], "drawable", context.getApplicationInfo().packageName);

                //Glide で画像描画
                helper.getView(R.id.signImgView).setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(resId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.signImgView));
                bindDetailText(helper, item);
                break;
            case 5:
                // Type 5 reads its picture from "scenario_mc_" plus the question number.
                int res = context.getResources().getIdentifier(("scenario_mc_" + item.getQuestionItem().getNumber() + ".png").split("\\.")[0], "drawable", context.getApplicationInfo().packageName);
                //Glide 画像描画
                helper.getView(R.id.signImgView).setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(res)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.signImgView));
                bindDetailText(helper, item);
                break;
            case 8:
                // Type 8 uses the "car_signal_tft_" prefix and, like type 3, binds no option text.
                int resCar = context.getResources().getIdentifier(("car_signal_tft_" + item.getQuestionItem().getNumber() + ".png").split("\\.")[0], "drawable", context.getApplicationInfo().packageName);
                //Glide 画像描画
                helper.getView(R.id.signImgView).setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(resCar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.signImgView));
                break;
            case 9:
                // Type 9 uses the "car_signal_mc_" prefix and then fills the option text.
                int resSC = context.getResources().getIdentifier(("car_signal_mc_" + item.getQuestionItem().getNumber() + ".png").split("\\.")[0], "drawable", context.getApplicationInfo().packageName);

                //Glide 画像描画
                helper.getView(R.id.signImgView).setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(resSC)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.signImgView));

                bindDetailText(helper, item);

                break;
            case 10:
            case 15:
                // These three numeric ids are the same views read below: the picture and the two
                // state views. Registering them lets the host react to taps on the picture or on
                // either toggle.
                helper.addOnClickListener(2131362380);
                helper.addOnClickListener(2131362172);
                helper.addOnClickListener(2131362382);
                // Unlike the number-based branches, the name comes from the question's file name
                // with everything from the first dot removed, so "x_3.jpg" gives "x_3".
                // getVideoName must not be null here.
                int resFile = context.getResources().getIdentifier(item.getQuestionItem().getVideoName().split("\\.")[0], "drawable", context.getApplicationInfo().packageName);
                //Glide 画像描画
                Glide.with(context)
                        .load(resFile)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(2131362172));

                // 画像の表示・非表示に合わせて切り替える
                View imageView = helper.getView(2131362172);
                View hiddenStateView = helper.getView(2131362382);
                View shownStateView = helper.getView(2131362380);
                // The toggle is skipped unless the layout has all three views. Otherwise
                // isPlaying decides the state, and exactly one of the two state views is left
                // visible.
                if (imageView != null && hiddenStateView != null && shownStateView != null) {
                    if (item.getQuestionItem().isPlaying()) {
                        imageView.setVisibility(View.GONE);
                        hiddenStateView.setVisibility(View.VISIBLE);
                        shownStateView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        hiddenStateView.setVisibility(View.GONE);
                        shownStateView.setVisibility(View.VISIBLE);
                    }
                }

                bindItemText(helper, item);
                break;
            case 14:

                // Type 14 gets its drawable id from ImageResUtil using the whole question, instead
                // of building a name from a prefix here.
                int resIdstcat = ImageResUtil.getQuestionImageId(context, item.getQuestionItem());
                helper.getView(R.id.signImgView).setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(resIdstcat)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.signImgView));

                bindDetailText(helper, item);

                break;
            case 12:
                // Type 12 uses the "new_signal_mc_" prefix plus the question number.
                int resIdst = context.getResources().getIdentifier(("new_signal_mc_" + item.getQuestionItem().getNumber() + ".png").split("\\.")[0], "drawable", context.getApplicationInfo().packageName);
                //Glide Image drawing.
                helper.getView(R.id.signImgView).setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(resIdst)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.signImgView));
                bindDetailText(helper, item);

                break;
            case 16:

                // Type 16 fills three named picture slots through bindImages instead of loading
                // one sign with Glide.
                bindImages(helper, item.getQuestionItem());
                break;
            default:
                break;
        }

        //Answer and tip labels
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            // The label is the answer prefix string followed by the stored answer. It is rebuilt
            // on every bind, so changing the preference takes effect as rows rebind.
            String prefix = context.getResources().getString(R.string.item_answer_prefix);
            String prefix2 = context.getResources().getString(R.string.item_tip_prefix);
            String answer = prefix + item.getQuestionItem().getAnswer();
            helper.setText(R.id.answerTextView, answer);
            ((TextView) helper.getView(R.id.answerTextView)).setTextColor(ContextCompat.getColor(context, R.color.textColor));
            switch (helper.getItemViewType()) {
                case 1:
                case 3:
                case 6:
                case 8:
                    // For true/false types, answer "O" keeps the normal colour and any other
                    // answer uses the light-blue one. getAnswer must not be null.
                    if (item.getQuestionItem().getAnswer().equals("O")) {
                        ((TextView) helper.getView(R.id.answerTextView)).setTextColor(ContextCompat.getColor(context, R.color.textColor));
                    } else
                        ((TextView) helper.getView(R.id.answerTextView)).setTextColor(ContextCompat.getColor(context, R.color.lightbluetextcolor));
                    break;
                case 2:
                case 4:
                case 5:
                case 7:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                // For choice-type codes the colour stays the default already set above.
                case 16:
                    ((TextView) helper.getView(R.id.answerTextView)).setTextColor(ContextCompat.getColor(context, R.color.textColor));
                    break;
                default:
                    break;
            }
            // Only the tip prefix string is put in the view, not the tip text itself. INVISIBLE
            // keeps the view's space when there is no tip.
            if (!item.getQuestionItem().getAnalysis().equals("")) {
                if (helper.getView(R.id.baseTextView) != null) {
                    helper.getView(R.id.baseTextView).setVisibility(View.VISIBLE);
                    helper.setText(R.id.baseTextView, prefix2);

                }
            } else {
                if (helper.getView(R.id.baseTextView) != null) {
                    helper.getView(R.id.baseTextView).setVisibility(View.INVISIBLE);
                    helper.setText(R.id.baseTextView, "");
                }
            }
        } else {
            // With labels off, baseTextView is used without a null check, so every layout that
            // reaches this branch must contain it.
            helper.setText(R.id.answerTextView, "");
            helper.getView(R.id.baseTextView).setVisibility(View.INVISIBLE);
            helper.setText(R.id.baseTextView, "");
        }


    }
}
