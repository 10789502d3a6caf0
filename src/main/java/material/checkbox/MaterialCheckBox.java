/*
 * Check box whose button tint comes either from an explicit buttonTint attribute or from a tint
 * list derived from three theme colors. The constructor wraps the context in a theme overlay,
 * reads the styled attributes once and records whether theme colors are wanted. The derived tint
 * is applied later, on attach or through setUseMaterialThemeColors, and on attach only when no
 * tint list is already set. The derived list is built on first use and cached for the life of the
 * view.
 */
package material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import resourceutils.ColorResources;

import app.resources2.Attrs;
import app.resources2.Styleables;
import app.resources2.Styles;

import colors.ThemeColors;

import themeoverlay.ThemeOverlayWrapper;

/**
 * AppCompatCheckBox子类，复选框
 */
public class MaterialCheckBox extends AppCompatCheckBox {

    /**
     * enabled/checked 的四种状态组合，
     * 与 getMaterialThemeColorsTintList 中的颜色一一对应
     */
    private static final int[][] checkedColorStates =
            new int[][]{
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
    /**
     * Fallback style used by obtainStyledAttributes when neither the XML attributes nor the theme
     * attribute supply a value.
     */
    private static final int defStyleRes = Styles.defaultCheckBoxStyle;
    private ColorStateList themeTintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context c, AttributeSet attributeSet) {
        this(c, attributeSet, Attrs.checkboxStyle);
    }

    public MaterialCheckBox(Context c, AttributeSet attributeSet, int defaultAttributeStyle) {
        super(
                /*从AttributeSet的指定defaultAttributeStyle中获取style,应用一个新的style型主题*/
                ThemeOverlayWrapper.wrap(c, attributeSet, defaultAttributeStyle, defStyleRes),
                attributeSet,
                defaultAttributeStyle);

        /*从attributeSet获取CheckBox样式*/
        Context context = getContext();
        // Read after super, through getContext(), so the overlay-wrapped context resolves the
        // theme attributes.
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attributeSet, Styleables.MaterialCheckBox, defaultAttributeStyle, defStyleRes);
        if (a.hasValue(Styleables.MaterialCheckBox_buttonTint)) {
            ColorStateList colorStateList = ColorResources.getColorStateList(context, a, Styleables.MaterialCheckBox_buttonTint);
            CompoundButtonCompat.setButtonTintList(this, colorStateList);
        }

        // Defaults to false when the attribute is absent.
        useMaterialThemeColors = a.getBoolean(Styleables.MaterialCheckBox_useMaterialThemeColors, false);
        // The typed array must not be read after recycling.
        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (themeTintList == null) {
            // One color per entry of checkedColorStates, in the same order, since ColorStateList
            // pairs state sets with colors by index.
            int[] color = new int[checkedColorStates.length];
            int colorControlActivated = ThemeColors.getColor(this, Attrs.colorControlActivated);
            int colorOnSurface = ThemeColors.getColor(this, Attrs.colorOnSurface);
            int colorSurface = ThemeColors.getColor(this, Attrs.colorSurface);


            // Each color layers a foreground over the surface color at the given alpha: activated
            // color at full strength when enabled and checked, on-surface at 0.54 when enabled and
            // unchecked, and on-surface at 0.38 for both disabled states.
            color[0] = ThemeColors.layer(colorSurface, colorControlActivated, 1f);
            color[1] = ThemeColors.layer(colorSurface, colorOnSurface, 0.54f);
            color[2] = ThemeColors.layer(colorSurface, colorOnSurface, 0.38f);
            color[3] = ThemeColors.layer(colorSurface, colorOnSurface, 0.38f);
            themeTintList = new ColorStateList(checkedColorStates, color);
        }
        return themeTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies theme colors only when they were requested and no tint list is set, so a
        // buttonTint from XML takes precedence.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Passing null clears the tint, including one that came from buttonTint in XML.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
