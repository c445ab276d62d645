/*
 * Binds the views of one downloaded-song row to its view holder's fields and later clears them.
 * The constructor looks each view up by id in the row layout, and unbind nulls the same fields.
 * Unbind works once per binding, since a second call finds no target and throws.
 */
package com.obrinex.buddhistmusic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.buddhistmusic.R;

public class SongListDownloadedAdapter$SongListDownloadViewHolder_ViewBinding implements Unbinder {
  private SongListDownloadedAdapter.SongListDownloadViewHolder target;

  @UiThread
  public SongListDownloadedAdapter$SongListDownloadViewHolder_ViewBinding(SongListDownloadedAdapter.SongListDownloadViewHolder target,
      View source) {
    this.target = target;

    // Butter Knife's required lookup throws if the id is missing from the layout or the view has
    // the wrong type; the quoted field name goes into that error message.
    target.imgIconSong = Utils.findRequiredViewAsType(source, R.id.img_icon_song, "field 'imgIconSong'", ImageView.class);
    target.btnDownload2 = Utils.findRequiredViewAsType(source, R.id.btnDownload2, "field 'btnDownload2'", ImageView.class);
    target.imgIsPlaying = Utils.findRequiredViewAsType(source, R.id.img_isPlaying, "field 'imgIsPlaying'", ImageView.class);
    target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tv_song_name, "field 'tvSongName'", TextView.class);
    target.layoutItemSong = Utils.findRequiredViewAsType(source, R.id.layout_item_song, "field 'layoutItemSong'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongListDownloadedAdapter.SongListDownloadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIconSong = null;
    target.btnDownload2 = null;
    target.imgIsPlaying = null;
    target.tvSongName = null;
    target.layoutItemSong = null;
  }
}
