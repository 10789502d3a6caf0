/*
 * Shows the car signal multiple-choice questions as two swipeable pages under a tab strip, with a
 * bottom banner and a button that switches answers on or off. onCreate binds the views, sets up
 * the banner and toolbar, and builds the hide-on-scroll listeners. It then loads two question
 * ranges from the DataHelper and gives each one to a MultiChoiceSignalFragment, and only after
 * that attaches the pager adapter and the tabs. The fragments list is shared by the adapter, the
 * answer toggle and onPageSelected, and all three index it by page position. If the data cannot be
 * reached, onCreate ends early through DatabaseCrashRecovery and the pager is left without an
 * adapter.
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

import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.frags.MultiChoiceSignalFragment;

public class CarMultiChoiceSignalActivity extends AppCompatActivity
  implements ViewPager.OnPageChangeListener
{
  /**
   * Public and static, and rebuilt with one listener per title on every onCreate, so a newer
   * instance of this activity replaces the list an older one built.
   */
  public static ArrayList hideOnScrollListeners;

  @BindView(2131361885)
  AdView adViewBottom;

  @BindView(2131361904)
  ImageView answerSwitchIv;

  @BindView(2131361919)
  ImageView backIv;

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
  /**
   * Holds one fragment per page, in page order. getItem and onPageSelected look pages up here by
   * position, so it needs an entry for every index the adapter reports.
   */
  private ArrayList<MultiChoiceSignalFragment> fragments;
  /**
   * The listener list this instance built, so onDestroy releases the static list only if it is
   * still this one.
   */
  private ArrayList ownHideOnScrollListeners;
  /**
   * Set to this in onCreate before setupBottomAd and setupViews run, because both read it. It is
   * null until then.
   */
  Context context;

  public CarMultiChoiceSignalActivity() {
    fragments = new ArrayList<>();
  }

  private void animateTabsOut() {
    // Moves the strip up by its own height so it slides fully out of view, speeding up as it goes.
    // Before layout the height is 0, so nothing moves.
    tabs.animate().translationY(-tabs.getHeight()).setInterpolator(new AccelerateInterpolator(2.0F));
  }

  /**
   * The banner shows only when the ad mode is MODE_A or MODE_B, the user is not ad-free and the
   * bottom ad is enabled. In every other case it is set GONE, so it takes no space.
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
        // The Mobile Ads request configuration applies to the whole process, so it is set before
        // loadAd below for it to cover this request.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(list).build());
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewBottom.setVisibility(View.VISIBLE);
        adViewBottom.setAdListener(new AdListener() {
          @Override
          public void onAdClicked() {

          }

          @Override
          public void onAdClosed() {
            // Reads a string and two colours and passes them on, then hides the banner. The null
            // check skips the view calls once the field has been cleared.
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
    // Takes entry 4 of the title array, so that array needs at least five entries.
    titleTv.setText(helpTitleArray[4]);

    backIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Sets the icon from the stored flag before any click, so the icon matches the current state
    // when the screen opens.
    updateAnswerSwitch();
    // Toggles whether answers are shown and refreshes every page's list
    answerSwitchIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String DisplayMessage1 = context.getResources().getString(2131820587);
        String DisplayMessage2 = context.getResources().getString(2131820586);

        MessageUtil.MessageStyleBuilder.getInstance().setBackgroundColor(ContextCompat.getColor(context, 2131099790)).setTextColor(ContextCompat.getColor(context, 2131099762)).apply();
        boolean answerShown = AppPrefs.isAnswerShown(MainApplication.getAppContext());

        // Flips the stored flag. If it was true it becomes false and the first message is used; if
        // it was false it becomes true and the second message is used.
        if (answerShown) {
          AppPrefs.setAnswerShown(MainApplication.getAppContext(), false);
          MessageUtil.makeText(context, DisplayMessage1, Toast.LENGTH_SHORT).show();
        } else {
          AppPrefs.setAnswerShown(MainApplication.getAppContext(), true);
          MessageUtil.makeText(context, DisplayMessage2, Toast.LENGTH_SHORT).show();
        }

        updateAnswerSwitch();

        // Redraws each page's list so its rows pick up the new flag. A fragment whose adapter is
        // still null is skipped.
        for (int i = 0; i < fragments.size(); i++) {
          if (fragments.get(i).getAdapter() != null) {
            fragments.get(i).getAdapter().notifyDataSetChanged();
          }
        }
      }
    });
  }

  private void animateTabsIn() {
    // Returns the strip to its resting position, slowing as it arrives. If the strip is already in
    // place, it does not move.
    tabs.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f));
  }

  /**
   * Keeps the icon in step with the stored flag: one drawable while answers are shown and the
   * other while they are hidden.
   */
  private void updateAnswerSwitch() {
    boolean answerShown = AppPrefs.isAnswerShown(MainApplication.getAppContext());

    if (answerShown) {
      answerSwitchIv.setImageResource(2131231524);
    } else {
      answerSwitchIv.setImageResource(2131231525);
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(2131558441);
    context = this;
    // Binding has to come before setupBottomAd and setupViews, which both use the bound views.
    ButterKnife.bind(this);

    MainApplication app = (MainApplication)getApplication();

    setupBottomAd();
    setupViews();

    viewPager.addOnPageChangeListener(this);
    // With only two pages, a limit of 2 keeps both fragments attached at the same time.
    viewPager.setOffscreenPageLimit(2);
    // Converts 4 units to pixels using the display metrics and drops any fraction. The result is
    // the gap between pages.
    int pageMargin = (int)TypedValue.applyDimension(1, 4.0F, getResources().getDisplayMetrics());
    viewPager.setPageMargin(pageMargin);
    viewPager.setCurrentItem(0);

    final String[] titles = this.getResources().getStringArray(2130903072);
    ownHideOnScrollListeners = new ArrayList();
    hideOnScrollListeners = ownHideOnScrollListeners;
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
      // Without a DataHelper no page can be filled, so the app is restarted and onCreate stops
      // before the adapter is set.
      DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
      return;
    }

    ArrayList carSignalList1;
    try {
      // The first page gets records 1 to 100 and the second gets 101 to 137. A thrown error
      // schedules a restart, while a null or empty result restarts at once.
      carSignalList1 = dataHelper.getCarSignalMcRange(1, 100);
    } catch (Exception e) {

      DatabaseCrashRecovery.scheduleRestart(this, "getCarSignalMC(1-100) failed", e);
      return;
    }

    if ((carSignalList1 == null) || (carSignalList1.isEmpty())) {
      DatabaseCrashRecovery.restartApp(this, "carSignalList1 is null/empty");
      return;
    }

    // Page index 0. The leading 2 is passed unchanged to both pages.
    fragments.add(MultiChoiceSignalFragment.newInstance(2, 0, carSignalList1));

    ArrayList carSignalList2;
    try {
      carSignalList2 = dataHelper.getCarSignalMcRange(101, 137);
    } catch (Exception e) {

      DatabaseCrashRecovery.scheduleRestart(this, "getCarSignalMC(101-137) failed", e);
      return;
    }

    if ((carSignalList2 == null) || (carSignalList2.isEmpty())) {
      DatabaseCrashRecovery.restartApp(this, "carSignalList2 is null/empty");
      return;
    }

    fragments.add(MultiChoiceSignalFragment.newInstance(2, 1, carSignalList2));


    // getCount and the tab labels follow this title array, but getItem reads fragments, so the
    // array's length must not exceed fragments.size().
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      String[] titles = getResources().getStringArray(2130903044);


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
        fragments.set(position, (MultiChoiceSignalFragment) item);
        return item;
      }
    });
    // getDimension returns pixels as a float, and the cast drops the fraction, so 20.6 becomes 20.
    float textSize = getResources().getDimension(2131165804);
    tabs.setTextSize((int)textSize);
    tabs.setTextColorStateListResource(2131232423);
    // Attached last because the strip builds its tabs from the pager's adapter and its page
    // titles.
    tabs.setViewPager(viewPager);
  }


  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}


  /**
   * Scrolls the newly selected page to its visible item. Any exception is logged and ignored, so a
   * page change never fails. The tabs are then always brought back, since scrolling on the
   * previous page may have hidden them.
   */
  @Override
  public void onPageSelected(int position)
  {
    DebugLog.log("onPageSelected position: " + position);
    try {
      ((MultiChoiceSignalFragment)fragments.get(position)).scrollToVisibleItem();
    } catch (Exception exc) {
      DebugLog.log("onPageSelected scrollToFirstVisibleItemPosition error");
    }
    animateTabsIn();
  }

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
