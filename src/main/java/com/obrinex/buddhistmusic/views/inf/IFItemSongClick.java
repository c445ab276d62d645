/*
 * Song row callbacks: a tapped song or playing mark with its list and position, or one song to
 * download.
 */
package com.obrinex.buddhistmusic.views.inf;

import android.content.Context;

import com.obrinex.buddhistmusic.model.entity.Song;

import java.util.ArrayList;

public interface IFItemSongClick {
    void onItemSongClick(int position, ArrayList<Song> songList);

    void onItemDownloadClick(Context context, Song song);

    void onItemPlayingClick(int position, ArrayList<Song> songList);
}
