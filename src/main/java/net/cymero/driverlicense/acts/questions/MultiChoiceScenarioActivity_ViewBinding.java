/*
 * Fills eight view fields of a MultiChoiceScenarioActivity from its root view, and clears them
 * again on unbind. Each field is assigned the result of Utils.findRequiredViewAsType, called with the root view, an id, a
 * description and the expected class. The stored target reference is the only state, and it
 * prevents a second unbind.
 */
package net.cymero.driverlicense.acts.questions;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdView;

public class MultiChoiceScenarioActivity_ViewBinding implements Unbinder {
   private MultiChoiceScenarioActivity target;

   /**
    * All eight assignments happen here, before the activity uses the fields. They write
    * package-private fields directly, which is why this class sits in the activity's package.
    */
   public MultiChoiceScenarioActivity_ViewBinding(MultiChoiceScenarioActivity target, View view) {
      this.target = target;
      target.mainRlyt = (RelativeLayout)Utils.findRequiredViewAsType(view, 2131362223, "field 'mainRlyt'", RelativeLayout.class);
      target.tabs = (PagerSlidingTabStrip)Utils.findRequiredViewAsType(view, 2131362490, "field 'tabs'", PagerSlidingTabStrip.class);
      target.backIv = (ImageView)Utils.findRequiredViewAsType(view, 2131361919, "field 'backIv'", ImageView.class);
      target.titleTv = (TextView)Utils.findRequiredViewAsType(view, 2131362537, "field 'titleTv'", TextView.class);
      target.toolbar = (Toolbar)Utils.findRequiredViewAsType(view, 2131362544, "field 'toolbar'", Toolbar.class);
      target.viewPager = (ViewPager)Utils.findRequiredViewAsType(view, 2131362572, "field 'viewPager'", ViewPager.class);
      target.answerSwitchIv = (ImageView)Utils.findRequiredViewAsType(view, 2131361904, "field 'answerSwitchIv'", ImageView.class);
      target.adViewBottom = (AdView)Utils.findRequiredViewAsType(view, 2131361885, "field 'adViewBottom'", AdView.class);
   }

   @Override
   public void unbind() {
      // this.target is cleared first, so a repeated unbind call throws IllegalStateException
      // instead of touching the released activity again.
      MultiChoiceScenarioActivity target = this.target;
      if (target != null) {
         this.target = null;
         target.mainRlyt = null;
         target.tabs = null;
         target.backIv = null;
         target.titleTv = null;
         target.toolbar = null;
         target.viewPager = null;
         target.answerSwitchIv = null;
         target.adViewBottom = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
