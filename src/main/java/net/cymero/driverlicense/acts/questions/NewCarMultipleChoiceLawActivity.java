/*
 * Shows the new-car law multiple-choice questions as three swipeable pages under a tab strip, each
 * a MultiChoiceLawFragment (type 4) filled from one question-number range of DataHelper. onCreate
 * binds the views, sets up the banner and toolbar, fills the static scrollListeners list that the
 * fragments read by page index, then loads the ranges 1–200, 201–400 and 401–660 before attaching
 * the pager adapter and the tabs. A missing helper, a failed query or an empty range hands control
 * to DatabaseCrashRecovery and stops setup. The answer switch flips the shared show-answer flag
 * and refreshes every page.
 */
package net.cymero.driverlicense.acts.questions;

import utils.AdConfig;
import util.AppPrefs;
import utils.DensityUtil;

import listeners.HidingScrollListener;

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

import app.questions.DataHelper;
import app.recovery.DatabaseCrashRecovery;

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

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.frags.MultiChoiceLawFragment;

import logging.DebugLog;
import messages.MessageUtil;

/**
 * Screen activity that also listens to its own ViewPager: the pager reports page selections here,
 * and the tab strip slides out of view or back in as the page lists scroll.
 */
public class NewCarMultipleChoiceLawActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Set to this activity in onCreate, before loadBannerAd and the click handlers use it to read
     * resources and show messages.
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
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.answerSwitchIv)
    ImageView answerSwitchIv;
    @BindView(R.id.adViewBottom)
    AdView adViewBottom;

    /**
     * One listener per tab, rebuilt on every onCreate; MultiChoiceLawFragment (type 4) attaches
     * the entry at its page index.
     */
    public static ArrayList<HidingScrollListener> scrollListeners;
    /**
     * Page fragments in page order; the adapter, onPageSelected and the answer switch index it.
     */
    private ArrayList<MultiChoiceLawFragment> fragments = new ArrayList<>();
    /**
     * The list this instance put into the static scrollListeners; onDestroy compares against it to
     * decide whether it may clear the static field.
     */
    private ArrayList<HidingScrollListener> ownScrollListeners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView: Android throws if a window feature is requested after
        // the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_car_multiple_choice_law);
        this.context = this;
        // Binds every @BindView field; loadBannerAd and setupViews run only after this, because
        // they touch adViewBottom, titleTv and the switch.
        ButterKnife.bind(this);

        loadBannerAd();
        setupViews();

        viewPager.addOnPageChangeListener(this);
        // With three pages, a limit of two keeps every page alive, so the answer switch can
        // refresh all page adapters and not just the neighbours of the current page.
        viewPager.setOffscreenPageLimit(2);
        // 4 dp converted to pixels for the gap between pages, for example 8 px at a density of
        // 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setCurrentItem(0);

        final String[] titles = getResources().getStringArray(R.array.top_tabs_1);

        // A fresh list replaces any earlier one, so fragments always read listeners bound to this
        // activity's tab strip.
        scrollListeners = new ArrayList<>();
        ownScrollListeners = scrollListeners;
        for (int i = 0; i < titles.length; i++) {
            // The constructor receives 23 dp in pixels, for example 69 px at a density of 3.0.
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
            // The listeners are added in tab order, so entry i belongs to page i, matching the
            // page index given to newInstance below.
            scrollListeners.add(scrollListener);
        }

        DataHelper db = MainApplication.getDataHelper();
        // Each early return here leaves the pager without an adapter and the tabs unbound;
        // recovery then takes over.
        if (db == null) {
            DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
            return;
        }
        // The lists are raw ArrayLists and are passed unchanged to the fragment factory.
        ArrayList lawList1;
        try {
            lawList1 = db.getNewCarLawMcRange(1, 200);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getNewCarLawMC(1-200) failed", e);
            return;
        }
        if (lawList1 == null || lawList1.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "lawList1 is null/empty");
            return;
        }
        // The arguments are type 4, page index 0 and that page's questions; pages 1 and 2 follow
        // the same pattern.
        fragments.add(MultiChoiceLawFragment.newInstance(4, 0, lawList1));

        ArrayList lawList2;
        try {
            lawList2 = db.getNewCarLawMcRange(201, 400);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getNewCarLawMC(201-400) failed", e);
            return;
        }
        if (lawList2 == null || lawList2.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "lawList2 is null/empty");
            return;
        }
        fragments.add(MultiChoiceLawFragment.newInstance(4, 1, lawList2));

        ArrayList lawList3;
        try {
            lawList3 = db.getNewCarLawMcRange(401, 660);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getNewCarLawMC(401-660) failed", e);
            return;
        }
        if (lawList3 == null || lawList3.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "lawList3 is null/empty");
            return;
        }
        fragments.add(MultiChoiceLawFragment.newInstance(4, 2, lawList3));

        // Attached only after all three fragments exist; the tab array has exactly three titles.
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
                // This returns the fragment built in onCreate; FragmentPagerAdapter calls it only
                // when the fragment manager has no fragment stored for that position.
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation, the fragment manager hands back the restored fragment instead
                // of calling getItem.
                MultiChoiceLawFragment fragment = (MultiChoiceLawFragment) super.instantiateItem(container, position);
                // Storing the instance that is actually shown keeps the fragments list in step
                // with the screen, so onPageSelected and the answer switch act on live pages
                // rather than on the unused copies created in onCreate.
                fragments.set(position, fragment);
                return fragment;
            }
        });

        float dimen = getResources().getDimension(R.dimen.pager_title_strip_text_size);
        // getDimension returns pixels; the cast drops any fraction before the value is passed to
        // the strip.
        tabs.setTextSize((int) dimen);
        tabs.setTextColorStateListResource(R.drawable.strip_tab_text_color);
        tabs.setViewPager(viewPager);
    }

    private void hideTabStrip() {
        // Moving the strip up by its own height puts it fully above its normal position;
        // showTabStrip moves it back to 0.
        tabs.animate().translationY(-tabs.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    private void showTabStrip() {
        tabs.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    private void setupViews() {
        // Entry 2 of the new-car screen titles is the law multiple-choice screen.
        String[] titles = getResources().getStringArray(R.array.license_sides_new_car);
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
                // The string names describe the new state: answer_hidden is shown when the flag
                // turns off, and answer_shown when it turns on.
                String strSh = context.getResources().getString(R.string.answer_hidden);
                String strHd = context.getResources().getString(R.string.answer_shown);

                // The message style is set on a shared builder instance; the banner's close
                // handler applies a different style, so each caller sets its own colours just
                // before it shows a message.
                MessageUtil.MessageStyleBuilder.getInstance()
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                        .setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .apply();

                if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), false);
                    MessageUtil.makeText(context, strSh, Toast.LENGTH_SHORT).show();
                } else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), true);
                    MessageUtil.makeText(context, strHd, Toast.LENGTH_SHORT).show();
                }
                // The icon is updated first, and then every page whose adapter already exists is
                // redrawn with the new flag; pages with no adapter yet are skipped.
                updateAnswerSwitchIcon();
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i).getAdapter() != null)
                        fragments.get(i).getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private void updateAnswerSwitchIcon() {
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            answerSwitchIv.setImageResource(R.drawable.ic_toggle_on);
        } else {
            answerSwitchIv.setImageResource(R.drawable.ic_toggle_off);
        }
    }

    private void loadBannerAd() {
        // The banner is considered only when a network is connected, whether mobile data (MODE_B)
        // or any other connection (MODE_A); with no network it is hidden at once.
        if (!(AdConfig.MODE_B == AdConfig.getAdMode(context.getApplicationContext())
                || AdConfig.MODE_A == AdConfig.getAdMode(context.getApplicationContext()))) {
            adViewBottom.setVisibility(View.GONE);
            return;
        }

        // The banner loads only when ads have not been removed by purchase and remote config
        // allows the bottom banner; otherwise it is hidden.
        if (!AppPrefs.isAdFree(context) && AppPrefs.isAdEnabled(context)) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("EEDAA8C2091E4E33AF028BDF5C03C813");
            testDeviceIds.add("950AFA70CF89A133391C15A7DD33BA1A");
            testDeviceIds.add("6F7CA7230872D24F156AF028EBF1071D");
            testDeviceIds.add("88B1B837373A197CA9F6AA02C26835C7");
            testDeviceIds.add("5495A01B898F09F06AFC127FA265A471");
            // These device ids are registered as test devices on the global MobileAds
            // configuration before the request is built.
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewBottom.setVisibility(View.VISIBLE);

            adViewBottom.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The closed-ad message is shown, and then the banner is destroyed and hidden.
                    String strSh = context.getResources().getString(R.string.after_click_ad);

                    MessageUtil.MessageStyleBuilder.getInstance()
                            .setBackgroundColor(ContextCompat.getColor(context, R.color.black))
                            .setTextColor(ContextCompat.getColor(context, R.color.colorAdTip))
                            .apply();

                    MessageUtil.makeText(context, strSh, Toast.LENGTH_LONG).show();
                    // The null check protects the destroy-and-hide step that follows.
                    if (adViewBottom != null) {
                        adViewBottom.destroy();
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
            adViewBottom.loadAd(adRequest);
        } else {
            adViewBottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (adViewBottom != null) {
            adViewBottom.destroy();
        }
        // The static list is cleared only if it is still the one this instance installed, so a
        // later instance that has already set its own list keeps it.
        if (scrollListeners == ownScrollListeners) {
            scrollListeners = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
        DebugLog.log("onPageSelected position: " + position);
        try {
            // Any exception from scrolling the page is logged and ignored, so the tab strip is
            // still shown below.
            fragments.get(position).scrollToVisibleItem();
        } catch (Exception e) {
            DebugLog.log("onPageSelected scrollToFirstVisibleItemPosition error");
        }
        // Showing the strip on every page change means a new page never opens with the tabs hidden
        // by the previous page's scrolling.
        showTabStrip();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
