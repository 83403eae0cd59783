package com.zenritec.tusinf.interfaces;

import android.view.View;

/**
 * Callback contract for RecyclerView item taps; implementers receive the tapped view and its
 * adapter position.
 */
public interface RecyclerViewOnClickListenerHack {

    // We include a callback method that gives the position of the view in which the user performed the click, giving us
    // access to the item clicked by which is present in that recyclerview position
    public void onClickListener(View view, int position);

    /**
     * Long-press counterpart of onClickListener, called with the same view and position arguments.
     */
    public void onLongPressClickListener(View view, int position);
}
