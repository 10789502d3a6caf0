/*
 * Connects MyWrongAnswerQuestionsActivity's annotated view fields to the views under a given root,
 * and clears them again. The constructor looks up each id in source and stores the typed view on
 * the target; unbind nulls the same fields and forgets the target, so it may run only once per
 * binding.
 */
package net.cymero.driverlicense.acts;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.ads.AdView;

import net.cymero.driverlicense.R;

import butterknife.internal.Utils;

public class MyWrongAnswerQuestionsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses it to detect a second call.
     */
    private MyWrongAnswerQuestionsActivity target;

    public MyWrongAnswerQuestionsActivity_ViewBinding(MyWrongAnswerQuestionsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent from source or the view has another
        // class, so the layout must contain all nine ids.
        target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.answerSwitchIv = Utils.findRequiredViewAsType(source, R.id.answer_switch_iv, "field 'answerSwitchIv'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.main_rlyt, "field 'mainRlyt'", RelativeLayout.class);
        target.deleteAllWrongAnswerIv = Utils.findRequiredViewAsType(source, R.id.delete_all_wrong_answer_iv, "field 'deleteAllWrongAnswerIv'", ImageView.class);
        target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);

        target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
    }

    @Override
    public void unbind() {
        MyWrongAnswerQuestionsActivity target = this.target;
        // A second unbind fails here instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the nine view fields are cleared; the activity's context, adapter, list and dialog
        // stay set.
        target.backIv = null;
        target.titleTv = null;
        target.answerSwitchIv = null;
        target.toolbar = null;
        target.recyclerview = null;
        target.mainRlyt = null;
        target.deleteAllWrongAnswerIv = null;
        target.bottomsheet = null;

        target.adViewBottom = null;
    }
}
