/*
 * Base adapter for paged RecyclerViews that adds a page title hook, which returns null unless a
 * subclass overrides it.
 */
package com.seltalio.vigo.home.utils.recyclerpager;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PageRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
