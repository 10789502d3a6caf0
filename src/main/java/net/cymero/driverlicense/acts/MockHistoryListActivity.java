/*
 * Shows the stored list of finished mock exams in a vertical list and lets the user open one
 * result, clear the whole history, or start a new test from the empty state, with an optional
 * bottom banner ad. onCreate binds the views, then runs ad setup, view setup, data loading and
 * adapter setup in that order. The item click handler, the delete dialog and the load step all use
 * the shared fields mockInfos, adapter and deleteMockHistoryIv. The delete icon is visible only
 * while the list has entries.
 */
package net.cymero.driverlicense.acts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import messages.MessageUtil;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import utils.AdConfig;
import app.core.SettingsStore;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.adapter.MockHistoryListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MockInfoItem;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class MockHistoryListActivity extends AppCompatActivity {
    /**
     * Application context assigned in onCreate and used for settings lookups, resources and
     * toasts, so it must be set before setupBottomAd runs.
     */
    Context context;
    LinearLayoutManager layoutManager;
    BaseQuickAdapter adapter;
    /**
     * Loaded from the data helper and passed to the adapter; the item click handler indexes this
     * same list by adapter position.
     */
    ArrayList<MockInfoItem> mockInfos;
    /**
     * Built once in setupViews and shown each time the delete icon is tapped.
     */
    AwesomeInfoDialog deleteDialog;

    /**
     * Filled in by the generated binding when ButterKnife.bind runs, so all bound fields are null
     * before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.main_rlyt)
    RelativeLayout mainRlyt;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.delete_mock_history_iv)
    ImageView deleteMockHistoryIv;
    @BindView(R.id.adViewBottom)
    AdView adViewBottom;

    /**
     * Shows the banner only when the ad mode is A or B and the user has neither removed ads for
     * good nor turned the bottom ad off. In every other case the view is set GONE so it takes no
     * layout space.
     */
    private void setupBottomAd() {
        if (AdConfig.MODE_B == AdConfig.getAdMode(context.getApplicationContext())
                || AdConfig.MODE_A == AdConfig.getAdMode(context.getApplicationContext())) {
            if (!SettingsStore.getRemoveAdForever(context) && SettingsStore.getBottomAdEnabled(context)) {
                // The completion callback is empty, and the ad request below is issued without
                // waiting for it.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                // Registers one fixed device id as a test device, so ad requests from that device
                // are served as test ads.
                List<String> testDeviceIds = new ArrayList<>();
                testDeviceIds.add("EEDAA8C2091E4E33AF028BDF5C03C813");
                RequestConfiguration configuration = new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
                MobileAds.setRequestConfiguration(configuration);
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewBottom.setVisibility(View.VISIBLE);
                adViewBottom.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // The style builder is applied before makeText, so this long toast uses
                        // the black background and the tip text colour.
                        String text = context.getResources().getString(R.string.after_click_ad);
                        MessageUtil.MessageStyleBuilder.getInstance()
                                .setBackgroundColor(ContextCompat.getColor(context, R.color.black))
                                .setTextColor(ContextCompat.getColor(context, R.color.colorAdTip))
                                .apply();
                        MessageUtil.makeText(context, text, Toast.LENGTH_LONG).show();

                        // remove the banner once it has been clicked
                        if (adViewBottom != null) {
                            // Destroying releases the loaded ad, and GONE removes the banner's
                            // space from the layout.
                            adViewBottom.destroy();
                            adViewBottom.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
                // The request is made only after the listener is attached, so its callbacks apply
                // to this load.
                adViewBottom.loadAd(adRequest);
            } else {
                adViewBottom.setVisibility(View.GONE);
            }
        } else {
            adViewBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after loadMockInfos, because both the adapter and the click handler read mockInfos.
     */
    private void setupAdapter() {
        adapter = new MockHistoryListAdapter(context, R.layout.item_mock_history_title, mockInfos);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(MockHistoryListActivity.this, MockResultActivity.class);
                // Passes the tapped entry as the "mock_info" extra. The position indexes mockInfos
                // directly, so tapping the third row sends mockInfos.get(2). The putExtra overload
                // requires MockInfoItem to be Serializable or Parcelable.
                intent.putExtra("mock_info", mockInfos.get(i));
                startActivity(intent);
            }
        });
        // The adapter shows this empty state when the list has no items; it carries a hint text
        // and also works as a shortcut to start a test.
        View emptyView = getLayoutInflater().inflate(R.layout.view_empty_list, null, false);
        TextView emptyTv = emptyView.findViewById(R.id.empty_tv);
        emptyTv.setText(getResources().getString(R.string.empty_mock_history_list_hint));
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MockHistoryListActivity.this, MockTestActivity.class);
                startActivity(intent);
                // Because this screen finishes, backing out of the new test does not return to the
                // empty history.
                finish();
            }
        });
        adapter.setEmptyView(emptyView);


        recyclerview.setAdapter(adapter);
    }


    /**
     * Replaces mockInfos with the stored list and shows the delete icon only when there is at
     * least one entry. INVISIBLE, rather than GONE, keeps the icon's space in the layout.
     */
    private void loadMockInfos() {
        mockInfos = new ArrayList<>();
        mockInfos = MainApplication.getDataHelper().getMockInfoList();
        if (mockInfos.size() > 0) {
            deleteMockHistoryIv.setVisibility(View.VISIBLE);
        } else {
            deleteMockHistoryIv.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Sets up the layout manager, listeners and dialog only. The dialog's delete action reads
     * mockInfos and adapter when it is tapped, by which point onCreate has assigned both.
     */
    private void setupViews() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteDialog = new AwesomeInfoDialog(this)
                .setTitle(R.string.delete_mock_history_hint_title)
                .setMessage(R.string.delete_mock_history_content)
                .setColoredCircle(R.color.colorWrongAnswer)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setNegativeButtonTextColor(R.color.white)
                .setNegativeButtonbackgroundColor(R.color.gray)
                .setNegativeButtonText(getString(R.string.delete_mock_history_cancel_btn))
                .setNegativeButtonClick(new Closure() {
                    // Cancel runs no action of its own.
                    @Override
                    public void exec() {
                    }
                })
                .setPositiveButtonText(getString(R.string.delete_mock_history_delete_btn))
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonbackgroundColor(R.color.colorWrongAnswer)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        // Deletes the stored mock records and their tests first, then empties the
                        // in-memory list and refreshes the adapter so the screen matches storage.
                        // After clear the size is 0, so the else branch runs and the icon becomes
                        // INVISIBLE.
                        MainApplication.getDataHelper().deleteMockInfoAndTests();
                        mockInfos.clear();
                        adapter.notifyDataSetChanged();
                        if (mockInfos.size() > 0) {
                            deleteMockHistoryIv.setVisibility(View.VISIBLE);
                        } else {
                            deleteMockHistoryIv.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        deleteMockHistoryIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_history_list);
        context = getApplicationContext();
        MainApplication application = (MainApplication) getApplication();

        // Must come after setContentView so the bound ids exist in the layout, and before the
        // setup calls, which all use the bound views.
        ButterKnife.bind(this);

        // The order matters: loadMockInfos assigns mockInfos before setupAdapter hands it to the
        // adapter.
        setupBottomAd();
        setupViews();
        loadMockInfos();
        setupAdapter();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down; the check skips the call when the
        // field is null.
        if (adViewBottom != null) {
            adViewBottom.destroy();
        }
        super.onDestroy();
    }

}
