/*
 * Builds a three-page swipeable screen of true/false law questions, each page a fragment holding
 * one slice of the range read from the shared DataHelper. onCreate binds views, sets up the banner
 * and toolbar controls, and loads the slices in order; it attaches the pager adapter and tab strip
 * only after all three succeed. Any database failure hands control to DatabaseCrashRecovery and
 * stops setup. All three fragments share the bound bottom sheet. Scrolling within a page hides or
 * shows the tab strip, page selection shows it, and the answer toggle updates a preference and
 * refreshes every page.
 */
package net.cymero.driverlicense.acts.questions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;

import utils.AdConfig;
import util.AppPrefs;
import utils.DensityUtil;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import logging.DebugLog;

import messages.MessageUtil;

import app.questions.DataHelper;

import app.recovery.DatabaseCrashRecovery;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import listeners.HidingScrollListener;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.frags.TrueFalseLawFragment;

public class TrueFalseLawActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Set to this activity in onCreate; the click and ad callbacks use it for resources and
     * messages.
     */
    Context context;
    @BindView(R.id.main_rlyt)
    RelativeLayout mainRlyt;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.answer_switch_iv)
    ImageView answerSwitchIv;
    @BindView(R.id.adView)
    AdView adViewBottom;
    /**
     * The same instance is passed to all three fragments, so they share one bottom sheet.
     */
    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomsheet;

    /**
     * Static list holding one HidingScrollListener per title, replaced on every onCreate.
     */
    public static ArrayList<HidingScrollListener> scrollListeners;
    private ArrayList ownScrollListeners;
    /**
     * Page fragments in page order. The adapter's getItem and onPageSelected index into it by position,
     * and the answer toggle walks all of it.
     */
    private ArrayList fragments = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_true_false);
        this.context = this;
        // Must precede loadBannerAd and setupViews, which dereference the bound views.
        ButterKnife.bind(this);

        MainApplication theApp = (MainApplication) getApplication();

        loadBannerAd();
        setupViews();


        viewPager.addOnPageChangeListener(this);
        // With a limit of 2, all three pages can stay alive while page 0 is shown.
        viewPager.setOffscreenPageLimit(2);

        // 4 dp converted to pixels and truncated; at density 2.0 this gives an 8-pixel gap.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        viewPager.setCurrentItem(0);


        final int ONE = 1;
        final int TWO = 2;


        // Only its length matters here, setting one scroll listener per title; the adapter loads
        // the same array again for the tab labels.
        String[] titlesEn = getResources().getStringArray(2130903072);

        scrollListeners = new ArrayList();
        ownScrollListeners = scrollListeners;
        for (int i = 0; i < titlesEn.length; i++) {
            // Threshold of 23 dp in pixels. onHide slides the tab strip up and onShow brings it
            // back.
            HidingScrollListener scrollListener = new HidingScrollListener((int) DensityUtil.dpToPx(23, MainApplication.getAppContext())) {

                @Override
                public void onHide() {
                    hideTabStrip();
                    DebugLog.log("recyclerview: onHide");
                }

                @Override
                public void onShow() {
                    showTabStrip();
                    DebugLog.log("recyclerview: onShow");
                }
            };
            scrollListeners.add(scrollListener);
        }

        DataHelper db = MainApplication.getDataHelper();
        // Without a DataHelper no page can be built, so the app is restarted and setup stops.
        if (db == null) {
            DatabaseCrashRecovery.restartApp(TrueFalseLawActivity.this, "DataHelper is null");
            return;
        }
        ArrayList tfList1;
        // Slices are fetched, checked and added one at a time, so any failure returns with no
        // adapter. An exception schedules a restart, while a null or empty list restarts at once.
        try {
            tfList1 = db.getLawTftRange(1, 250);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(TrueFalseLawActivity.this, "getLawTF(1-250) failed", e);
            return;
        }
        if (tfList1 == null || tfList1.isEmpty()) {
            DatabaseCrashRecovery.restartApp(TrueFalseLawActivity.this, "tfList1 is null/empty");
            return;
        }
        // Page 0 gets rows 1 to 250. The first argument is 1 on every page, the second matches the
        // page position, and every page receives the shared bottom sheet.
        fragments.add(TrueFalseLawFragment.newInstance(1, 0, tfList1, bottomsheet));

        ArrayList tfList2;
        try {
            // ONE + 250 = 251 and TWO * 250 = 500, so page 1 covers rows 251 to 500.
            tfList2 = db.getLawTftRange(ONE + 250, TWO * 250);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(TrueFalseLawActivity.this, "getLawTF(251-500) failed", e);
            return;
        }
        if (tfList2 == null || tfList2.isEmpty()) {
            DatabaseCrashRecovery.restartApp(TrueFalseLawActivity.this, "tfList2 is null/empty");
            return;
        }
        fragments.add(TrueFalseLawFragment.newInstance(1, 1, tfList2, bottomsheet));

        ArrayList tfList3;
        try {
            // (TWO * 250) + ONE = 501, so page 2 covers rows 501 to 759.
            tfList3 = db.getLawTftRange((TWO * 250) + ONE, 759);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(TrueFalseLawActivity.this, "getLawTF(501-759) failed", e);
            return;
        }
        if (tfList3 == null || tfList3.isEmpty()) {
            DatabaseCrashRecovery.restartApp(TrueFalseLawActivity.this, "tfList3 is null/empty");
            return;
        }
        fragments.add(TrueFalseLawFragment.newInstance(1, 2, tfList3, bottomsheet));


        // Set only after all three fragments exist, because getItem returns them straight from the list.
        // getCount returns a fixed 3 whatever the titles array holds, so that array needs at least three
        // entries for getPageTitle.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Loaded once when the adapter is created, not on every call to getPageTitle.
            String[] titles = getResources().getStringArray(2130903072);

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Fragment getItem(int position) {
                DebugLog.log("getItem FragmentPagerAdapter: " + position);
                return (Fragment) fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                fragments.set(position, item);
                return item;
            }
        });

        // getDimension already returns pixels, and the cast drops the fraction.
        float dimen = getResources().getDimension(2131165804);      // dp to pixel
        tabs.setTextSize((int) dimen);
        tabs.setTextColorStateListResource(2131232423);
        tabs.setViewPager(viewPager);        //!! Must be called after setting the pager.


    }

    /**
     * Slides the strip up by its own height, accelerating; before layout the height is 0 and
     * nothing moves.
     */
    private void hideTabStrip() {
        tabs.animate().translationY(-tabs.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * Returns the strip to offset 0, decelerating; it has no visible effect if the strip is
     * already shown.
     */
    private void showTabStrip() {
        tabs.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    private void setupViews() {
        // Index 2 requires at least three entries in this array.
        String[] titles = getResources().getStringArray(2130903076);
        titleTv.setText(titles[2]);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateAnswerSwitchIcon();
        answerSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strSh = context.getResources().getString(2131820587);
                String strHd = context.getResources().getString(2131820586);

                MessageUtil.MessageStyleBuilder.getInstance()
                        .setBackgroundColor(ContextCompat.getColor(context, 2131099790))
                        .setTextColor(ContextCompat.getColor(context, 2131099762))
                        .apply();

                // Flips the stored flag; which message appears depends on the value before the
                // flip.
                boolean shown = AppPrefs.isAnswerShown(MainApplication.getAppContext());
                if (shown == true) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), false);

                    MessageUtil.makeText(context, strSh, Toast.LENGTH_SHORT).show();
                } else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), true);
                    MessageUtil.makeText(context, strHd, Toast.LENGTH_SHORT).show();
                }
                // Re-reads the flag just written so the icon matches the new state.
                updateAnswerSwitchIcon();
                // Refresh every page so the answers follow the new setting
                for (int i = 0; i < fragments.size(); i++) {
                    // Fragments reporting a null adapter are skipped, so the loop never
                    // dereferences a missing adapter.
                    if (((TrueFalseLawFragment) fragments.get(i)).getAdapter() != null)
                        ((TrueFalseLawFragment) fragments.get(i)).getAdapter().notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Runs at setup and after every toggle, keeping the icon in step with the stored flag.
     */
    private void updateAnswerSwitchIcon() {
        boolean isShown = AppPrefs.isAnswerShown(MainApplication.getAppContext());
        if (isShown) {
            answerSwitchIv.setImageResource(2131231524);
        } else {
            answerSwitchIv.setImageResource(2131231525);
        }
    }

    private void loadBannerAd() {
        // Only the NONE and BANNER ad types continue; any other type hides the banner before any
        // ad setup.
        if (!(AdConfig.MODE_B == AdConfig.getAdMode(context.getApplicationContext())
                || AdConfig.MODE_A == AdConfig.getAdMode(context.getApplicationContext()))) {
            adViewBottom.setVisibility(View.GONE);
            return;
        }

        // An ad-free or ad-disabled state skips all ad work and leaves the banner hidden.
        if (!AppPrefs.isAdFree(context) && AppPrefs.isAdEnabled(context)) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            //special device for tag and test ads.
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("EEA2500DFDD1A4F065822AD04F476E7B");
            testDeviceIds.add("95A30B07D3DC3C1277BB2050AB3E55A8");
            testDeviceIds.add("6F39EE92E07EC4855220767BE117DD19");
            testDeviceIds.add("883E2E704DDC9FD5765E110C9371C7E2");
            testDeviceIds.add("547808F82013FA0672494A31A3CC4A1D");
            // The device list goes into the configuration passed to MobileAds.b before the request
            // is built.
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewBottom.setVisibility(View.VISIBLE);

            // Only the onAdClosed callback acts. It shows a long message, calls destroy on the view and hides the
            // banner.
            adViewBottom.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Shows a notice and removes the banner.
                    String strSh = context.getResources().getString(2131820571);

                    MessageUtil.MessageStyleBuilder.getInstance()
                            .setBackgroundColor(ContextCompat.getColor(context, 2131099689))
                            .setTextColor(ContextCompat.getColor(context, 2131099722))
                            .apply();

                    MessageUtil.makeText(context, strSh, Toast.LENGTH_LONG).show();
                    BaseAdView adView = adViewBottom;
                    if (adView != null) {
                        adView.destroy();
                        adViewBottom.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }
            });
            // The load starts last, after the listener and visibility are set.
            adViewBottom.loadAd(adRequest);

        } else {
            adViewBottom.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPageSelected(int position) {
        DebugLog.log("onPageSelected position: " + position);
        // Any exception from the fragment's scroll is logged and swallowed, so showTabStrip still
        // runs.
        try {
            ((TrueFalseLawFragment) this.fragments.get(position)).scrollToFirstVisible();
        } catch (Exception e) {
            DebugLog.log("onPageSelected scrollToFirstVisibleItemPosition error");
        }
        // Brings back a strip hidden by scrolling on the previous page.
        this.showTabStrip();
    }

    /**
     * Required by OnPageChangeListener; no handling of scroll progress or scroll state is needed.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        if (adViewBottom != null) {
            adViewBottom.destroy();
        }
        if (scrollListeners == ownScrollListeners) {
            scrollListeners = null;
        }
        super.onDestroy();
    }
}
