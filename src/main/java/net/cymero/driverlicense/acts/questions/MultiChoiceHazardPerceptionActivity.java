/*
 * Shows multiple-choice hazard perception questions on a single pager page, with a bottom banner
 * ad and a toggle that shows or hides answers. onCreate binds the views, sets up the ad and the
 * toolbar controls, and creates one scroll listener per test_hazard_tab title. It then loads
 * questions 1 to 126 from the shared DataHelper and wraps them in one
 * MultiChoiceHazardPerceptionFragment. The fragments list feeds both the pager adapter and the
 * answer toggle, so it must be filled before setAdapter. The tab strip is configured but hidden,
 * and any database failure hands off to DatabaseCrashRecovery and stops setup.
 */
package net.cymero.driverlicense.acts.questions;

import utils.AdConfig;
import util.AppPrefs;
import utils.DensityUtil;

import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import listeners.HidingScrollListener;
import messages.MessageUtil;
import app.questions.DataHelper;
import app.recovery.DatabaseCrashRecovery;
import logging.DebugLog;
import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.frags.MultiChoiceHazardPerceptionFragment;

/**
 * Implements the page-change callbacks itself, but only onPageSelected does any work.
 */
public class MultiChoiceHazardPerceptionActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Package-private so the generated binding in this package can assign them; these fields stay
     * null until ButterKnife.bind runs.
     */
    @BindView(2131362223)
    RelativeLayout mainRlyt;

    @BindView(2131362490)
    PagerSlidingTabStrip tabs;
    @BindView(2131361919)
    ImageView backIv;
    @BindView(2131362537)
    TextView titleTv;
    @BindView(2131362544)
    Toolbar toolbar;
    @BindView(2131362572)
    ViewPager viewPager;
    @BindView(2131361904)
    ImageView answerSwitchIv;
    @BindView(2131361885)
    AdView adViewBottom;

    Context context;

    /**
     * Holds exactly one fragment once onCreate succeeds; getItem and the answer toggle both index
     * into it.
     */
    private ArrayList fragments = new ArrayList();
    /**
     * Static, and replaced on each onCreate; it holds one listener per test_hazard_tab title.
     */
    public static ArrayList scrollListeners;
    private ArrayList ownScrollListeners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_multi_choice_hazard_perception);
        // context is set and the views are bound before setupBannerAd and setupControls, because
        // both use them.
        context = this;
        ButterKnife.bind(this);

        MainApplication app = (MainApplication)getApplication();

        setupBannerAd();
        setupControls();


        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(2);

        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        viewPager.setCurrentItem(0);

        String[] content = getResources().getStringArray(R.array.test_hazard_tab);

        scrollListeners = new ArrayList();
        ownScrollListeners = scrollListeners;
        for (int i = 0; i < content.length; i++) {

            // These listeners only log; the tab strip stays where it is whatever the list does.
            HidingScrollListener listener = new HidingScrollListener((int)DensityUtil.dpToPx(23, MainApplication.getAppContext())) {
                @Override
                public void onHide() {

                    DebugLog.log("recyclerview: onHide");
                }

                @Override
                public void onShow() {
                    DebugLog.log("recyclerview: onShow");
                }
            };

            scrollListeners.add(listener);
        }



        ArrayList mcList;

        DataHelper dataHelper = MainApplication.getDataHelper();
        // With no DataHelper, the screen stops before any fragment or adapter is created.
        if(dataHelper == null) {
            DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
            return;
        }

        // A thrown exception schedules a restart, while a null or empty list restarts immediately;
        // both return before the adapter is set.
        try {
            mcList = dataHelper.getHazardPerceptionMcRange(1, 126);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getHazardPerceptionMC failed", e);
            return;
        }

        if(mcList == null || mcList.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "hazardList is null/empty");
            return;
        }

        // The fragment is added at index 0, the only page.
        fragments.add(MultiChoiceHazardPerceptionFragment.newInstance(0, mcList));


        // The adapter is attached only after the fragment exists, because getItem reads fragments
        // by position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            // getCount is fixed at 1 to match the single fragment, so only titles[0] from
            // test_by_category_tab is ever requested.
            String[] titles = getResources().getStringArray(R.array.test_by_category_tab);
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
                DebugLog.log("getItem FragmentPagerAdapter: "+position);
                return (Fragment)fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                fragments.set(position, item);
                return item;
            }

        });

        // The strip is hidden yet still styled and attached, so it keeps tracking the pager if it
        // is made visible.
        tabs.setVisibility(View.GONE);
        float tabTextSize = getResources().getDimension(R.dimen.line2_text_size);
        tabs.setTextSize((int) tabTextSize);
        tabs.setTextColorStateListResource(R.color.tab_selector_text_colors);
        // Must follow setAdapter, because the strip reads its count and titles from the pager's
        // adapter.
        tabs.setViewPager(viewPager);

    }

    private void showTabs() {
        // Animates the strip back to its laid-out position with a decelerating curve.
        tabs.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    private void setupBannerAd() {

        // Ads run only in mode A or B, and only when the user has not purchased and has ads
        // enabled; otherwise the banner is hidden and the SDK is not touched.
        if (AdConfig.MODE_B == AdConfig.getAdMode(context.getApplicationContext())
                || AdConfig.MODE_A == AdConfig.getAdMode(context.getApplicationContext())) {
            if(AppPrefs.isAdFree(context)) {
                adViewBottom.setVisibility(View.GONE);
                return;
            }

            if(!AppPrefs.isAdEnabled(context)) {
                adViewBottom.setVisibility(View.GONE);
                return;
            }

            // Initialization starts without waiting; the empty callback lets the ad request below
            // go ahead right away.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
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
            // Marks the listed device identifiers as test devices for all later ad requests.
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(testDeviceIds)
                            .build();
            MobileAds.setRequestConfiguration(configuration);

            AdRequest adRequest = new AdRequest.Builder().build();

            adViewBottom.setVisibility(View.VISIBLE);


            adViewBottom.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError code) {
                }

                // Closing the ad shows a green redeem_successful message, then destroys and hides
                // the banner for the rest of this activity.
                @Override
                public void onAdClosed() {
                    String strMsg = context.getResources().getString(R.string.redeem_successful);

                    // Apply the message colors before showing it
                    MessageUtil.MessageStyleBuilder.getInstance()
                            .setBackgroundColor(ContextCompat.getColor(context, R.color.green_apricot))
                            .setTextColor(ContextCompat.getColor(context, R.color.white_apricot))
                            .apply();

                    MessageUtil.makeText(context, strMsg, Toast.LENGTH_LONG).show();

                    if (adViewBottom != null) {
                        adViewBottom.destroy();
                        adViewBottom.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

            });

            adViewBottom.loadAd(adRequest);

        }
        else {
            adViewBottom.setVisibility(View.GONE);
        }


    }

    private void setupControls() {

        // The title takes index 1 from one of two arrays, chosen by isNewScooterExam, so both arrays
        // need at least two entries.
        if(AppPrefs.isNewScooterExam(context)) {
            String[] titles = getResources().getStringArray(R.array.flash_card_categories_other);
            titleTv.setText(titles[1]);
        } else {
            String[] titles = getResources().getStringArray(R.array.flash_card_categories_car);
            titleTv.setText(titles[1]);
        }
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiChoiceHazardPerceptionActivity.this.finish();
            }
        });

        updateAnswerSwitchIcon();
        answerSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strMsgOff = context.getResources().getString(R.string.answer_hidden);
                String strMsgOn = context.getResources().getString(R.string.answer_shown);


                // Apply the message colors before showing it
                MessageUtil.MessageStyleBuilder.getInstance()
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.orange_apricot))
                        .setTextColor(ContextCompat.getColor(context, R.color.gray_apricot))
                        .apply();

                // Flips the app-wide answer preference and tells the user the new state in the
                // orange message styled just above.
                if(AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), false);

                    MessageUtil.makeText(context, strMsgOff, Toast.LENGTH_SHORT).show();
                } else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), true);

                    MessageUtil.makeText(context, strMsgOn, Toast.LENGTH_SHORT).show();
                }

                updateAnswerSwitchIcon();

                // Each fragment that has built its adapter redraws so its answers follow the new
                // setting; a fragment with a null adapter is skipped.
                for(int i = 0; i < fragments.size(); i++){
                    if (((MultiChoiceHazardPerceptionFragment) fragments.get(i)).getAdapter() != null) {
                        ((MultiChoiceHazardPerceptionFragment) fragments.get(i)).getAdapter().notifyDataSetChanged();
                    }
                }
            }

        });

    }

    private void updateAnswerSwitchIcon() {

        if(AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            answerSwitchIv.setImageResource(R.drawable.ic_switch_on_48dp);
        } else {
            answerSwitchIv.setImageResource(R.drawable.ic_switch_off_48dp);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {

        DebugLog.log("onPageSelected position: "+position);
        // Returns the selected fragment's list to its earlier item; any exception is logged and
        // swallowed so page selection still completes.
        try {
            ((MultiChoiceHazardPerceptionFragment)fragments.get(position)).scrollToPreviousItem();
        }
        catch(Exception e) {
            DebugLog.log("onPageSelected scrollToFirstVisibleItemPosition error");
        }
        // Resets the strip's vertical offset each time a page is selected.
        showTabs();
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    protected void onDestroy() {
        if (scrollListeners == ownScrollListeners) {
            scrollListeners = null;
        }
        if (adViewBottom != null) {
            adViewBottom.destroy();
        }
        super.onDestroy();
    }

}
