/*
 * Binds one scenario question row. The text, the correct/wrong icon and the answer line are filled
 * the same way as for law questions, and a picture is chosen from the app's drawables by the
 * question's number. Each bind resolves the picture name to a resource id and hands that id and
 * the row's ImageView to the Glide call chain. Scenario rows never get a note, so the note button's
 * text is always cleared.
 */
package net.cymero.driverlicense.adapter;

import util.AppPrefs;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

public class MultiChoiceScenarioListAdapter extends BaseQuickAdapter<QuestionItem, BaseViewHolder> {
    List items;

    Context context;

    public MultiChoiceScenarioListAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);

        this.items = data;
        this.context = context;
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
        // Sizes come before text so that a reused holder never keeps an old size.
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

        // load signal image
        ImageView ivSignal = helper.getView(R.id.iv_signal);
        // The picture name is built from the index. For index 7 this gives "scenario_mc_7.png",
        // and splitting on dots keeps "scenario_mc_7", which is the drawable name looked up next.
        String imageName0 = "scenario_mc_" + String.valueOf(question.getNumber()) + ".png";
        imageName0 = imageName0.split("\\.")[0];
        // getIdentifier searches the app's own package by name and type, and returns 0 when no
        // drawable has that name.
        int dwSignal0 = context.getResources().getIdentifier(imageName0, "drawable",
                context.getApplicationInfo().packageName);

        // The resolved id and the row's ImageView go into the Glide chain, which runs on every bind,
        // so a recycled row's picture is replaced each time.
        Glide.with(context).load(dwSignal0).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(false)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .dontAnimate()
                .dontTransform()
                .into(ivSignal);


        // The answer text appears only while the preference is on. Otherwise it is blanked,
        // because the holder may come from a row that showed one.
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            helper.setText(R.id.txv_answer, context.getResources().getString(R.string.answer) + question.getAnswer());
            ((TextView)helper.getView(R.id.txv_answer)).setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent));
        }
        else
            helper.setText(R.id.txv_answer, "");

        // Only the note button's text is touched, never its visibility, so it stays as the layout
        // defines it.
        helper.setText(R.id.btn_note, "");
    }
}
