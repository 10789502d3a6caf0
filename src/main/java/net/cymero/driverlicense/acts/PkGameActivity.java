/*
 * Hosts a web game in a WebView, with a bottom banner ad. onCreate finds the views, wires the back
 * and refresh buttons, then calls checkNetworkAndLoad. With no network it shows a blocking dialog;
 * otherwise it configures the WebView, loads a URL made from a stored base address plus a map
 * chosen by the car and scooter preferences, and loads the banner. Refresh reruns the same check
 * after a one-second debounce, back steps through the page history first, each resume logs a view
 * event with the same mode, and onDestroy releases the WebView and the ad.
 */
package net.cymero.driverlicense.acts;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import utils.AdConfig;
import util.AppPrefs;

import messages.MessageUtil;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import net.cymero.driverlicense.R;

public class PkGameActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView backIv;
    private ImageView refreshIv;
    private TextView titleTv;
    private WebView webView;
    private AdView adView;
    private ProgressBar progressBar;
    private FirebaseAnalytics analytics;
    /**
     * Elapsed-realtime of the last accepted refresh tap. Starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_game);
        analytics = FirebaseAnalytics.getInstance(this);

        findViews();
        setupListeners();
        checkNetworkAndLoad();
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        backIv = findViewById(R.id.back_iv);
        refreshIv = findViewById(R.id.refresh_iv);
        titleTv = findViewById(R.id.title_tv);
        webView = findViewById(R.id.webview);
        adView = findViewById(R.id.ad_view_bottom);
        progressBar = findViewById(R.id.progressbar);
    }

    private void setupListeners() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // getSupportActionBar can return null, so the call is guarded.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        backIv.setOnClickListener(this::onBackClicked);
        refreshIv.setOnClickListener(this::onRefreshClicked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onRefreshClicked(View view) {
        long now = SystemClock.elapsedRealtime();
        // Taps within 1000 ms of the last accepted tap are ignored. If a tap was accepted at 5000,
        // a tap at 5600 is dropped and one at 6000 goes through. Dropped taps don't update
        // lastClickTime, so the window is always measured from the last accepted tap.
        if (now - lastClickTime < 1000) {
            return; // Debounce rapid taps
        }
        lastClickTime = now;
        checkNetworkAndLoad();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is nothing to
        // go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called from onCreate and from each accepted refresh. With no network, both the ad and the
     * WebView are hidden and the dialog is shown. Otherwise the WebView is reconfigured, the URL
     * is reloaded from scratch, and the banner is requested again.
     */
    private void checkNetworkAndLoad() {
        if (AdConfig.getAdMode(getApplicationContext()) == AdConfig.MODE_NONE) {
            // No network
            webView.setBackgroundResource(R.drawable.bg_pk);
            adView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            showNoNetworkDialog();
        } else {
            // Network available
            setupWebView();
            loadAds();
        }
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are enabled for the page. Wide viewport with overview mode lets
        // the page lay out at its declared width and zoom out to fit the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // LOAD_DEFAULT uses cached resources while their cache headers allow it, and the network
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows while progress is below 100 and hides at 100. A progress of 45
                // shows the bar at 45; the final 100 hides it.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    if (newProgress < 100) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });

        webView.loadUrl(buildGameUrl());
    }

    private String getBaseUrl() {
        // Always ends with "?map=", and buildGameUrl appends the map value after it.
        return AppPrefs.getPkGameUrl(this) + "?map=";
    }

    /**
     * Scooter mode picks new_signal_mc_v1 or signal_mc_v1 depending on the new-scooter flag, which
     * is read only in scooter mode; otherwise car_signal_mc_v1 is used. A scooter user with the
     * new flag gets the stored base followed by "?map=new_signal_mc_v1".
     */
    private String buildGameUrl() {
        String base = getBaseUrl();
        if (AppPrefs.isScooterMode(this)) {
            // Scooter
            if (AppPrefs.isNewScooterExam(this)) {
                return base + "new_signal_mc_v1";
            } else {
                return base + "signal_mc_v1";
            }
        } else {
            // Car
            return base + "car_signal_mc_v1";
        }
    }

    /**
     * The banner is shown only on mobile or Wi-Fi with ads neither removed nor disabled; in every
     * other case it is set to GONE. The request configuration is set globally before the request
     * is loaded.
     */
    private void loadAds() {
        if (AdConfig.MODE_B == AdConfig.getAdMode(getApplicationContext()) ||
                AdConfig.MODE_A == AdConfig.getAdMode(getApplicationContext())) {
            if (AppPrefs.isAdFree(this) || !AppPrefs.isAdEnabled(this)) {
                adView.setVisibility(View.GONE);
                return;
            }
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this, status -> {
            });
            List list = new ArrayList<>();
            list.add("EE996A9E7AACCE4D15CAE2033E7EFA8B");
            list.add("9514D8664CCF05B8404AE70FC5E3BEF8");
            list.add("6FABD64E3B015A84955CBA8AC671387D");
            list.add("8800E038012C389C395C810A0DB4245E");
            list.add("542DCAAB2B0DA2B2150A3E74A9CC1930");
            RequestConfiguration requestConfiguration =
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(list)
                            .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setVisibility(View.VISIBLE);
            adView.setAdListener(new AdListener() {
                // onAdFailedToLoad() shows the styled failure message, then destroys and hides the banner.
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    String msg = getResources().getString(R.string.ad_loading_failed);
                    MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(PkGameActivity.this, R.color.error_trap_color))
                            .setTextColor(ContextCompat.getColor(PkGameActivity.this, R.color.white))
                            .apply();
                    MessageUtil.makeText(PkGameActivity.this, msg, Toast.LENGTH_LONG).show();
                    if (adView != null) {
                        adView.destroy();
                        adView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }
            });

            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog can't be dismissed by cancelling. Its only button finishes the activity, so the
     * user is never left on the hidden, empty screen.
     */
    private void showNoNetworkDialog() {
        new AwesomeInfoDialog(this)
                .setTitle("無法連線")
                .setMessage("標誌PK挑戰需要連上網路才可以使用，請確認網路狀況後再試。")
                .setColoredCircle(R.color.colorPrimary)
                .setDialogIconAndColor(R.drawable.ic_no_network, R.color.notrial_bg)
                .setCancelable(false)
                .setPositiveButtonText("確定")
                .setPositiveButtonbackgroundColor(R.color.qb_tft_color)
                .setPositiveButtonTextColor(R.color.black)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs pk_game_view on every resume, including a return from the background. The mode is
        // new_scooter, scooter or car, chosen by the same preferences as buildGameUrl.
        if (analytics != null) {
            Bundle bundle = new Bundle();
            if (AppPrefs.isScooterMode(this)) {
                if (AppPrefs.isNewScooterExam(this)) {
                    bundle.putString("mode", "new_scooter");
                } else {
                    bundle.putString("mode", "scooter");
                }
            } else {
                bundle.putString("mode", "car");
            }
            analytics.logEvent("pk_game_view", bundle);
        }
    }

    @Override
    protected void onDestroy() {
        // Both views are destroyed before super.onDestroy, and each is checked for null in case
        // setup never assigned it.
        if (webView != null) {
            webView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
