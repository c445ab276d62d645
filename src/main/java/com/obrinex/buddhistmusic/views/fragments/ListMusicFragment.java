/*
 * Lists every song the presenter loads and lets the user download a song, play it in
 * PlayerActivity or pause it, while keeping the playing row marked. onViewCreated builds a
 * BuddhistPresenter with this view and calls onLoadSong, whose answer arrives in displaySong or
 * loadError. The adapter is kept in the static CommonVariables.songListAdapter, so the item
 * callbacks, onResume and the receiver all act on one instance. PLAY_SONG broadcasts carry the
 * position and status that choose the highlighted row, and they are received only between onResume
 * and onPause.
 */
package com.obrinex.buddhistmusic.views.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.obrinex.buddhistmusic.CommonVariables;
import com.obrinex.buddhistmusic.PlaySongService;
import com.obrinex.buddhistmusic.R;
import com.obrinex.buddhistmusic.adapter.SongListAdapter;
import com.obrinex.buddhistmusic.model.entity.Song;
import com.obrinex.buddhistmusic.presenter.BuddhistPresenter;
import com.obrinex.buddhistmusic.views.activity.PlayerActivity;
import com.obrinex.buddhistmusic.views.inf.IFItemSongClick;
import com.obrinex.buddhistmusic.views.inf.IFMainView;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;

public class ListMusicFragment extends Fragment implements IFMainView, IFItemSongClick {
    /**
     * This is set in onCreateView and released in onDestroyView; libFragBG and rvDownloaded are
     * usable only in between.
     */
    Unbinder unbinder;
    @BindView(R.id.rvDownloaded)
    RecyclerView rvDownloaded;
    BuddhistPresenter buddhistPresenter;
    /**
     * This value persists between broadcasts, so a status-only broadcast reuses the last position
     * received.
     */
    int playingSongPosition;
    private AppEventsLogger loggerMain;
    boolean isPlaying;
    @BindView(R.id.libFrag_BG)
    ImageView libFragBG;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same fragment_main layout as LibraryFragment; only the background image and the
        // presenter call below differ.
        View itemView = inflater.inflate(R.layout.fragment_main, container, false);
        unbinder = ButterKnife.bind(this, itemView);
        return itemView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Glide.with(getActivity()).load(R.drawable.bg_1).into(libFragBG);
        buddhistPresenter = new BuddhistPresenter(this);
        buddhistPresenter.onLoadSong();
        loggerMain = AppEventsLogger.newLogger(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts are missed while the fragment is paused, so the shared adapter is redrawn on
        // return to show its current selection.
        if (CommonVariables.songListAdapter != null) {
            CommonVariables.songListAdapter.notifyDataSetChanged();
        }
        // The filter is PLAY_SONG, so this receiver never sees LibraryFragment's PLAY_SONG_LIB
        // broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(playingSongReceiver,
                new IntentFilter(CommonVariables.PLAY_SONG));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(playingSongReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void displaySong(ArrayList<Song> songList) {
        // getActivity() is null once the fragment is detached, so a presenter result arriving then
        // is dropped and no adapter is built.
        if (getActivity() != null) {
            CommonVariables.songListAdapter = new SongListAdapter(getActivity(), songList, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvDownloaded.setLayoutManager(layoutManager);
            // No RecyclerView is attached to the new adapter yet at this point; the setAdapter
            // call that follows is what makes the list draw the new songs.
            CommonVariables.songListAdapter.notifyDataSetChanged();
            rvDownloaded.setAdapter(CommonVariables.songListAdapter);
        }
    }

    @Override
    public void loadError() {
        Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
    }

    public void onItemSongClick(int position, ArrayList<Song> songList) {
        loggerMain.logEvent("Main_ListMusic_Song_Clicked");
        // The tapped row is highlighted immediately, before playback sends any broadcast.
        CommonVariables.songListAdapter.setSelectedPosition(position);
        final Intent intent = new Intent(getActivity(), PlayerActivity.class);
        intent.setAction(CommonVariables.PLAY_NEW_SONG);
        // NEW_TASK with CLEAR_TOP removes activities above an existing PlayerActivity rather than
        // stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("playingPosition", position);
        intent.putExtra("songList", songList);
        startActivity(intent);
        CommonVariables.songListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemDownloadClick(Context context, Song song) {
        loggerMain.logEvent("Main_Icon_Download_Clicked");
        // The download is passed to the presenter with the context from the adapter; its progress
        // and result are not tracked in this fragment.
        buddhistPresenter.onDownloadSong(context, song);
    }

    @Override
    public void onItemPlayingClick(int positionDownload, ArrayList<Song> songList) {
        loggerMain.logEvent("Main_ListMusic_Icon_Pause_Clicked");
        Intent intent = new Intent(getActivity(), PlaySongService.class);
        intent.setAction(CommonVariables.PAUSE);
        // The pause is sent to PlaySongService, and the highlight is cleared right away with -1
        // instead of waiting for a broadcast.
        getActivity().startService(intent);
        CommonVariables.songListAdapter.setSelectedPosition(-1);
        CommonVariables.songListAdapter.notifyDataSetChanged();
    }

    BroadcastReceiver playingSongReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are stored even while the adapter is null, so a later status-only broadcast
            // still uses this position. The default 0 is never used, because hasExtra is checked
            // first.
            if (intent.hasExtra("positionDownload")) {
                playingSongPosition = intent.getIntExtra("positionDownload", 0);
            }
            if (intent.hasExtra("statusPlayingSong")) {
                isPlaying = intent.getBooleanExtra("statusPlayingSong", false);
            }
            // Without an adapter there is nothing to redraw, but the values stored above are kept
            // for the next broadcast.
            if (CommonVariables.songListAdapter != null) {
                if (!isPlaying) {
                    CommonVariables.songListAdapter.setSelectedPosition(-1);
                    CommonVariables.songListAdapter.notifyDataSetChanged();
                } else {
                    CommonVariables.songListAdapter.setSelectedPosition(playingSongPosition);
                    CommonVariables.songListAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
