/*
 * Deprecated home screen that shows a two-column grid of menu tiles and checks for app updates.
 * onCreate binds the views, starts an update check with this activity as listener, sets up the
 * toolbar and grid, builds the items, and then attaches the adapter. Each tile i takes the i-th
 * entry of the title array and of three parallel arrays: icons, colors and activity classes.
 * Clicking position 7 opens the store page, and any other position launches the class at that
 * index. An available update shows a non-cancelable dialog whose buttons both close the whole
 * task.
 */
package net.cymero.driverlicense.acts;

import util.UpdateChecker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;

import java.util.ArrayList;

import model.HomeItem;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.adapter.HomeAdapter;
import net.cymero.driverlicense.app.MainApplication;

@Deprecated
public class HomeActivity extends AppCompatActivity implements UpdateChecker.OnUpdateListener {

    Context context;
    RecyclerView.LayoutManager layoutManager;
    ArrayList items;

    /**
     * Parallel to colorResIds and activityClasses; loadItems indexes all three by title index, so
     * the title array must not be longer than eight.
     */
    static final int[] iconResIds = {2131231950, 2131231254,
            2131231548, 2131231561,
            2131231549, 2131231545,
            2131232080,
            2131231951
            };

    static final int[] colorResIds = {2131099689, 2131099689,
            2131099689, 2131099689,
            2131099689, 2131099689,
            2131099689,
            2131099689
            };

    /**
     * Position 7 is caught by the store branch in the click listener, so its class here is only
     * stored on the HomeItem.
     */
    private static final Class[] activityClasses = {
            QuestionCatalogListActivity.class,
            ErrorTrapQuestionsActivity.class,
            MockTestActivity.class,
            MyFavoriteQuestionsActivity.class,
            MyWrongAnswerQuestionsActivity.class,
            MockHistoryListActivity.class,
            SettingsActivity.class,
            MainActivity.class
    };

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.appbar_layout)
    AppBarLayout appbarLayout;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;

    @BindView(R.id.flexible_image)
    ImageView flexibleImage;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.home_rlyt)
    RelativeLayout homeRlyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(2131558429);
        ButterKnife.bind(this);

        // The application context, not the activity, is the context used for the adapter and the
        // layout manager.
        context = getApplicationContext();
        final MainApplication app = (MainApplication) this.getApplication();

        // The check starts before the UI is built; any update arrives through onUpdateAvailable.
        UpdateChecker.with(this).setListener(this).check();

        setupToolbar();

        loadItems();

        setupAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupAdapter() {
        BaseQuickAdapter<HomeItem, BaseViewHolder> adapter = new HomeAdapter(context, 2131558494, items);

        // Click Event
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tries the market: URI first; if no app handles it, ActivityNotFoundException
                // falls back to the web store page for the same package.
                if (position == 7) {
                    String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                } else {
                    Intent intent = new Intent(HomeActivity.this, activityClasses[position]);
                    startActivity(intent);
                }
            }
        });

        adapter.openLoadAnimation(2);
        recyclerview.setAdapter(adapter);
    }

    private void loadItems() {
        // The loop is bounded by the title count, which sets how many tiles appear.
        final String titles[] = getResources().getStringArray(2130903053);

        items = new ArrayList<HomeItem>();

        for( int i = 0; i < titles.length; i++ ){
            HomeItem item = new HomeItem();
            item.setTitle(titles[i]);
            item.setActivityClass(activityClasses[i]);
            item.setIconResId(iconResIds[i]);
            item.setColorResId(colorResIds[i]);
            items.add(item);
        }

    }

    private void setupToolbar() {
        toolbar.setTitle( getString(2131820589) );
        toolbar.setTitleTextColor( androidx.core.content.ContextCompat.getColor(this, 2131099790));
        setupCollapsingToolbar("");

        // Two tiles per row.
        layoutManager = new GridLayoutManager( context, 2 );
        recyclerview.setLayoutManager(layoutManager);
    }

    /**
     * Always tries the market: URI for this package first; the url argument is opened only when
     * that throws ActivityNotFoundException.
     */
    private void openStoreOrUrl(String url){
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Later appearance calls replace earlier ones, so the second pair of styles is the one that
     * takes effect.
     */
    private void setupCollapsingToolbar(String title){
        collapsingToolbar.setTitle( title );
        collapsingToolbar.setExpandedTitleTextAppearance(2131886393);
        collapsingToolbar.setCollapsedTitleTextAppearance(2131886354);
        collapsingToolbar.setExpandedTitleTextAppearance(2131886394);
        collapsingToolbar.setCollapsedTitleTextAppearance(2131886355);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Both buttons end with
     * finishAffinity, and the positive one opens the store or url first. An empty message falls
     * back to a string resource; message must not be null, because equals is called on it.
     */
    @Override
    public void onUpdateAvailable(final String url, String message) {
        AwesomeInfoDialog dialog = new AwesomeInfoDialog(this)
                .setTitle(2131820734)
                .setColoredCircle(2131099795)
                .setDialogIconAndColor(2131231484, 2131100518)
                .setCancelable(false)
                .setNegativeButtonTextColor(2131099790)
                .setNegativeButtonbackgroundColor(2131099910)
                .setNegativeButtonText(getString(2131820732))
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        finishAffinity();
                    }
                })
                .setPositiveButtonText( getString(2131820733) )
                .setPositiveButtonTextColor(2131099790)
                .setPositiveButtonbackgroundColor(2131099731)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        openStoreOrUrl(url);
                        finishAffinity();
                    }
                });
        if( !message.equals("")) {
            dialog.setMessage(message);
        } else {
            dialog.setMessage(2131820731);
        }
        dialog.show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
