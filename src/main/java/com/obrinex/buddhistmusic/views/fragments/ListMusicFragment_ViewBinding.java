/*
 * Binds ListMusicFragment's two view fields from the inflated layout and clears them again;
 * ButterKnife.bind in the fragment's onCreateView returns this as the Unbinder that onDestroyView
 * calls.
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

public class ListMusicFragment_ViewBinding implements Unbinder {
    private ListMusicFragment target;

    @UiThread
    public ListMusicFragment_ViewBinding(ListMusicFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type, so a layout without libFrag_BG or rvDownloaded fails at bind time.
        target.libFragBG = Utils.findRequiredViewAsType(source, R.id.libFrag_BG, "field 'libFragBG'", ImageView.class);
        target.rvDownloaded = Utils.findRequiredViewAsType(source, R.id.rvDownloaded, "field 'rvDownloaded'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListMusicFragment target = this.target;
        // The first call nulls target, so any second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the fragment holding no references to the destroyed view
        // hierarchy.
        target.libFragBG = null;
        target.rvDownloaded = null;
    }
}
