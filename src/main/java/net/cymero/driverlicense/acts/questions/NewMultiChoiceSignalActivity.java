/*
 * Shows the signal multiple-choice questions as two swipeable pages, each a
 * MultiChoiceSignalFragment holding one range of questions, under a tab strip that slides away
 * while a list scrolls. onCreate binds the views, sets up the bottom ad and the toolbar, and
 * builds one HidingScrollListener per tab title into the static scrollListeners. It then loads
 * question ranges 1–100 and 101–149 from the DataHelper, and only after that installs the pager
 * adapter and connects the tabs. Any failed or empty load hands control to DatabaseCrashRecovery
 * and returns before the adapter exists. The answer switch flips a stored preference and makes
 * every loaded fragment redraw its list.
 */
package net.cymero.driverlicense.acts.questions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;

import util.AppPrefs;
import utils.AdConfig;
import utils.DensityUtil;
import logging.DebugLog;
import messages.MessageUtil;
import app.questions.DataHelper;
import app.recovery.DatabaseCrashRecovery;
import listeners.HidingScrollListener;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.frags.MultiChoiceSignalFragment;

public class NewMultiChoiceSignalActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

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

    /**
     * Set to this activity in onCreate and used by the preference, message and ad code.
     */
    Context context;


    /**
     * Pages in pager order: index 0 holds questions 1–100 and index 1 holds 101–149. Both the
     * adapter and the answer switch read it.
     */
    private ArrayList fragments = new ArrayList();
    /**
     * Static, so it is replaced on each onCreate and shared by every instance. It holds one
     * listener per entry in the title array.
     */
    public static ArrayList scrollListeners;
    private ArrayList ownScrollListeners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_mc_signal);
        context = this;

        // Must run after setContentView and before setupAds and setupViews, which use the bound
        // views.
        ButterKnife.bind(this);

        MainApplication app = (MainApplication) getApplication();

        setupAds();
        setupViews();

        // Passes this activity, which implements ViewPager.OnPageChangeListener, so that
        // onPageSelected below can react to page changes.
        viewPager.addOnPageChangeListener(this);

        // With only two pages, a limit of 2 keeps both fragments alive, so neither is destroyed
        // while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        // 4 dp is converted to pixels and truncated: at density 2.0 this gives 8 px, and at 1.5 it
        // gives 6 px.
        final int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        viewPager.setCurrentItem(0);

        // The title set depends on car mode. It fixes both the tab labels and the page count the
        // adapter returns.
        String[] TITLES;
        if (!AppPrefs.isScooterMode(context)) {
            TITLES = getResources().getStringArray(R.array.mc_new_signals);
        } else {
            TITLES = getResources().getStringArray(R.array.mc_new_signals_highway);
        }
        final String[] TITLES2;
        if (!AppPrefs.isScooterMode(context)) {
            TITLES2 = getResources().getStringArray(R.array.mc_new_signals);
        } else {
            TITLES2 = getResources().getStringArray(R.array.mc_new_signals_highway);
        }
        scrollListeners = new ArrayList();
        ownScrollListeners = scrollListeners;
        // Each listener gets a threshold of 23 dp in pixels and moves the tab strip up or back
        // down through hideTabs and showTabs.
        for (int i = 0; i < TITLES2.length; i++) {

            HidingScrollListener scrollListener = new HidingScrollListener((int) DensityUtil.dpToPx(23,
                    MainApplication.getAppContext())) {
                @Override
                public void onHide() {
                    hideTabs();
                    DebugLog.log("recyclerview: onHide");
                }

                @Override
                public void onShow() {
                    showTabs();
                    DebugLog.log("recyclerview: onShow");
                }

            };
            scrollListeners.add(scrollListener);
        }


        final DataHelper dataHelper = MainApplication.getDataHelper();
        // Without a DataHelper no questions can be loaded, so the app is restarted and the rest of
        // setup is skipped.
        if (dataHelper == null) {
            DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
            return;
        }

        final ArrayList signalList1;
        // A thrown error schedules a restart instead of crashing; the early return leaves the
        // pager without an adapter.
        try {
            signalList1 = dataHelper.getNewSignalMcRange(1, 100);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getNewSignalMC(1-100) failed", e);
            return;
        }
        if (signalList1 == null || signalList1.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "signalList1 is null/empty");
            return;
        }

        // Fragments are added in load order, so a failure in the second range leaves only the
        // first fragment in the list.
        fragments.add(MultiChoiceSignalFragment.newInstance(3, 0, signalList1));

        final ArrayList signalList2;
        try {
            signalList2 = dataHelper.getNewSignalMcRange(101, 149);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getNewSignalMC(101-149) failed", e);
            return;
        }
        if (signalList2 == null || signalList2.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "signalList2 is null/empty");
            return;
        }

        fragments.add(MultiChoiceSignalFragment.newInstance(3, 1, signalList2));


        // Installed only after both ranges have loaded, so by the time this line runs the list
        // holds both fragments.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {


                return TITLES[position];
            }


            // Returns the prebuilt fragment at the same position rather than creating a new one.
            @Override
            public Fragment getItem(int position) {
                DebugLog.log("getItem FragmentPagerAdapter: " + position);

                return ((Fragment) fragments.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                fragments.set(position, item);
                return item;
            }
        });


        float textSize = getResources().getDimension(R.dimen.tab_text_size);
        tabs.setTextSize((int) textSize);

        tabs.setTextColorStateListResource(2131232423);


        // Must follow setAdapter, since the strip takes its titles from the pager's adapter.
        tabs.setViewPager(viewPager);


    }

    /**
     * Nothing happens while a page is dragged; only onPageSelected reacts.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Brings the newly selected fragment's list to its visible item, then shows the tabs again.
     * Without this, a strip hidden while scrolling the previous page would stay hidden.
     */
    @Override
    public void onPageSelected(int position) {
        DebugLog.log("onPageSelected position: " + position);


        // Any failure in the cast or the scroll is only logged, so a page change never throws.
        try {
            ((MultiChoiceSignalFragment) fragments.get(position)).scrollToVisibleItem();
        } catch (Exception e) {
            DebugLog.log("onPageSelected scrollToFirstVisibleItemPosition error");
        }


        showTabs();
    }



    /**
     * Hides tabs
     **/
    private void hideTabs() {
        // Moves the strip up by its own height, out of view; AccelerateInterpolator(2) starts slow
        // and speeds up.
        tabs.animate().translationY(-tabs.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * Displays tabs
     **/
    private void showTabs() {
        // Moves it back to its resting position, starting fast and slowing down.
        tabs.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }


    /**
     * Shows the bottom ad only in MODE_A or MODE_B, and only when ads are not
     * removed and the bottom ad is enabled. In every other case the ad view is hidden.
     */
    private void setupAds() {
        // Ads are shown only in the supported ad modes, when not removed and enabled
        if (AdConfig.MODE_B == AdConfig.getAdMode(context.getApplicationContext()) ||
                AdConfig.MODE_A == AdConfig.getAdMode(context.getApplicationContext())) {

            if (!AppPrefs.isAdFree(context) && AppPrefs.isAdEnabled(context)) {

                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(final InitializationStatus initializationStatus) {
                    }
                });


                // These ids go to the RequestConfiguration builder's setTestDeviceIds, and the built result is passed to
                // MobileAds.setRequestConfiguration before the ad request is made.
                final List testDeviceIds = new ArrayList();
                testDeviceIds.add("EEA2500DFDD1A4F065822AD04F476E7B");
                testDeviceIds.add("95A30B07D3DC3C1277BB2050AB3E55A8");
                testDeviceIds.add("6F39EE92E07EC4855220767BE117DD19");
                testDeviceIds.add("883E2E704DDC9FD5765E110C9371C7E2");
                testDeviceIds.add("547808F82013FA0672494A31A3CC4A1D");

                final RequestConfiguration requestConfiguration
                        = new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);

                final AdRequest adRequest = new AdRequest.Builder().build();


                // Made visible before loading, so a view hidden earlier shows again.
                adViewBottom.setVisibility(View.VISIBLE);
                adViewBottom.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    // onAdClosed shows the removing_ads message, then calls destroy on the ad view and hides it.
                    @Override
                    public void onAdClosed() {
                        final String message = context.getResources().getString(R.string.removing_ads);
                        MessageUtil.MessageStyleBuilder.getInstance()
                                .setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.divider_dark))
                                .setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.iron))
                                .apply();

                        MessageUtil.makeText(context, message, Toast.LENGTH_LONG).show();
                        // adViewBottom can already be null when this callback runs, since the
                        // binding's unbind clears it.
                        if (adViewBottom != null) {
                            adViewBottom.destroy();
                            adViewBottom.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(final LoadAdError loadAdError) {
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });

                adViewBottom.loadAd(adRequest);


            } else {
                adViewBottom.setVisibility(View.GONE);

            }
        } else {

            adViewBottom.setVisibility(View.GONE);

        }
    }


    /**
     * Sets the title, makes the back icon close the screen and wires up the answer switch.
     */
    private void setupViews() {
        // Setting title
        final String[] navMenuTitles = getResources().getStringArray(R.array.drawer_list);
        // Assumes drawer_list has at least four entries; index 3 supplies this screen's title.
        titleTv.setText(navMenuTitles[3]);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // Called once here so the icon matches the stored preference before any tap.
        updateAnswerSwitchIcon();

        answerSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String messageTextShowAnswers = NewMultiChoiceSignalActivity.this.context.getResources().getString(R.string.showAnswersActivated);
                final String messageTextHideAnswers = NewMultiChoiceSignalActivity.this.context.getResources().getString(R.string.showAnswersDeactivated);
                MessageUtil.MessageStyleBuilder.getInstance()
                        .setBackgroundColor(androidx.core.content.ContextCompat.getColor(NewMultiChoiceSignalActivity.this.context, R.color.pure_yellow))
                        .setTextColor(androidx.core.content.ContextCompat.getColor(NewMultiChoiceSignalActivity.this.context, R.color.luc_eondon))
                        .apply();

                // The preference is read and written through the application context, so the
                // choice outlives this activity.
                if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), false);
                    MessageUtil.makeText(NewMultiChoiceSignalActivity.this.context, messageTextShowAnswers, Toast.LENGTH_SHORT).show();

                } else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), true);
                    MessageUtil.makeText(NewMultiChoiceSignalActivity.this.context, messageTextHideAnswers, Toast.LENGTH_SHORT).show();
                }

                // Refreshed after the preference changes, so the icon shows the new state.
                updateAnswerSwitchIcon();

                // Every fragment's list is redrawn so answers appear or disappear at once.
                // Fragments whose getAdapter returns null are skipped.
                for (int i = 0; i < fragments.size(); i++) {

                    if (((MultiChoiceSignalFragment) fragments.get(i)).getAdapter() != null) {
                        ((MultiChoiceSignalFragment) fragments.get(i)).getAdapter().notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * Picks switch_on or switch_off from the stored preference, reading it fresh on each call.
     */
    private void updateAnswerSwitchIcon() {
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            answerSwitchIv.setImageResource(R.drawable.switch_on);
        } else {
            answerSwitchIv.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Scroll state changes are ignored.
     */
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
