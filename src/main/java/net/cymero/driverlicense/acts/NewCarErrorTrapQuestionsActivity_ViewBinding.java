/*
 * Connects NewCarErrorTrapQuestionsActivity's @BindView fields to views inside a source view and
 * later clears them. The constructor looks up each ID under source and assigns the view cast to
 * the field's type. unbind nulls every field and the stored target, so a second call throws.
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

public class NewCarErrorTrapQuestionsActivity_ViewBinding implements Unbinder {
    private NewCarErrorTrapQuestionsActivity target;

    public NewCarErrorTrapQuestionsActivity_ViewBinding(NewCarErrorTrapQuestionsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the ID is missing under source or
        // the view is of another type.
        target.backIv = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'backIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
        target.answerSwitchIv = Utils.findRequiredViewAsType(source, R.id.answerSwitchIv, "field 'answerSwitchIv'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.mainRlyt, "field 'mainRlyt'", RelativeLayout.class);
        target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
        target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
    }

    @Override
    public void unbind() {
        NewCarErrorTrapQuestionsActivity target = this.target;
        // target is nulled on the first unbind, so this guard rejects any repeat call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing target before the fields means the activity is no longer referenced from this
        // object.
        this.target = null;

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
