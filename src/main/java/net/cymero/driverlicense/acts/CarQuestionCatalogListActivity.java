/*
 * Shows a vertical list of car question categories and opens the matching question screen when a
 * row is tapped. onCreate inflates the layout, binds the fields, sets up the toolbar and list,
 * builds the items, and then attaches the adapter. The rows are built from two string arrays read
 * side by side with the class and icon arrays below. Each row's position is used as an index into
 * all of them, so their orders must match.
 */
package net.cymero.driverlicense.acts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import model.CatalogItem;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.questions.CarMultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.CarMultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.CarTrueFalseLawActivity;
import net.cymero.driverlicense.acts.questions.CarTrueFalseSignalActivity;
import net.cymero.driverlicense.adapter.CarQuestionCatalogListAdapter;
import net.cymero.driverlicense.app.MainApplication;

public class CarQuestionCatalogListActivity extends AppCompatActivity {

  Context context;

  LinearLayoutManager layoutManager;

  ArrayList<CatalogItem> items;

  /**
   * Indexed by row position both when items are built and when a row is tapped. Its order must
   * follow the title array resource.
   */
  private static final Class<?>[] activityClasses = new Class<?>[] {
    CarErrorTrapQuestionsActivity.class,
    CarTrueFalseLawActivity.class,
    CarMultipleChoiceLawActivity.class,
    CarTrueFalseSignalActivity.class,
    CarMultiChoiceSignalActivity.class
  };

  /**
   * Parallel to activityClasses. Both law screens share one icon, and both signal screens share
   * another.
   */
  static final int[] iconResIds = new int[]{
    R.drawable.error_trap,
    R.drawable.ic_law,
    R.drawable.ic_law,
    R.drawable.ic_signal,
    R.drawable.ic_signal
  };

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

  /**
   * The order matters. Views must be bound before setupViews touches them, and loadItems must fill
   * items before setupAdapter passes the list on.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_question_catalog_list);
    context = getApplicationContext();
    ButterKnife.bind(this);
    MainApplication app = (MainApplication) getApplication();
    setupViews();
    loadItems();
    setupAdapter();
  }

  private void setupAdapter() {
    BaseQuickAdapter<CatalogItem, BaseViewHolder> adapter = new CarQuestionCatalogListAdapter(context, R.layout.item_question_catalog, items);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The screen is chosen from the static array by position, not from the clicked item's
        // stored class. For example, position 2 opens CarMultipleChoiceLawActivity.
        Intent intent = new Intent(CarQuestionCatalogListActivity.this, activityClasses[position]);
        CarQuestionCatalogListActivity.this.startActivity(intent);
      }
    });
    adapter.openLoadAnimation(2);
    recyclerview.setAdapter(adapter);
  }

  private void loadItems() {
    // Both arrays are read in parallel. The loop runs over the titles, so itemNumbers and both
    // static arrays need at least as many entries, or indexing throws
    // ArrayIndexOutOfBoundsException. With five classes, at most five titles fit.
    String[] itemTitles = getResources().getStringArray(R.array.car_questions_titles_array);
    String[] itemNumbers = getResources().getStringArray(R.array.car_questions_titles_numbers_array);
    items = new ArrayList<>();
    for (int i = 0; i < itemTitles.length; i++) {
      CatalogItem item = new CatalogItem();
      item.setTitle(itemTitles[i]);
      item.setSubtitle(itemNumbers[i]);
      item.setActivityClass(activityClasses[i]);
      item.setIconRes(iconResIds[i]);
      items.add(item);
    }
  }

  private void setupViews() {
    titleTv.setText(getResources().getString(R.string.car_item_title));
    // The layout manager is set here, before the adapter is attached in setupAdapter.
    layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerview.setLayoutManager(layoutManager);

    backIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Closing the activity returns to whatever screen launched it.
        CarQuestionCatalogListActivity.this.finish();
      }
    });
  }
}
