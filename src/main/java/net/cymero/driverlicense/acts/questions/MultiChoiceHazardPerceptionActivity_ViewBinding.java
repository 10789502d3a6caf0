/*
 * Copies eight views from a root view into fields of a MultiChoiceHazardPerceptionActivity, and
 * later clears them. The constructor does every lookup at once. Each lookup passes Utils.findRequiredViewAsType the root
 * view, an id, a field description and the expected class. unbind undoes all of the assignments.
 * The stored target is the only state, and it also guards against clearing the fields twice.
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

public class MultiChoiceHazardPerceptionActivity_ViewBinding implements Unbinder {
   private MultiChoiceHazardPerceptionActivity target;

   /**
    * Each result is cast to the field's declared type before it is stored. The fields are written
    * directly, so they must be visible from this package.
    */
   public MultiChoiceHazardPerceptionActivity_ViewBinding(MultiChoiceHazardPerceptionActivity target, View view) {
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
      // this.target is set to null before the fields are cleared. A second unbind call then finds
      // null and throws, instead of clearing again.
      MultiChoiceHazardPerceptionActivity target = this.target;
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
