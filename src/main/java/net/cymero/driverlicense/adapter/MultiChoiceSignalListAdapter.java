/*
 * Binds one road-sign question row, in one of three sign sets chosen when the adapter is built. A
 * row shows the question's number, the correct/wrong icon, an optional question text, three option
 * texts and a sign picture. The picture name comes from getImageName, is resolved to a drawable
 * id, and is handed with the row's ImageView to the Glide chain. The answer line depends on the
 * show-answer preference. The note button stays INVISIBLE in every case.
 */
package net.cymero.driverlicense.adapter;

import util.AppPrefs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

public class MultiChoiceSignalListAdapter extends BaseQuickAdapter<QuestionItem, BaseViewHolder> {
    List items;

    Context context;

    /**
     * Fixed in the constructor. It is used only by getImageName, and only when a question has no
     * image file of its own.
     */
    int signalType;     // 1: Signal, 3: NewSignal, other: CarSignal

    public MultiChoiceSignalListAdapter(int signalType, Context context, int layoutResId, List data) {
        super(layoutResId, data);

        this.items = data;
        this.context = context;

        this.signalType = signalType;
    }

    // 题目配图资源名：优先使用题目自带的图片文件名，否则按题型前缀 + 编号拼出
    private String getImageName(QuestionItem question) {
        String imageFile = question.getVideoName();
        if (imageFile != null) {
            String trimmed = imageFile.trim();
            if (!trimmed.isEmpty()) {
                // The name is trimmed and only the part before the first dot is kept, so "
                // stop.png " gives "stop" and "a.b.png" gives "a". A null name, or one of only
                // spaces, falls through to the built name.
                return trimmed.split("\\.")[0];
            }
        }

        int idx = question.getNumber();

        // Example: signalType 3 with index 12 gives "new_signal_mc_12.jpg", and the split keeps
        // "new_signal_mc_12". The ".jpg" is dropped, so the real file type does not matter.
        String prefix = signalType == 1 ? "signal_mc_" : signalType == 3 ? "new_signal_mc_" : "car_signal_mc_";
        return (prefix + idx + ".jpg").split("\\.")[0];
    }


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
        applyTextSizes(helper);

        helper.setText(R.id.index, String.valueOf(question.getNumber()));
        if (question.isFavorite())
            helper.setImageResource(R.id.iv_icon, R.drawable.ok);
        else
            helper.setImageResource(R.id.iv_icon, R.drawable.red_cross);

        helper.setText(R.id.question_text, question.getQuestion());
        // An empty question text is hidden with GONE so that picture-only rows close up. VISIBLE
        // is set back explicitly because holders are reused between rows.
        if (question.getQuestion().equals(""))
            helper.getView(R.id.question_text).setVisibility(View.GONE);
        else
            helper.getView(R.id.question_text).setVisibility(View.VISIBLE);

        helper.setText(R.id.item0, question.getOption1());
        helper.setText(R.id.item1, question.getOption2());
        helper.setText(R.id.item2, question.getOption3());

        helper.addOnClickListener(R.id.iv_icon);
        helper.addOnLongClickListener(R.id.normal_layout);

        // load signal image
        ImageView ivSignal = helper.getView(R.id.iv_signal);
        String imageName = getImageName(question);
        // When no drawable has this name, the lookup returns 0.
        int dwSignal = context.getResources().getIdentifier(imageName, "drawable",
                context.getApplicationInfo().packageName);

        Glide.with(context).load(dwSignal).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(false)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .dontAnimate()
                .dontTransform()
                .into(ivSignal);

        int textColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent);
        // The note button is INVISIBLE in both branches. Only its text differs: the show_note
        // label while answers are shown, and blank otherwise.
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            String strAnswer = context.getResources().getString(R.string.answer);
            String showText = context.getResources().getString(R.string.show_note);
            helper.setText(R.id.txv_answer, strAnswer + question.getAnswer());
            helper.setTextColor(R.id.txv_answer, textColor);
            helper.getView(R.id.btn_note).setVisibility(View.INVISIBLE);
            helper.setText(R.id.btn_note, showText);
        }
        else {
            helper.getView(R.id.btn_note).setVisibility(View.INVISIBLE);
            helper.setText(R.id.txv_answer, "");
            helper.setText(R.id.btn_note, "");
        }
    }
}
