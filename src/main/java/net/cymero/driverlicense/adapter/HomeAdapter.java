/*
 * Fills each home screen tile with its icon and title. The tile's LinearParent layout gets a
 * rounded background colored by adapter position from the home_item_array resource.
 * applyRoundBackground builds a GradientDrawable with 50dp corners and a zero-width stroke, and
 * convert applies it on every bind.
 */
package net.cymero.driverlicense.adapter;

import model.HomeItem;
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

public class HomeAdapter extends BaseQuickAdapter<HomeItem, BaseViewHolder> {
    Context context;

    public HomeAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.context = context;
    }

    // Applies a rounded background to the view
    public static void applyRoundBackground(Context context, View view, int color, int strokeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);  // Set shape as rectangle
        // A 50dp radius, converted through DensityUtil, which is larger than the 25dp and 10dp
        // used by the other adapters, so these tiles have the roundest corners.
        float cornerRadius = DensityUtil.dpToPx(50.0F, context);
        gd.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});  // Top-left, Top-right, Bottom-right, Bottom-left

        gd.setColor(color);  // Set background color
        // At width 0 the stroke draws no border, so strokeColor has no visible effect.
        gd.setStroke(0, strokeColor);  // Set stroke (border)

        view.setBackground(gd);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItem item) {
        helper.setImageResource(R.id.imageIcon, item.getIconResId());
        helper.setText(R.id.title, item.getTitle());

        // Entry i of home_item_array colors row i, so the array needs one color per home item or a
        // later position reads past its end.
        int[] colorArray = context.getResources().getIntArray(R.array.home_item_array);

        RelativeLayout linearLayout = (RelativeLayout) helper.getView(R.id.LinearParent);
        linearLayout.setBackgroundColor(colorArray[helper.getAdapterPosition()]);

        applyRoundBackground(context, linearLayout, colorArray[helper.getAdapterPosition()], ContextCompat.getColor(context, R.color.exo_edit_mode_background_color));

    }
}
