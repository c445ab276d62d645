/*
 * Callback for a song-name fetch: a list of names, or an error message.
 */
package com.obrinex.buddhistmusic.model.inf;

import java.util.ArrayList;

public interface IFGetSongNameListener {
    void onSuccess(ArrayList<String> listSong);

    void onFail(String errorMgs);
}
