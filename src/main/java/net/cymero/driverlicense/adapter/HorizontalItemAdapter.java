/*
 * Binds a title and an icon into each tile of a list. The tile's rounded background is colored
 * from one of five color array resources, chosen by colorSet when the adapter is built. The
 * palette is looked up again on every bind and indexed by adapter position. applyRoundBackground
 * turns that color into a GradientDrawable with 10dp corners and sets it as the tile background.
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

public class HorizontalItemAdapter extends BaseQuickAdapter<CatalogItem, BaseViewHolder> {
    Context context;
    /**
     * Selects the palette: 0 quick_access_bottom_color_array, 1 curseChapterColorArray, 2
     * tip_color_array, 3 quiz_main_item_color_array, 4 custom_ali_color_array.
     */
    int colorSet;

    public HorizontalItemAdapter(Context context, int colorSet, int layoutResId, List data) {
        super(layoutResId, data);
        this.context = context;
        this.colorSet = colorSet;
    }

    // Applies a rounded background to the view
    public static void applyRoundBackground(Context context, View view, int color, int strokeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);  // Set shape as rectangle
        // 10dp corners, the smallest radius of these adapters.
        float cornerRadius = DensityUtil.dpToPx(10.0F, context);
        gd.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});  // Top-left, Top-right, Bottom-right, Bottom-left

        gd.setColor(color);  // Set background color
        gd.setStroke(0, strokeColor);  // Set stroke (border)

        view.setBackground(gd);
    }

    @Override
    protected void convert(BaseViewHolder helper, CatalogItem item) {
        helper.setText(R.id.itemTextTitle, item.getTitle());
        helper.setImageResource(R.id.itemImageIcon, item.getIconRes());
        // All four ids are registered, so a tap on the tile's foreground, parent, title or icon
        // reaches the adapter's child click listener together with the id that was tapped.
        helper.addOnClickListener(R.id.itemLinearForeground);
        helper.addOnClickListener(R.id.itemLinearParent);
        helper.addOnClickListener(R.id.itemTextTitle);
        helper.addOnClickListener(R.id.itemImageIcon);

        // Any colorSet other than 0 to 4 leaves this array empty, and indexing it below then
        // throws ArrayIndexOutOfBoundsException. With colorSet 2 at position 3, the tile takes
        // tip_color_array[3].
        int[] colorArray = new int[0];
        if (colorSet == 0) {
            colorArray = context.getResources().getIntArray(R.array.quick_access_bottom_color_array);

        } else if (colorSet == 4) {
            colorArray = context.getResources().getIntArray(R.array.custom_ali_color_array);

        } else if (colorSet == 1) {
            colorArray = context.getResources().getIntArray(R.array.curseChapterColorArray);

        } else if (colorSet == 2) {
            colorArray = context.getResources().getIntArray(R.array.tip_color_array);

        } else if (colorSet == 3) {
            colorArray = context.getResources().getIntArray(R.array.quiz_main_item_color_array);

        }

        RelativeLayout linearLayout = (RelativeLayout) helper.getView(R.id.itemLinearParent);
        linearLayout.setBackgroundColor(colorArray[helper.getAdapterPosition()]);

        applyRoundBackground(context, linearLayout, colorArray[helper.getAdapterPosition()], ContextCompat.getColor(context, R.color.exo_edit_mode_background_color));

    }
}
