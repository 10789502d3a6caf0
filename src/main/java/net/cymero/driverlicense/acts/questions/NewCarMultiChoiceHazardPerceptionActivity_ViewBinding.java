/*
 * Binds the hazard-perception activity's eight view fields to views looked up by id under a given
 * root view, and clears them again on unbind. The constructor finds each required view and casts
 * it to the field's type, so a missing or wrongly typed view fails as soon as binding runs. unbind
 * nulls every field and drops the stored target, and a second unbind throws.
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

import net.cymero.driverlicense.R;

public class NewCarMultiChoiceHazardPerceptionActivity_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and nulled by unbind; a null value marks this binding as already
	 * released.
	 */
	private NewCarMultiChoiceHazardPerceptionActivity target;

	public NewCarMultiChoiceHazardPerceptionActivity_ViewBinding(NewCarMultiChoiceHazardPerceptionActivity target,
			View source) {
		this.target = target;

		target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.mainRlyt, "field 'mainRlyt'", RelativeLayout.class);
		target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
		target.backIv = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'backIv'", ImageView.class);
		target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
		target.answerSwitchIv = Utils.findRequiredViewAsType(source, R.id.answerSwitchIv, "field 'answerSwitchIv'", ImageView.class);
		target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
	}

	@Override
	public void unbind() {
		// The target is copied to a local first, so that the field can be nulled while the views
		// below are still cleared; a null target means unbind already ran, and that is reported
		// with an IllegalStateException rather than ignored.
		NewCarMultiChoiceHazardPerceptionActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
        }
		this.target = null;

		target.mainRlyt = null;
		target.tabs = null;
		target.backIv = null;
		target.titleTv = null;
		target.toolbar = null;
		target.viewPager = null;
		target.answerSwitchIv = null;
		target.adViewBottom = null;
	}
}
