/*
 * Builds a RecyclerView holder whose item view is a bare FrameLayout sized to its parent, so a
 * whole page can be hosted in it; the private constructor forces creation through the static
 * factory.
 */
package com.seltalio.vigo.home.utils.recyclerpager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public class FragmentViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-visible slot for the fragment shown in this holder; this class itself never sets or
     * reads it.
     */
    Fragment currentFragment;

    static FragmentViewHolder createViewHolder(ViewGroup parent) {
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        // Each page fills the whole RecyclerView.
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FragmentViewHolder(frameLayout);
    }

    private FragmentViewHolder(View itemView) {
        super(itemView);
    }
}
