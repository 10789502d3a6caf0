/*
 * Shows one page of true/false signal questions under a header. A row's favorite icon toggles a
 * stored flag, and its question icon opens a details bottom sheet. Arguments carry type, page
 * index and list into onCreate, while the BottomSheetLayout is handed over directly by
 * newInstance. onCreateView binds the view, then builds the layout manager before the adapter,
 * which needs the bound recyclerview. Unlike the law page, type is also passed to the adapter, and
 * car signal types get their own image lookup. It chooses between the two activities' static
 * scrollListeners lists.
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
import net.cymero.driverlicense.acts.questions.CarTrueFalseSignalActivity;
import net.cymero.driverlicense.acts.questions.TrueFalseSignalActivity;
import net.cymero.driverlicense.adapter.TFSignalListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

import app.questions.DataHelper;

import utils.DensityUtil;
import app.core.ErrorReportDialog;

/**
 * 判断交规题
 */

public class TrueFalseSignalFragment extends Fragment {

    private Unbinder unbinder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Set only through setBottomSheet. The details sheet is shown only when this is non-null.
     */
    BottomSheetLayout bottomSheet;

    TFSignalListAdapter adapter;
    ArrayList<QuestionItem> questionList;
    int index = 0;
    /**
     * Initial 1 is replaced in onCreate whenever arguments exist. A missing "type" key reads as 0
     * and selects the car listener branch.
     */
    int type = 1;
    LinearLayoutManager layoutManager;


    private void initAdapter(View headerView) {
        // type is passed in first, so the adapter gets the same value that picks the scroll
        // listener below.
        adapter = new TFSignalListAdapter(type, getActivity(), R.layout.item_tf_signal, questionList);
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

        // After this header, adapter row = data position + header count. The favorite refresh
        // relies on that.
        adapter.addHeaderView(headerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DebugLog.log("onItemChildClick position: " + position);
                QuestionItem item = (QuestionItem) adapter.getItem(position);
                DebugLog.log("onItemChildClick id: " + item.getId() + ", numbers: " + item.getNumber() + ", " + item.getQuestion()+ ", Analysis: " + item.getAnalysis());
                // Child ids decide the action: iconImgView toggles the favorite, baseTextView opens
                // the sheet, and other ids are ignored.
                if(view.getId() == R.id.iconImgView) {
                    try {

                        DataHelper connector = MainApplication.getDataHelper();
                        if (connector == null) {
                            if (getActivity() != null) {
                                DatabaseCrashRecovery.restartApp(getActivity(), "DataHelper is null");
                            }
                            return;
                        }

                        // The stored flag is written before the list element. If setFavorite
                        // throws, the catch returns with the element and the row unchanged.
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
                    // Example: with one header, a tap on data position 4 refreshes adapter row 5.
                    TrueFalseSignalFragment.this.adapter.notifyItemChanged(position + TrueFalseSignalFragment.this.adapter.getHeaderLayoutCount());
                } else if (view.getId() == R.id.baseTextView){
                    // Uses bottomSheet only for layout params and does not attach. The sheet shows
                    // it at the end.
                    View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_tfsignal_details, bottomSheet, false);
                    // Five types keep the image view, but only signal_tft and car_signal_tft set a
                    // picture. Any other type hides the view.
                    if(item.getType().equals("signal_tft") || item.getType().equals("signal_mc") || item.getType().equals("scenario_mc") || item.getType().equals("car_signal_tft") || item.getType().equals("car_signal_mc")){
                        int qid = item.getNumber();
                        if (item.getType().equals("signal_tft")) {
                            String url = "signal_tft_" + String.valueOf(qid) + ".png";
                            String filename = url.split("\\.")[0];
                            int drawableId = getActivity().getResources().getIdentifier(filename, "drawable", getActivity().getApplicationInfo().packageName);
                            ((ImageView) sheetView.findViewById(R.id.img_question_sheet)).setImageResource(drawableId);
                        } else if (item.getType().equals("car_signal_tft")){
                            // Car images use the .jpg name. Number 7 gives "car_signal_tft_7.jpg",
                            // and the split at the dot leaves "car_signal_tft_7" as the drawable
                            // name looked up in the app's package.
                            String url = "car_signal_tft_" + String.valueOf(qid) + ".jpg";
                            String filename = url.split("\\.")[0];
                            int drawableId = getActivity().getResources().getIdentifier(filename, "drawable", getActivity().getApplicationInfo().packageName);
                            ((ImageView) sheetView.findViewById(R.id.img_question_sheet)).setImageResource(drawableId);
                        }
                    } else {
                        sheetView.findViewById(R.id.img_question_sheet).setVisibility(View.GONE);
                    }

                    String answer = getActivity().getResources().getString(R.string.txt_answer);
                    ((TextView)sheetView.findViewById(R.id.txt_answer)).setText(answer + item.getAnswer());

                    // An answer of exactly "O" is shown in orange; everything else uses the dark
                    // theme color.
                    if (item.getAnswer().equals("O")){
                        ((TextView)sheetView.findViewById(R.id.txt_answer)).setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
                    } else {
                        ((TextView)sheetView.findViewById(R.id.txt_answer)).setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color_primary_dark));
                    }

                    // Empty or null details and analysis leave the layout's text untouched.
                    // Analysis is also made scrollable.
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
        // Type 1 uses TrueFalseSignalActivity.scrollListeners and any other type uses
        // CarTrueFalseSignalActivity.scrollListeners. index must be valid in whichever list is
        // used.
        if (type == 1){
            recyclerview.addOnScrollListener(TrueFalseSignalActivity.scrollListeners.get(index));
        } else {
            recyclerview.addOnScrollListener(CarTrueFalseSignalActivity.scrollListeners.get(index));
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
     * The title parameter goes under the "index" key. The sheet is set on the instance, so it is
     * not restored with the arguments.
     */
    public static TrueFalseSignalFragment newInstance(int type, int title, ArrayList<QuestionItem> list, BottomSheetLayout root){
        TrueFalseSignalFragment fragment = new TrueFalseSignalFragment();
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

        // The header is inflated unattached, with the container for layout params, and handed to
        // initAdapter.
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
        // Nulls the bound recyclerview. Calling unbind again on the same binding throws.
        unbinder.unbind();
    }

    public TFSignalListAdapter getAdapter() {
        return adapter;
    }

    public int getFirstVisiblePosition() {
        // Returns layoutManager.findFirstCompletelyVisibleItemPosition(). It needs onCreateView to have assigned layoutManager.
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Targets pos directly when pos is 0, equals layoutManager.findLastVisibleItemPosition(), or findLastCompletelyVisibleItemPosition() equals
     * getItemCount() minus one. Otherwise it smooth-scrolls to pos minus 1, then scrollBy moves by the 70dp
     * pixel value plus 50.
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
