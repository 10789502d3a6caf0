/*
 * Looks up the activity's views by resource ID inside a source view and stores each one in the
 * matching field of the activity, then clears those fields again on unbind. The constructor fills
 * all nine fields in one pass. unbind may run only once after that: a second call finds the target
 * already null and throws.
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

public class MyFavoriteQuestionsActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; null here means the bindings are already
     * cleared.
     */
    private MyFavoriteQuestionsActivity target;

    public MyFavoriteQuestionsActivity_ViewBinding(MyFavoriteQuestionsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the ID is absent or the view is not of the given class;
        // the quoted text names the field in that error.
        target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.answerSwitchIv = Utils.findRequiredViewAsType(source, R.id.answer_switch_iv, "field 'answerSwitchIv'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.main_rlyt, "field 'mainRlyt'", RelativeLayout.class);
        target.deleteAllMyFavoriteIv = Utils.findRequiredViewAsType(source, R.id.delete_all_my_favorite_iv, "field 'deleteAllMyFavoriteIv'", ImageView.class);
        target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
        target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
    }

    @Override
    public void unbind() {
        MyFavoriteQuestionsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so a repeated unbind stops at the check above
        // instead of running again.
        this.target = null;

        // Dropping these references lets the views be collected even if the activity object is
        // still held.
        target.backIv = null;
        target.titleTv = null;
        target.answerSwitchIv = null;
        target.toolbar = null;
        target.recyclerview = null;
        target.mainRlyt = null;
        target.deleteAllMyFavoriteIv = null;
        target.bottomsheet = null;
        target.adViewBottom = null;
    }
}
