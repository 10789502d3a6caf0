/*
 * Builds a three-page swipeable screen of true/false car-law questions. onCreate binds views, sets
 * up the bottom banner and toolbar controls, creates one scroll listener per tab title, then loads
 * three ranges from DataHelper (1–250, 251–500, 501–662) into TrueFalseLawFragment pages held in
 * fragments; a load that throws, or returns null or empty, hands off to DatabaseCrashRecovery and
 * stops setup. The answer switch flips a shared preference and re-notifies each page's adapter.
 * Tabs slide up out of view through hideTabs and come back through showTabs, which runs on scroll
 * events and on every page selection.
 */
package net.cymero.driverlicense.acts.questions;

import utils.AdConfig;
import util.AppPrefs;
import utils.DensityUtil;

import logging.DebugLog;

import messages.MessageUtil;

import listeners.HidingScrollListener;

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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.frags.TrueFalseLawFragment;

public class CarTrueFalseLawActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Reassigned on every onCreate, so it holds the HidingScrollListener objects of the most
     * recently created instance, one per tab title.
     */
    public static ArrayList<HidingScrollListener> menuItems;
    Context context;
    @BindView(R.id.adViewBottom)
    AdView adViewBottom;
    @BindView(R.id.answerSwitchIv)
    ImageView answerSwitchIv;
    @BindView(R.id.backIv)
    ImageView backIv;
    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomsheet;
    @BindView(R.id.mainRlyt)
    RelativeLayout mainRlyt;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    final boolean enabled = false;
    /**
     * Page fragments in tab order; the position in this list is the page index used by getItem,
     * onPageSelected and the answer-switch loop.
     */
    private ArrayList fragments = new ArrayList();
    private ArrayList<HidingScrollListener> createdMenuItems;

    private void hideTabs() {
        // Moves the strip up by its own height so it ends fully above its resting place, e.g. a 48
        // px strip goes to translationY -48, accelerating as it leaves.
        this.tabs.animate().translationY(-this.tabs.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f));
    }

    // The bottom banner is shown only in the two ad modes that allow it and while ads are enabled.
    private void setupBottomAd() {
        // Banner display needs one of the two named ad modes; any other mode hides it with
        // View.GONE and skips all ad setup.
        if (AdConfig.MODE_B != AdConfig.getAdMode(this.context.getApplicationContext()) && AdConfig.MODE_A != AdConfig.getAdMode(this.context.getApplicationContext())) {
            this.adViewBottom.setVisibility(View.GONE);
        } else if (!AppPrefs.isAdFree(this.context) && AppPrefs.isAdEnabled(this.context)) {
            // The completion callback is empty, so the banner request below is built and loaded
            // without waiting for initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            List list = new ArrayList();
            list.add("EE996A9E7AACCE4D15CAE2033E7EFA8B");
            list.add("9514D8664CCF05B8404AE70FC5E3BEF8");
            list.add("6FABD64E3B015A84955CBA8AC671387D");
            list.add("8800E038012C389C395C810A0DB4245E");
            list.add("542DCAAB2B0DA2B2150A3E74A9CC1930");
            // Test device ids are set on the global request configuration before the request is
            // built, so they already apply to this banner's first load.
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(list).build());
            AdRequest adRequest = new AdRequest.Builder().build();
            // The banner is made visible (View.VISIBLE) before the load starts.
            this.adViewBottom.setVisibility(View.VISIBLE);
            this.adViewBottom.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                    // When onAdClosed fires, a long message (duration 1) is shown with the shared style
                    // builder set to its own colours first, because the builder is a single shared
                    // instance.
                    String string = CarTrueFalseLawActivity.this.context.getResources().getString(2131820571);
                    MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(CarTrueFalseLawActivity.this.context, 2131099689)).setTextColor(ContextCompat.getColor(CarTrueFalseLawActivity.this.context, 2131099722)).apply();
                    MessageUtil.makeText(CarTrueFalseLawActivity.this.context, string, Toast.LENGTH_LONG).show();
                    BaseAdView adView = CarTrueFalseLawActivity.this.adViewBottom;
                    // The banner is checked for null before destroy() is called on it and it is hidden
                    // with View.GONE.
                    if (adView != null) {
                        adView.destroy();
                        CarTrueFalseLawActivity.this.adViewBottom.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }
            });
            this.adViewBottom.loadAd(adRequest);
        } else {
            // Reached when ads are removed or disabled in AppPrefs; the banner stays hidden and no
            // request is made.
            this.adViewBottom.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        String[] stringArray = getResources().getStringArray(2130903047);
        // Uses the second entry of this array, so the array must have at least two entries.
        this.titleTv.setText(stringArray[1]);
        this.backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarTrueFalseLawActivity.this.finish();
            }
        });
        // Sets the icon from the stored preference before the click listener exists, so the screen
        // opens with the right state.
        updateAnswerSwitch();
        this.answerSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String string = CarTrueFalseLawActivity.this.context.getResources().getString(2131820587);
                String string2 = CarTrueFalseLawActivity.this.context.getResources().getString(2131820586);
                MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(CarTrueFalseLawActivity.this.context, 2131099790)).setTextColor(ContextCompat.getColor(CarTrueFalseLawActivity.this.context, 2131099762)).apply();
                // Flips the stored flag and shows the message that matches the new state: string
                // when it is turned off, string2 when it is turned on.
                if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), Boolean.FALSE);
                    MessageUtil.makeText(CarTrueFalseLawActivity.this.context, string, Toast.LENGTH_SHORT).show();
                } else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), Boolean.TRUE);
                    MessageUtil.makeText(CarTrueFalseLawActivity.this.context, string2, Toast.LENGTH_SHORT).show();
                }
                CarTrueFalseLawActivity.this.updateAnswerSwitch();
                // Each page's list is told to rebind after the flag changes; pages whose adapter
                // is still null are skipped.
                for (int i = 0; i < CarTrueFalseLawActivity.this.fragments.size(); i++) {
                    if (((TrueFalseLawFragment) CarTrueFalseLawActivity.this.fragments.get(i)).getAdapter() != null) {
                        ((TrueFalseLawFragment) CarTrueFalseLawActivity.this.fragments.get(i)).getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void showTabs() {
        // Returns the strip to its resting position, decelerating as it arrives; calling it while
        // already shown just re-runs a zero-distance animation.
        this.tabs.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f));
    }

    private void updateAnswerSwitch() {
        // The icon is chosen only from the stored flag, so it always reflects the preference, not
        // the visible state of any list.
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            this.answerSwitchIv.setImageResource(2131231524);
        } else {
            this.answerSwitchIv.setImageResource(2131231525);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window feature 1 (no title) is requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558441);
        // context is set before setupBottomAd and setupViews, both of which read it.
        this.context = this;
        // Binding must come before setupBottomAd and setupViews, which use the bound views.
        ButterKnife.bind(this);
        MainApplication application = (MainApplication) getApplication();
        setupBottomAd();
        setupViews();
        this.viewPager.addOnPageChangeListener(this);
        // With three pages and a limit of 2, every page stays alive: from page 0, pages 1 and 2
        // are both within two positions.
        this.viewPager.setOffscreenPageLimit(2);
        // Converts 4 dp to pixels for the gap between pages, e.g. 8 px at density 2.0.
        int iApplyDimension = (int) TypedValue.applyDimension(1, 4.0f, getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(iApplyDimension);
        this.viewPager.setCurrentItem(0);
        String[] stringArray = getResources().getStringArray(2130903045);
        menuItems = new ArrayList();
        this.createdMenuItems = menuItems;
        for (int i = 0; i < stringArray.length; i++) {
            // Each listener uses a 23 dp threshold converted to pixels; all of them move the same
            // shared tab strip.
            HidingScrollListener hidingScrollListener = new HidingScrollListener((int) DensityUtil.dpToPx(23.0f, MainApplication.getAppContext())) {
                @Override
                public void onHide() {
                    CarTrueFalseLawActivity.this.hideTabs();
                    DebugLog.log("recyclerview: onHide");
                }

                @Override
                public void onShow() {
                    CarTrueFalseLawActivity.this.showTabs();
                    DebugLog.log("recyclerview: onShow");
                }
            };
            menuItems.add(hidingScrollListener);
        }
        DataHelper dataHelper = MainApplication.getDataHelper();
        // Without a DataHelper no page can be built, so the app restarts and setup ends before any
        // adapter is attached.
        if (dataHelper == null) {
            DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
            return;
        }
        ArrayList carLawTftRange;
        try {
            carLawTftRange = dataHelper.getCarLawTftRange(1, 250);
        } catch (Exception e) {
            // A thrown load goes to scheduleRestart with the exception, while a null or empty
            // result goes to restartApp; both cases return at once.
            DatabaseCrashRecovery.scheduleRestart(this, "getCarLawTF(1-250) failed", e);
            return;
        }
        if (carLawTftRange == null || carLawTftRange.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "tfList1 is null/empty");
            return;
        }
        // The second argument is the page's position, matching its index in fragments.
        this.fragments.add(TrueFalseLawFragment.newInstance(2, 0, carLawTftRange, this.bottomsheet));
        ArrayList carLawTftRange2;
        try {
            carLawTftRange2 = dataHelper.getCarLawTftRange(251, 500);
        } catch (Exception e2) {
            DatabaseCrashRecovery.scheduleRestart(this, "getCarLawTF(251-500) failed", e2);
            return;
        }
        if (carLawTftRange2 == null || carLawTftRange2.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "tfList2 is null/empty");
            return;
        }
        this.fragments.add(TrueFalseLawFragment.newInstance(2, 1, carLawTftRange2, this.bottomsheet));
        ArrayList carLawTftRange3;
        try {
            carLawTftRange3 = dataHelper.getCarLawTftRange(501, 662);
        } catch (Exception e3) {
            DatabaseCrashRecovery.scheduleRestart(this, "getCarLawTF(501-662) failed", e3);
            return;
        }
        if (carLawTftRange3 == null || carLawTftRange3.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "tfList3 is null/empty");
            return;
        }
        this.fragments.add(TrueFalseLawFragment.newInstance(2, 2, carLawTftRange3, this.bottomsheet));
        // The adapter is set only after all three fragments exist, because getItem reads fragments
        // by position.
        this.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            String[] titles;

            {
                // Titles come from the same array used for menuItems, so page count and listener
                // count agree; this array must not be longer than fragments, or getItem reads past
                // its end.
                this.titles = CarTrueFalseLawActivity.this.getResources().getStringArray(2130903045);
            }

            @Override
            public int getCount() {
                return this.titles.length;
            }

            @Override
            public CharSequence getPageTitle(int i2) {
                return this.titles[i2];
            }

            @Override
            public Fragment getItem(int i2) {
                DebugLog.log("getItem FragmentPagerAdapter: " + i2);
                return (Fragment) CarTrueFalseLawActivity.this.fragments.get(i2);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int i2) {
                Fragment fragment = (Fragment) super.instantiateItem(container, i2);
                CarTrueFalseLawActivity.this.fragments.set(i2, fragment);
                return fragment;
            }
        });
        // getDimension returns pixels as a float, which is truncated to int for the tab text size.
        float dimension = getResources().getDimension(2131165804);
        this.tabs.setTextSize((int) dimension);
        this.tabs.setTextColorStateListResource(2131232423);
        // Linking the strip to the pager comes after the adapter is set, so the strip can read
        // page titles.
        this.tabs.setViewPager(this.viewPager);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        DebugLog.log("onPageSelected position: " + i);
        // Any failure while scrolling the new page is logged and ignored, so a page switch never
        // crashes.
        try {
            ((TrueFalseLawFragment) this.fragments.get(i)).scrollToFirstVisible();
        } catch (Exception unused) {
            DebugLog.log("onPageSelected scrollToFirstVisibleItemPosition error");
        }
        // Tabs are always shown after a page switch, so a strip hidden by scrolling one page does
        // not stay hidden on the next.
        showTabs();
    }

    @Override
    protected void onDestroy() {
        if (this.adViewBottom != null) {
            this.adViewBottom.destroy();
        }
        super.onDestroy();
        if (menuItems == this.createdMenuItems) {
            menuItems = null;
        }
    }
}
