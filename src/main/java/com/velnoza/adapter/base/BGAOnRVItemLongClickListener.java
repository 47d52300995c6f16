/*
 * Long-click callback for an item view at its position, returning a boolean.
 */
package com.velnoza.adapter.base;

import android.view.View;

public interface BGAOnRVItemLongClickListener {
    boolean onRVItemLongClick(View view, int position);
}
