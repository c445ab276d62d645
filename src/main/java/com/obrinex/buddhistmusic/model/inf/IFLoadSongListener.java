/*
 * Receives the songs from a load, or an error message if it fails.
 */
package com.obrinex.buddhistmusic.model.inf;

import com.obrinex.buddhistmusic.model.entity.Song;

import java.util.ArrayList;

public interface IFLoadSongListener {
    void onLoadSuccess(ArrayList<Song> songList);

    void onLoadError(String errorMgs);
}
