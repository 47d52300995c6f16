/*
 * Callback for a click on a child view inside a list row.
 */
package com.velnoza.adapter.base;

import android.view.View;

public interface BGAOnItemChildClickListener {
    void onItemChildClick(View view, int position);
}
