/*
 * Shows the signal questions as two swipeable pages under a tab strip that hides while scrolling.
 * It also manages an optional bottom banner ad and an answer-mode toggle stored in AppPrefs.
 * onCreate binds the views, sets up the ad and the header, then loads questions 1–100 and 101–176
 * from the shared DataHelper into one TrueFalseSignalFragment each, kept in fragments in page
 * order. The pager adapter serves pages straight from that list, and onPageSelected casts its
 * entries back by position. If the helper is missing, or a load throws or returns nothing,
 * onCreate hands off to DatabaseCrashRecovery and returns before any adapter is set.
 */
package net.cymero.driverlicense.acts.questions;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.RequestConfiguration;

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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import logging.DebugLog;

import messages.MessageUtil;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.frags.TrueFalseSignalFragment;

import app.questions.DataHelper;

import app.recovery.DatabaseCrashRecovery;

import listeners.HidingScrollListener;

import utils.AdConfig;
import util.AppPrefs;
import utils.DensityUtil;

public class TrueFalseSignalActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one list is shared by every instance and replaced on each onCreate. It holds one
     * listener per entry of question_divisions_fa, which is a different count from the two pages.
     */
    public static ArrayList<HidingScrollListener> scrollListeners;
    private ArrayList ownScrollListeners;
    /**
     * Set to this in onCreate before setupAds and setupViews, which both read it. It stays null
     * until then.
     */
    Context context;

    @BindView(R.id.adView)
    AdView adViewBottom;

    @BindView(R.id.answer_switch_iv)
    ImageView answerSwitchIv;

    @BindView(R.id.back_iv)
    ImageView backIv;

    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomsheet;

    @BindView(R.id.main_rlyt)
    RelativeLayout mainRlyt;

    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.pager)
    ViewPager viewPager;
    /**
     * Raw list of TrueFalseSignalFragment, filled in page order by onCreate. Index i must be the
     * fragment for pager position i, because getItem and onPageSelected look entries up by
     * position.
     */
    private ArrayList fragments = new ArrayList();

    private void hideTabs() {
        // Slides the strip up by its full height so it leaves view; for example, a 48 px strip
        // moves to translationY -48. Before layout getHeight is 0, so the strip does not move.
        tabs.animate().translationY(-tabs.getHeight()).setInterpolator(new AccelerateInterpolator(2f));
    }

    private void showTabs() {
        // Returns the strip to its laid-out position, using a decelerating curve that mirrors the
        // accelerating one in hideTabs.
        tabs.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    private void setupAds() {
        // Ads are set up only for the primary or secondary brand. Any other brand reaches the else
        // branch, which hides the banner.
        if (AdConfig.MODE_B == AdConfig.getAdMode(getApplicationContext()) || (AdConfig.MODE_A == AdConfig.getAdMode(getApplicationContext()))) {
            // If the user removed ads, or ads may not be shown, the banner is hidden and no ad
            // setup runs at all.
            if (AppPrefs.isAdFree(context) || !AppPrefs.isAdEnabled(context)) {
                adViewBottom.setVisibility(View.GONE);
            } else {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                // These ids are passed to the ad settings below as test devices.
                List testDeviceIds = new ArrayList();
                testDeviceIds.add("EEA2500DFDD1A4F065822AD04F476E7B");
                testDeviceIds.add("95A30B07D3DC3C1277BB2050AB3E55A8");
                testDeviceIds.add("6F39EE92E07EC4855220767BE117DD19");
                testDeviceIds.add("883E2E704DDC9FD5765E110C9371C7E2");
                testDeviceIds.add("547808F82013FA0672494A31A3CC4A1D");
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
                AdRequest adRequestBannerBottom = new AdRequest.Builder().build();

                // Start loading the adViewBottom.
                adViewBottom.setVisibility(View.VISIBLE);
                adViewBottom.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // When the ad fails to load the user sees a long message in the error colors, and then
                        // the banner is hidden so it takes no space.
                        String adErrorMsg = context.getResources().getString(R.string.error_ad_load);
                        MessageUtil.MessageStyleBuilder.getInstance()
                                .setBackgroundColor(ContextCompat.getColor(context, R.color.alertError))
                                .setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                                .apply();
                        MessageUtil.makeText(context, adErrorMsg, Toast.LENGTH_LONG).show();
                        // The field is null once the binding has been unbound. A callback that
                        // arrives after teardown therefore skips the cleanup instead of throwing.
                        if (adViewBottom != null) {
                            adViewBottom.destroy();
                            adViewBottom.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
                adViewBottom.loadAd(adRequestBannerBottom);
            }
        } else {
            adViewBottom.setVisibility(View.GONE);
        }
    }

    private void setupViews() {

        // Entry 4 of question_subjects_signals_fa is used as the header text, so that array needs
        // at least five entries.
        final String[] lawSubjectsFA = this.getResources().getStringArray(R.array.question_subjects_signals_fa);
        titleTv.setText(lawSubjectsFA[4]);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The icon is set from the stored preference before any click, so it matches whatever mode
        // was saved earlier.
        updateAnswerIcon();
        answerSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String toastMsgImmediate = context.getResources().getString(R.string.toast_show_immediately_answer_fa);
                final String toastMsgBottomSheet = context.getResources().getString(R.string.toast_show_respond_with_delay_answer_fa);

                MessageUtil.MessageStyleBuilder.getInstance()
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.colorBg))
                        .setTextColor(ContextCompat.getColor(context, R.color.alertNotice)).apply();
                // Flips the stored preference. Switching it off shows the immediate-answer
                // message, and switching it on shows the delayed-answer message. The icon is then
                // redrawn from the new value.
                if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), false);
                    MessageUtil.makeText(context, toastMsgImmediate, Toast.LENGTH_SHORT).show();
                } else {
                    AppPrefs.setAnswerShown(MainApplication.getAppContext(), true);
                    MessageUtil.makeText(context, toastMsgBottomSheet, Toast.LENGTH_SHORT).show();
                }
                updateAnswerIcon();
                // refresh every page so the new answer mode takes effect
                for (int i = 0; i < fragments.size(); i++) {
                    // A fragment with no adapter yet is skipped, which avoids a null dereference
                    // on pages that have not built their list.
                    if (((TrueFalseSignalFragment) fragments.get(i)).getAdapter() != null)
                        ((TrueFalseSignalFragment) fragments.get(i)).getAdapter().notifyDataSetChanged();
                }
            }
        });

    }

    private void updateAnswerIcon() {
        if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
            answerSwitchIv.setImageResource(R.drawable.ic_flash_white_24px);
        } else {
            answerSwitchIv.setImageResource(R.drawable.ic_flash_off_white_24px);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_true_false);
        this.context = this;
        // Binding comes after setContentView so the views exist. It comes before setupAds and
        // setupViews because both use the bound fields.
        ButterKnife.bind(this);
        MainApplication application = (MainApplication) getApplication();
        setupAds();
        setupViews();

        viewPager.addOnPageChangeListener(this);

        // With only two pages, a limit of 2 keeps both fragments alive, so switching pages never
        // destroys the other page's view.
        viewPager.setOffscreenPageLimit(2);
        // 4 dp is converted to pixels for the current screen: 8 px at density 2.0, or 12 px at
        // 3.0. The cast drops any fraction.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setCurrentItem(0);

        final String[] tabTitles = this.getResources().getStringArray(R.array.question_divisions_fa);

        // one listener per division; hides the tabs while scrolling down and shows them again
        scrollListeners = new ArrayList<>();
        ownScrollListeners = scrollListeners;
        for (int i = 0; i < tabTitles.length; i++) {
            // The 23 dp threshold is converted to pixels and truncated to an int; at density 3.0
            // it is about 69 px.
            HidingScrollListener listener = new HidingScrollListener((int) DensityUtil.dpToPx(23.00f, getApplicationContext())) {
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
            scrollListeners.add(listener);
        }
        final DataHelper dataHelper = MainApplication.getDataHelper();
        // With no helper, no questions can be loaded. The app is restarted and the rest of setup
        // is skipped, which leaves the pager without an adapter.
        if (dataHelper == null) {
            DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
            return;
        }

        final ArrayList tfList1, tfList2;
        try {
            // First page uses the range 1 to 100. A thrown exception schedules a restart, while a
            // null or empty result restarts at once. Either way onCreate returns.
            tfList1 = dataHelper.getSignalTftRange(1, 100);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getSignalTF(1-100) failed", e);
            return;
        }
        if (tfList1 == null || tfList1.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "tfList1 is null/empty");
            return;
        }
        // The second argument matches the page index: 0 here and 1 below. Both fragments share the
        // same bottomsheet.
        fragments.add(TrueFalseSignalFragment.newInstance(1, 0,
                tfList1, bottomsheet));
        try {
            // Second page uses the range 101 to 176, with the same failure handling. If this load
            // fails, fragments already holds the first page but no adapter is ever set.
            tfList2 = dataHelper.getSignalTftRange(101, 176);
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(this, "getSignalTF(101-176) failed", e);
            return;
        }
        if (tfList2 == null || tfList2.isEmpty()) {
            DatabaseCrashRecovery.restartApp(this, "tfList2 is null/empty");
            return;
        }
        fragments.add(TrueFalseSignalFragment.newInstance(1, 1,
                tfList2, bottomsheet));

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            String[] titles = TrueFalseSignalActivity.this.getResources().getStringArray(R.array.question_signals_tests_fa);

            @Override
            public int getCount() {
                // Fixed at 2 to match the two fragments added above, so question_signals_tests_fa
                // needs at least two titles.
                return 2;
            }

            @Override
            public Fragment getItem(int pos) {
                DebugLog.log("getItem FragmentPagerAdapter: " + pos);

                // Returns the prebuilt instance instead of creating one, so the pages are the same
                // objects that the answer toggle and onPageSelected reach through fragments.
                return (Fragment) fragments.get(pos);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                fragments.set(position, item);
                return item;
            }

            @Override
            public CharSequence getPageTitle(int pos) {
                return titles[pos];
            }
        });

        // getDimension returns pixels as a float, and the cast drops the fraction; for example,
        // 18.75 becomes 18.
        float fontSize = getResources().getDimension(R.dimen.dimen_font_12);
        tabs.setTextSize((int) fontSize);
        tabs.setTextColorStateListResource(R.drawable.selector_indicator_text);
        // Attached last, after the adapter is set, because the strip reads its tab titles and
        // count from the pager's adapter.
        tabs.setViewPager(viewPager);

    }


    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

        DebugLog.log("onPageSelected position: " + i);
        // Any failure here is logged and ignored so page switching carries on. Examples are a bad
        // cast, a missing index, or a fragment whose view is not ready.
        try {
            ((TrueFalseSignalFragment) (fragments.get(i))).scrollToFirstVisible();
        } catch (Exception e) {
            DebugLog.log("onPageSelected scrollToFirstVisibleItemPosition error");
        }

        // Showing the tabs on every selection undoes a hide left over from scrolling the previous
        // page.
        showTabs();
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
