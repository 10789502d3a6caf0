/*
 * Shows car signal true/false questions in three swipeable tabs, with a bottom banner ad and a
 * toggle that shows or hides answers. onCreate binds the views, sets up the ad and the toolbar
 * controls, and builds one scroll listener per tab title. It then loads three question ranges from
 * the shared DataHelper and wraps each one in a TrueFalseSignalFragment kept in the fragments
 * list. The pager adapter and the answer toggle both read that list by index, so it must be filled
 * before setAdapter. Scrolling a list slides the tab strip away through the listeners, and
 * selecting a page brings the strip back; any database failure hands off to DatabaseCrashRecovery
 * and stops setup.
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
import net.cymero.driverlicense.frags.TrueFalseSignalFragment;

/**
 * Acts as its own page-change listener so that onPageSelected can reset the fragment that has just
 * been shown.
 */
public class CarTrueFalseSignalActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * These fields have no private modifier because the generated binding class in the same
     * package assigns them directly; they stay null until ButterKnife.bind runs.
     */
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
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.answer_switch_iv)
    ImageView answerSwitchIv;
    /**
     * Passed into every fragment, so all three pages share this one bottom sheet.
     */
    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomsheet;
    @BindView(R.id.ad_view_bottom)
    AdView adViewBottom;
    final boolean isReady = false;

    Context context;

    /**
     * Holds the fragments in tab order: indexes 0, 1 and 2 hold question ranges 1–100, 101–200 and
     * 201–240. Both getItem and the answer toggle index into this list.
     */
    private ArrayList fragments = new ArrayList();
    /**
     * Static, so it is shared by all instances and replaced with a fresh list each time onCreate
     * runs; it gets one entry per test_category_tab title.
     */
    public static ArrayList<HidingScrollListener> scrollListeners;
    private ArrayList<HidingScrollListener> ownScrollListeners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_pager_template);
        // Assigned before setupBannerAd and setupControls because both read context;
        // ButterKnife.bind must also run before them because both touch bound views.
        context = this;
        ButterKnife.bind(this);

        MainApplication app = (MainApplication)getApplication();

        setupBannerAd();
        setupControls();


        viewPager.addOnPageChangeListener(this);
        // With three pages, a limit of 2 keeps every fragment alive from any position; on page 0,
        // for example, pages 1 and 2 stay created, so the answer toggle can refresh them all.
        viewPager.setOffscreenPageLimit(2);

        // Converts 4 dp to pixels: at a density of 2.0 this gives 8 px between pages.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        viewPager.setCurrentItem(0);


        String[] content = getResources().getStringArray(R.array.test_category_tab);

        scrollListeners = new ArrayList();
        ownScrollListeners = scrollListeners;
        for (int i = 0; i < content.length; i++) {

            // Each listener is built with 23 dp converted to pixels, and it moves the tab strip
            // rather than the list.
            HidingScrollListener listener = new HidingScrollListener((int)DensityUtil.dpToPx(23, MainApplication.getAppContext())) {
                @Override
                public void onHide() {

                    hideTabsForList();
                    DebugLog.log("recyclerview: onHide");
                }

                @Override
                public void onShow() {
                    showTabsForList();
                    DebugLog.log("recyclerview: onShow");
                }
            };

            scrollListeners.add(listener);

        }

        ArrayList tfList1;
        ArrayList tfList2;
        ArrayList tfList3;

        DataHelper dataHelper = MainApplication.getDataHelper();
        if(dataHelper == null) {
            // Without a DataHelper no questions can load, so setup stops here and the adapter is
            // never attached.
            DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
            return;
        }

        // Each range loads in its own try block so the restart reason names the range that failed;
        // an exception schedules a restart, while a null or empty result restarts at once.
        try {
            tfList1 = dataHelper.getCarSignalTftRange(1, 100);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getCarSignalTF(1-100) failed", e);
            return;
        }

        if(tfList1 == null || tfList1.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "tfList1 is null/empty");
            return;
        }

        // A fragment is added only after its range loads non-empty, so a page exists in fragments
        // only if every earlier range also succeeded.
        fragments.add(TrueFalseSignalFragment.newInstance(2, 0, tfList1, bottomsheet));


        try {
            tfList2 = dataHelper.getCarSignalTftRange(101, 200);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getCarSignalTF(101-200) failed", e);
            return;
        }

        if(tfList2 == null || tfList2.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "tfList2 is null/empty");
            return;
        }

        fragments.add(TrueFalseSignalFragment.newInstance(2, 1, tfList2, bottomsheet));


        try {
            // The last range is shorter and covers the 40 questions from 201 to 240.
            tfList3 = dataHelper.getCarSignalTftRange(201, 240);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getCarSignalTF(201-240) failed", e);
            return;
        }

        if(tfList3 == null || tfList3.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "tfList3 is null/empty");
            return;
        }

        fragments.add(TrueFalseSignalFragment.newInstance(2, 2, tfList3, bottomsheet));


        // Set only after all three fragments exist, because getItem reads fragments by position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            // Page count and titles come from test_category_tab, so that array must have no more
            // entries than fragments holds (three), or getItem would index past the end of the
            // list.
            String[] titles = getResources().getStringArray(R.array.test_category_tab);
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

        float tabTextSize = getResources().getDimension(R.dimen.line2_text_size);
        // getDimension already returns pixels; the cast truncates, so 15.75 becomes 15.
        tabs.setTextSize((int) tabTextSize);
        tabs.setTextColorStateListResource(R.color.tab_selector_text_colors);
        // Called after setAdapter because the strip takes its tab count and titles from the
        // pager's adapter.
        tabs.setViewPager(viewPager);

    }

    private void hideTabsForList() {
        // Slides the strip up by its own height so it leaves the top edge; the accelerating curve
        // makes it start slowly.
        tabs.animate().translationY(-tabs.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    private void showTabsForList() {
        // Returns the strip to its laid-out position with a decelerating curve; this has no
        // visible effect when the strip is already shown.
        tabs.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    private void setupBannerAd() {

        // Ads appear only in mode A or B, and every other mode hides the banner. Within those
        // modes, a purchase or a disabled ads preference also hides the banner and skips SDK
        // setup.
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

            // The completion callback is empty, so the ad load below does not wait for
            // initialization to finish.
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
            // Registers the listed device identifiers as test devices for every later ad request.
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(testDeviceIds)
                            .build();
            MobileAds.setRequestConfiguration(configuration);

            AdRequest adRequest = new AdRequest.Builder().build();

            // Made visible before the request is sent; nothing in the listener changes visibility
            // on load or on failure.
            adViewBottom.setVisibility(View.VISIBLE);


            adViewBottom.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError code) {
                }

                // On close, shows a green redeem_successful message and then destroys and hides
                // the banner, so it does not come back for the rest of this activity.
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

        String[] titles = getResources().getStringArray(R.array.flash_card_categories);
        // Index 3 of flash_card_categories supplies the title, so that array needs at least four
        // entries.
        titleTv.setText(titles[3]);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarTrueFalseSignalActivity.this.finish();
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

                // The preference is app-wide and read through the application context, so flipping
                // it changes the answer visibility every reader of it sees.
                if(AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), false);

                    MessageUtil.makeText(context, strMsgOff, Toast.LENGTH_SHORT).show();
                } else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), true);

                    MessageUtil.makeText(context, strMsgOn, Toast.LENGTH_SHORT).show();
                }

                updateAnswerSwitchIcon();

                // Fragments with no adapter yet are skipped; every other adapter is told to redraw
                // so its rows follow the new setting.
                for(int i = 0; i < fragments.size(); i++){
                    if (((TrueFalseSignalFragment) fragments.get(i)).getAdapter() != null) {
                        ((TrueFalseSignalFragment) fragments.get(i)).getAdapter().notifyDataSetChanged();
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
        // Any exception from scrolling the selected fragment is logged and ignored, so the page
        // switch still completes.
        try {
            ((TrueFalseSignalFragment)fragments.get(position)).scrollToFirstVisible();
        }
        catch(Exception e) {
            DebugLog.log("onPageSelected scrollToFirstVisibleItemPosition error");
        }
        // Brings the strip back in case scrolling on the previous page slid it away.
        showTabsForList();
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    protected void onPause() {
        if (adViewBottom != null) {
            adViewBottom.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adViewBottom != null) {
            adViewBottom.resume();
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
