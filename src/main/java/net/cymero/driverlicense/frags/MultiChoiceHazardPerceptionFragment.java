/*
 * Shows a vertical list of hazard-perception questions, where each row can play its own video and
 * toggle a favorite flag. newInstance packs the position and item list into the argument Bundle.
 * onCreate reads them back and sizes the players array to one slot per item, so a data position
 * indexes both items and players. onCreateView binds the RecyclerView, then wires the layout
 * manager, the adapter with its click handlers, and a scroll listener. Players are built on first
 * tap and reused, and only one plays at a time: starting a video stops the others, and scrolling a
 * row out of view stops its player. onDestroyView releases every player.
 */
package net.cymero.driverlicense.frags;

import app.recovery.DatabaseCrashRecovery;

import logging.DebugLog;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSink;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.questions.MultiChoiceHazardPerceptionActivity;
import net.cymero.driverlicense.adapter.MultiChoiceHazardPerceptionListAdapter;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

import app.questions.DataHelper;

import utils.DensityUtil;
import app.core.ErrorReportDialog;

public class MultiChoiceHazardPerceptionFragment extends Fragment {
    private Unbinder unbinder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Question list from the arguments; its playing and favorite flags are changed here to mirror
     * player and database state, and the adapter reads the same objects.
     */
    ArrayList<QuestionItem> items;

    LinearLayoutManager layoutManager;
    MultiChoiceHazardPerceptionListAdapter adapter;

    /**
     * Position passed through newInstance; setupAdapter uses it to pick this fragment's listener
     * from the activity's shared scrollListeners.
     */
    int index = 0;

    /**
     * One player per item, same indices as items; a slot stays null until that item's video is
     * first tapped.
     */
    ExoPlayer[] players;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are set by newInstance under the keys "list" and "index"; players is allocated
        // only here, from the item count.
        Bundle args = getArguments();
        if (args != null) {
            items = args.getParcelableArrayList("list");
            index = args.getInt("index");
            players = new ExoPlayer[items.size()];
        }
    }

    /**
     * The keys written here must match the ones onCreate reads.
     */
    public static MultiChoiceHazardPerceptionFragment newInstance(int index, ArrayList<QuestionItem> items) {
        MultiChoiceHazardPerceptionFragment fragment = new MultiChoiceHazardPerceptionFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putParcelableArrayList("list", items);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_choice_hazard_perception, container, false);
        unbinder = ButterKnife.bind(this, view);

        final View layout = inflater.inflate(R.layout.history_expended_layout, container, false);

        // Order matters: the scroll listener reads layoutManager and adapter when it fires, and
        // setupAdapter attaches the adapter to the RecyclerView that setupLayoutManager
        // configured.
        setupLayoutManager();
        setupAdapter(layout);
        attachScrollListener();

        return view;
    }

    private void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerview.setLayoutManager(layoutManager);

        // Change animations are turned off so that notifyItemChanged (favorite toggle, playback
        // reset) redraws a row in place without a cross-fade; the cast relies on the default
        // animator being a SimpleItemAnimator.
        RecyclerView.ItemAnimator itemAnimator = recyclerview.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
    }

    private void attachScrollListener() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The visible range decides which players to stop, e.g. with rows 3 to 5 on screen
                // a playing player at 1 gives 1 < 3, so it is stopped.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                for (int i = 0; i < players.length; i++) {
                    if (players[i] != null && players[i].isPlaying()) {
                        // Check if view i is currently visible on the screen
                        if (i < firstVisibleItem || i > lastVisibleItem) {
                            // View i is no longer visible, stop playing
                            players[i].stop();
                            items.get(i).setPlaying(false);

                            // getViewByPosition gives null for rows that are not currently laid
                            // out, which is usual once a row scrolls away, so the views are reset
                            // only when all three exist.
                            View ivPlay = adapter.getViewByPosition(recyclerview, i, R.id.iv_play);
                            View playerView = adapter.getViewByPosition(recyclerview, i, R.id.player_view);
                            View ivThumbnail = adapter.getViewByPosition(recyclerview, i, R.id.iv_thumbnail);

                            if (ivPlay != null && playerView != null && ivThumbnail != null) {
                                ivPlay.setVisibility(View.VISIBLE);
                                playerView.setVisibility(View.GONE);
                                ivThumbnail.setVisibility(View.VISIBLE);
                            }

                            // Data index plus header count gives the adapter position, e.g. with
                            // one header, item 2 is adapter row 3; the rebind then draws the row
                            // from the cleared playing flag.
                            adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                        }
                    }
                }
            }
        });
    }

    private void setupAdapter(View emptyView) {
        adapter = new MultiChoiceHazardPerceptionListAdapter(getActivity(), R.layout.frag_flash_card_item, items);

        // A long press on a child view opens the question dialog for that item and consumes the
        // event.
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                QuestionItem item = items.get(position);
                ErrorReportDialog.showErrorReportDialog(getActivity(), item);
                return true;
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            }
        });

        // Child clicks branch on the view id: the favorite icon toggles the favorite, and the play
        // icon, thumbnail and player view all toggle playback.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {

            DebugLog.log("onItemChildClick position: " + position);
            QuestionItem item = (QuestionItem) adapter.getItem(position);

            switch (view.getId()) {
                case R.id.btnFavorite:
                    // 點擊收藏按鈕
                    DebugLog.log("onItemChildClick id: " + item.getId() + ", numbers: " + item.getNumber() + ", " + item.getQuestion());

                    // The database is written before the in-memory flag, so when the helper is
                    // missing or setFavorite throws, the flag is left unchanged and the method
                    // returns before redrawing.
                    try {
                        DataHelper dataHelper = MainApplication.getDataHelper();
                        if (dataHelper == null) {
                            if (getActivity() !=null)
                                DatabaseCrashRecovery.restartApp(getActivity(), "DataHelper is null");
                            return;
                        } else {
                            if (item.isFavorite()) {
                                dataHelper.setFavorite(item.getId(), false);
                                items.get(position).setFavorite(false);
                            }
                            else {
                                dataHelper.setFavorite(item.getId(), true);
                                items.get(position).setFavorite(true);
                            }
                        }
                    }
                    catch (Exception ex) {
                        if (getActivity() !=null)
                            DatabaseCrashRecovery.scheduleRestart(getActivity(), "setFavorite failed", ex);
                        return;
                    }

                    // Rebind the row so the icon shows the new favorite state.
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    break;
                case R.id.iv_play:
                case R.id.iv_thumbnail:
                case R.id.player_view:
                    // The player is built once per position and reused on later taps. It reads
                    // through the application's shared Cache, fetches over HTTP on a miss and
                    // writes fetched bytes back into the cache. FLAG_IGNORE_CACHE_ON_ERROR makes a
                    // cache read error fall through to the network.
                    if (players[position] == null) {
                        MainApplication application = (MainApplication) getActivity().getApplication();
                        Cache cache = application.getCache();

                        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                                .setCache(cache)
                                .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory()) // Network data source factory
                                .setCacheWriteDataSinkFactory(new CacheDataSink.Factory().setCache(cache))
                                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR); // Flags

                        players[position] = new ExoPlayer.Builder(getActivity()).setMediaSourceFactory(new DefaultMediaSourceFactory(cacheDataSourceFactory)).build();

                    // When playback reaches STATE_ENDED, the row goes back to thumbnail and play
                    // icon and the item is marked not playing, so the next tap starts the video
                    // again rather than stopping it. On an error, a toast is shown; for codes
                    // other than the two network ones, it carries the error code name.
                    players[position].addListener(new Player.Listener() {
                        @Override
                        public void onPlaybackStateChanged(int playbackState) {

                            if (playbackState == Player.STATE_ENDED) {
                                // 在影片播放結束時呼叫方法
                                View ivPlay = adapter.getViewByPosition(recyclerview, position, R.id.iv_play);
                                View playerView = adapter.getViewByPosition(recyclerview, position, R.id.player_view);
                                View ivThumbnail = adapter.getViewByPosition(recyclerview, position, R.id.iv_thumbnail);
                                if (ivPlay != null && playerView != null && ivThumbnail != null) {
                                    ivPlay.setVisibility(View.VISIBLE);
                                    playerView.setVisibility(View.GONE);
                                    ivThumbnail.setVisibility(View.VISIBLE);

                                    item.setPlaying(false);
                                }
                            }
                        }

                        @Override
                        public void onPlayerError(PlaybackException error) {
                            int errorCode = error.errorCode;
                            switch (errorCode) {
                                case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED:
                                    // used NetworkError
                                    Toast.makeText(getActivity(), "請檢察網路狀態，要連上網路才能觀看影片!", Toast.LENGTH_SHORT).show();
                                    break;
                                case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT:
                                    Toast.makeText(getActivity(), "請檢察網路狀態，要連上網路才能觀看影片!!", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(getActivity(), "播放影片失敗，請檢察網路狀態，要連上網路才能觀看影片!" + PlaybackException.getErrorCodeName(error.errorCode), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    });
                    }

                    ((PlayerView) adapter.getViewByPosition(recyclerview, position, R.id.player_view)).setPlayer(players[position]);

                    // Stop or Start
                    if (!item.isPlaying()) {
                        // Stopping the others first keeps at most one video playing.
                        stopOtherPlayers(position);

                        // The row is on screen because it was just tapped, so these lookups are
                        // used without a null check.
                        View ivPlay = adapter.getViewByPosition(recyclerview, position, R.id.iv_play);
                        View ivThumbnail = adapter.getViewByPosition(recyclerview, position, R.id.iv_thumbnail);
                        View playerView = adapter.getViewByPosition(recyclerview, position, R.id.player_view);
                        ivPlay.setVisibility(View.GONE);
                        ivThumbnail.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);

                        // 創建一個影片的 MediaItem
                        String url = "https://hpt-src.s3.hicloud.net.tw/videos/" + item.getVideoName().replaceAll("\\D+", "") + ".mp4";

                        // The file name keeps only the digits of the video name, because
                        // replaceAll drops every run of non-digits, e.g. "v12_a3" becomes "123".
                        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));

                        // prepare must follow setMediaItem and come before play so the new source
                        // is loaded before playback begins.
                        players[position].setMediaItem(mediaItem);
                        players[position].prepare();
                        players[position].play();

                        // This flag routes the next tap on this row to the stop branch.
                        item.setPlaying(true);
                    } else {
                        // stop keeps the player instance for reuse; it is released only in
                        // onDestroyView.
                        players[position].stop();
                        item.setPlaying(false);

                        View ivPlay = adapter.getViewByPosition(recyclerview, position, R.id.iv_play);
                        View playerView = adapter.getViewByPosition(recyclerview, position, R.id.player_view);
                        View ivThumbnail = adapter.getViewByPosition(recyclerview, position, R.id.iv_thumbnail);
                        ivPlay.setVisibility(View.VISIBLE);
                        playerView.setVisibility(View.GONE);
                        ivThumbnail.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        });

        recyclerview.setAdapter(adapter);

        // The activity's listener for this page is added next to the fragment's own stop-on-scroll
        // listener, so both receive scroll events.
        recyclerview.addOnScrollListener((RecyclerView.OnScrollListener) MultiChoiceHazardPerceptionActivity.scrollListeners.get(index));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls recyclerview; the players are released afterwards, so none of them keeps
        // decoding once the view is gone.
        unbinder.unbind();

        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].release();
                players[i] = null;
                items.get(i).setPlaying(false);
            }
        }
    }

    /**
     * Uses the same reset as the scroll listener, for every playing player except currentPlayerId:
     * stop it, clear its flag, show thumbnail and play icon if the row is laid out, and rebind it.
     */
    private void stopOtherPlayers(int currentPlayerId) {
        for (int i = 0; i < players.length; i++) {
            if (i != currentPlayerId) {
                if (players[i] != null && players[i].isPlaying()) {
                    players[i].stop();
                    items.get(i).setPlaying(false);

                    View ivPlay = adapter.getViewByPosition(recyclerview, i, R.id.iv_play);
                    View playerView = adapter.getViewByPosition(recyclerview, i, R.id.player_view);
                    View ivThumbnail = adapter.getViewByPosition(recyclerview, i, R.id.iv_thumbnail);
                    if (ivPlay != null && playerView != null && ivThumbnail != null) {
                        ivPlay.setVisibility(View.VISIBLE);
                        playerView.setVisibility(View.GONE);
                        ivThumbnail.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                }
            }
        }
    }

    public MultiChoiceHazardPerceptionListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns RecyclerView.NO_POSITION (-1) when no row is fully on screen.
     */
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Steps back one item only when the top row is not item 0, is not also the last visible row,
     * and the list end is not fully shown; otherwise it re-centres on the current item. For
     * example, with 10 items, first fully visible 4, last visible 6 and last fully visible 5, it
     * smooth-scrolls to 3 and then scrolls by 50 px plus 70 dp in pixels.
     */
    public void scrollToPreviousItem() {
        int currentItemIndex = getFirstVisiblePosition();

        if (currentItemIndex != 0 &&
                currentItemIndex != layoutManager.findLastVisibleItemPosition() &&
                layoutManager.findLastCompletelyVisibleItemPosition() != layoutManager.getItemCount() - 1) {
            recyclerview.getLayoutManager().smoothScrollToPosition(recyclerview, null, currentItemIndex - 1);
            int height = (int) DensityUtil.dpToPx(70, getContext());

            recyclerview.scrollBy(0, 50 + height);
        } else {
            recyclerview.getLayoutManager().smoothScrollToPosition(recyclerview, null, currentItemIndex);
        }
    }
}
