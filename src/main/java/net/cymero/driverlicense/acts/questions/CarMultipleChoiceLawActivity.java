/*
 * Shows the car law multiple-choice questions as three swipeable pages under a tab strip, with a
 * bottom banner and a button that switches answers on or off. onCreate binds the views, sets up
 * the banner and toolbar, and builds the hide-on-scroll listeners. It then loads three question
 * ranges in order, adding one MultiChoiceLawFragment per range, before attaching the adapter and
 * the tabs. getItem, the answer toggle and onPageSelected all index the fragments list by page
 * position. A missing helper, a thrown error or an empty range ends onCreate early through
 * DatabaseCrashRecovery, with no adapter set.
 */
package net.cymero.driverlicense.acts.questions;

import utils.AdConfig;
import util.AppPrefs;
import utils.DensityUtil;

import logging.DebugLog;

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
import messages.MessageUtil;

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

public class CarMultipleChoiceLawActivity extends AppCompatActivity
  implements ViewPager.OnPageChangeListener
{
  /**
   * Public and static, and replaced with a fresh list of one listener per title each time onCreate
   * runs.
   */
  public static ArrayList hideOnScrollListeners;
  private ArrayList ownHideOnScrollListeners;

  @BindView(R.id.adViewBottom)
  AdView adViewBottom;

  @BindView(R.id.answerSwitchIv)
  ImageView answerSwitchIv;

  @BindView(R.id.backIv)
  ImageView backIv;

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
  /**
   * Holds one fragment per page, in page order. It must have an entry for every position the
   * adapter reports, because getItem reads it directly.
   */
  private ArrayList<MultiChoiceLawFragment> fragments;
  /**
   * Assigned in onCreate before the banner and views are set up, since both depend on it.
   */
  Context context;

  public CarMultipleChoiceLawActivity()
  {
    fragments = new ArrayList<>();
  }

  private void animateTabsOut() {
    // Slides the strip up by its full height, speeding up as it goes. A strip that has not been
    // laid out yet has height 0 and stays put.
    tabs.animate().translationY(-tabs.getHeight()).setInterpolator(new AccelerateInterpolator(2.0F));
  }

  /**
   * The banner shows only for MODE_A or MODE_B and only for a user who is not ad-free while the
   * bottom ad is enabled. In every other case the view is set GONE.
   */
  private void setupBottomAd()
  {
    if ((AdConfig.MODE_B == AdConfig.getAdMode(context.getApplicationContext())) || (AdConfig.MODE_A == AdConfig.getAdMode(context.getApplicationContext()))) {
      if ((AppPrefs.isAdFree(context)) || (!AppPrefs.isAdEnabled(context))) {
        adViewBottom.setVisibility(View.GONE);
      } else {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
          @Override
          public void onInitializationComplete(InitializationStatus initializationStatus) {
          }
        });
        // Devices that receive test ads
        List list = new ArrayList();
        list.add("EE996A9E7AACCE4D15CAE2033E7EFA8B");
        list.add("9514D8664CCF05B8404AE70FC5E3BEF8");
        list.add("6FABD64E3B015A84955CBA8AC671387D");
        list.add("8800E038012C389C395C810A0DB4245E");
        list.add("542DCAAB2B0DA2B2150A3E74A9CC1930");
        // The Mobile Ads request configuration applies to the whole process, so it must be in
        // place before loadAd below.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(list).build());
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewBottom.setVisibility(View.VISIBLE);
        adViewBottom.setAdListener(new AdListener() {
          @Override
          public void onAdClicked() {

          }

          @Override
          public void onAdClosed() {
            // Reads a string and two colours and passes them on, then hides the banner if the
            // field is still bound.
            String failedLoadText = context.getResources().getString(2131820571);
            MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(context, 2131099689)).setTextColor(ContextCompat.getColor(context, 2131099722)).apply();
            MessageUtil.makeText(context, failedLoadText, Toast.LENGTH_LONG).show();
            if (adViewBottom != null) {
              adViewBottom.destroy();
              adViewBottom.setVisibility(android.view.View.GONE);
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

        adViewBottom.loadAd(adRequest);
      }
    } else {
      adViewBottom.setVisibility(View.GONE);
    }
  }

  private void setupViews() {
    String[] helpTitleArray = getResources().getStringArray(2130903047);
    // Takes entry 2 of the title array, so the array needs at least three entries.
    titleTv.setText(helpTitleArray[2]);

    backIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Sets the icon from the stored flag before the first click.
    updateAnswerSwitch();
    // Toggles whether answers are shown and refreshes every page's list
    answerSwitchIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String DisplayMessage1 = context.getResources().getString(2131820587);

        String DisplayMessage2 = context.getResources().getString(2131820586);

        MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(context, 2131099790)).setTextColor(ContextCompat.getColor(context, 2131099762)).apply();

        boolean answerShown = AppPrefs.isAnswerShown(MainApplication.getAppContext());

        // Flips the stored flag and picks the matching message: true becomes false with the first
        // message, and false becomes true with the second.
        if (answerShown) {
          AppPrefs.setAnswerShown(MainApplication.getAppContext(), false);
          MessageUtil.makeText(context, DisplayMessage1, Toast.LENGTH_SHORT).show();
        } else {
          AppPrefs.setAnswerShown(MainApplication.getAppContext(), true);
          MessageUtil.makeText(context, DisplayMessage2, Toast.LENGTH_SHORT).show();
        }

        updateAnswerSwitch();

        // Every page with an adapter is notified, so each list redraws with the new flag. Pages
        // whose adapter is null are skipped.
        for (int i = 0; i < fragments.size(); i++) {
          if (fragments.get(i).getAdapter() != null) {
            fragments.get(i).getAdapter().notifyDataSetChanged();
          }
        }
      }
    });
  }

  private void animateTabsIn() {
    // Returns the strip to its resting offset, slowing as it arrives.
    tabs.animate().translationY(0.0F).setInterpolator(new DecelerateInterpolator(2.0F));
  }

  private void updateAnswerSwitch() {
    // Picks one of two drawables from the stored flag so the icon always matches it.
    boolean answerShown = AppPrefs.isAnswerShown(MainApplication.getAppContext());

    if (answerShown) {
      answerSwitchIv.setImageResource(2131231524);
    } else {
      answerSwitchIv.setImageResource(2131231525);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(2131558434);
    context = this;
    // The views must be bound before setupBottomAd and setupViews use them.
    ButterKnife.bind(this);

    MainApplication app = (MainApplication)getApplication();

    setupBottomAd();
    setupViews();

    viewPager.addOnPageChangeListener(this);
    // With three pages, every other page is within two positions of the current one, so a limit of
    // 2 keeps all three fragments attached.
    viewPager.setOffscreenPageLimit(2);
    // Converts 4 units to whole pixels using the display metrics, for the gap between pages.
    int pageMargin = (int)TypedValue.applyDimension(1, 4.0F, getResources().getDisplayMetrics());
    viewPager.setPageMargin(pageMargin);
    viewPager.setCurrentItem(0);

    // Here the listeners and the adapter read the same title array, so there is one listener per
    // tab.
    final String[] titles = this.getResources().getStringArray(2130903043);
    hideOnScrollListeners = new ArrayList();
    ownHideOnScrollListeners = hideOnScrollListeners;
    for (int i = 0; i < titles.length; i++) {
      // Each listener gets a threshold of 23 converted to pixels and truncated. Hiding slides the
      // tabs away and showing brings them back.
      HidingScrollListener hideOnScrollListener = new HidingScrollListener((int)DensityUtil.dpToPx(23.0F, MainApplication.getAppContext())) {

        @Override
        public void onHide() {

          animateTabsOut();
          DebugLog.log("recyclerview: onHide");
        }


        @Override
        public void onShow() {

          animateTabsIn();
          DebugLog.log("recyclerview: onShow");
        }
      };


      hideOnScrollListeners.add(hideOnScrollListener);
    }

    DataHelper dataHelper = MainApplication.getDataHelper();

    if (dataHelper == null)
    {
      // No page can be built without the helper, so the app restarts and onCreate returns before
      // the adapter is set.
      DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
      return;
    }

    ArrayList carLawList1;
    try {
      // The three ranges are 1 to 200, 201 to 400 and 401 to 450, and each later range is fetched
      // only if the earlier one returned data. A thrown error schedules a restart, while a null or
      // empty list restarts at once.
      carLawList1 = dataHelper.getCarLawMcRange(1, 200);
    } catch (Exception e) {

      DatabaseCrashRecovery.scheduleRestart(this, "getCarLawMC(1-200) failed", e);
      return;
    }

    if ((carLawList1 == null) || (carLawList1.isEmpty())) {
      DatabaseCrashRecovery.restartApp(this, "carLawList1 is null/empty");
      return;
    }

    // The second argument is the page index, 0 to 2. The leading 2 is the same for all three
    // pages.
    fragments.add(MultiChoiceLawFragment.newInstance(2, 0, carLawList1));

    ArrayList carLawList2;
    try {
      carLawList2 = dataHelper.getCarLawMcRange(201, 400);
    } catch (Exception e) {

      DatabaseCrashRecovery.scheduleRestart(this, "getCarLawMC(201-400) failed", e);
      return;
    }

    if ((carLawList2 == null) || (carLawList2.isEmpty())) {
      DatabaseCrashRecovery.restartApp(this, "carLawList2 is null/empty");
      return;
    }

    fragments.add(MultiChoiceLawFragment.newInstance(2, 1, carLawList2));

    ArrayList carLawList3;
    try {
      carLawList3 = dataHelper.getCarLawMcRange(401, 450);
    } catch (Exception e) {

      DatabaseCrashRecovery.scheduleRestart(this, "getCarLawMC(401-450) failed", e);
      return;
    }

    if ((carLawList3 == null) || (carLawList3.isEmpty())) {
      DatabaseCrashRecovery.restartApp(this, "carLawList3 is null/empty");
      return;
    }

    fragments.add(MultiChoiceLawFragment.newInstance(2, 2, carLawList3));


    // getCount and the tab labels come from this array, while getItem reads fragments, so the
    // array must not have more titles than there are fragments.
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      String[] titles = getResources().getStringArray(2130903043);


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
        return (Fragment)fragments.get(position);
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        fragments.set(position, (MultiChoiceLawFragment) item);
        return item;
      }
    });
    // The pixel size from getDimension is truncated to an int, so 20.6 becomes 20.
    float textSize = getResources().getDimension(2131165804);
    tabs.setTextSize((int)textSize);
    tabs.setTextColorStateListResource(2131232423);
    // Connected after setAdapter because the strip builds its tabs from the pager's adapter and
    // page titles.
    tabs.setViewPager(viewPager);
  }


  /**
   * Scrolls the chosen page to its visible item, logging and ignoring any exception. It then
   * always shows the tabs again, since scrolling on the previous page may have hidden them.
   */
  @Override
  public void onPageSelected(int position)
  {
    DebugLog.log("onPageSelected position: " + position);
    try {
      ((MultiChoiceLawFragment)fragments.get(position)).scrollToVisibleItem();
    } catch (Exception exc) {
      DebugLog.log("onPageSelected scrollToFirstVisibleItemPosition error");
    }
    animateTabsIn();
  }

  @Override
  public void onPageScrolled(int i, float f, int i2) {}

  @Override
  public void onPageScrollStateChanged(int i) {}

  @Override
  protected void onDestroy() {
    if (adViewBottom != null) {
      adViewBottom.destroy();
    }
    if (hideOnScrollListeners == ownHideOnScrollListeners) {
      hideOnScrollListeners = null;
    }
    super.onDestroy();
  }
}
