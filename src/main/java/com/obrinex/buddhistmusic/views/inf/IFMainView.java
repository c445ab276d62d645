/*
 * What the presenter reports to the screen: loaded songs, or a failure.
 */
package com.obrinex.buddhistmusic.views.inf;

import com.obrinex.buddhistmusic.model.entity.Song;

import java.util.ArrayList;

public interface IFMainView {
    void displaySong(ArrayList<Song> songList);

    void loadError();
}
