/*
 * Connects PlayerActivity's annotated fields to the views in its layout and routes clicks on seven
 * of them to the activity's onClick. The constructor looks up each id with the Utils helpers,
 * which fail with the quoted field description if a view is missing or has the wrong type, then
 * assigns it to the matching activity field. Each clickable view is also kept in a private field
 * so unbind can detach its listener. unbind clears everything and may succeed only once.
 */
package com.obrinex.buddhistmusic.views.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.buddhistmusic.R;

public class PlayerActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared.
   */
  private PlayerActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners.
   */
  private View view2131230819;

  private View view2131230818;

  private View view2131230814;

  private View view2131230765;

  private View view2131230763;

  private View view2131230807;

  private View view2131230813;

  /**
   * Uses the window's decor view as the search root, so ids anywhere in the activity's window can
   * be found.
   */
  @UiThread
  public PlayerActivity_ViewBinding(PlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    this.target = target;

    View view;
    target.imgBgPlayer = Utils.findRequiredViewAsType(source, R.id.img_bg_player, "field 'imgBgPlayer'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_prev_song, "field 'imgPrevSong' and method 'onClick'");
    target.imgPrevSong = Utils.castView(view, R.id.img_prev_song, "field 'imgPrevSong'", ImageView.class);
    view2131230819 = view;
    // Every clickable view forwards to the same onClick, which switches on the view id. The
    // debouncing base class suppresses rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play_song, "field 'imgPlaySong' and method 'onClick'");
    target.imgPlaySong = Utils.castView(view, R.id.img_play_song, "field 'imgPlaySong'", CheckBox.class);
    view2131230818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next_song, "field 'imgNextSong' and method 'onClick'");
    target.imgNextSong = Utils.castView(view, R.id.img_next_song, "field 'imgNextSong'", ImageView.class);
    view2131230814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that are bound without a click handler are cast in one step and are not kept here.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.txtTiming = Utils.findRequiredViewAsType(source, R.id.txtTiming, "field 'txtTiming'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSetTimer, "field 'btnSetTimer' and method 'onClick'");
    target.btnSetTimer = Utils.castView(view, R.id.btnSetTimer, "field 'btnSetTimer'", ImageView.class);
    view2131230765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDownload, "field 'btnDownload' and method 'onClick'");
    target.btnDownload = Utils.castView(view, R.id.btnDownload, "field 'btnDownload'", ImageView.class);
    view2131230763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    view2131230807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_more_app, "field 'imgMoreApp' and method 'onClick'");
    target.imgMoreApp = Utils.castView(view, R.id.img_more_app, "field 'imgMoreApp'", ImageView.class);
    view2131230813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtSongName = Utils.findRequiredViewAsType(source, R.id.txtSongName, "field 'txtSongName'", TextView.class);
  }

  /**
   * A second call throws, because target is already null. The activity's view fields are nulled
   * first, then each stored view has its listener removed, so the views no longer call into the
   * activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBgPlayer = null;
    target.imgPrevSong = null;
    target.imgPlaySong = null;
    target.imgNextSong = null;
    target.seekBar = null;
    target.txtTiming = null;
    target.btnSetTimer = null;
    target.btnDownload = null;
    target.imgBack = null;
    target.imgMoreApp = null;
    target.txtSongName = null;

    view2131230819.setOnClickListener(null);
    view2131230819 = null;
    view2131230818.setOnClickListener(null);
    view2131230818 = null;
    view2131230814.setOnClickListener(null);
    view2131230814 = null;
    view2131230765.setOnClickListener(null);
    view2131230765 = null;
    view2131230763.setOnClickListener(null);
    view2131230763 = null;
    view2131230807.setOnClickListener(null);
    view2131230807 = null;
    view2131230813.setOnClickListener(null);
    view2131230813 = null;
  }
}
