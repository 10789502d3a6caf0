/*
 * Shows a vertical list of traffic-signal multiple-choice questions from the fragment arguments,
 * with a header row above them. newInstance stores type, index and the questions in a Bundle, and
 * onCreate reads them back. onCreateView binds the RecyclerView before setting up the layout
 * manager and adapter, both of which use it. The type also goes to the adapter and chooses which
 * host activity supplies the scroll listener. Any child click toggles the favorite flag through
 * the application-wide DataHelper and redraws the row, handing off to DatabaseCrashRecovery when
 * the helper is missing or the write fails; a long click opens a question dialog.
 */
package net.cymero.driverlicense.frags;

import app.questions.DataHelper;

import app.recovery.DatabaseCrashRecovery;

import utils.DensityUtil;
import app.core.ErrorReportDialog;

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
import net.cymero.driverlicense.acts.questions.CarMultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.MultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.NewCarMultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.NewMultiChoiceSignalActivity;
import net.cymero.driverlicense.adapter.MultiChoiceSignalListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

public class MultiChoiceSignalFragment extends Fragment {
    int index = 0;
    /**
     * 1, 3 and 4 each select one host activity; any other value falls through to the car
     * activity's hideOnScrollListeners.
     */
    int type = 1;
    ArrayList questionList;
    MultiChoiceSignalListAdapter adapter;

    LinearLayoutManager layoutManager;

    private Unbinder unbinder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Left empty because the framework re-creates fragments through a no-argument constructor;
     * values go in through newInstance.
     */
    public MultiChoiceSignalFragment() {
    }

    public static MultiChoiceSignalFragment newInstance(int type, int index, ArrayList questions) {
        MultiChoiceSignalFragment fragment = new MultiChoiceSignalFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("index", index);
        args.putParcelableArrayList("list", questions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, index stays 0, type stays 1 and questionList stays null.
        if (arguments != null) {
            questionList = arguments.getParcelableArrayList("list");
            index = arguments.getInt("index");
            type = arguments.getInt("type");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multi_item_no_header_recyclerview, container, false);
        // Must run before initLayoutManager and initAdapter, which both dereference recyclerview.
        unbinder = ButterKnife.bind(this, view);
        // Inflated against container for its layout params but not attached, since initAdapter
        // adds it to the adapter as the header.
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
        // Unlike the other list adapters, this one also receives type as its first argument.
        adapter = new MultiChoiceSignalListAdapter(type,getActivity(),R.layout.item_multi_choice_signal,questionList);
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // position is a data position without the header, so it indexes questionList
                // directly.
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
        // With one header, each RecyclerView position is one more than its data position.
        adapter.addHeaderView(headerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DebugLog.log("onItemChildClick position: " + position);
                QuestionItem item = (QuestionItem) adapter.getItem(position);
                DebugLog.log("onItemChildClick id: " + item.getId() + ", numbers: " + item.getNumber() +", " + item.getQuestion());
                // No view id is checked, so every child view that reports clicks toggles the
                // favorite.
                if (item.isFavorite()){
                    try {
                        // A null helper restarts the app and returns before the flag or the row
                        // changes.
                        DataHelper helper = MainApplication.getDataHelper();
                        if (helper != null){
                            helper.setFavorite(item.getId(),false);
                            ((QuestionItem) MultiChoiceSignalFragment.this.questionList.get(position)).setFavorite(false);
                        } else {
                            if (MultiChoiceSignalFragment.this.getActivity() != null) {
                                DatabaseCrashRecovery.restartApp(MultiChoiceSignalFragment.this.getActivity(), "DataHelper is null");
                            }
                            return;
                        }
                    } catch (Exception e) {
                        if (MultiChoiceSignalFragment.this.getActivity() != null) {
                            DatabaseCrashRecovery.scheduleRestart(MultiChoiceSignalFragment.this.getActivity(), "setFavorite failed", e);
                        }
                        return;
                    }
                } else {
                    try {
                        DataHelper helper = MainApplication.getDataHelper();
                        if (helper != null){
                            helper.setFavorite(item.getId(),true);
                            ((QuestionItem) MultiChoiceSignalFragment.this.questionList.get(position)).setFavorite(true);
                        } else {
                            if (MultiChoiceSignalFragment.this.getActivity() != null) {
                                DatabaseCrashRecovery.restartApp(MultiChoiceSignalFragment.this.getActivity(), "DataHelper is null");
                            }
                            return;
                        }
                    } catch (Exception e) {
                        if (MultiChoiceSignalFragment.this.getActivity() != null) {
                            DatabaseCrashRecovery.scheduleRestart(MultiChoiceSignalFragment.this.getActivity(), "setFavorite failed", e);
                        }
                        return;
                    }
                }
                // Adds the header count: with one header, data position 2 is redrawn at adapter
                // position 3.
                MultiChoiceSignalFragment.this.adapter.notifyItemChanged(MultiChoiceSignalFragment.this.adapter.getHeaderLayoutCount() + position);
            }
        });
        recyclerview.setAdapter(adapter);
        // The chosen activity's collection must already hold a listener at index when the view is
        // created.
        if(type == 1)
            recyclerview.addOnScrollListener((RecyclerView.OnScrollListener) MultiChoiceSignalActivity.scrollListeners.get(index));
        else if(type ==3)
            recyclerview.addOnScrollListener((RecyclerView.OnScrollListener) NewMultiChoiceSignalActivity.scrollListeners.get(index));
        else if(type ==4)
            recyclerview.addOnScrollListener((RecyclerView.OnScrollListener) NewCarMultiChoiceSignalActivity.scrollListeners.get(index));
        else
            recyclerview.addOnScrollListener((RecyclerView.OnScrollListener) CarMultiChoiceSignalActivity.hideOnScrollListeners.get(index));
    }


    /**
     * Null until onCreateView has run.
     */
    public MultiChoiceSignalListAdapter getAdapter() {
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
        // Position 0 always takes this branch, so the step back below never targets -1.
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
