/*
 * Long-click callback for a child view inside a list row.
 */
package com.velnoza.adapter.base;

import android.view.View;

public interface BGAOnItemChildLongClickListener {
    boolean onItemChildLongClick(View view, int position);
}
