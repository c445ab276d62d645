/*
 * Binds LibraryFragment's list and background image to views found by id in the given root, and
 * clears them again on unbind.
 */
package com.obrinex.buddhistmusic.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.buddhistmusic.R;

public class LibraryFragment_ViewBinding implements Unbinder {
    private LibraryFragment target;

    @UiThread
    public LibraryFragment_ViewBinding(LibraryFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in the message.
        target.rvDownloaded = Utils.findRequiredViewAsType(source, R.id.rvDownloaded, "field 'rvDownloaded'", RecyclerView.class);
        target.libFragBG = Utils.findRequiredViewAsType(source, R.id.libFrag_BG, "field 'libFragBG'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LibraryFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvDownloaded = null;
        target.libFragBG = null;
    }
}
