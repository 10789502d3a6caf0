/*
 * Binds true/false law-question rows from one fixed layout. Each row gets the preference text
 * size, its question number, a correct/incorrect icon, the title and its child click targets. When
 * the label preference is on, it also gets the answer and a tip label. The rows share nothing
 * beyond the context and the preferences read during each bind.
 */
package net.cymero.driverlicense.adapter;

import util.AppPrefs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

public class TFLawListAdapter extends BaseQuickAdapter<QuestionItem, BaseViewHolder> {
    Context context;
    List items;


    public TFLawListAdapter(Context context, int layoutResId, List items) {

        super(layoutResId, items);
        this.items = items;
        this.context = context;


    }

    /**
     * Applies the preference text size in sp to each of the four text views the layout contains,
     * skipping any that are missing.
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

        // Unlike the wrong-answer list, this list shows the question number.
        helper.setText(R.id.numText, String.valueOf(item.getNumber()));

        if (item.isFavorite()) {
            helper.setImageResource(R.id.iconImgView, R.drawable.ic_check_true);
        } else {
            helper.setImageResource(R.id.iconImgView, R.drawable.ic_check_false);
        }

        helper.setText(R.id.textView1, item.getQuestion());

        // Taps on the icon and the tip label reach the adapter's item-child click listener, and
        // the card reports long clicks.
        helper.addOnClickListener(R.id.iconImgView);
        helper.addOnClickListener(R.id.baseTextView);
        helper.addOnLongClickListener(R.id.cardLinearLayout);

        //Answer and tip labels
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            String prefix = context.getResources().getString(R.string.item_answer_prefix);
            String prefix2 = context.getResources().getString(R.string.item_tip_prefix);
            String answer = prefix + item.getAnswer();
            helper.setText(R.id.answerTextView, answer);
            // Answer "O" keeps the normal colour and any other answer is drawn light blue. Both
            // branches set a colour, so a recycled row never keeps the colour from its last row.
            if (item.getAnswer().equals("O")) {
                ((TextView) helper.getView(R.id.answerTextView)).setTextColor(ContextCompat.getColor(context, R.color.textColor));
            } else
                ((TextView) helper.getView(R.id.answerTextView)).setTextColor(ContextCompat.getColor(context, R.color.lightbluetextcolor));

            // Only the tip prefix string is shown, not the tip itself. getAnalysis must not be null,
            // and INVISIBLE keeps the view's space when the tip is empty.
            if (!item.getAnalysis().equals("")) {
                helper.getView(R.id.baseTextView).setVisibility(View.VISIBLE);
                helper.setText(R.id.baseTextView, prefix2);

            } else {
                helper.getView(R.id.baseTextView).setVisibility(View.INVISIBLE);
                helper.setText(R.id.baseTextView, "");
            }
        } else {
            // baseTextView is used without a null check in both branches, so the row layout must
            // contain it.
            helper.getView(R.id.baseTextView).setVisibility(View.INVISIBLE);
            helper.setText(R.id.answerTextView, "");
            helper.setText(R.id.baseTextView, "");
        }


    }
}
