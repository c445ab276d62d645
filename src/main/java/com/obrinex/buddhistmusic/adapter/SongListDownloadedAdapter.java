/*
 * Shows the downloaded songs as RecyclerView rows and forwards taps to an IFItemSongClick
 * listener. Each row is inflated from item_song and bound through the Butter Knife holder below.
 * onBindViewHolder title-cases the name, loads the cover image with Glide and decides which row
 * shows the playing icon. The list is kept by reference, so changes its owner makes show up after
 * notifyDataSetChanged.
 */
package com.obrinex.buddhistmusic.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obrinex.buddhistmusic.R;
import com.obrinex.buddhistmusic.model.entity.Song;
import com.obrinex.buddhistmusic.views.inf.IFItemSongClick;

import java.util.ArrayList;

public class SongListDownloadedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Song> songList;
    private IFItemSongClick ifItemSongClick;
    /**
     * -1 matches no row, so until setSelectedPosition is called no row shows the playing icon.
     */
    private int selectedPosition = -1;

    public SongListDownloadedAdapter(Context context, ArrayList<Song> list, IFItemSongClick ifItemSongClick) {
        this.context = context;
        this.songList = list;
        this.ifItemSongClick = ifItemSongClick;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongListDownloadViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SongListDownloadViewHolder viewHolder = (SongListDownloadViewHolder) holder;
        // Rows are recycled, so both icons are hidden first; the download button never shows in
        // this list.
        viewHolder.btnDownload2.setVisibility(View.GONE);
        viewHolder.imgIsPlaying.setVisibility(View.GONE);
        String songName = songList.get(position).getName();
        // Title-cases each word: "om mani  padme" is trimmed and split on runs of spaces into
        // three words, giving "Om Mani Padme"; a single word such as "heart" becomes "Heart".
        if(songName.contains(" ")){
            String[] arrSongName = songName.trim().split(" +");
            songName = "";
            for (String word : arrSongName) {
                songName += word.substring(0, 1).toUpperCase() + word.substring(1) + " ";
            }
            songName = songName.trim();
        } else {
            songName = songName.substring(0, 1).toUpperCase() + songName.substring(1);
        }
        viewHolder.tvSongName.setText(songName);
        // The font is loaded from assets again on every bind.
        viewHolder.tvSongName.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
        Glide.with(context).load(songList.get(position).getImage()).into(viewHolder.imgIconSong);
        //click song
        viewHolder.layoutItemSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the whole list with the tapped index, and then the song is
                // flagged as playing.
                ifItemSongClick.onItemSongClick(position, songList);
                songList.get(position).setPlaying(true);
            }
        });
        if(songList.get(position).isPlaying()){
            viewHolder.imgIsPlaying.setVisibility(View.VISIBLE);
        }
        // This check sets the icon's final state, so only the selected row shows it, whatever
        // isPlaying returned above.
        if(selectedPosition == position){
            viewHolder.imgIsPlaying.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgIsPlaying.setVisibility(View.GONE);
        }
        viewHolder.imgIsPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ifItemSongClick.onItemPlayingClick(position, songList);
            }
        });
    }

    /**
     * Takes effect on the next bind; the caller must refresh the adapter for visible rows to
     * change.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    public class SongListDownloadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_icon_song)
        ImageView imgIconSong;
        @BindView(R.id.btnDownload2)
        ImageView btnDownload2;
        @BindView(R.id.img_isPlaying)
        ImageView imgIsPlaying;
        @BindView(R.id.tv_song_name)
        TextView tvSongName;
        @BindView(R.id.layout_item_song)
        RelativeLayout layoutItemSong;


        public SongListDownloadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
