/*
 * The home screen's "big exit ad": a small loading dialog shown on back while a full-screen ad is
 * requested. When the ad has been shown and closed, or when none could be loaded, the dialog goes
 * away and the app leaves the home screen, as the exit sheet's confirm button does.
 */
package exitdialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import net.cymero.driverlicense.R;

public class LoadingDialog extends Dialog {

    private final Activity activity;

    private LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }

    public static LoadingDialog create(Activity activity) {
        return new LoadingDialog(activity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        InterstitialAd.load(activity, activity.getString(R.string.exit_interstitial_ad_unit),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                leave();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                leave();
                            }
                        });
                        dismiss();
                        interstitialAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        leave();
                    }
                });
    }

    private void leave() {
        if (isShowing()) {
            dismiss();
        }
        activity.finish();
        activity.moveTaskToBack(true);
    }
}
