/*
 * Shows new-car signal multiple-choice questions as two swipeable pages under a tab strip, with a
 * bottom banner ad. onCreate binds the views, sets up ads and the toolbar, builds one tab-hiding
 * scroll listener per page title, then loads two question ranges from the database into two
 * fragments held in a shared list. The pager adapter, the answer-switch button and the
 * page-selection callback all read that list. Any database failure or empty result triggers a
 * restart through DatabaseCrashRecovery, and onCreate returns before the adapter is attached.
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
import net.cymero.driverlicense.frags.MultiChoiceSignalFragment;

import logging.DebugLog;
import messages.MessageUtil;

public class NewCarMultiChoiceSignalActivity extends AppCompatActivity
		implements ViewPager.OnPageChangeListener {

	/**
	 * Holds the page fragments in page order: index 0 holds questions 1–100 and index 1 holds
	 * 101–186. The adapter, onPageSelected and the answer switch all index into it.
	 */
	private ArrayList fragments = new ArrayList();
	Context context;
	@BindView(R.id.mainRlyt) RelativeLayout mainRlyt;
	@BindView(R.id.tabs) PagerSlidingTabStrip tabs;
	@BindView(R.id.backIv) ImageView backIv;
	@BindView(R.id.titleTv) TextView titleTv;
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.viewPager) ViewPager viewPager;
	@BindView(R.id.answerSwitchIv) ImageView answerSwitchIv;
	@BindView(R.id.adViewBottom) AdView adViewBottom;
	/**
	 * Static and rebuilt on every onCreate, with one listener per page title; each listener hides
	 * the tabs on onHide and shows them on onShow.
	 */
	public static ArrayList<HidingScrollListener> scrollListeners;
	private ArrayList ownScrollListeners;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, because window features cannot be changed once
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2131558441);
		context = this;

		// Binding must follow setContentView so the views exist, and must precede setupAds and
		// setupViews, which use the bound fields.
		ButterKnife.bind(this);
		
		setupAds();
		setupViews();
		
		viewPager.addOnPageChangeListener(this);
		// With only two pages, a limit of 2 keeps both fragments alive, so their adapters stay
		// reachable for the answer switch.
		viewPager.setOffscreenPageLimit(2);
		// Converts 4 dp to pixels for the current density; at a density of 2.0 this gives 8 px
		// between pages.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		viewPager.setCurrentItem(0);
		final String[] pageTitles = getResources().getStringArray(2130903057);

		String[] outputTab = getResources().getStringArray(2130903057);

		// one scroll listener per page, hiding and showing the tabs
		scrollListeners = new ArrayList<HidingScrollListener>();
		ownScrollListeners = scrollListeners;
		// The listener count follows the title array, not the fragment count. The 23 dp threshold
		// is converted to pixels once per listener.
		for (int i = 0; i < outputTab.length; i++) {

			HidingScrollListener scrollListener = new HidingScrollListener((int) DensityUtil.dpToPx(23.0f,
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

		//create a new fragment for each page
		final DataHelper dataHelper = MainApplication.getDataHelper();
		// Without a DataHelper no page can be built, so the app restarts and onCreate stops with
		// no adapter attached.
		if (dataHelper == null) {
			DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
			return;
		}
		ArrayList signalList1;
		try {
			// A thrown exception schedules a restart and passes the exception along, while a null
			// or empty list below restarts at once.
			signalList1 = dataHelper.getNewCarSignalMcRange(1, 100);
		} catch (Exception e) {
			DatabaseCrashRecovery.scheduleRestart(this, "getNewCarSignalMC(1-100) failed", e);
			return;
		}
		if (signalList1 == null || signalList1.isEmpty()) {
			DatabaseCrashRecovery.restartApp(this, "signalList1 is null/empty");
			return;
		}
		fragments.add(MultiChoiceSignalFragment.newInstance(4, 0, signalList1));

		ArrayList signalList2;
		try {
			// The second page covers rows 101 to 186, following on from the first page's range of
			// 1 to 100.
			signalList2 = dataHelper.getNewCarSignalMcRange(101, 186);
		} catch (Exception e) {
			DatabaseCrashRecovery.scheduleRestart(this, "getNewCarSignalMC(101-186) failed", e);
			return;
		}
		if (signalList2 == null || signalList2.isEmpty()) {
			DatabaseCrashRecovery.restartApp(this, "signalList2 is null/empty");
			return;
		}
		fragments.add(MultiChoiceSignalFragment.newInstance(4, 1, signalList2));
		FragmentPagerAdapter adapterViewPager = new FragmentPagerAdapter(getSupportFragmentManager()) {
			// Returns total number of pages
			@Override
			public int getCount() {
				// The page count is the number of titles; getItem indexes the fragment list by the
				// same position.
				return pageTitles.length;
			}

			// Returns the fragment to display for that page
			@Override
			public Fragment getItem(int position) {
				DebugLog.log("getItem FragmentPagerAdapter: " + position);
				return (Fragment) fragments.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object item = super.instantiateItem(container, position);
				fragments.set(position, item);
				return item;
			}

			// Returns the page title for the top indicator
			@Override
			public CharSequence getPageTitle(int position) {
				return pageTitles[position];
			}

		};
		viewPager.setAdapter(adapterViewPager);

		// getDimension returns pixels as a float, and the cast truncates it; for example, 15.75
		// becomes 15.
		float fontSize = getResources().getDimension(2131165804);
		tabs.setTextSize((int)fontSize);
		tabs.setTextColorStateListResource(2131232423);
		// Attached after setAdapter so the strip can read the page count and titles from the
		// adapter.
		tabs.setViewPager(viewPager);
	}


	private void setupViews() {
		// The screen title is the fourth entry of this string array.
		String[] titles =  getResources().getStringArray(2130903059);
		//Set title for screen
		titleTv.setText(titles[3]);
		//Setup back button
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Sets the icon to match the stored preference before any tap, so it is correct when the
		// screen opens.
		refreshSwitchIcon();
		//handle switch answer
		answerSwitchIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String message1 = context.getResources().getString(2131820587);
				String message2 = context.getResources().getString(2131820586);
				MessageUtil.MessageStyleBuilder.getInstance()
						.setBackgroundColor(ContextCompat.getColor(context, 2131099790))
						.setTextColor(ContextCompat.getColor(context, 2131099762))
						.apply();
				// Flips the stored answer-switch preference and shows the message for the new
				// state. The message style is applied before makeText so the toast uses those
				// colours.
				if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
					AppPrefs.setAnswerShown(MainApplication.getAppContext(), false);
					MessageUtil.makeText(context, message1, Toast.LENGTH_SHORT).show();
				} else {
					AppPrefs.setAnswerShown(MainApplication.getAppContext(), true);
					MessageUtil.makeText(context, message2, Toast.LENGTH_SHORT).show();
				}
				refreshSwitchIcon();

				// Each fragment's list is redrawn so it reflects the new switch state. Fragments
				// whose adapter is still null are skipped.
				for (int i = 0; i < fragments.size(); i++) {
					if (((MultiChoiceSignalFragment) fragments.get(i)).getAdapter() != null) {
						((MultiChoiceSignalFragment) fragments.get(i))
								.getAdapter().notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void refreshSwitchIcon(){
		if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
			answerSwitchIv.setImageResource(2131231524);
		} else {
			answerSwitchIv.setImageResource(2131231525);
		}
	}

	private void hideTabs() {
		// Moves the strip up by its own height so it slides fully out of view, and the
		// accelerating curve makes it speed up as it leaves.
		tabs.animate().translationY(-tabs.getHeight()).setInterpolator(new AccelerateInterpolator(2));
	}

	private void showTabs() {
		// Returns the strip to its resting position, and the decelerating curve makes it slow down
		// as it arrives.
		tabs.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
	}
	
	//setup AdView
	private void setupAds() {
		// The banner stays hidden and no ad is requested unless the app version is a free or ads
		// version, ads have not been removed, and ads are enabled. Each failed check returns
		// early.
		if ((AdConfig.MODE_B != AdConfig.getAdMode(context.getApplicationContext()))
				&&(AdConfig.MODE_A != AdConfig.getAdMode(context.getApplicationContext()))){
			adViewBottom.setVisibility(View.GONE);
			return;
		}
		if (AppPrefs.isAdFree(context)) {
			adViewBottom.setVisibility(View.GONE);
			return;
		}
		if (!AppPrefs.isAdEnabled(context)) {
			adViewBottom.setVisibility(View.GONE);
			return;
		}
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// These ids are placed in the request configuration, which is set before the ad request is
		// built and loaded.
		List<String> testDeviceIds = new ArrayList<String>();
		testDeviceIds.add("EEA2500DFDD1A4F065822AD04F476E7B");
		testDeviceIds.add("95A30B07D3DC3C1277BB2050AB3E55A8");
		testDeviceIds.add("6F39EE92E07EC4855220767BE117DD19");
		testDeviceIds.add("883E2E704DDC9FD5765E110C9371C7E2");
		testDeviceIds.add("547808F82013FA0672494A31A3CC4A1D");

		RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
		builder.setTestDeviceIds(testDeviceIds);
		MobileAds.setRequestConfiguration(builder.build());

		AdRequest.Builder adReqBuilder = new AdRequest.Builder();
		AdRequest adRequest = adReqBuilder.build();

		adViewBottom.setVisibility(View.VISIBLE);
		adViewBottom.setAdListener(new AdListener() {

			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdClosed() {
				// In the onAdClosed callback a long message is shown and the banner is destroyed and
				// hidden, so it takes no more space on screen.
				String message = context.getResources().getString(2131820571);
				MessageUtil.MessageStyleBuilder.getInstance()
						.setBackgroundColor(ContextCompat.getColor(context, 2131099689))
						.setTextColor(ContextCompat.getColor(context, 2131099722))
						.apply();
				MessageUtil.makeText(context, message, Toast.LENGTH_LONG).show();

				if (null != adViewBottom) {
					adViewBottom.destroy();
					adViewBottom.setVisibility(View.GONE);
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

		// Loading starts only after the listener is attached, so none of its callbacks are missed.
		adViewBottom.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		if (scrollListeners == ownScrollListeners) {
			scrollListeners = null;
		}
		// The ad is destroyed before the activity's own teardown; the null check covers a case
		// where the view was never bound.
		if (null != adViewBottom) {
			adViewBottom.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if (adViewBottom != null) {
			// The ad is paused before super.onPause, and resumed in onResume only after
			// super.onResume.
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
	public void onPageScrolled(int i, float v, int i1) {
	}

	@Override
	public void onPageSelected(int position) {
		DebugLog.log("onPageSelected: " + position);
		// The position comes straight from the pager and indexes the fragment list, and the
		// selected fragment is asked to scroll to its visible item.
		MultiChoiceSignalFragment fragment = (MultiChoiceSignalFragment) fragments.get(position);
		if (null != fragment){
			fragment.scrollToVisibleItem();
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}
}
