/*
 * Shows the new-car hazard-perception multiple-choice questions as a single page holding one
 * MultiChoiceHazardPerceptionFragment. The fragment is filled from DataHelper ids 1 to 10.
 * onCreate binds the views, sets up the banner and toolbar, and fills the static scrollListeners
 * list that belongs to MultiChoiceHazardPerceptionActivity. It then loads the data and attaches a
 * one-page FragmentPagerAdapter. A missing helper, a failed query or an empty result sends control
 * to DatabaseCrashRecovery before the adapter is set. The tab strip is hidden, and the answer
 * switch flips the shared show-answer preference and refreshes the fragment's adapter.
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
import net.cymero.driverlicense.frags.MultiChoiceHazardPerceptionFragment;

import listeners.HidingScrollListener;
import logging.DebugLog;

public class NewCarMultiChoiceHazardPerceptionActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Holds at most the one hazard fragment. getItem and the answer-switch loop both index into
     * this list.
     */
    private ArrayList fragments = new ArrayList<>();
    private ArrayList ownScrollListeners;
    Context context;

    @BindView(R.id.mainRlyt) RelativeLayout mainRlyt;
    @BindView(R.id.tabs) PagerSlidingTabStrip tabs;
    @BindView(R.id.backIv) ImageView backIv;
    @BindView(R.id.titleTv) TextView titleTv;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.answerSwitchIv) ImageView answerSwitchIv;
    @BindView(R.id.adViewBottom) AdView adViewBottom;

    // Show tab strip
    private void showTabStrip() {
        // No hide method exists here, and onCreate sets the strip to GONE, so this animation
        // changes nothing visible.
        tabs.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(2));
    }

    private void loadBannerAd() {
        // The same gate as the law screen: alternate or default mode, with ads enabled and not
        // ad-free, loads the banner. Every other case hides it.
        if((AdConfig.MODE_B == AdConfig.getAdMode(context.getApplicationContext())) || AdConfig.MODE_A == AdConfig.getAdMode(context.getApplicationContext())) {
            if(AppPrefs.isAdFree(context) || !AppPrefs.isAdEnabled(context))
                adViewBottom.setVisibility(View.GONE);
            else {
                MobileAds.initialize(NewCarMultiChoiceHazardPerceptionActivity.this,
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
                        // When the ad fails to load, shows ad_failed_to_load in error colors. The banner is
                        // hidden only if its field has not been nulled by unbind.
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
        Resources res = getResources();
        // The title is always element 1 of license_sides_new_car; there is no legacy-array branch
        // on this screen.
        String[] sideTags = res.getStringArray(R.array.license_sides_new_car);
        titleTv.setText(sideTags[1]);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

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

                // The flag is stored through the application context and shared across screens.
                // The icon is redrawn from it right after the flip.
                if(AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), Boolean.FALSE);
                    MessageUtil.makeText(context, answerSwitchON, Toast.LENGTH_SHORT).show();
                }
                else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), Boolean.TRUE);
                    MessageUtil.makeText(context, answerSwitchOFF, Toast.LENGTH_SHORT).show();
                }
                setAnswerSwitchImage();
                // Refreshes only fragments that already have an adapter. With one page, this loop
                // runs at most once.
                for(int i = 0; i < fragments.size(); i ++) {
                    if(((MultiChoiceHazardPerceptionFragment)fragments.get(i)).getAdapter() != null)
                        ((MultiChoiceHazardPerceptionFragment)fragments.get(i)).getAdapter().notifyDataSetChanged();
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

        // START_POSITION is both the pager's first page and the fragment's first argument. The
        // range 1 to 10 is the only id span this screen loads.
        final int START_POSITION = 0;
        final int TAB_RANGE_FROM = 1;
        final int TAB_RANGE_TO = 10;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_multi_choice_hazard_perception);
        context = this;
        ButterKnife.bind(this);
        MainApplication app = (MainApplication) getApplication();

        loadBannerAd();
        setupViews();

        viewPager.addOnPageChangeListener(this);
        // With a single page, this limit only keeps that one page alive.
        viewPager.setOffscreenPageLimit(2);
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setCurrentItem(START_POSITION);
        Resources res = getResources();
        String[] topTabs = res.getStringArray(R.array.top_tabs_hazard_perception);
        final int iTabCnts = topTabs.length;

        // Replaces the static list on MultiChoiceHazardPerceptionActivity, discarding whatever it
        // held. Its size follows top_tabs_hazard_perception, not the one-page count. These
        // listeners only log, so scrolling never moves the tab strip.
        MultiChoiceHazardPerceptionActivity.scrollListeners = new ArrayList();
        ownScrollListeners = MultiChoiceHazardPerceptionActivity.scrollListeners;
        for(int j = 0; j< iTabCnts; j++) {
            HidingScrollListener scrollListener = new HidingScrollListener((int)DensityUtil.dpToPx(23.00F,  MainApplication.getAppContext())) {
                @Override
                public void onHide() {
                    DebugLog.log("recyclerview: onHide");
                }

                @Override
                public void onShow() {
                    DebugLog.log("recyclerview: onShow");
                }
            };

            MultiChoiceHazardPerceptionActivity.scrollListeners.add(scrollListener);
        }

        // Without the helper no questions can load, so the app restarts and setup stops here.
        final DataHelper dh = MainApplication.getDataHelper();
        if(dh == null)
        {
            DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
            return;
        }

        ArrayList hazardList;
        try {
            // If the query throws, a restart is scheduled with the exception. If it returns null
            // or empty, the app restarts directly. Both paths return before the pager gets an
            // adapter.
            hazardList = dh.getNewCarHpMcRange(TAB_RANGE_FROM, TAB_RANGE_TO);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getNewCarHazardPerceptionMC failed", e);
            return;
        }
        if(hazardList != null && !hazardList.isEmpty()) {
            MultiChoiceHazardPerceptionFragment listTab = MultiChoiceHazardPerceptionFragment.newInstance(START_POSITION, hazardList);
            fragments.add(listTab);
        } else {
            DatabaseCrashRecovery.restartApp(this, "hazardList is null/empty");
            return;
        }

        // This is reached only after the fragment was added, so the fixed count of 1 matches
        // fragments. Titles come from top_tabs_hazard, which is a different array from the one
        // that sizes the scroll listeners.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            String[] titles = getResources().getStringArray(R.array.top_tabs_hazard);
            @Override
            public int getCount() {
                return 1;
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
        };

        viewPager.setAdapter(adapter);
        // The strip is hidden but still styled and attached to the pager.
        tabs.setVisibility(View.GONE);
        float textSize = getResources().getDimension(R.dimen.pager_title_strip_text_size);
        tabs.setTextSize((int) textSize);
        tabs.setTextColorStateListResource(R.drawable.strip_tab_text_color);
        tabs.setViewPager(viewPager);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        DebugLog.log("onPageSelected position: " + position);

        // Asks the selected fragment to scroll. Any exception, such as a position with no
        // fragment, is only logged.
        try {
            ((MultiChoiceHazardPerceptionFragment)fragments.get(position)).scrollToPreviousItem();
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
        if (MultiChoiceHazardPerceptionActivity.scrollListeners == ownScrollListeners) {
            MultiChoiceHazardPerceptionActivity.scrollListeners = null;
        }
        super.onDestroy();
    }
}
