package com.galrono.appleimovie.movieeditor.listcustom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter interface for StickyListHeaders compatible adapters.
 * Methods getHeaderId, getHeaderView are added compared to the ListAdapter interface.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Get a View for the list header of the item at position.
     * @param position the position of the item to get the header view for.
     * @param convertView the old view to reuse, if any.
     * @param parent the parent that this view will eventually be attached to
     * @return a View representing the header at the specified position.
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get a header id for the item at the specified index in the dataset.
     * Two different items must return the same header id only if their headers should be folded together.
     * @param position The index to get the header id for.
     * @return the id identifying the header for the item at the given position.
     */
    public long getHeaderId(int position);

}
