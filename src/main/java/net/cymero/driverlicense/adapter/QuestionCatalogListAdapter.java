/*
 * Binds catalog rows. Each row shows an icon, a title and a subtitle from a CatalogItem inside a
 * rounded box, and the box's fill colour comes from a colour array picked by the night-mode
 * preference and indexed by the row's position.
 */
package net.cymero.driverlicense.adapter;

import model.CatalogItem;

import util.AppPrefs;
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

public class QuestionCatalogListAdapter extends BaseQuickAdapter<CatalogItem, BaseViewHolder> {

    Context context;

    public QuestionCatalogListAdapter(Context context, int layoutResId, List data) {

        super(layoutResId, data);
        this.context = context;

    }

    /**
     * Builds a rectangle whose four corners each get a 25dp radius, given as eight floats in x,y
     * pairs, and sets it as the view's background. Because the stroke width is 0, strokeColor has
     * no visible effect.
     */
    public static void setGradientBackground(Context context,View view,int color, int strokeColor) {
        // GradientDrawable を作成
        GradientDrawable gradientDrawable = new GradientDrawable();

        // 形状を RECTANGLE に設定
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        // 角丸の半径を設定 (dpからピクセルに変換)
        float cornerRadius = DensityUtil.dpToPx(25f, context); // 角丸の半径を25dpに設定

        gradientDrawable.setCornerRadii(new float[]{
                cornerRadius, cornerRadius, // 左上
                cornerRadius, cornerRadius, // 右上
                cornerRadius, cornerRadius, // 右下
                cornerRadius, cornerRadius  // 左下
        });

        // 背景色を設定
        gradientDrawable.setColor(color);

        // 境界線の幅と色を設定 (0dpで境界線なし)
        gradientDrawable.setStroke(0, strokeColor);

        // 背景を設定
        view.setBackground(gradientDrawable);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CatalogItem item) {
        helper.setImageResource(R.id.catalogItemImgView, item.getIconRes());
        helper.setText(R.id.catalogItemTitle, item.getTitle());
        helper.setText(R.id.catalogItemSubTitle, item.getSubtitle());

        int[] intArray;

        // The array is chosen again on every bind, so a change to the night-mode preference
        // applies as rows rebind.
        if (AppPrefs.isNightMode(context)) {
            intArray = context.getResources().getIntArray(R.array.signal_catalog_box_colors_night);
        } else{
            intArray = context.getResources().getIntArray(R.array.signal_catalog_box_colors);
        }

        RelativeLayout catalogBox = helper.getView(R.id.catalogBox);
        // The colour is indexed by adapter position, so the array must have at least as many
        // entries as the list has rows, or the lookup throws.
        catalogBox.setBackgroundColor(intArray[helper.getAdapterPosition()]);
        setGradientBackground(context,catalogBox,intArray[helper.getAdapterPosition()],ContextCompat.getColor(context,R.color.cardboxbordercolor));



    }
}
