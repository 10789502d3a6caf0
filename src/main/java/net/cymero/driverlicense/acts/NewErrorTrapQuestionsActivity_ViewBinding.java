/*
 * Copies each view from the inflated layout into the activity's fields when constructed, and
 * clears those fields on unbind. Each lookup passes a field description that
 * findRequiredViewAsType uses when the view is missing or has another type.
 */
package net.cymero.driverlicense.acts;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.ads.AdView;

import net.cymero.driverlicense.R;

public class NewErrorTrapQuestionsActivity_ViewBinding implements Unbinder {
    private NewErrorTrapQuestionsActivity target;

    public NewErrorTrapQuestionsActivity_ViewBinding(NewErrorTrapQuestionsActivity target, View source) {
        this.target = target;

        target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.answerSwitchIv = Utils.findRequiredViewAsType(source, R.id.answer_switch_iv, "field 'answerSwitchIv'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.main_rlyt, "field 'mainRlyt'", RelativeLayout.class);
        target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
        target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.ad_view_bottom, "field 'adViewBottom'", AdView.class);
    }

    @Override
    public void unbind() {
        NewErrorTrapQuestionsActivity target = this.target;
        // Unbinding works only once. The target is cleared first, so a second call throws
        // IllegalStateException instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views after unbinding.
        target.backIv = null;
        target.titleTv = null;
        target.answerSwitchIv = null;
        target.toolbar = null;
        target.recyclerview = null;
        target.mainRlyt = null;
        target.bottomsheet = null;
        target.adViewBottom = null;
    }
}
