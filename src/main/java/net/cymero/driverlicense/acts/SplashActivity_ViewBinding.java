/*
 * Assigns SplashActivity's single bound field, the splash icon that gets the rotate animation,
 * through Utils.findRequiredViewAsType, and nulls it in unbind, which throws IllegalStateException if called a second
 * time.
 */
package net.cymero.driverlicense.acts;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import net.cymero.driverlicense.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.actSplashIconIv = Utils.findRequiredViewAsType(source, R.id.act_splash_icon_iv, "field 'actSplashIconIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actSplashIconIv = null;
    }
}
