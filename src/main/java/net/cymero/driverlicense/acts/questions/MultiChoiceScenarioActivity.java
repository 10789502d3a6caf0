/*
 * Shows multiple-choice scenario questions on a single pager page, with an optional bottom banner,
 * a back button and an answer switch. onCreate lays out the screen, binds the views and sets up
 * the banner and header. It then loads questions through DataHelper and gives them to one
 * MultiChoiceScenarioFragment, which ScenarioPagerAdapter serves. The fragments list is shared:
 * the adapter reads pages from it, onPageSelected scrolls the chosen page, and the answer switch
 * refreshes each page's list. If loading fails, control passes to DatabaseCrashRecovery and the
 * pager never gets an adapter.
 */
package net.cymero.driverlicense.acts.questions;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;

import com.google.android.gms.ads.initialization.InitializationStatus;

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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.questions.DataHelper;

import logging.DebugLog;

import java.util.ArrayList;
import java.util.List;

import listeners.HidingScrollListener;

import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.frags.MultiChoiceScenarioFragment;

import app.recovery.DatabaseCrashRecovery;
import messages.MessageUtil;

import utils.AdConfig;
import util.AppPrefs;
import utils.DensityUtil;

public class MultiChoiceScenarioActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * onCreate rebuilds this list each time with one HidingScrollListener per entry of a string array.
     * Because it is static, it is shared by all instances and outlives the activity.
     */
    public static ArrayList scrollListeners = null;
    private ArrayList ownScrollListeners;
    /**
     * Set to this activity in onCreate before any helper runs, because setupBottomAd, the
     * listeners and the click handlers all read it.
     */
    Context context;
    @BindView(2131361885)
    AdView adViewBottom;
    @BindView(2131361904)
    ImageView answerSwitchIv;
    @BindView(2131361919)
    ImageView backIv;
    /**
     * Holds exactly one fragment once onCreate completes. It stays empty if data loading returns
     * early.
     */
    private ArrayList<MultiChoiceScenarioFragment> fragments = new ArrayList<>();
    @BindView(2131362223)
    RelativeLayout mainRlyt;
    @BindView(2131362490)
    PagerSlidingTabStrip tabs;
    @BindView(2131362537)
    TextView titleTv;
    @BindView(2131362544)
    Toolbar toolbar;
    @BindView(2131362572)
    ViewPager viewPager;

    class BottomAdListener extends AdListener {
        BottomAdListener() {
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClicked() {
        }

        /**
         * Only this callback does anything. It shows an error message built from a string resource
         * and two colors, calls destroy on the banner, and sets the banner to GONE (8) so the slot takes
         * no space. The null check covers a callback that arrives after the fields were cleared.
         */
        @Override
        public void onAdClosed() {
            String errorText = MultiChoiceScenarioActivity.this.context.getResources().getString(2131820571);
            MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(MultiChoiceScenarioActivity.this.context, 2131099689)).setTextColor(ContextCompat.getColor(MultiChoiceScenarioActivity.this.context, 2131099722)).apply();
            MessageUtil.makeText(MultiChoiceScenarioActivity.this.context, errorText, Toast.LENGTH_LONG).show();
            if (MultiChoiceScenarioActivity.this.adViewBottom != null) {
                MultiChoiceScenarioActivity.this.adViewBottom.destroy();
                MultiChoiceScenarioActivity.this.adViewBottom.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdLoaded() {
        }
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            MultiChoiceScenarioActivity.this.finish();
        }
    }

    class AnswerSwitchClickListener implements View.OnClickListener {
        AnswerSwitchClickListener() {
        }

        @Override
        public void onClick(View v) {
            String drawAnswerIsOnStr = MultiChoiceScenarioActivity.this.context.getResources().getString(2131820587);
            String drawAnswerIsOffStr = MultiChoiceScenarioActivity.this.context.getResources().getString(2131820586);
            MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(MultiChoiceScenarioActivity.this.context, 2131099790)).setTextColor(ContextCompat.getColor(MultiChoiceScenarioActivity.this.context, 2131099762)).apply();
            // Toggle the stored answer switch and tell the user
            if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                AppPrefs.setAnswerShown(MainApplication.getAppContext(), Boolean.valueOf(false));
                MessageUtil.makeText(MultiChoiceScenarioActivity.this.context, drawAnswerIsOnStr, Toast.LENGTH_SHORT).show();
            } else {
                AppPrefs.setAnswerShown(MainApplication.getAppContext(), Boolean.valueOf(true));
                MessageUtil.makeText(MultiChoiceScenarioActivity.this.context, drawAnswerIsOffStr, Toast.LENGTH_SHORT).show();
            }
            // The icon is refreshed from the stored value, so the preference write above must
            // happen first.
            MultiChoiceScenarioActivity.this.updateAnswerSwitchIcon();
            // Every fragment's list is told to redraw. A fragment whose adapter is still null is
            // skipped instead of causing a NullPointerException.
            for (int i = 0; i < MultiChoiceScenarioActivity.this.fragments.size(); i++) {
                if (((MultiChoiceScenarioFragment) MultiChoiceScenarioActivity.this.fragments.get(i)).getAdapter() != null) {
                    ((MultiChoiceScenarioFragment) MultiChoiceScenarioActivity.this.fragments.get(i)).getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    class ScenarioPagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        ScenarioPagerAdapter() {
            super(MultiChoiceScenarioActivity.this.getSupportFragmentManager());
            // getPageTitle reads this array by page position, so it needs at least one entry. It is a
            // different array from the one used to build the scroll listeners.
            this.titles = MultiChoiceScenarioActivity.this.getResources().getStringArray(2130903073);
        }

        @Override
        public int getCount() {
            // Returns a fixed 1, matching the single fragment added in onCreate. getItem at any other
            // position would throw IndexOutOfBoundsException from the list.
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            DebugLog.log("getItem FragmentPagerAdapter: " + position);
            return (Fragment) MultiChoiceScenarioActivity.this.fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (MultiChoiceScenarioFragment) item);
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles[position];
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        DebugLog.log("onPageSelected position: " + position);
        // Any exception from scrolling the selected fragment is logged and swallowed, including a
        // position past the end of the list. showTabs below still runs either way.
        try {
            ((MultiChoiceScenarioFragment) this.fragments.get(position)).scrollToVisibleItem();
        } catch (Exception e) {
            DebugLog.log("onPageSelected scrollToFirstVisibleItemPosition error");
        }
        showTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE. Android requires it to be requested before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558441);
        this.context = this;
        // Binding must come after setContentView and before setupBottomAd and setupViews. Both of
        // those use the @BindView fields, which would otherwise still be null.
        ButterKnife.bind(this);
        MainApplication app = (MainApplication) getApplication();
        setupBottomAd();
        setupViews();
        this.viewPager.addOnPageChangeListener(this);
        this.viewPager.setOffscreenPageLimit(2);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the margin is 4dp converted to pixels. For
        // example, it is 8px at density 2.0, and the int cast truncates any fraction.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(1, 4.0f, getResources().getDisplayMetrics()));
        this.viewPager.setCurrentItem(0);
        String[] tabTitles = getResources().getStringArray(2130903072);
        // Creates one listener per title, each given 23dp converted to pixels. Here onHide and
        // onShow only log.
        scrollListeners = new ArrayList();
        ownScrollListeners = scrollListeners;
        for (String title : tabTitles) {
            HidingScrollListener mListener = new HidingScrollListener((int) DensityUtil.dpToPx(23.0f, MainApplication.getAppContext())) {
                @Override
                public void onHide() {
                    DebugLog.log("recyclerview: onHide");
                }

                @Override
                public void onShow() {
                    DebugLog.log("recyclerview: onShow");
                }
            };
            scrollListeners.add(mListener);
        }
        // Every failure path below returns before the adapter and tabs are set up. A missing
        // DataHelper or an empty result calls restartApp, while an exception calls scheduleRestart
        // with the cause.
        DataHelper dataHelper = MainApplication.getDataHelper();
        if (dataHelper == null) {
            DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
            return;
        }
        ArrayList scenarioList1;
        try {
            scenarioList1 = dataHelper.getScenarioMcRange(1, 120);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getScenarioMC failed", e);
            return;
        }
        if (scenarioList1 == null || scenarioList1.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "scenarioList is null/empty");
            return;
        }
        // Passes index 0 to the fragment factory; this is the only page the adapter reports.
        this.fragments.add(MultiChoiceScenarioFragment.newInstance(0, scenarioList1));
        this.viewPager.setAdapter(new ScenarioPagerAdapter());
        // The tab strip is hidden here, but it is still styled and attached to the pager below,
        // and onPageSelected still animates it.
        this.tabs.setVisibility(View.GONE);
        // getDimension returns pixels as a float, which the cast truncates; for example, 14.7
        // becomes 14.
        this.tabs.setTextSize((int) getResources().getDimension(2131165804));
        this.tabs.setTextColorStateListResource(2131232423);
        this.tabs.setViewPager(this.viewPager);
    }

    private void setupBottomAd() {
        // The banner is only loaded in the two ad modes, when the user is not ad-free and ads are enabled
        if (AdConfig.MODE_B == AdConfig.getAdMode(this.context.getApplicationContext()) || AdConfig.MODE_A == AdConfig.getAdMode(this.context.getApplicationContext())) {
            if (!AppPrefs.isAdFree(this.context) && AppPrefs.isAdEnabled(this.context)) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                // A fixed list of five device identifier strings goes to MobileAds.setRequestConfiguration
                // through a RequestConfiguration builder before the banner request is made.
                List<String> testDevices = new ArrayList<>();
                testDevices.add("EEA2500DFDD1A4F065822AD04F476E7B");
                testDevices.add("95A30B07D3DC3C1277BB2050AB3E55A8");
                testDevices.add("6F39EE92E07EC4855220767BE117DD19");
                testDevices.add("883E2E704DDC9FD5765E110C9371C7E2");
                testDevices.add("547808F82013FA0672494A31A3CC4A1D");
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build());
                AdRequest adRequest = new AdRequest.Builder().build();
                // The banner is made visible before loading, and BottomAdListener.onAdClosed can hide it
                // again.
                this.adViewBottom.setVisibility(View.VISIBLE);
                this.adViewBottom.setAdListener(new BottomAdListener());
                this.adViewBottom.loadAd(adRequest);
                // Returning here skips the GONE below, which covers an active ad mode where the
                // user is ad-free or ads are disabled.
                return;
            }
            this.adViewBottom.setVisibility(View.GONE);
        } else {
            // Any other ad mode hides the banner without loading anything.
            this.adViewBottom.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        // The title is chosen by a fixed index, 4 or 6, so the chosen string array must have at
        // least 5 or 7 entries.
        if (AppPrefs.isNewScooterExam(this.context)) {
            String[] tests = getResources().getStringArray(2130903064);
            this.titleTv.setText(tests[4]);
        } else {
            String[] examTypes = getResources().getStringArray(2130903076);
            this.titleTv.setText(examTypes[6]);
        }
        this.backIv.setOnClickListener(new BackClickListener());
        // Runs before the click listener is attached, so the icon matches the stored flag from the
        // start.
        updateAnswerSwitchIcon();
        this.answerSwitchIv.setOnClickListener(new AnswerSwitchClickListener());
    }

    private void showTabs() {
        // Moves the strip back to its resting position, undoing any upward translation. The 2.0
        // factor makes it slow down sharply near the end.
        this.tabs.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f));
    }

    private void updateAnswerSwitchIcon() {
        // Reads the global flag on every call, so the icon matches the most recent write by
        // AnswerSwitchClickListener.
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            this.answerSwitchIv.setImageResource(2131231524);
        } else {
            this.answerSwitchIv.setImageResource(2131231525);
        }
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
