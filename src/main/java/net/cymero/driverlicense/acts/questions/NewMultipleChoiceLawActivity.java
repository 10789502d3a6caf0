/*
 * Builds a three-page swipeable screen of multiple-choice law questions. Each page holds a
 * fragment with one slice of the question range read from the shared DataHelper. onCreate binds
 * the views, sets up the banner and toolbar controls, and loads the three slices in order; only
 * then does it attach the pager adapter and tab strip. Any database failure hands control to
 * DatabaseCrashRecovery and stops setup. Scrolling inside a page hides or shows the tab strip
 * through HidingScrollListener callbacks, selecting a page shows it again, and the answer toggle
 * writes a shared preference and refreshes every page's adapter.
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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import listeners.HidingScrollListener;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.frags.MultiChoiceLawFragment;

public class NewMultipleChoiceLawActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Set to this activity in onCreate; the click and ad callbacks use it for resources and
     * messages.
     */
    Context context;
    @BindView(R.id.mainRlyt)
    RelativeLayout mainRlyt;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.backIv)
    ImageView backIv;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.answerSwitchIv)
    ImageView answerSwitchIv;
    @BindView(R.id.adViewBottom)
    AdView adViewBottom;

    /**
     * Static list holding one HidingScrollListener per tab title, replaced by a fresh list on
     * every onCreate.
     */
    public static ArrayList scrollListeners;
    /**
     * The list this instance placed in scrollListeners, so onDestroy only releases its own.
     */
    private ArrayList ownScrollListeners;
    /**
     * Page fragments in page order. The adapter's getItem and onPageSelected index into it by pager
     * position, and the answer toggle walks all of it.
     */
    private ArrayList fragments = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558438);
        this.context = this;
        // Must run before loadBannerAd and setupViews, because both dereference the bound views.
        ButterKnife.bind(this);

        MainApplication theApp = (MainApplication) getApplication();

        loadBannerAd();
        setupViews();

        viewPager.addOnPageChangeListener(this);
        // With a limit of 2, a pager sitting on page 0 keeps pages 1 and 2 alive too, so all three
        // fragments can exist at once.
        viewPager.setOffscreenPageLimit(2);

        // 4 dp converted to pixels and truncated to int; at a display density of 2.0 this gives an
        // 8-pixel gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setCurrentItem(0);


        final int ONE = 1;
        final int TWO = 2;
        final String[] titles;
        // The language preference picks the array. The adapter's getCount and getPageTitle read it, so its length
        // sets the number of pages.
        if (AppPrefs.isEnglish(context))
            titles = getResources().getStringArray(2130903061);
        else
            titles = getResources().getStringArray(2130903069);

        // Chosen by the same language check as titles, so it has the same length. It only decides
        // how many scroll listeners are created.
        String[] titlesEn;
        if (AppPrefs.isEnglish(context))
            titlesEn = getResources().getStringArray(2130903061);
        else
            titlesEn = getResources().getStringArray(2130903069);

        ownScrollListeners = new ArrayList();
        scrollListeners = ownScrollListeners;
        for (int i = 0; i < titlesEn.length; i++) {
            // Each listener gets a threshold of 23 dp converted to pixels. Its onHide slides the
            // tab strip up and its onShow brings it back.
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
        // Without a DataHelper no page can be built, so the app is restarted and setup stops
        // before any fragment or adapter exists.
        if (db == null) {
            DatabaseCrashRecovery.restartApp(NewMultipleChoiceLawActivity.this, "DataHelper is null");
            return;
        }
        ArrayList lawList1;
        // Each slice is fetched, checked and added before the next one starts, so a failure at any
        // step returns with no adapter set. A thrown exception schedules a restart, while a null
        // or empty result restarts at once.
        try {
            lawList1 = db.getNewLawMcRange(1, 200);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(NewMultipleChoiceLawActivity.this, "getNewLawMC(1-200) failed", e);
            return;
        }
        if (lawList1 == null || lawList1.isEmpty()) {
            DatabaseCrashRecovery.restartApp(NewMultipleChoiceLawActivity.this, "lawList1 is null/empty");
            return;
        }
        // Page 0 gets rows 1 to 200. The second argument matches the page position, and the first
        // argument is the same 3 for every page.
        fragments.add(MultiChoiceLawFragment.newInstance(3, 0, lawList1));

        ArrayList lawList2;
        try {
            // ONE + 200 = 201 and TWO * 200 = 400, so page 1 covers rows 201 to 400 without
            // overlapping page 0.
            lawList2 = db.getNewLawMcRange(ONE + 200, TWO * 200);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(NewMultipleChoiceLawActivity.this, "getNewLawMC(201-400) failed", e);
            return;
        }
        if (lawList2 == null || lawList2.isEmpty()) {
            DatabaseCrashRecovery.restartApp(NewMultipleChoiceLawActivity.this, "lawList2 is null/empty");
            return;
        }
        fragments.add(MultiChoiceLawFragment.newInstance(3, 1, lawList2));

        ArrayList lawList3;
        try {
            // (TWO * 200) + ONE = 401, so page 2 covers rows 401 to 658.
            lawList3 = db.getNewLawMcRange((TWO * 200) + ONE, 658);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(NewMultipleChoiceLawActivity.this, "getNewLawMC(401-658) failed", e);
            return;
        }
        if (lawList3 == null || lawList3.isEmpty()) {
            DatabaseCrashRecovery.restartApp(NewMultipleChoiceLawActivity.this, "lawList3 is null/empty");
            return;
        }
        fragments.add(MultiChoiceLawFragment.newInstance(3, 2, lawList3));


        // Attached only after all three fragments exist, because getItem returns them straight from the
        // list. titles must therefore have no more than three entries, or getItem would index past the
        // end of fragments.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return titles.length;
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
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }
        });

        // getDimension already returns pixels, and the cast drops the fraction, so 27.5 becomes
        // 27.
        float dimen = getResources().getDimension(2131165804);      // dp to pixel
        tabs.setTextSize((int) dimen);
        tabs.setTextColorStateListResource(2131232423);
        tabs.setViewPager(viewPager);        //!! Must be called after setting the pager.

    }

    /**
     * Moves the strip up by its own height so it sits fully above its slot, starting slowly and
     * speeding up. Before layout the height is 0, so nothing moves.
     */
    private void hideTabStrip() {
        tabs.animate().translationY(-tabs.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * Returns the strip to offset 0, its laid-out position, slowing into place. Calling it while
     * the strip is already shown causes no visible change.
     */
    private void showTabStrip() {
        tabs.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    private void setupViews() {
        // Index 2 requires this array to hold at least three entries.
        String[] titles = getResources().getStringArray(2130903064);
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

                // Flips the stored flag. Which message is shown depends on the value before the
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
                    // Fragments that report a null adapter are skipped, so the loop never
                    // dereferences a missing adapter.
                    if (((MultiChoiceLawFragment) fragments.get(i)).getAdapter() != null)
                        ((MultiChoiceLawFragment) fragments.get(i)).getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs once during setup and again after every toggle, so the icon always follows the stored
     * flag.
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
        // Only the NONE and BANNER ad types continue. Any other type hides the banner and returns
        // before any ad setup runs.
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
            // Made visible before the load starts.
            adViewBottom.setVisibility(View.VISIBLE);

            // Only the onAdClosed callback does anything. It shows a long message, calls destroy on the view and
            // hides the banner; the other callbacks are empty.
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
            // The load starts last, after the listener and visibility are in place.
            adViewBottom.loadAd(adRequest);

        } else {
            adViewBottom.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPageSelected(int position) {
        DebugLog.log("onPageSelected position: " + position);
        // Any exception from scrolling the fragment is logged and swallowed, so selection still
        // reaches showTabStrip.
        try {
            ((MultiChoiceLawFragment) this.fragments.get(position)).scrollToVisibleItem();
        } catch (Exception e) {
            DebugLog.log("onPageSelected scrollToFirstVisibleItemPosition error");
        }
        // A strip hidden by scrolling on the previous page would otherwise stay hidden on the
        // newly selected page.
        this.showTabStrip();
    }

    /**
     * Required by OnPageChangeListener; scroll progress and scroll state changes need no handling
     * here.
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
        super.onDestroy();
        if (scrollListeners == ownScrollListeners) {
            scrollListeners = null;
        }
    }
}
