/*
 * Callback for a click on an item view at its position.
 */
package com.velnoza.adapter.base;

import android.view.View;

public interface BGAOnRVItemClickListener {
    void onRVItemClick(View view, int position);
}
