/*
 * Connects the settings screen's forty-one annotated view fields to views inside a given root view
 * and clears them again. The constructor assigns each field through Utils.findRequiredViewAsType with its layout id, a
 * label naming the field and the expected class. The constructor and unbind must list the same
 * fields, and unbind drops its target reference first so it can run only once.
 */
package net.cymero.driverlicense.acts;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;

import net.cymero.driverlicense.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    /**
     * Stores the target before any assignment, since unbind later reads it to know which activity
     * to clear.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // Header views use the backIv, title_tv and toolbar ids, the same ids
        // QuestionCatalogListActivity_ViewBinding binds.
        target.backIv = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'backIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Answer-switch row: its label, a Switch from com.rey.material rather than the platform
        // widget, and the enclosing RelativeLayout.
        target.answerSwitchTv = Utils.findRequiredViewAsType(source, R.id.answerSwitchTv, "field 'answerSwitchTv'", TextView.class);
        target.answerSwitchBtn = Utils.findRequiredViewAsType(source, R.id.answerSwitchBtn, "field 'answerSwitchBtn'", Switch.class);
        target.answerSwitchRlyt = Utils.findRequiredViewAsType(source, R.id.answerSwitchRlyt, "field 'answerSwitchRlyt'", RelativeLayout.class);
        // The cange spelling appears in both the field names and the R.id names, so renaming one
        // side means renaming the other.
        target.cangeFontSizeTv = Utils.findRequiredViewAsType(source, R.id.cangeFontSizeTv, "field 'cangeFontSizeTv'", TextView.class);
        // Here the field name does not follow the id: slider comes from fontToggleSlider, and
        // fontSizeDemoTv comes from fontSizeDemo, so searching by field name will not find the id.
        target.slider = Utils.findRequiredViewAsType(source, R.id.fontToggleSlider, "field 'slider'", Slider.class);
        target.cangeFontSizeRlyt = Utils.findRequiredViewAsType(source, R.id.cangeFontSizeRlyt, "field 'cangeFontSizeRlyt'", RelativeLayout.class);
        target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.mainRlyt, "field 'mainRlyt'", RelativeLayout.class);
        target.fontSizeDemoTv = Utils.findRequiredViewAsType(source, R.id.fontSizeDemo, "field 'fontSizeDemoTv'", TextView.class);
        // Each RoundRlyt field is a separate RelativeLayout from the matching Rlyt row and is
        // bound from its own id.
        target.answerSwitchRoundRlyt = Utils.findRequiredViewAsType(source, R.id.answerSwitchRoundRlyt, "field 'answerSwitchRoundRlyt'", RelativeLayout.class);
        target.cangeFontSizeRoundRlyt = Utils.findRequiredViewAsType(source, R.id.cangeFontSizeRoundRlyt, "field 'cangeFontSizeRoundRlyt'", RelativeLayout.class);
        target.privacyPageRoundRlyt = Utils.findRequiredViewAsType(source, R.id.privacyPageRoundRlyt, "field 'privacyPageRoundRlyt'", RelativeLayout.class);
        // Mode-change row: text, icon and container.
        target.changeModeRoundRlyt = Utils.findRequiredViewAsType(source, R.id.changeModeRoundRlyt, "field 'changeModeRoundRlyt'", RelativeLayout.class);
        target.changeModeTv = Utils.findRequiredViewAsType(source, R.id.changeModeTv, "field 'changeModeTv'", TextView.class);
        target.changeModeIv = Utils.findRequiredViewAsType(source, R.id.changeModeIv, "field 'changeModeIv'", ImageView.class);
        target.changeModeRlyt = Utils.findRequiredViewAsType(source, R.id.changeModeRlyt, "field 'changeModeRlyt'", RelativeLayout.class);
        // Mock-question-mode row, with separate title and summary texts.
        target.mockQuestionModeRlyt = Utils.findRequiredViewAsType(source, R.id.mockQuestionModeRlyt, "field 'mockQuestionModeRlyt'", RelativeLayout.class);
        target.mockQuestionModeTitleTv = Utils.findRequiredViewAsType(source, R.id.mockQuestionModeTitleTv, "field 'mockQuestionModeTitleTv'", TextView.class);
        target.mockQuestionModeSummaryTv = Utils.findRequiredViewAsType(source, R.id.mockQuestionModeSummaryTv, "field 'mockQuestionModeSummaryTv'", TextView.class);
        // Only the container and the current-value text of the dark-mode row are bound.
        target.darkModeRlyt = Utils.findRequiredViewAsType(source, R.id.darkModeRlyt, "field 'darkModeRlyt'", RelativeLayout.class);
        target.darkModeCurrentTv = Utils.findRequiredViewAsType(source, R.id.darkModeCurrentTv, "field 'darkModeCurrentTv'", TextView.class);
        // Notification section with three Switch buttons; exactAlarm has only a round layout and a
        // button bound, notifyPermission has no label, and notification has all four parts.
        target.notifyPermissionEnableRlyt = Utils.findRequiredViewAsType(source, R.id.notifyPermissionEnableRlyt, "field 'notifyPermissionEnableRlyt'", RelativeLayout.class);
        target.notifyPermissionEnableRoundRlyt = Utils.findRequiredViewAsType(source, R.id.notifyPermissionEnableRoundRlyt, "field 'notifyPermissionEnableRoundRlyt'", RelativeLayout.class);
        target.notificationEnableRoundRlyt = Utils.findRequiredViewAsType(source, R.id.notificationEnableRoundRlyt, "field 'notificationEnableRoundRlyt'", RelativeLayout.class);
        target.exactAlarmEnableRoundRlyt = Utils.findRequiredViewAsType(source, R.id.exactAlarmEnableRoundRlyt, "field 'exactAlarmEnableRoundRlyt'", RelativeLayout.class);
        target.notificationEnableTv = Utils.findRequiredViewAsType(source, R.id.notificationEnableTv, "field 'notificationEnableTv'", TextView.class);
        target.notificationEnableBtn = Utils.findRequiredViewAsType(source, R.id.notificationEnableBtn, "field 'notificationEnableBtn'", Switch.class);
        target.notifyPermissionEnableBtn = Utils.findRequiredViewAsType(source, R.id.notifyPermissionEnableBtn, "field 'notifyPermissionEnableBtn'", Switch.class);
        target.exactAlarmEnableBtn = Utils.findRequiredViewAsType(source, R.id.exactAlarmEnableBtn, "field 'exactAlarmEnableBtn'", Switch.class);
        target.notificationEnableRlyt = Utils.findRequiredViewAsType(source, R.id.notificationEnableRlyt, "field 'notificationEnableRlyt'", RelativeLayout.class);
        // Two parallel notify-time rows, the second suffixed 2, each with a round layout, a label,
        // a container and a separate show-time text.
        target.notifyTimeRoundRlyt = Utils.findRequiredViewAsType(source, R.id.notifyTimeRoundRlyt, "field 'notifyTimeRoundRlyt'", RelativeLayout.class);
        target.notifyTimeTv = Utils.findRequiredViewAsType(source, R.id.notifyTimeTv, "field 'notifyTimeTv'", TextView.class);
        target.notifyTimeRlyt = Utils.findRequiredViewAsType(source, R.id.notifyTimeRlyt, "field 'notifyTimeRlyt'", RelativeLayout.class);
        target.notifyShowTimeTv = Utils.findRequiredViewAsType(source, R.id.notifyShowTimeTv, "field 'notifyShowTimeTv'", TextView.class);
        target.notifyTime2RoundRlyt = Utils.findRequiredViewAsType(source, R.id.notifyTime2RoundRlyt, "field 'notifyTime2RoundRlyt'", RelativeLayout.class);
        target.notifyTime2Tv = Utils.findRequiredViewAsType(source, R.id.notifyTime2Tv, "field 'notifyTime2Tv'", TextView.class);
        target.notifyTime2Rlyt = Utils.findRequiredViewAsType(source, R.id.notifyTime2Rlyt, "field 'notifyTime2Rlyt'", RelativeLayout.class);
        target.notifyShowTime2Tv = Utils.findRequiredViewAsType(source, R.id.notifyShowTime2Tv, "field 'notifyShowTime2Tv'", TextView.class);
        // Privacy-page row container, the counterpart of privacyPageRoundRlyt bound earlier.
        target.privacyPageRlyt = Utils.findRequiredViewAsType(source, R.id.privacyPageRlyt, "field 'privacyPageRlyt'", RelativeLayout.class);
    }

    /**
     * Takes and clears target before touching any field, so a repeated call fails with
     * IllegalStateException instead of nulling twice.
     */
    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same forty-one fields as the constructor; a field added to one list must be
        // added to the other, or the activity keeps that view reference after unbinding.
        target.backIv = null;
        target.titleTv = null;
        target.toolbar = null;
        target.answerSwitchTv = null;
        target.answerSwitchBtn = null;
        target.answerSwitchRlyt = null;
        target.cangeFontSizeTv = null;
        target.slider = null;
        target.cangeFontSizeRlyt = null;
        target.mainRlyt = null;
        target.fontSizeDemoTv = null;
        target.answerSwitchRoundRlyt = null;
        target.cangeFontSizeRoundRlyt = null;
        target.privacyPageRoundRlyt = null;
        target.changeModeRoundRlyt = null;
        target.changeModeTv = null;
        target.changeModeIv = null;
        target.changeModeRlyt = null;
        target.mockQuestionModeRlyt = null;
        target.mockQuestionModeTitleTv = null;
        target.mockQuestionModeSummaryTv = null;
        target.darkModeRlyt = null;
        target.darkModeCurrentTv = null;
        target.notifyPermissionEnableRlyt = null;
        target.notifyPermissionEnableRoundRlyt = null;
        target.notificationEnableRoundRlyt = null;
        target.exactAlarmEnableRoundRlyt = null;
        target.notificationEnableTv = null;
        target.notificationEnableBtn = null;
        target.notifyPermissionEnableBtn = null;
        target.exactAlarmEnableBtn = null;
        target.notificationEnableRlyt = null;
        target.notifyTimeRoundRlyt = null;
        target.notifyTimeTv = null;
        target.notifyTimeRlyt = null;
        target.notifyShowTimeTv = null;
        target.notifyTime2RoundRlyt = null;
        target.notifyTime2Tv = null;
        target.notifyTime2Rlyt = null;
        target.notifyShowTime2Tv = null;
        target.privacyPageRlyt = null;
    }
}
