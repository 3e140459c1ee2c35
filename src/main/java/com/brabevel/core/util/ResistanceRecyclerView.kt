package com.brabevel.core.util

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class ResistanceRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    var resistFactor: Float = 0.7f

    /**
     * At the default factor 0.7, a dy of 10 becomes 7. toInt truncates toward zero, so a 1 px move
     * becomes 0.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(
            (dx * this.resistFactor).toInt(),
            (dy * this.resistFactor).toInt()
        )
    }

    fun setResistanceFactor(resist: Float) {
        this.resistFactor = resist
    }
}
