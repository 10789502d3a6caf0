/*
 * Shows the law multiple-choice questions as three swipeable tabs, each a MultiChoiceLawFragment
 * filled from one id range of DataHelper. onCreate binds the views, sets up the banner ad and
 * toolbar, and fills the static scrollListeners list. It then loads the ranges 1–200, 201–400 and
 * 401–532 and gives the fragments to a FragmentPagerAdapter. A missing helper, a failed query or
 * an empty range sends control to DatabaseCrashRecovery, and onCreate returns before the pager
 * gets an adapter. The answer switch flips a shared show-answer preference and refreshes each
 * fragment's adapter, and a page change scrolls the selected fragment and brings the tab strip
 * back.
 */
package net.cymero.driverlicense.acts.questions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;

import utils.AdConfig;
import util.AppPrefs;
import utils.DensityUtil;

import android.content.Context;
import android.content.res.Resources;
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

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.questions.DataHelper;
import app.recovery.DatabaseCrashRecovery;
import messages.MessageUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.frags.MultiChoiceLawFragment;

import listeners.HidingScrollListener;
import logging.DebugLog;

public class MultipleChoiceLawActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Fragments in tab order. getItem and the answer-switch loop both index into this list, so
     * entry i must be tab i.
     */
    private ArrayList fragments = new ArrayList<>();
    Context context;
    /**
     * Static, so it outlives any one activity instance. Every onCreate replaces it with a new list
     * holding one HidingScrollListener per top_tabs_1 title, in tab order.
     */
    public static ArrayList scrollListeners;
    private ArrayList ownScrollListeners;

    @BindView(R.id.mainRlyt) RelativeLayout mainRlyt;
    @BindView(R.id.tabs) PagerSlidingTabStrip tabs;
    @BindView(R.id.titlebar_backIv) ImageView backIv;
    @BindView(R.id.toolbar_titleTv) TextView titleTv;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.a_switch) ImageView answerSwitchIv;
    @BindView(R.id.adViewBottom) AdView adViewBottom;

    // Show tab strip
    private void showTabStrip() {
        // Returns the strip to its laid-out position. onPageSelected calls this too, so a strip
        // that was hidden by scrolling reappears after a tab switch.
        tabs.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(2));
    }

    // Hide tab strip
    private void hideTabStrip() {
        // Moves the strip up by its own height so it leaves the view entirely. Before layout,
        // getHeight is 0, so the strip does not move.
        tabs.animate().translationY(-tabs.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    private void loadBannerAd() {
        // The banner loads only in the alternate or default ad mode, and only when the app is not
        // ad-free and ads are enabled. Every other case sets the banner to GONE.
        if((AdConfig.MODE_B == AdConfig.getAdMode(context.getApplicationContext())) || AdConfig.MODE_A == AdConfig.getAdMode(context.getApplicationContext())) {
            if(AppPrefs.isAdFree(context) || !AppPrefs.isAdEnabled(context))
                adViewBottom.setVisibility(View.GONE);
            else {
                MobileAds.initialize(MultipleChoiceLawActivity.this,
                        new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {

                            }
                        });
                List<String> testDeviceIds = new ArrayList<>();
                testDeviceIds.add("EEA2500DFDD1A4F065822AD04F476E7B");
                testDeviceIds.add("95A30B07D3DC3C1277BB2050AB3E55A8");
                testDeviceIds.add("6F39EE92E07EC4855220767BE117DD19");
                testDeviceIds.add("883E2E704DDC9FD5765E110C9371C7E2");
                testDeviceIds.add("547808F82013FA0672494A31A3CC4A1D");
                RequestConfiguration configuration =
                        new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // The banner is made visible before the request is made. The onAdFailedToLoad override below can
                // hide it again, and the other listener overrides do nothing.
                adViewBottom.setVisibility(View.VISIBLE);
                adViewBottom.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Shows ad_failed_to_load with the error background color and white text,
                        // then hides the banner. The null check matters because unbind can null
                        // adViewBottom before this callback runs.
                        String errorMessage = context.getResources().getString(R.string.ad_failed_to_load);
                        @ColorInt int errorBackgroundColor = ContextCompat.getColor(context, R.color.error_background_color);
                        @ColorInt int errorTextColor = ContextCompat.getColor(context, R.color.white);
                        MessageUtil.MessageStyleBuilder.getInstance()
                                .setBackgroundColor(errorBackgroundColor)
                                .setTextColor(errorTextColor)
                                .apply();
                        MessageUtil.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

                        if (adViewBottom != null) {
                            adViewBottom.destroy();
                            adViewBottom.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
                adViewBottom.loadAd(adRequest);
            }
        }
        else
            adViewBottom.setVisibility(View.GONE);
    }

    private void setupViews() {
        // The title comes from a different array depending on the legacy flag: element 2 of
        // license_sides or element 3 of license_sides_v2. Each array must have enough entries for
        // its index.
        if(AppPrefs.isNewScooterExam(context)) {
            Resources res = getResources();
            String[] sideTags = res.getStringArray(R.array.license_sides);
            titleTv.setText(sideTags[2]);
        } else {
            Resources res = getResources();
            String[] sideTags = res.getStringArray(R.array.license_sides_v2);
            titleTv.setText(sideTags[3]);
        }

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sets the icon from the stored preference once, so it is correct before the first click.
        setAnswerSwitchImage();
        answerSwitchIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String answerSwitchON = context.getResources().getString(R.string.answer_switch_on);
                String answerSwitchOFF = context.getResources().getString(R.string.answer_switch_off);
                @ColorInt int successBackgroundColor = ContextCompat.getColor(context, R.color.success_background_color);
                @ColorInt int errorTextColor = ContextCompat.getColor(context, R.color.success_text_color);

                MessageUtil.MessageStyleBuilder.getInstance()
                        .setBackgroundColor(successBackgroundColor)
                        .setTextColor(errorTextColor)
                        .apply();

                // The flag is stored through the application context, so the new value is shared
                // beyond this screen. After the flip, setAnswerSwitchImage reads it again to pick
                // the icon.
                if(AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), Boolean.FALSE);
                    MessageUtil.makeText(context, answerSwitchON, Toast.LENGTH_SHORT).show();
                }
                else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), Boolean.TRUE);
                    MessageUtil.makeText(context, answerSwitchOFF, Toast.LENGTH_SHORT).show();
                }

                setAnswerSwitchImage();
                // Only fragments that already have an adapter are refreshed. notifyDataSetChanged
                // makes their rows bind again with the new setting.
                for(int i = 0; i < fragments.size(); i ++) {
                    if(((MultiChoiceLawFragment)fragments.get(i)).getAdapter() != null)
                        ((MultiChoiceLawFragment)fragments.get(i)).getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private void setAnswerSwitchImage() {
        if(AppPrefs.isAnswerShown(MainApplication.getAppContext()))
            answerSwitchIv.setImageResource(R.drawable.ic_toggle_on);
        else
            answerSwitchIv.setImageResource(R.drawable.ic_toggle_off);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_multi_choice_law);
        // context must be set before loadBannerAd and setupViews, because both read it.
        context = this;
        // Binding must come after setContentView and before loadBannerAd and setupViews, which use
        // the bound views.
        ButterKnife.bind(this);
        MainApplication app = (MainApplication) getApplication();

        loadBannerAd();
        setupViews();

        viewPager.addOnPageChangeListener(this);
        // A limit of two pages on each side keeps all three tab fragments alive whichever page is
        // showing.
        viewPager.setOffscreenPageLimit(2);
        // Converts 4 dp to pixels for the screen density. For example, at density 2.0 the margin
        // is 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        int start = 0;
        // This runs before any adapter is set, so it only records starting index 0.
        viewPager.setCurrentItem(start);
        Resources res = getResources();
        String[] topTabs = res.getStringArray(R.array.top_tabs_1);
        final int iTabCnts = topTabs.length;

        scrollListeners = new ArrayList();
        ownScrollListeners = scrollListeners;
        // Creates one listener per top_tabs_1 title. onHide and onShow call hideTabStrip and
        // showTabStrip, and each listener gets 23 dp converted to pixels.
        for(int j = 0; j< iTabCnts; j++) {
            HidingScrollListener scrollListener = new HidingScrollListener((int)DensityUtil.dpToPx(23.00F,  MainApplication.getAppContext())) {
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

        final DataHelper dh = MainApplication.getDataHelper();
        // Without the helper no questions can load, so the app restarts and the rest of setup is
        // skipped.
        if(dh == null)
        {
            DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
            return;
        }

        ArrayList lawList1;
        try {
            // If the query throws, a restart is scheduled with the exception. If it returns null
            // or an empty list, the app restarts directly. In both cases onCreate returns and the
            // pager never gets an adapter.
            lawList1 = dh.getLawMcRange(1, 200);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getLawMC(1-200) failed", e);
            return;
        }

        if(lawList1 != null && !lawList1.isEmpty()) {
            // The second argument (0, 1, 2) is the tab position. The first argument is 1 for all
            // three tabs.
            MultiChoiceLawFragment listTab1 = MultiChoiceLawFragment.newInstance(1, 0, lawList1);
            fragments.add(listTab1);
        }
        else {
            DatabaseCrashRecovery.restartApp(this, "lawList1 is null/empty");
            return;
        }

        ArrayList lawList2;
        try {
            lawList2 = dh.getLawMcRange(201, 400);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getLawMC(201-400) failed", e);
            return;
        }
        if(lawList2 != null && !lawList2.isEmpty()) {
            MultiChoiceLawFragment listTab2 = MultiChoiceLawFragment.newInstance(1, 1, lawList2);
            fragments.add(listTab2);
        }
        else {
            DatabaseCrashRecovery.restartApp(this, "lawList2 is null/empty");
            return;
        }

        ArrayList lawList3;
        try {
            lawList3 = dh.getLawMcRange(401, 532);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getLawMC(401-532) failed", e);
            return;
        }
        if(lawList3 != null && !lawList3.isEmpty()) {
            MultiChoiceLawFragment listTab3 = MultiChoiceLawFragment.newInstance(1, 2, lawList3);
            fragments.add(listTab3);
        }
        else {
            DatabaseCrashRecovery.restartApp(this, "lawList3 is null/empty");
            return;
        }

        // This is reached only when all three lists loaded, so fragments holds exactly three
        // entries and the fixed count of 3 matches. top_tabs_1 must have at least three titles.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            String[] titles = getResources().getStringArray(R.array.top_tabs_1);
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
                // Returns the fragment built earlier instead of creating a new one.
                // FragmentPagerAdapter calls getItem only when the fragment manager has no
                // fragment for that position yet.
                return (Fragment) fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                fragments.set(position, item);
                return item;
            }
        };

        viewPager.setAdapter(adapter);
        // getDimension returns pixels as a float, and the value is truncated to an int for the
        // strip.
        float textSize = getResources().getDimension(R.dimen.pager_title_strip_text_size);
        tabs.setTextSize((int) textSize);
        tabs.setTextColorStateListResource(R.drawable.strip_tab_text_color);
        // The strip is attached after the adapter is set, so it can read the page count and the
        // titles.
        tabs.setViewPager(viewPager);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        DebugLog.log("onPageSelected position: " + position);

        // Any failure, such as a position outside fragments, is only logged. The tab strip is
        // still shown afterwards.
        try {
            ((MultiChoiceLawFragment)fragments.get(position)).scrollToVisibleItem();
        } catch (Exception e) {
            DebugLog.log("onPageSelected scrollToFirstVisibleItemPosition error");
        }

        showTabStrip();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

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
