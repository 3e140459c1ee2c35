/*
 * Reports a tapped view, its list position and whether it was a long press.
 */
package com.zaltedor.android.Interfaces;

import android.view.View;

public interface ItemClickListener{
    void onClick(View view, int position, boolean isLongClick);
}
