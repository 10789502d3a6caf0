/*
 * Shows one page of multiple-choice signal questions in a RecyclerView and lets the user toggle
 * each question's favorite flag in place. newInstance packs a page index and the question list
 * into the arguments bundle. onCreate unpacks them, and onCreateView binds the view, sets up the
 * layout manager and then the adapter, because both steps read the bound recyclerview. A favorite
 * tap writes through MainApplication's DataHelper before it changes the in-memory QuestionItem.
 * Any failure goes to DatabaseCrashRecovery, and the row is then not refreshed. The page index
 * also picks which shared scroll listener from NewCarMultiChoiceSignalPlusActivity is attached.
 */
package net.cymero.driverlicense.frags;

import app.recovery.DatabaseCrashRecovery;

import logging.DebugLog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.questions.NewCarMultiChoiceSignalPlusActivity;
import net.cymero.driverlicense.adapter.MultiChoiceSignalPlusListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

import app.questions.DataHelper;

import app.core.ErrorReportDialog;

public class MultiChoiceSignalPlusFragment extends Fragment {

    private Unbinder unbinder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    private MultiChoiceSignalPlusListAdapter adapter;
    /**
     * Read from the arguments in onCreate and passed as is to the adapter. It stays null when the
     * fragment has no arguments.
     */
    private ArrayList<QuestionItem> questionList;

    /**
     * Page index from the arguments. It is the key into the activity's static scrollListeners
     * list, so it must be inside that list's range when the view is created.
     */
    private int index = 0;
    private LinearLayoutManager layoutManager;

    private void initAdapter() {


        adapter = new MultiChoiceSignalPlusListAdapter(getActivity(),R.layout.item_multichoice_signal_plus,questionList);
        // The long-press position is used directly on questionList, so it counts data items only,
        // not header rows.
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                QuestionItem item = questionList.get(position);
                ErrorReportDialog.showErrorReportDialog(getActivity(), item);
                return true;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DebugLog.log("onItemChildClick position: " + position);
                // Returning on null covers a position that no longer maps to an item.
                QuestionItem item = (QuestionItem) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                    try {

                        // Without a DataHelper the flag cannot be stored, so the app restarts
                        // instead of changing only the in-memory item.
                        DataHelper connector = MainApplication.getDataHelper();
                        if (connector == null) {
                            if (getActivity() != null) {
                                DatabaseCrashRecovery.restartApp(getActivity(), "DataHelper is null");
                            }
							return;
						}

                        // Example: an item stored as favorite gives newFav false. false is written
                        // for its id first, and the list element is set to false only if that call
                        // did not throw.
                        boolean newFav = !item.isFavorite();
                        connector.setFavorite(item.getId(), newFav);
                        questionList.get(position).setFavorite(newFav);
                    } catch (Exception e) {
                        if (getActivity() != null) {
                            DatabaseCrashRecovery.scheduleRestart(getActivity(), "setFavorite failed", e);
                        }
						return;
                    }
                    // Adapter rows include headers, so the data position is shifted by the header
                    // count: with one header, item 3 is row 4. Only that row is rebound, to redraw
                    // its favorite state.
                    MultiChoiceSignalPlusFragment.this.adapter.notifyItemChanged(position + MultiChoiceSignalPlusFragment.this.adapter.getHeaderLayoutCount());
                }
        });

        recyclerview.setAdapter(adapter);
        // The listener is shared through a static list on the activity and chosen by index.
        recyclerview.addOnScrollListener(NewCarMultiChoiceSignalPlusActivity.scrollListeners.get(index));
    }

    /**
     * Must run before initAdapter in onCreateView. getFirstVisiblePosition depends on the
     * layoutManager field set here.
     */
    private void initLayoutManager() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // disable change animations
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * The title parameter is stored under the "index" key, and onCreate reads it back under that
     * key. Arguments survive the system re-creating the fragment; plain fields do not.
     */
    public static MultiChoiceSignalPlusFragment newInstance(int title, ArrayList<QuestionItem> list){
        MultiChoiceSignalPlusFragment fragment = new MultiChoiceSignalPlusFragment();
        Bundle args = new Bundle();
        args.putInt("index",title);
        args.putParcelableArrayList("list", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null){
            questionList = args.getParcelableArrayList("list");
            index = args.getInt("index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview,container,false);
        // Binding must come before the init calls, since both use the recyclerview field it fills.
        unbinder = ButterKnife.bind(this,view);
        initLayoutManager();
        initAdapter();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound recyclerview reference. A second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    public MultiChoiceSignalPlusListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns layoutManager.findFirstCompletelyVisibleItemPosition(). It needs onCreateView to have run, because layoutManager is only
     * assigned there.
     */
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    public void scrollToFirstVisible() {
        int pos = getFirstVisiblePosition();
        // A negative result means there is no position to scroll to, so the method does nothing.
        if(pos < 0){
            return ;
        }

        recyclerview.getLayoutManager().smoothScrollToPosition(recyclerview,null,pos);
    }

}
