/*
 * Shows a vertical list of law multiple-choice questions passed in through the fragment arguments,
 * with a header row above them. newInstance packs type, index and the question list into a Bundle,
 * and onCreate reads them back. onCreateView binds the RecyclerView, then sets up the layout
 * manager and then the adapter, in that order because both steps use the bound view. A child click
 * either toggles a question's favorite flag in the database and redraws that row, or opens a
 * bottom sheet with the correct answer and explanation; a long click opens a question dialog. The
 * host activity chosen by type supplies the scroll listener.
 */
package net.cymero.driverlicense.frags;

import app.questions.DataHelper;

import logging.DebugLog;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import net.cymero.driverlicense.acts.questions.CarMultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.MultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.NewCarMultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.NewMultipleChoiceLawActivity;
import net.cymero.driverlicense.adapter.MultiChoiceLawListAdapter;
import net.cymero.driverlicense.entity.QuestionItem;

import utils.DensityUtil;
import app.core.ErrorReportDialog;

public class MultiChoiceLawFragment extends Fragment {
    int index = 0;
    /**
     * Picks the host activity whose shared scroll listener gets attached: 1, 3 and 4 each map to
     * one activity, and every other value falls through to the last branch.
     */
    int type = 1;
    ArrayList questionList;
    MultiChoiceLawListAdapter adapter;

    LinearLayoutManager layoutManager;

    private Unbinder unbinder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Left empty because the framework re-creates fragments through a no-argument constructor and
     * restores them from the arguments Bundle, so values go in through newInstance.
     */
    public MultiChoiceLawFragment() {
    }

    public static MultiChoiceLawFragment newInstance(int type, int index, ArrayList questions) {
        MultiChoiceLawFragment fragment = new MultiChoiceLawFragment();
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
        // Arguments are null only when the fragment was built without newInstance; then index
        // stays 0, type stays 1 and questionList stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            questionList = arguments.getParcelableArrayList("list");
            index = arguments.getInt("index");
            type = arguments.getInt("type");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multi_item_no_header_recyclerview, container, false);
        // Fills recyclerview through the binding class; this must run before initLayoutManager and
        // initAdapter, which both dereference that field.
        unbinder = ButterKnife.bind(this, view);
        // Inflated against container for its layout params but not attached, because initAdapter
        // adds it to the adapter as the list header.
        View headerView = inflater.inflate(R.layout.item_test_header, container, false);
        initLayoutManager();
        initAdapter(headerView);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls recyclerview again; a second unbind without a new bind would throw from the
        // binding.
        unbinder.unbind();
    }

    private void initLayoutManager(){
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerview.getItemAnimator();
        // With change animations off, the notifyItemChanged after a favorite toggle redraws the
        // row in place without a cross-fade.
        animator.setSupportsChangeAnimations(false);
    }

    private void initAdapter(View headerView){
        adapter = new MultiChoiceLawListAdapter(getActivity(),R.layout.item_multi_choice_law,questionList);
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // position is a data position that leaves out the header, so it indexes
                // questionList directly.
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
        // With this header added, each RecyclerView position is one more than its data position,
        // which is why the favorite redraw adds getHeaderLayoutCount.
        adapter.addHeaderView(headerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DebugLog.log("onItemChildClick position: " + position);
                QuestionItem item = (QuestionItem) adapter.getItem(position);
                DebugLog.log("onItemChildClick id: " + item.getId() + ", numbers: " + item.getNumber() +", " + item.getQuestion());
                if (view.getId() == R.id.iv_icon){
                    // A new DataHelper is built from the activity on every click; the database
                    // write comes before the in-memory flag change.
                    DataHelper helper = new DataHelper(MultiChoiceLawFragment.this.getActivity());
                    if (item.isFavorite()){
                        helper.setFavorite(item.getId(),false);
                        ((QuestionItem) MultiChoiceLawFragment.this.questionList.get(position)).setFavorite(false);
                    } else {
                        helper.setFavorite(item.getId(),true);
                        ((QuestionItem) MultiChoiceLawFragment.this.questionList.get(position)).setFavorite(true);
                    }
                    // For example, with one header, the question at data position 2 is redrawn at
                    // adapter position 3.
                    MultiChoiceLawFragment.this.adapter.notifyItemChanged(MultiChoiceLawFragment.this.adapter.getHeaderLayoutCount() + position);
                } else if (view.getId() == R.id.btn_note){
                    // Inflated with no parent because the bottom sheet dialog takes it over in
                    // setContentView.
                    View bottomSheetView = LayoutInflater.from(MultiChoiceLawFragment.this.getActivity()).inflate(R.layout.fragment_answer_dailog, null, false);
                    bottomSheetView.findViewById(R.id.btn_lastQuestion).setVisibility(View.GONE);
                    String htmlUndo = MultiChoiceLawFragment.this.getContext().getResources().getString(R.string.title_correct_answers);
                    TextView tv_number = (TextView)bottomSheetView.findViewById(R.id.tv_title);
                    // The correct answer is appended straight after the resource string, with no
                    // separator added.
                    tv_number.setText(htmlUndo + item.getAnswer() );
                    tv_number.setTextColor(ContextCompat.getColor(MultiChoiceLawFragment.this.getContext(), R.color.colorAccent));
                    // Description and analysis are only set when non-empty; otherwise the layout's
                    // own text stays in place.
                    if (item.getQuestion() != null && !item.getQuestion().equals("")){
                        ((TextView)bottomSheetView.findViewById(R.id.tv_description)).setText(item.getQuestion());
                    }
                    if (item.getAnalysis() != null && !item.getAnalysis().equals("")){
                        TextView textView = (TextView)bottomSheetView.findViewById(R.id.tv_answer);
                        textView.setText(item.getAnalysis());
                        // Lets a long analysis scroll inside its TextView.
                        textView.setMovementMethod(new ScrollingMovementMethod());
                    }
                    com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(MultiChoiceLawFragment.this.getActivity());
                    dialog.setContentView(bottomSheetView);
                    dialog.show();
                }
            }
        });
        recyclerview.setAdapter(adapter);
        // Attaches the listener the host activity keeps at this fragment's index, so that
        // collection must already hold an entry for index when the view is created; type 2 and any
        // unlisted value use the car activity's hideOnScrollListeners.
        if(type == 1)
            recyclerview.addOnScrollListener((RecyclerView.OnScrollListener) MultipleChoiceLawActivity.scrollListeners.get(index));
        else if(type ==3)
            recyclerview.addOnScrollListener((RecyclerView.OnScrollListener) NewMultipleChoiceLawActivity.scrollListeners.get(index));
        else if(type ==4)
            recyclerview.addOnScrollListener((RecyclerView.OnScrollListener) NewCarMultipleChoiceLawActivity.scrollListeners.get(index));
        else
            recyclerview.addOnScrollListener((RecyclerView.OnScrollListener) CarMultipleChoiceLawActivity.hideOnScrollListeners.get(index));
    }

    /**
     * Null until onCreateView has run.
     */
    public MultiChoiceLawListAdapter getAdapter() {
        return adapter;
    }

    /**
     * layoutManager is only assigned in onCreateView, so calling this before the view exists
     * throws a NullPointerException.
     */
    public int getFirstVisiblePosition(){
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    // Away from the list ends, step back one item and offset the view a little further.
    public void scrollToVisibleItem(){
        int position = getFirstVisiblePosition();
        // Position 0 always takes this branch, so the position - 1 step below never runs for the
        // first item.
        if (position == 0 || position == layoutManager.findLastVisibleItemPosition()
                || layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1){
            recyclerview.getLayoutManager().smoothScrollToPosition(recyclerview, null, position);
        } else {
            recyclerview.getLayoutManager().smoothScrollToPosition(recyclerview, null, position - 1);
            // The offset is 50 plus whatever dpToPx returns for 70; if it returns 140, scrollBy
            // gets 190.
            int dis = (int) DensityUtil.dpToPx(70, getContext());
            recyclerview.scrollBy(0, 50 + dis);
        }
    }
}
