/*
 * Binds one question row whose three options are pictures, not text. Each option string is taken
 * as an image name, resolved through ImageResUtil and set straight into its own ImageView by
 * loadImage. The row also shows the question's number, the correct/wrong icon and the question
 * text, whose size comes from AppPrefs. The answer line depends on the show-answer preference.
 */
package net.cymero.driverlicense.adapter;

import util.AppPrefs;
import util.ImageResUtil;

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

public class MultiChoiceSignalPlusListAdapter extends BaseQuickAdapter<QuestionItem, BaseViewHolder> {

    private final Context context;

    public MultiChoiceSignalPlusListAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * An id of 0 from ImageResUtil.getDrawableId means no image was found. In that case the name
     * is logged and the view is left empty and INVISIBLE, so the slot keeps its space. A found
     * image makes the view VISIBLE again, because a recycled view may have been hidden by an
     * earlier row.
     */
    private void loadImage(ImageView imageView, String imageName) {
        // 关键：防止 holder 复用导致图错位（先清旧）
        Glide.with(imageView).clear(imageView);
        imageView.setImageDrawable(null);

        int resId = ImageResUtil.getDrawableId(context, imageName);

        if (resId == 0) {
            android.util.Log.e("SignalPlusAdapter", "image not found: " + imageName);
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.INVISIBLE);
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(resId);
    }

    /**
     * Only the question text is sized, because the options are images.
     */
    private void applyTextSizes(BaseViewHolder helper) {
        if (helper.getView(R.id.question_text) != null) {
            ((TextView) helper.getView(R.id.question_text))
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionItem question) {
        applyTextSizes(helper);

        // The row number and the correct/wrong icon are set on every bind, since holders are
        // reused between questions.
        helper.setText(R.id.index, String.valueOf(question.getNumber()));

        if (question.isFavorite()) {
            helper.setImageResource(R.id.iv_icon, R.drawable.ok);
        } else {
            helper.setImageResource(R.id.iv_icon, R.drawable.red_cross);
        }

        helper.setText(R.id.question_text, question.getQuestion());

        helper.addOnClickListener(R.id.iv_icon);
        helper.addOnLongClickListener(R.id.normal_layout);

        // 三张选项图
        loadImage(helper.getView(R.id.option0_image), question.getOption1());
        loadImage(helper.getView(R.id.option1_image), question.getOption2());
        loadImage(helper.getView(R.id.option2_image), question.getOption3());

        // The answer line is built from an inline label followed by the answer. Its colour is set
        // through the holder here. It is blanked when the preference is off.
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            helper.setText(R.id.txv_answer, "答案：" + question.getAnswer());
            helper.setTextColor(R.id.txv_answer, androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            helper.setText(R.id.txv_answer, "");
        }
    }
}
