/*
 * Binds the sections of the home screen. Each section is a HomeHorizontalViewItem whose type
 * chooses a title, an optional "view all" action, and an inner horizontal list of CatalogItem
 * entries shown by a new HorizontalItemAdapter. Types 0 and 4 open the question catalog, type 1
 * opens the car catalog, and types 2 and 3 have no view-all action. A tap on an inner entry starts
 * that entry's activity class, except in type 3, where fixed positions rate the app, open another
 * app's store page, contact, or buy ad removal. Every activity is started through context with a
 * new-task flag.
 */
package net.cymero.driverlicense.adapter;

import model.CatalogItem;

import util.AppPrefs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.CarQuestionCatalogListActivity;
import net.cymero.driverlicense.acts.MultiHomeActivity;
import net.cymero.driverlicense.acts.QuestionCatalogListActivity;
import net.cymero.driverlicense.entity.HomeHorizontalViewItem;

public class MultiHomeAdapter extends BaseQuickAdapter<HomeHorizontalViewItem, BaseViewHolder> {
    Context context;
    /**
     * context supplies resources and starts activities. activityContext is used only for the
     * remove-ads entry, and only when it is a MultiHomeActivity.
     */
    Context activityContext;            // the activity context

    public MultiHomeAdapter(Context context, Context activityContext, int layoutResId, List data) {
        super(layoutResId, data);

        this.context = context;
        this.activityContext = activityContext;
    }

    /**
     * The new-task flag is added because context may not be an Activity. Android requires this
     * flag to start an activity from a non-Activity context. The same applies to every start in
     * this class.
     */
    private void openCarCatalog() {
        Intent intent = new Intent(context, CarQuestionCatalogListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openQuestionCatalog() {
        Intent intent = new Intent(context, QuestionCatalogListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeHorizontalViewItem item) {
        // Section types are 0 chapters practice, 4 mock exam, 1 car signs, 2 more, and 3 other.
        // Any other type binds nothing, so a recycled row keeps what it last showed.
        if (item.getType() == 0) {
            helper.setText(R.id.title, context.getResources().getString(R.string.key_chapters_practice));
            helper.setText(R.id.view_all, context.getResources().getString(R.string.view_all));
            // setOnClickListener replaces any earlier listener, so rebinding a recycled row does
            // not stack handlers.
            helper.getView(R.id.view_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openQuestionCatalog();
                }
            });
            helper.getView(R.id.iv_face).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openQuestionCatalog();
                }
            });
            // A new layout manager and a new inner adapter are built on every bind, replacing
            // whatever the recycled row's inner list held. The section type is passed on to
            // HorizontalItemAdapter.
            RecyclerView recyclerView = helper.getView(R.id.rv_horizontal_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            BaseQuickAdapter baseQuickAdapter = new HorizontalItemAdapter(context, 0,
                    R.layout.item_catalog_in_horizontal_recyclerview, item.getItems());
            // position indexes item.getItems(), which is the same list given to the inner adapter.
            // The entry tapped is therefore the one started. Its activity class comes from the
            // CatalogItem itself.
            baseQuickAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    CatalogItem catalogItem = (CatalogItem)item.getItems().get(position);
                    Intent intent = new Intent(context, catalogItem.getActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(baseQuickAdapter);
        } else if (item.getType() == 4) {
            helper.setText(R.id.title, context.getResources().getString(R.string.mock_exam));
            helper.setText(R.id.view_all, context.getResources().getString(R.string.view_all_mock));
            helper.getView(R.id.view_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openQuestionCatalog();
                }
            });
            helper.getView(R.id.iv_face).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openQuestionCatalog();
                }
            });
            RecyclerView recyclerView = helper.getView(R.id.rv_horizontal_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            BaseQuickAdapter baseQuickAdapter = new HorizontalItemAdapter(context, 4,
                    R.layout.item_catalog_in_horizontal_recyclerview, item.getItems());
            baseQuickAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    CatalogItem catalogItem = (CatalogItem)item.getItems().get(position);
                    Intent intent = new Intent(context, catalogItem.getActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(baseQuickAdapter);
        } else if (item.getType() == 1) {
            // The title depends on the remove-ads setting: car_signs when ads are removed, and
            // car_signs_answer otherwise.
            boolean isRemoveAds = AppPrefs.isAdFree(context);
            helper.setText(R.id.title, context.getResources().getString(isRemoveAds ? R.string.car_signs : R.string.car_signs_answer));
            helper.setText(R.id.view_all, context.getResources().getString(R.string.view_all_car));
            helper.getView(R.id.view_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCarCatalog();
                }
            });
            helper.getView(R.id.iv_face).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCarCatalog();
                }
            });
            RecyclerView recyclerView = helper.getView(R.id.rv_horizontal_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            BaseQuickAdapter baseQuickAdapter = new HorizontalItemAdapter(context, 1,
                    R.layout.item_catalog_in_horizontal_recyclerview, item.getItems());
            baseQuickAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    CatalogItem catalogItem = (CatalogItem)item.getItems().get(position);
                    Intent intent = new Intent(context, catalogItem.getActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(baseQuickAdapter);
        } else if (item.getType() == 2) {
            // The "more" section blanks the view-all text and sets no view-all or face action.
            // Taps on its entries always open the entry's activity.
            helper.setText(R.id.title, context.getResources().getString(R.string.more_plus));
            helper.setText(R.id.view_all, "");
            helper.getView(R.id.view_all).setOnClickListener(null);
            helper.getView(R.id.iv_face).setOnClickListener(null);
            RecyclerView recyclerView = helper.getView(R.id.rv_horizontal_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            BaseQuickAdapter baseQuickAdapter = new HorizontalItemAdapter(context, 2,
                    R.layout.item_catalog_in_horizontal_recyclerview, item.getItems());
            baseQuickAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    CatalogItem catalogItem = (CatalogItem)item.getItems().get(position);
                    Intent intent = new Intent(context, catalogItem.getActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(baseQuickAdapter);
        } else if (item.getType() == 3) {
            // Like "more", this section has no view-all text. Its entry taps are routed by
            // position below.
            helper.setText(R.id.title, context.getResources().getString(R.string.other));
            helper.setText(R.id.view_all, "");
            helper.getView(R.id.view_all).setOnClickListener(null);
            helper.getView(R.id.iv_face).setOnClickListener(null);
            RecyclerView recyclerView = helper.getView(R.id.rv_horizontal_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            BaseQuickAdapter baseQuickAdapter = new HorizontalItemAdapter(context, 3,
                    R.layout.item_catalog_in_horizontal_recyclerview, item.getItems());
            baseQuickAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Positions 1 to 3 are fixed actions: 1 rates the app, 2 opens another app's
                    // store page, and 3, the last tile, removes ads. Position 0 and any higher
                    // position open the catalog entry's activity, so the order of item.getItems()
                    // must match these numbers.
                    if (position == 1) {
                        // Rate the app
                        String appPackageName = context.getPackageName();
                        // A market: URI opens the store app. If no app can handle it,
                        // ActivityNotFoundException is thrown, and the catch opens the web store
                        // page for the same package id.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else if (position == 3) {
                        // remove ads
                        if (activityContext instanceof MultiHomeActivity) {
                            MultiHomeActivity multiHomeActivity = (MultiHomeActivity)activityContext;
                            multiHomeActivity.onRemoveAdsClick();
                        }
                    } else if (position == 3) {
                        // contact
                        String emailAddress = AppPrefs.getContactUri(context);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(emailAddress));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (position == 2) {
                        // open similar app
                        String packageName = "net.cymero.wordcow";
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else {
                        // Entries other than positions 1 to 4 are started like those in the other
                        // sections.
                        CatalogItem catalogItem = (CatalogItem)item.getItems().get(position);
                        Intent intent = new Intent(context, catalogItem.getActivityClass());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(baseQuickAdapter);
        }
    }
}
