/*
 * Shows multiple-choice signal questions on two pager pages, with an optional bottom banner, a
 * back button, an answer switch and a tab strip that slides out of view. onCreate binds the views,
 * sets up the banner and header, and builds one HidingScrollListener per page title; their onHide and
 * onShow move the tabs. It then loads two question ranges through DataHelper into two
 * MultiChoiceSignalFragment pages. SignalPagerAdapter serves the fragments list by position, and
 * onPageSelected and the answer switch act on the same list. A failed load passes control to
 * DatabaseCrashRecovery and leaves the pager without an adapter.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.questions.DataHelper;

import logging.DebugLog;

import java.util.ArrayList;
import java.util.List;

import listeners.HidingScrollListener;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.frags.MultiChoiceSignalFragment;

import app.recovery.DatabaseCrashRecovery;
import messages.MessageUtil;

import utils.AdConfig;
import util.AppPrefs;
import utils.DensityUtil;

public class MultiChoiceSignalActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static and public, so it outlives the activity and is replaced on each onCreate. It gets one
     * listener per entry of the same title array that sets the page count.
     */
    public static ArrayList scrollListeners = null;
    private ArrayList ownScrollListeners;
    Context context;
    @BindView(R.id.adViewBottom)
    AdView adViewBottom;
    @BindView(R.id.a_switch)
    ImageView answerSwitchIv;
    @BindView(R.id.titlebar_backIv)
    ImageView backIv;
    /**
     * Must end up holding as many fragments as the adapter's title array has entries, two here,
     * because getItem indexes this list by page position.
     */
    private ArrayList<MultiChoiceSignalFragment> fragments = new ArrayList();
    @BindView(R.id.mainRlyt)
    RelativeLayout mainRlyt;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.toolbar_titleTv)
    TextView titleTv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewPager)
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
         * The only active callback. It shows an error message built from a string resource and two
         * colors, calls destroy on the banner, and sets the banner to GONE (8). The null check covers a
         * callback that arrives after the bound fields were cleared.
         */
        @Override
        public void onAdClosed() {
            String errorText = MultiChoiceSignalActivity.this.context.getResources().getString(2131820571);
            MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(MultiChoiceSignalActivity.this.context, 2131099689)).setTextColor(ContextCompat.getColor(MultiChoiceSignalActivity.this.context, 2131099722)).apply();
            MessageUtil.makeText(MultiChoiceSignalActivity.this.context, errorText, Toast.LENGTH_LONG).show();
            if (MultiChoiceSignalActivity.this.adViewBottom != null) {
                MultiChoiceSignalActivity.this.adViewBottom.destroy();
                MultiChoiceSignalActivity.this.adViewBottom.setVisibility(View.GONE);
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
            MultiChoiceSignalActivity.this.finish();
        }
    }

    class AnswerSwitchClickListener implements View.OnClickListener {
        AnswerSwitchClickListener() {
        }

        @Override
        public void onClick(View v) {
            String drawAnswerIsOnStr = MultiChoiceSignalActivity.this.context.getResources().getString(2131820587);
            String drawAnswerIsOffStr = MultiChoiceSignalActivity.this.context.getResources().getString(2131820586);
            MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(MultiChoiceSignalActivity.this.context, 2131099790)).setTextColor(ContextCompat.getColor(MultiChoiceSignalActivity.this.context, 2131099762)).apply();
            // Toggle the stored answer switch and tell the user
            if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                AppPrefs.setAnswerShown(MainApplication.getAppContext(), Boolean.valueOf(false));
                MessageUtil.makeText(MultiChoiceSignalActivity.this.context, drawAnswerIsOnStr, Toast.LENGTH_SHORT).show();
            } else {
                AppPrefs.setAnswerShown(MainApplication.getAppContext(), Boolean.valueOf(true));
                MessageUtil.makeText(MultiChoiceSignalActivity.this.context, drawAnswerIsOffStr, Toast.LENGTH_SHORT).show();
            }
            // The icon rereads the stored flag, so it must run after the write above.
            MultiChoiceSignalActivity.this.updateAnswerSwitchIcon();
            // Redraws both pages' lists. A fragment whose adapter is still null is skipped instead
            // of throwing.
            for (int i = 0; i < MultiChoiceSignalActivity.this.fragments.size(); i++) {
                if (((MultiChoiceSignalFragment) MultiChoiceSignalActivity.this.fragments.get(i)).getAdapter() != null) {
                    ((MultiChoiceSignalFragment) MultiChoiceSignalActivity.this.fragments.get(i)).getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    class SignalPagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        SignalPagerAdapter() {
            super(MultiChoiceSignalActivity.this.getSupportFragmentManager());
            this.titles = MultiChoiceSignalActivity.this.getResources().getStringArray(2130903070);
        }

        @Override
        public int getCount() {
            // Counts pages from the title array, not the fragments list. A third title without a
            // third fragment would make getItem throw IndexOutOfBoundsException.
            return this.titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            DebugLog.log("getItem FragmentPagerAdapter: " + position);
            return (Fragment) MultiChoiceSignalActivity.this.fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (MultiChoiceSignalFragment) item);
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
        // Any scrolling failure is logged and swallowed, so showTabs still brings the strip back
        // for the new page.
        try {
            ((MultiChoiceSignalFragment) this.fragments.get(position)).scrollToVisibleItem();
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
        // Feature 1 is Window.FEATURE_NO_TITLE, and Android requires it to be requested before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_multi_choice_law);
        this.context = this;
        // Fills the @BindView fields. It must run after setContentView and before setupBottomAd
        // and setupViews, which read those fields.
        ButterKnife.bind(this);
        MainApplication app = (MainApplication) getApplication();
        setupBottomAd();
        setupViews();
        this.viewPager.addOnPageChangeListener(this);
        this.viewPager.setOffscreenPageLimit(2);
        // Unit 1 is dip, so 4dp becomes, for example, 8px at density 2.0, truncated by the cast.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(1, 4.0f, getResources().getDisplayMetrics()));
        this.viewPager.setCurrentItem(0);
        String[] tabTitles = getResources().getStringArray(2130903070);
        scrollListeners = new ArrayList();
        ownScrollListeners = scrollListeners;
        for (String title : tabTitles) {
            // The 23dp threshold is converted to pixels and truncated; for example, it becomes
            // 46px at density 2.0.
            HidingScrollListener mListener = new HidingScrollListener((int) DensityUtil.dpToPx(23.0f, MainApplication.getAppContext())) {
                @Override
                public void onHide() {
                    // When a listener's onHide runs, the strip slides up out of view; onShow
                    // brings it back.
                    MultiChoiceSignalActivity.this.hideTabs();
                    DebugLog.log("recyclerview: onHide");
                }

                @Override
                public void onShow() {
                    MultiChoiceSignalActivity.this.showTabs();
                    DebugLog.log("recyclerview: onShow");
                }
            };
            scrollListeners.add(mListener);
        }
        DataHelper dataHelper = MainApplication.getDataHelper();
        if (dataHelper == null) {
            DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
            return;
        }
        ArrayList signalList1;
        // The first range is loaded and added before the second is read. A failure on the second
        // leaves one fragment in the list and no adapter set.
        try {
            signalList1 = dataHelper.getSignalMcRange(1, 100);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getSignalMC(1-100) failed", e);
            return;
        }
        if (signalList1 == null || signalList1.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "signalList1 is null/empty");
            return;
        }
        // The first argument is 1 for both pages, and the second is the page index, 0 and then 1.
        this.fragments.add(MultiChoiceSignalFragment.newInstance(1, 0, signalList1));
        ArrayList signalList2;
        try {
            signalList2 = dataHelper.getSignalMcRange(101, 152);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getSignalMC(101-152) failed", e);
            return;
        }
        if (signalList2 == null || signalList2.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "signalList2 is null/empty");
            return;
        }
        this.fragments.add(MultiChoiceSignalFragment.newInstance(1, 1, signalList2));
        // Set only after both fragments exist, because the adapter asks the list for as many pages
        // as there are titles.
        this.viewPager.setAdapter(new SignalPagerAdapter());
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
                // through a RequestConfiguration builder before the banner request.
                List<String> testDevices = new ArrayList();
                testDevices.add("EEA2500DFDD1A4F065822AD04F476E7B");
                testDevices.add("95A30B07D3DC3C1277BB2050AB3E55A8");
                testDevices.add("6F39EE92E07EC4855220767BE117DD19");
                testDevices.add("883E2E704DDC9FD5765E110C9371C7E2");
                testDevices.add("547808F82013FA0672494A31A3CC4A1D");
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build());
                AdRequest adRequest = new AdRequest.Builder().build();
                // Made visible before loading, and BottomAdListener.onAdClosed can hide it again.
                this.adViewBottom.setVisibility(View.VISIBLE);
                this.adViewBottom.setAdListener(new BottomAdListener());
                this.adViewBottom.loadAd(adRequest);
                // Returning skips the GONE below, which handles an active ad mode where the user
                // is ad-free or ads are off.
                return;
            }
            this.adViewBottom.setVisibility(View.GONE);
        } else {
            this.adViewBottom.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        // Fixed indexes 3 or 5 require the chosen array to have at least 4 or 6 entries.
        if (AppPrefs.isNewScooterExam(this.context)) {
            String[] tests = getResources().getStringArray(2130903064);
            this.titleTv.setText(tests[3]);
        } else {
            String[] examTypes = getResources().getStringArray(2130903076);
            this.titleTv.setText(examTypes[5]);
        }
        this.backIv.setOnClickListener(new BackClickListener());
        updateAnswerSwitchIcon();
        this.answerSwitchIv.setOnClickListener(new AnswerSwitchClickListener());
    }

    private void hideTabs() {
        // Moves the strip up by its own height so it leaves view completely; for example, a 48px
        // strip moves to -48. Before layout, the height is 0 and nothing moves.
        this.tabs.animate().translationY((float) (-this.tabs.getHeight())).setInterpolator(new AccelerateInterpolator(2.0f));
    }

    private void showTabs() {
        // Returns the strip to translation 0, undoing hideTabs, with a sharp slowdown at the end.
        this.tabs.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f));
    }

    private void updateAnswerSwitchIcon() {
        // Reads the shared flag on every call, so the icon always matches the most recent toggle.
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
