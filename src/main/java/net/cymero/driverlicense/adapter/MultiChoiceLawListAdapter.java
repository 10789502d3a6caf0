/*
 * Binds one law question row in a review list. Each QuestionItem's number, question text and three
 * options are written into the row, and a tick or cross icon shows whether the question was
 * answered correctly. The answer line and the note button are switched by a preference and by
 * whether the question has a note. Text sizes are read from AppPrefs on every bind, so a changed
 * size setting shows as soon as rows are rebound. Taps on the icon and long presses on the row
 * body are registered on the holder for listeners set on the adapter.
 */
package net.cymero.driverlicense.adapter;

import util.AppPrefs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

public class MultiChoiceLawListAdapter extends BaseQuickAdapter<QuestionItem, BaseViewHolder> {
    List items;

    Context context;

    public MultiChoiceLawListAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);

        this.items = data;
        this.context = context;
    }

    /**
     * Sets each of the four text views to the AppPrefs size in sp. Any id missing from the
     * inflated layout is skipped, so layouts that leave out an option view still bind.
     */
    private void applyTextSizes(BaseViewHolder helper) {
        if (helper.getView(R.id.question_text) != null) {
            ((TextView)helper.getView(R.id.question_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
        if (helper.getView(R.id.item0) != null) {
            ((TextView)helper.getView(R.id.item0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
        if (helper.getView(R.id.item1) != null) {
            ((TextView)helper.getView(R.id.item1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
        if (helper.getView(R.id.item2) != null) {
            ((TextView)helper.getView(R.id.item2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionItem question) {
        // The size is applied on every bind because a recycled holder may still carry the size
        // from an earlier setting.
        applyTextSizes(helper);

        helper.setText(R.id.index, String.valueOf(question.getNumber()));
        if (question.isFavorite())
            helper.setImageResource(R.id.iv_icon, R.drawable.ok);
        else
            helper.setImageResource(R.id.iv_icon, R.drawable.red_cross);

        helper.setText(R.id.question_text, question.getQuestion());

        helper.setText(R.id.item0, question.getOption1());
        helper.setText(R.id.item1, question.getOption2());
        helper.setText(R.id.item2, question.getOption3());

        helper.addOnClickListener(R.id.iv_icon);
        helper.addOnLongClickListener(R.id.normal_layout);

        // The answer is shown only while the show-answer preference is on. The else branch blanks
        // the text because the holder may have been reused from a row that showed an answer.
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            helper.setText(R.id.txv_answer, context.getResources().getString(R.string.answer) + question.getAnswer());
            ((TextView)helper.getView(R.id.txv_answer)).setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent));
        }
        else
            helper.setText(R.id.txv_answer, "");

        helper.addOnClickListener(R.id.btn_note);
        String showText = context.getResources().getString(R.string.show_note);
        // A note counts only when it is non-null and non-empty. Without one, the button is
        // INVISIBLE rather than GONE, so it keeps its space and every row has the same layout.
        if (question.getAnalysis() != null && !question.getAnalysis().equals("")) {
            helper.getView(R.id.btn_note).setVisibility(View.VISIBLE);

            helper.setText(R.id.btn_note, showText);
        }
        else {
            helper.getView(R.id.btn_note).setVisibility(View.INVISIBLE);
            helper.setText(R.id.btn_note, "");
        }
    }
}
