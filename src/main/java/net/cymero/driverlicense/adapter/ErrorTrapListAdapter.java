/*
 * Shows question entries of many kinds in one list, with each item's view type choosing the row
 * layout. convert first applies the stored font size and the shared header: number, favorite star
 * and question text. A switch on the view type then loads the question picture through Glide and
 * fills the option texts or option images. Last, when AppPrefs.isAnswerShown is true, it shows
 * the correct answer and an explanation button. Several view types share one layout and differ
 * only in the drawable name prefix used to find the picture.
 */
package net.cymero.driverlicense.adapter;

import util.AppPrefs;
import util.ImageResUtil;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;

public class ErrorTrapListAdapter extends BaseMultiItemQuickAdapter<MultiQuestionItem, BaseViewHolder> {
    /**
     * Holds the same list reference that is handed to the base adapter.
     */
    List data;
    Context context;

    public ErrorTrapListAdapter(Context context, List data) {
        super(data);
        this.data = data;
        this.context = context;

        // Each view type maps to a layout, and several types share one. Types 1 and 6 use the tft
        // layout, 3 and 8 the trap_hp layout, 2, 7, 11 and 13 the plain mc layout, and 4, 9, 12
        // and 14 the mc image layout. So convert tells rows apart by type, not by layout. The type
        // comes from each MultiQuestionItem.
        addItemType(1, R.layout.question_trap_tft_item_layout);
        addItemType(2, R.layout.question_mc_item_layout);
        addItemType(3, R.layout.question_trap_hp_item_layout);
        addItemType(4, R.layout.question_mc_image_item_layout);
        addItemType(5, R.layout.question_scenario_item_layout);
        addItemType(11, R.layout.question_mc_item_layout);
        addItemType(12, R.layout.question_mc_image_item_layout);
        addItemType(13, R.layout.question_mc_item_layout);
        addItemType(14, R.layout.question_mc_image_item_layout);
        addItemType(16, R.layout.list_item_with_divider_card);
        addItemType(15, R.layout.question_hazard_item_layout);
        addItemType(6, R.layout.question_trap_tft_item_layout);
        addItemType(7, R.layout.question_mc_item_layout);
        addItemType(8, R.layout.question_trap_hp_item_layout);
        addItemType(9, R.layout.question_mc_image_item_layout);
    }

    /**
     * Used for type 16, where the three option strings are drawable names shown as pictures
     * instead of as text.
     */
    private void bindImages(BaseViewHolder helper, QuestionItem item) {
        ImageView img1 = (ImageView) helper.getView(R.id.img1);
        ImageView img2 = (ImageView) helper.getView(R.id.img2);
        ImageView img3 = (ImageView) helper.getView(R.id.img3);

        loadSignImage(img1, item.getOption1());
        loadSignImage(img2, item.getOption2());
        loadSignImage(img3, item.getOption3());
    }

    private void loadSignImage(ImageView img, String imageName) {
        // Clearing first cancels any Glide request still pending on this recycled ImageView, so a
        // late result for an earlier row cannot land here. Removing the old drawable keeps a stale
        // picture from showing.
        Glide.with(img).clear(img);
        img.setImageDrawable(null);

        int resourceID = ImageResUtil.getDrawableId(context, imageName);
        // A resource ID of 0 is treated as no such drawable. INVISIBLE, unlike GONE, keeps the
        // slot's space, so the other two images stay where they are.
        if (resourceID == 0) {
            img.setImageDrawable(null);
            img.setVisibility(View.INVISIBLE);
            return;
        }
        img.setVisibility(View.VISIBLE);
        img.setImageResource(resourceID);
    }

    /**
     * Non-null options are written; a null option clears the TextView so no earlier text remains.
     * Only type 15 uses this.
     */
    private void bindTexts(BaseViewHolder helper, MultiQuestionItem item) {
        if (item.getQuestionItem().getOption1() != null) {
            helper.setText(R.id.text1, item.getQuestionItem().getOption1());
        } else {
            helper.setText(R.id.text1, "");
        }
        if (item.getQuestionItem().getOption2() != null) {
            helper.setText(R.id.text2, item.getQuestionItem().getOption2());
        } else {
            helper.setText(R.id.text2, "");
        }
        if (item.getQuestionItem().getOption3() != null) {
            helper.setText(R.id.text3, item.getQuestionItem().getOption3());
        } else {
            helper.setText(R.id.text3, "");
        }
    }

    /**
     * Same steps as bindTexts; all the text-only and picture-plus-text multiple choice types call
     * this one.
     */
    private void bindTextsSecondary(BaseViewHolder helper, MultiQuestionItem item) {
        if (item.getQuestionItem().getOption1() != null) {
            helper.setText(R.id.text1, item.getQuestionItem().getOption1());
        } else {
            helper.setText(R.id.text1, "");
        }
        if (item.getQuestionItem().getOption2() != null) {
            helper.setText(R.id.text2, item.getQuestionItem().getOption2());
        } else {
            helper.setText(R.id.text2, "");
        }
        if (item.getQuestionItem().getOption3() != null) {
            helper.setText(R.id.text3, item.getQuestionItem().getOption3());
        } else {
            helper.setText(R.id.text3, "");
        }
    }

    /**
     * getView returns null when the bound layout has no view with that id, so the checks let one
     * method serve every layout. The size is read from AppPrefs on every bind, so a changed font
     * preference reaches rows as they are rebound.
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
    protected void convert(BaseViewHolder helper, MultiQuestionItem item) {

        // Runs before any text is set so recycled holders always take the current font size. The
        // number set next is the 0-based adapter position plus one, so the first row reads 1
        // whatever its question number.
        updateTextSizes(helper);

        // Update the question number dynamically
        helper.setText(R.id.captionNumber, String.valueOf(helper.getAdapterPosition() + 1));

        if (item.getQuestionItem().isFavorite()) {
            helper.setImageResource(R.id.btnFavorite, R.drawable.ic_star);
        } else {
            helper.setImageResource(R.id.btnFavorite, R.drawable.ic_star_outline);
        }

        // Registering these ids routes taps on the star and the report button, and long presses on
        // the header, to the adapter's child click and child long click listeners along with the
        // row position.
        helper.addOnClickListener(R.id.btnFavorite);
        helper.addOnClickListener(R.id.btnReport);
        helper.addOnLongClickListener(R.id.LinearHeader);
        helper.setText(R.id.questionText, item.getQuestionItem().getQuestion());

        // An empty question hides the text view so the layout closes up around it. Otherwise the
        // view is made visible again, because a recycled holder may have been hidden by an earlier
        // row.
        if (item.getQuestionItem().getQuestion().equals("")) {
            helper.getView(R.id.questionText).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.questionText).setVisibility(View.VISIBLE);
        }

        String imageName;
        String[] arr;

        int id;

        // The holder's view type is the one registered in the constructor. Types 1 and 6 fall to
        // default, so they show only the shared header and the answer line.
        switch (helper.getItemViewType()) {

            // Text-only multiple choice: no picture, just the three option texts.
            case 11:
            case 13:
            case 7:
            case 2:

                bindTextsSecondary(helper, item);
                break;

            // The picture name is a prefix plus the question number; question 12 gives
            // "signal_mc_12.png".
            case 4:
                //mc

                imageName = "signal_mc_" + item.getQuestionItem().getNumber() + ".png";

                // Splitting on an escaped dot and keeping the first part drops the extension, so
                // "signal_mc_12.png" becomes "signal_mc_12". getIdentifier then looks that name up
                // as a drawable in the app package and returns 0 when none exists.
                arr = imageName.split("\\.");
                id = context.getResources().getIdentifier(arr[0], "drawable", context.getApplicationInfo().packageName);
                helper.getView(R.id.imageViewMain).setVisibility(View.VISIBLE);
                // Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the
                // drawable is decoded at its own size rather than fitted to the view.
                Glide
                        .with(context)
                        .load(id)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.imageViewMain));

                bindTextsSecondary(helper, item);

                break;

            // Same as type 4, with the "new_signal_mc_" prefix.
            case 12:
                imageName = "new_signal_mc_" + item.getQuestionItem().getNumber() + ".png";

                arr = imageName.split("\\.");
                id = context.getResources().getIdentifier(arr[0], "drawable", context.getApplicationInfo().packageName);
                helper.getView(R.id.imageViewMain).setVisibility(View.VISIBLE);
                Glide
                        .with(context)
                        .load(id)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.imageViewMain));

                bindTextsSecondary(helper, item);
                break;

            // Same lookup, with the "scenario_mc_" prefix.
            case 5:

                imageName = "scenario_mc_" + item.getQuestionItem().getNumber() + ".png";

                arr = imageName.split("\\.");
                id = context.getResources().getIdentifier(arr[0], "drawable", context.getApplicationInfo().packageName);
                helper.getView(R.id.imageViewMain).setVisibility(View.VISIBLE);

                Glide
                        .with(context)
                        .load(id)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.imageViewMain));

                bindTextsSecondary(helper, item);

                break;

            // Types 3 and 8 load only the picture; no option text is bound for them.
            case 3:

                imageName = "signal_tft_" + item.getQuestionItem().getNumber() + ".png";

                arr = imageName.split("\\.");
                id = context.getResources().getIdentifier(arr[0], "drawable", context.getApplicationInfo().packageName);
                helper.getView(R.id.imageViewMain).setVisibility(View.VISIBLE);

                Glide
                        .with(context)
                        .load(id)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.imageViewMain));

                break;

            // Same as type 3, with the "car_signal_tft_" prefix.
            case 8:

                imageName = "car_signal_tft_" + item.getQuestionItem().getNumber() + ".png";

                arr = imageName.split("\\.");
                id = context.getResources().getIdentifier(arr[0], "drawable", context.getApplicationInfo().packageName);
                helper.getView(R.id.imageViewMain).setVisibility(View.VISIBLE);

                Glide
                        .with(context)
                        .load(id)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.imageViewMain));

                break;

            // Option pictures take the place of option texts here; see bindImages.
            case 16:
                bindImages(helper, item.getQuestionItem());
                break;

            // Same as type 4, with the "car_signal_mc_" prefix.
            case 9:
                //mc

                imageName = "car_signal_mc_" + item.getQuestionItem().getNumber() + ".png";
                arr = imageName.split("\\.");
                id = context.getResources().getIdentifier(arr[0], "drawable", context.getApplicationInfo().packageName);
                helper.getView(R.id.imageViewMain).setVisibility(View.VISIBLE);

                Glide
                        .with(context)
                        .load(id)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.imageViewMain));

                bindTextsSecondary(helper, item);
                break;

            // The drawable ID comes from ImageResUtil.getQuestionImageId for the whole item
            // instead of from a name built here.
            case 14:
                //mc new
                id = ImageResUtil.getQuestionImageId(context, item.getQuestionItem());

                helper.getView(R.id.imageViewMain).setVisibility(View.VISIBLE);
                Glide
                        .with(context)
                        .load(id)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.imageViewMain));
                bindTextsSecondary(helper, item);
                break;

            // The hazard layout's start and end buttons are hidden, so the row shows only the
            // still picture in imageViewMain1. Options go through bindTexts.
            case 15:
                id = ImageResUtil.getQuestionImageId(context, item.getQuestionItem());

                helper.getView(R.id.imageViewMain1).setVisibility(View.VISIBLE);
                helper.getView(R.id.btnHazardEnd).setVisibility(View.GONE);
                helper.getView(R.id.btnHazardStart).setVisibility(View.GONE);

                Glide
                        .with(context)
                        .load(id)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into((ImageView) helper.getView(R.id.imageViewMain1));

                bindTexts(helper, item);
                break;

            default:
                break;
        }

        // The flag is read from the application instance on every bind, so turning it on or off
        // takes effect as rows rebind. When it is off, the answer caption and the explanation
        // button are blanked so recycled rows show nothing from before.
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {

            String strAns = context.getResources().getString(R.string.correctAnswer);
            String strExplanation = context.getResources().getString(R.string.explanation);

            // The caption is the correctAnswer label followed directly by the raw answer value.
            helper.setText(R.id.captionLetter, strAns + item.getQuestionItem().getAnswer());

            ((TextView) helper.getView(R.id.captionLetter)).setTextColor(ContextCompat.getColor(context, R.color.mock_test_x_color));

            // Types 1, 3, 6 and 8 color the caption by answer: "O" keeps mock_test_x_color, and
            // any other value switches to mock_test_option_color. All other listed types use
            // mock_test_x_color.
            switch (helper.getItemViewType()) {

                case 1:
                case 3:
                case 6:
                case 8:
                    if (item.getQuestionItem().getAnswer().equals("O")) {
                        ((TextView) helper.getView(R.id.captionLetter)).setTextColor(ContextCompat.getColor(context, R.color.mock_test_x_color));
                    } else {
                        ((TextView) helper.getView(R.id.captionLetter)).setTextColor(ContextCompat.getColor(context, R.color.mock_test_option_color));
                    }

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
                case 16:
                    ((TextView) helper.getView(R.id.captionLetter)).setTextColor(ContextCompat.getColor(context, R.color.mock_test_x_color));
                    break;

                default:
                    break;
            }

            // The report button doubles as the explanation button. It is shown with the
            // explanation label only when the item has a non-empty explanation. INVISIBLE keeps
            // its space in the header.
            if (!item.getQuestionItem().getAnalysis().equals("")) {
                helper.getView(R.id.btnReport).setVisibility(View.VISIBLE);
                helper.setText(R.id.btnReport, strExplanation);
            } else {
                helper.getView(R.id.btnReport).setVisibility(View.INVISIBLE);
                helper.setText(R.id.btnReport, "");
            }
        } else {
            helper.setText(R.id.captionLetter, "");
            helper.getView(R.id.btnReport).setVisibility(View.INVISIBLE);
            helper.setText(R.id.btnReport, "");
        }
    }
}
