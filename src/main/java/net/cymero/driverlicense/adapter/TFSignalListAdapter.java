/*
 * Binds true/false signal-question rows from one layout, in the same way as the law list but with
 * a sign picture loaded by Glide. The signalType given at construction picks the drawable name
 * prefix for every row, and the question number completes the name. The answer and tip labels
 * follow the same preference-driven rules as the other lists.
 */
package net.cymero.driverlicense.adapter;

import util.AppPrefs;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

public class TFSignalListAdapter extends BaseQuickAdapter<QuestionItem, BaseViewHolder> {
    Context context;
    List items;
    /**
     * The value 1 selects "signal_tft_", and any other value selects "car_signal_tft_".
     */
    int signalType;


    /**
     * type is stored once and applies to every row this adapter binds.
     */
    public TFSignalListAdapter(int type, Context context, int layoutResId, List items) {

        super(layoutResId, items);
        this.items = items;
        this.context = context;
        this.signalType = type;

    }

    /**
     * Applies the preference text size in sp to each of the four text views present, skipping any
     * that are missing.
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

    @Override
    protected void convert(final BaseViewHolder helper, QuestionItem item) {
        applyTextSize(helper);

        // The question number is shown in numText for every row.
        helper.setText(R.id.numText, String.valueOf(item.getNumber()));

        if (item.isFavorite()) {
            helper.setImageResource(R.id.iconImgView, R.drawable.ic_check_true);
        } else {
            helper.setImageResource(R.id.iconImgView, R.drawable.ic_check_false);
        }

        helper.setText(R.id.textView1, item.getQuestion());

        helper.addOnClickListener(R.id.iconImgView);
        helper.addOnClickListener(R.id.baseTextView);
        helper.addOnLongClickListener(R.id.cardLinearLayout);

        int num = item.getNumber();

        // With signalType 2 and number 7 the name becomes "car_signal_tft_7.jpg", and cutting it
        // at the first dot leaves "car_signal_tft_7".
        String prefixFileName = "signal_tft_";
        if (signalType != 1){
            prefixFileName = "car_signal_tft_";
        }

        // getIdentifier returns 0 when no drawable has that name, and Glide then loads the id as
        // is. The Integer.MIN_VALUE sizes ask Glide for the picture's original size.
        int resId = context.getResources().getIdentifier((prefixFileName + String.valueOf(num) + ".jpg").split("\\.")[0], "drawable", context.getApplicationInfo().packageName);

        //Glide で画像描画
        Glide.with(context)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .dontAnimate()
                .dontTransform()
                .into((ImageView) helper.getView(R.id.signImgView));

        //Answer and tip labels
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            // The answer label is the prefix string followed by the stored answer, and it is
            // rebuilt on every bind.
            String prefix = context.getResources().getString(R.string.item_answer_prefix);
            String prefix2 = context.getResources().getString(R.string.item_tip_prefix);
            String answer = prefix + item.getAnswer();
            helper.setText(R.id.answerTextView, answer);
            // Answer "O" keeps the normal colour and any other answer is light blue. The colour is
            // set in both branches, so recycled rows are always reset.
            if (item.getAnswer().equals("O")) {
                ((TextView) helper.getView(R.id.answerTextView)).setTextColor(ContextCompat.getColor(context, R.color.textColor));
            } else
                ((TextView) helper.getView(R.id.answerTextView)).setTextColor(ContextCompat.getColor(context, R.color.lightbluetextcolor));

            // Only the tip prefix is shown, not the tip itself. getAnalysis must not be null, and
            // INVISIBLE keeps the view's space.
            if (!item.getAnalysis().equals("")) {
                helper.getView(R.id.baseTextView).setVisibility(View.VISIBLE);
                helper.setText(R.id.baseTextView, prefix2);

            } else {
                helper.getView(R.id.baseTextView).setVisibility(View.INVISIBLE);
                helper.setText(R.id.baseTextView, "");
            }
        } else {
            // Turning labels off blanks both texts, and it needs baseTextView to exist in the
            // layout because there is no null check here.
            helper.getView(R.id.baseTextView).setVisibility(View.INVISIBLE);
            helper.setText(R.id.answerTextView, "");
            helper.setText(R.id.baseTextView, "");
        }

    }
}
