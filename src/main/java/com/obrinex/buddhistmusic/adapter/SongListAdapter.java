/*
 * Binds rows as its parent adapter does, then makes the row's download button visible and reports
 * that row's song to the click listener when it is tapped.
 */
package com.obrinex.buddhistmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrinex.buddhistmusic.model.entity.Song;
import com.obrinex.buddhistmusic.views.inf.IFItemSongClick;

import java.util.ArrayList;

public class SongListAdapter extends SongListDownloadedAdapter {
    private Context context;
    private ArrayList<Song> songList;
    private IFItemSongClick ifItemSongClick;

    public SongListAdapter(Context context, ArrayList<Song> list, IFItemSongClick ifItemSongClick) {
        super(context, list, ifItemSongClick);
        this.context = context;
        this.songList = list;
        this.ifItemSongClick = ifItemSongClick;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Assumes the parent adapter creates SongListDownloadViewHolder rows; any other holder
        // type fails this cast.
        SongListDownloadViewHolder viewHolder = (SongListDownloadViewHolder) holder;
        viewHolder.btnDownload2.setVisibility(View.VISIBLE);
        //click download
        viewHolder.btnDownload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the row was bound and looks it up in this
                // adapter's own reference to the list.
                ifItemSongClick.onItemDownloadClick(context, songList.get(position));
            }
        });
    }
}
