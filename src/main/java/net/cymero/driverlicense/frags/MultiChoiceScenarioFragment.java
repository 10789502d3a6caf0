/*
 * Shows a vertical list of scenario multiple-choice questions passed in through the fragment
 * arguments; unlike the law and signal lists it has no type, and the scroll listener always comes
 * from MultiChoiceScenarioActivity at this fragment's index. Any child click toggles the
 * question's favorite flag through the application-wide DataHelper and then redraws the row, while
 * a long click opens a question dialog. When the helper is missing or the write throws, the click
 * hands off to DatabaseCrashRecovery and returns without touching the list.
 */
package net.cymero.driverlicense.frags;

import app.questions.DataHelper;

import app.recovery.DatabaseCrashRecovery;

import logging.DebugLog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.questions.MultiChoiceScenarioActivity;
import net.cymero.driverlicense.adapter.MultiChoiceScenarioListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

import utils.DensityUtil;
import app.core.ErrorReportDialog;

public class MultiChoiceScenarioFragment extends Fragment {
    int index = 0;
    ArrayList questionList;
    MultiChoiceScenarioListAdapter adapter;

    LinearLayoutManager layoutManager;

    private Unbinder unbinder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Left empty because the framework re-creates fragments through a no-argument constructor;
     * values go in through newInstance.
     */
    public MultiChoiceScenarioFragment() {
    }

    public static MultiChoiceScenarioFragment newInstance(int index, ArrayList questions) {
        MultiChoiceScenarioFragment fragment = new MultiChoiceScenarioFragment();
        Bundle args = new Bundle();
        args.putInt("index",index);
        args.putParcelableArrayList("list", questions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, index stays 0 and questionList stays null.
        if (arguments != null){
            questionList = arguments.getParcelableArrayList("list");
            index = arguments.getInt("index");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multi_item_no_header_recyclerview, container, false);
        // Must run before initLayoutManager and initAdapter, which both dereference recyclerview.
        unbinder = ButterKnife.bind(this, view);
        View headerView = inflater.inflate(R.layout.item_test_header, container, false);
        initLayoutManager();
        initAdapter(headerView);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls recyclerview; a second unbind without a new bind would throw.
        unbinder.unbind();
    }

    private void initLayoutManager(){
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerview.getItemAnimator();
        // Lets notifyItemChanged after a favorite toggle redraw the row in place without a
        // cross-fade.
        animator.setSupportsChangeAnimations(false);
    }

    private void initAdapter(View headerView){
        adapter = new MultiChoiceScenarioListAdapter(getActivity(),R.layout.item_multi_choice_law_do,questionList);
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // position is a data position, so it indexes questionList directly.
                QuestionItem item = (QuestionItem) questionList.get(position);
                ErrorReportDialog.showErrorReportDialog(getActivity(), item);
                return true;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DebugLog.log("onItemChildClick position: " + position);
                QuestionItem item = (QuestionItem) adapter.getItem(position);
                DebugLog.log("onItemChildClick id: " + item.getId() + ", numbers: " + item.getNumber() +", " + item.getQuestion());
                // No view id is checked here, so every child view that reports clicks toggles the
                // favorite.
                if (item.isFavorite()){
                    try {
                        // The shared helper can be null; that case restarts the app and returns
                        // before any flag changes.
                        DataHelper helper = MainApplication.getDataHelper();
                        if (helper != null){
                            // The database write comes first, so the in-memory flag only changes
                            // once the write has returned.
                            helper.setFavorite(item.getId(),false);
                            ((QuestionItem) MultiChoiceScenarioFragment.this.questionList.get(position)).setFavorite(false);
                        } else {
                            if (MultiChoiceScenarioFragment.this.getActivity() != null) {
                                DatabaseCrashRecovery.restartApp(MultiChoiceScenarioFragment.this.getActivity(), "DataHelper is null");
                            }
                            return;
                        }
                    } catch (Exception e) {
                        if (MultiChoiceScenarioFragment.this.getActivity() != null) {
                            DatabaseCrashRecovery.scheduleRestart(MultiChoiceScenarioFragment.this.getActivity(), "setFavorite failed", e);
                        }
                        return;
                    }
                } else {
                    try {
                        DataHelper helper = MainApplication.getDataHelper();
                        if (helper != null){
                            helper.setFavorite(item.getId(),true);
                            ((QuestionItem) MultiChoiceScenarioFragment.this.questionList.get(position)).setFavorite(true);
                        } else {
                            if (MultiChoiceScenarioFragment.this.getActivity() != null) {
                                DatabaseCrashRecovery.restartApp(MultiChoiceScenarioFragment.this.getActivity(), "DataHelper is null");
                            }
                            return;
                        }
                    } catch (Exception e) {
                        if (MultiChoiceScenarioFragment.this.getActivity() != null) {
                            DatabaseCrashRecovery.scheduleRestart(MultiChoiceScenarioFragment.this.getActivity(), "setFavorite failed", e);
                        }
                        return;
                    }
                }
                // getHeaderLayoutCount turns the data position into an adapter position;
                // initAdapter adds no header here, so the two are equal unless one is added
                // through getAdapter.
                MultiChoiceScenarioFragment.this.adapter.notifyItemChanged(MultiChoiceScenarioFragment.this.adapter.getHeaderLayoutCount() + position);
            }
        });
        recyclerview.setAdapter(adapter);
        // The activity's collection must already hold a listener at index when the view is
        // created.
        recyclerview.addOnScrollListener((RecyclerView.OnScrollListener) MultiChoiceScenarioActivity.scrollListeners.get(index));
    }


    /**
     * Null until onCreateView has run.
     */
    public MultiChoiceScenarioListAdapter getAdapter() {
        return adapter;
    }

    public int getFirstVisiblePosition(){
        // layoutManager is only assigned in onCreateView, so calling this earlier throws a
        // NullPointerException.
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    // Away from the list ends, step back one item and offset the view a little further.
    public void scrollToVisibleItem(){
        int position = getFirstVisiblePosition();
        // Position 0 always takes this branch, so the step back below never targets -1 from the
        // first item.
        if (position == 0 || position == layoutManager.findLastVisibleItemPosition()
                || layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1){
            recyclerview.getLayoutManager().smoothScrollToPosition(recyclerview, null, position);
        } else {
            recyclerview.getLayoutManager().smoothScrollToPosition(recyclerview, null, position - 1);
            // The offset is 50 plus whatever dpToPx returns for 70; a return of 140 gives 190.
            int dis = (int) DensityUtil.dpToPx(70, getContext());
            recyclerview.scrollBy(0, 50 + dis);
        }
    }
}
