/*
 * Binds hazard perception questions. Each row shows the question number, favorite star, question
 * and three options, plus a still image loaded through Glide. While the item reports it is
 * playing, the still is swapped for an end button. Taps on the star, start button, image and end
 * button go to the adapter's child click listener. convert only reflects item.isPlaying(), so
 * whatever handles those clicks must change that flag and rebind the row for the views to switch.
 */
package net.cymero.driverlicense.adapter;

import util.AppPrefs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

public class MultiChoiceHazardPerceptionListAdapter extends BaseQuickAdapter<QuestionItem, BaseViewHolder> {

    private boolean isPlaying = false;
    List data;
    Context context;

    public MultiChoiceHazardPerceptionListAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.data = data;
        this.context = context;

    }

    /**
     * The null checks let this run on layouts that lack any of these ids; the font size is read
     * again from AppPrefs on every bind.
     */
    private void updateTextSizes(BaseViewHolder holder) {

        if (holder.getView(R.id.questionText) != null) {
            ((TextView) holder.getView(R.id.questionText)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
        if (holder.getView(R.id.text1) != null) {
            ((TextView) holder.getView(R.id.text1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
        if (holder.getView(R.id.text2) != null) {
            ((TextView) holder.getView(R.id.text2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }
        if (holder.getView(R.id.text3) != null) {
            ((TextView) holder.getView(R.id.text3)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionItem item) {

        // The font size is applied first. The caption then shows the item's own question number
        // rather than its list position, so a shortened list keeps the original numbering.
        updateTextSizes(helper);

        // Update the question number dynamically
        helper.setText(R.id.captionNumber, String.valueOf(item.getNumber()));

        if (item.isFavorite()) {
            helper.setImageResource(R.id.btnFavorite, R.drawable.ic_star);
        } else {
            helper.setImageResource(R.id.btnFavorite, R.drawable.ic_star_outline);
        }

        helper.setText(R.id.questionText, item.getQuestion());
        // Options are written unconditionally, unlike the null-checked binding in
        // ErrorTrapListAdapter.
        helper.setText(R.id.text1, item.getOption1());
        helper.setText(R.id.text2, item.getOption2());
        helper.setText(R.id.text3, item.getOption3());

        helper.addOnClickListener(R.id.btnFavorite);
        helper.addOnClickListener(R.id.iv_play);
        helper.addOnClickListener(R.id.iv_thumbnail);
        helper.addOnClickListener(R.id.player_view);
        helper.addOnLongClickListener(R.id.LinearHeader);

        // Playing hides the image and the start button and shows only the end button; not playing
        // does the reverse. Both branches set all three views, so a recycled holder never keeps
        // the other state. The null check skips the change when the layout lacks any of them.
        if (item.isPlaying()) {
            View imageViewMain1 = helper.getView(R.id.iv_thumbnail);
            View btnHazardEnd = helper.getView(R.id.player_view);
            View btnHazardStart = helper.getView(R.id.iv_play);

            if (imageViewMain1 != null && btnHazardEnd != null && btnHazardStart != null) {
                imageViewMain1.setVisibility(View.GONE);
                btnHazardEnd.setVisibility(View.VISIBLE);
                btnHazardStart.setVisibility(View.GONE);
            }
        } else {
            View imageViewMain1 = helper.getView(R.id.iv_thumbnail);
            View btnHazardEnd = helper.getView(R.id.player_view);
            View btnHazardStart = helper.getView(R.id.iv_play);

            if (imageViewMain1 != null && btnHazardEnd != null && btnHazardStart != null) {
                imageViewMain1.setVisibility(View.VISIBLE);
                btnHazardEnd.setVisibility(View.GONE);
                btnHazardStart.setVisibility(View.VISIBLE);
            }
        }

        // The drawable name is the image name up to its first dot: "clip_7.png" gives "clip_7",
        // and a name with no dot is used whole. getIdentifier returns 0 if no drawable has that
        // name.
        String imageName = item.getVideoName();
        String[] arr = imageName.split("\\.");
        int id = context.getResources().getIdentifier(arr[0], "drawable", context.getApplicationInfo().packageName);

        // Integer.MIN_VALUE in both dimensions is Glide's original-size marker, so the still is
        // not resized to the view's bounds.
        Glide
                .with(context)
                .load(id)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .dontAnimate()
                .dontTransform()
                .into((ImageView) helper.getView(R.id.iv_thumbnail));


        // With the flag on, the caption reads the correctAnswer label plus the answer, always in
        // mock_test_x_color. With it off, the caption is blanked so no answer carries over from an
        // earlier bind.
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            String strAns = context.getResources().getString(R.string.correctAnswer);
            helper.setText(R.id.captionLetter, strAns + item.getAnswer());
            ((TextView) helper.getView(R.id.captionLetter)).setTextColor(ContextCompat.getColor(context, R.color.mock_test_x_color));
        } else {
            helper.setText(R.id.captionLetter, "");
        }
        // The report button's text is cleared on every bind, whatever the flag.
        helper.setText(R.id.btnReport, "");

    }

}
