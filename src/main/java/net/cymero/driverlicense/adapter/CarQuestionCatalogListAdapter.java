/*
 * Binds each catalog entry's icon, title and subtitle into a list row. It also gives the row's
 * LinearParent layout a rounded background, with the fill color picked by the row's adapter
 * position from the curseChapterColorArray resource. The static applyRoundBackground builds that
 * GradientDrawable and sets it as the view's background, and convert calls it on every bind.
 */
package net.cymero.driverlicense.adapter;

import model.CatalogItem;
import utils.DensityUtil;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cymero.driverlicense.R;

public class CarQuestionCatalogListAdapter extends BaseQuickAdapter<CatalogItem, BaseViewHolder> {
    Context context;

    /**
     * The context is kept for the color array lookup and the dp conversion; layoutResId is the row
     * layout whose ids convert fills.
     */
    public CarQuestionCatalogListAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.context = context;
    }

    // Applies a rounded background to the view
    public static void applyRoundBackground(Context context, View view, int color, int strokeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);  // Set shape as rectangle
        // The radius is DensityUtil.dpToPx of 25, so the corners follow the screen density instead
        // of a fixed pixel count.
        float cornerRadius = DensityUtil.dpToPx(25.0F, context);
        // Each corner takes an x and a y radius, so eight equal entries give every corner the same
        // arc.
        gd.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});  // Top-left, Top-right, Bottom-right, Bottom-left

        gd.setColor(color);  // Set background color
        // With a stroke width of 0 the strokeColor argument draws no visible border.
        gd.setStroke(0, strokeColor);  // Set stroke (border)

        view.setBackground(gd);
    }

    @Override
    protected void convert(BaseViewHolder helper, CatalogItem item) {
        helper.setImageResource(R.id.imageIcon, item.getIconRes());
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.subTitle, item.getSubtitle());

        // Entry i of the array colors row i, so the array needs at least as many colors as the
        // list has rows; row 5 reads colorArray[5].
        int[] colorArray = context.getResources().getIntArray(R.array.curseChapterColorArray);

        RelativeLayout linearLayout = (RelativeLayout) helper.getView(R.id.LinearParent);
        linearLayout.setBackgroundColor(colorArray[helper.getAdapterPosition()]);

        applyRoundBackground(context, linearLayout, colorArray[helper.getAdapterPosition()], ContextCompat.getColor(context, R.color.exo_edit_mode_background_color));

    }
}
