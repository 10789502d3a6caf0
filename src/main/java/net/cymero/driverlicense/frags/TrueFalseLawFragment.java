/*
 * Shows one page of true/false law questions under a header view. Tapping a row's favorite icon
 * toggles a stored flag, and tapping its question icon opens a detail sheet. newInstance stores
 * type, page index and list in the arguments and gives the BottomSheetLayout to the fragment
 * directly. onCreate reads the arguments, and onCreateView binds the view, inflates the header,
 * then builds the layout manager and adapter. type decides which activity's static list the page
 * index looks up a scroll listener in. A favorite change is written to DataHelper before the
 * in-memory item, and failures go to DatabaseCrashRecovery.
 */
package net.cymero.driverlicense.frags;

import app.recovery.DatabaseCrashRecovery;

import logging.DebugLog;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.questions.CarTrueFalseLawActivity;
import net.cymero.driverlicense.acts.questions.TrueFalseLawActivity;
import net.cymero.driverlicense.adapter.TFLawListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

import app.questions.DataHelper;

import utils.DensityUtil;
import app.core.ErrorReportDialog;

/**
 * 判断法规题
 */

public class TrueFalseLawFragment extends Fragment {

    private Unbinder unbinder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    TFLawListAdapter adapter;
    ArrayList<QuestionItem> questionList;
    int index = 0;
    /**
     * Defaults to 1, but onCreate overwrites it whenever arguments exist. A bundle without "type"
     * gives 0, which then takes the non-1 branch in initAdapter.
     */
    int type = 1;
    LinearLayoutManager layoutManager;

    /**
     * Set through setBottomSheet, not the arguments. The detail sheet is shown only when this is
     * non-null.
     */
    BottomSheetLayout bottomSheet;


    private void initAdapter(View headerView) {
        adapter = new TFLawListAdapter(getActivity(), R.layout.item_tf, questionList);
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                QuestionItem item = questionList.get(position);
                ErrorReportDialog.showErrorReportDialog(getActivity(), item);
                return true;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // The added header shifts every adapter row by one. That is why the favorite refresh adds
        // getHeaderLayoutCount to the data position.
        adapter.addHeaderView(headerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DebugLog.log("onItemChildClick position: " + position);
                QuestionItem item = (QuestionItem) adapter.getItem(position);
                DebugLog.log("onItemChildClick id: " + item.getId() + ", numbers: " + item.getNumber() + ", " + item.getQuestion() + ", Analysis: " + item.getAnalysis());
                // Dispatches on the tapped child: iconImgView toggles the favorite, baseTextView opens
                // the detail sheet, and any other child id does nothing.
                if (view.getId() == R.id.iconImgView) {
                    try {

                        DataHelper connector = MainApplication.getDataHelper();
                        if (connector == null) {
                            if (getActivity() != null) {
                                DatabaseCrashRecovery.restartApp(getActivity(), "DataHelper is null");
                            }
                            return;
                        }

                        // Example: a favorite item gets false written for its id, then its list
                        // element is set to false. If setFavorite throws, the catch returns before
                        // the list or the row is touched.
                        if (item.isFavorite()) {
                            connector.setFavorite(item.getId(), false);
                            questionList.get(position).setFavorite(false);
                        } else {
                            connector.setFavorite(item.getId(), true);
                            questionList.get(position).setFavorite(true);
                        }
                    } catch (Exception e) {
                        if (getActivity() != null) {
                            DatabaseCrashRecovery.scheduleRestart(getActivity(), "setFavorite failed", e);
                        }
                        return;
                    }
                    // Converts the data position to an adapter row. With the single header, data
                    // position 0 refreshes row 1.
                    TrueFalseLawFragment.this.adapter.notifyItemChanged(position + TrueFalseLawFragment.this.adapter.getHeaderLayoutCount());
                } else if (view.getId() == R.id.baseTextView){
                    // Inflated with bottomSheet as parent only for layout params, not attached. It
                    // is shown at the end if a sheet exists.
                    View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_tfsignal_details, bottomSheet, false);
                    // Only signal_tft gets an image, looked up by name. Number 12 gives
                    // "signal_tft_12.png", which is split at the dot to "signal_tft_12" and
                    // resolved as a drawable in the app's package. signal_mc and scenario_mc keep
                    // the layout's image view as it is. All other types hide it.
                    if(item.getType().equals("signal_tft") || item.getType().equals("signal_mc") || item.getType().equals("scenario_mc")){
                        int qid = item.getNumber();
                        if (item.getType().equals("signal_tft")) {
                            String url = "signal_tft_" + String.valueOf(qid) + ".png";
                            String filename = url.split("\\.")[0];
                            int drawableId = getActivity().getResources().getIdentifier(filename, "drawable", getActivity().getApplicationInfo().packageName);
                            ((ImageView) sheetView.findViewById(R.id.img_question_sheet)).setImageResource(drawableId);
                        }
                    } else {
                        sheetView.findViewById(R.id.img_question_sheet).setVisibility(View.GONE);
                    }

                    // The answer label is joined with the raw answer text. An answer of "O" is
                    // colored orange; any other value gets the dark theme color.
                    String answer = getActivity().getResources().getString(R.string.txt_answer);
                    ((TextView)sheetView.findViewById(R.id.txt_answer)).setText(answer + item.getAnswer());

                    if (item.getAnswer().equals("O")){
                        ((TextView)sheetView.findViewById(R.id.txt_answer)).setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
                    } else {
                        ((TextView)sheetView.findViewById(R.id.txt_answer)).setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color_primary_dark));
                    }

                    // Details and analysis are set only when non-null and non-empty, so otherwise
                    // the layout's own text stays. Analysis also gets a scrolling movement method
                    // so long text can scroll inside its view.
                    if (null != item.getQuestion() && !item.getQuestion().equals("")) ((TextView)sheetView.findViewById(R.id.txt_details)).setText(item.getQuestion());
                    if (null != item.getAnalysis() && !item.getAnalysis().equals("")) {
                        ((TextView)sheetView.findViewById(R.id.txt_analysis)).setText(item.getAnalysis());
                        ((TextView)sheetView.findViewById(R.id.txt_analysis)).setMovementMethod(new ScrollingMovementMethod());
                    }

                    if (bottomSheet != null){
                        bottomSheet.showWithSheetView(sheetView);
                    }
                }
            }
        });
        recyclerview.setAdapter(adapter);
        // Type 1 takes its listener from TrueFalseLawActivity.scrollListeners, and any other type
        // from CarTrueFalseLawActivity.menuItems. Both are indexed by the page index.
        if (type == 1){
            recyclerview.addOnScrollListener(TrueFalseLawActivity.scrollListeners.get(index));
        } else {
            recyclerview.addOnScrollListener(CarTrueFalseLawActivity.menuItems.get(index));
        }
    }

    private void initLayoutManager() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // disable change animations
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * The sheet goes through setBottomSheet, not the bundle. A fragment rebuilt only from its
     * arguments has no sheet until setBottomSheet is called again.
     */
    public static TrueFalseLawFragment newInstance(int type, int title, ArrayList<QuestionItem> list, BottomSheetLayout root){
        TrueFalseLawFragment fragment = new TrueFalseLawFragment();
        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putInt("index",title);
        args.putParcelableArrayList("list", list);
        fragment.setArguments(args);
        fragment.setBottomSheet(root);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null){
            questionList = args.getParcelableArrayList("list");
            index = args.getInt("index");
            type = args.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        unbinder = ButterKnife.bind(this,view);

        // Inflated with the container for layout params but not attached, since the adapter
        // attaches it as its header.
        View headerView = inflater.inflate(R.layout.layout_tf_header,container,false);
        initLayoutManager();
        initAdapter(headerView);
        return view;
    }

    public void setBottomSheet(BottomSheetLayout root) {
        bottomSheet = root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public TFLawListAdapter getAdapter() {
        return adapter;
    }

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * If pos is 0, equals layoutManager.findLastVisibleItemPosition(), or findLastCompletelyVisibleItemPosition() equals getItemCount() minus one, it
     * smooth-scrolls straight to pos. Otherwise it smooth-scrolls to the row before pos, then
     * scrolls by the pixel value of 70dp plus 50.
     */
    public void scrollToFirstVisible(){
        int pos = getFirstVisiblePosition();
        if (pos == 0 || pos == layoutManager.findLastVisibleItemPosition()
                || layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1){
            recyclerview.getLayoutManager().smoothScrollToPosition(recyclerview,null,pos);
        } else {
            recyclerview.getLayoutManager().smoothScrollToPosition(recyclerview,null,pos-1);
            int height = (int)DensityUtil.dpToPx(70,getContext());
            recyclerview.scrollBy(0,height+50);
        }
    }

}
