/*
 * Sits between the main screen and BuddhistHelper. Its actions forward straight to the helper, and
 * the helper reports song loads back through this presenter's listener methods, which pass them on
 * to the view.
 */
package com.obrinex.buddhistmusic.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.obrinex.buddhistmusic.model.entity.Song;
import com.obrinex.buddhistmusic.model.helper.BuddhistHelper;
import com.obrinex.buddhistmusic.model.inf.IFLoadSongListener;
import com.obrinex.buddhistmusic.views.inf.IFMainView;

import java.util.ArrayList;

public class BuddhistPresenter implements IFLoadSongListener {
    private IFMainView ifMainView;
    private BuddhistHelper buddhistHelper;

    public BuddhistPresenter(IFMainView ifMainView) {
        this.ifMainView = ifMainView;
        // Passes itself to the helper as its load listener, so load results can return here.
        buddhistHelper = new BuddhistHelper(this);
    }

    public void onLoadSong() {
        buddhistHelper.getSong();
    }

    public void onLoadSongDownload() {
        buddhistHelper.getSongDownload();
    }

    public void onDownloadSong(Context context, Song song) {
        buddhistHelper.downloadSong(context, song);
    }

    public void onMoreApp(Context context) {
        buddhistHelper.actionMoreApp(context);
    }

    public void onShowMoreApp(Context context, ImageView view) {
        buddhistHelper.showMoreAppAction(context, view);
    }

    public void onFavorite(Context context) {
        buddhistHelper.favoriteAction(context);
    }

    @Override
    public void onLoadSuccess(ArrayList<Song> songList) {
        ifMainView.displaySong(songList);
    }

    @Override
    public void onLoadError(String errorMgs) {
        // The error message is dropped; the view only learns that loading failed.
        ifMainView.loadError();
    }
}
