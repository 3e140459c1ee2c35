package com.brabevel.core.util

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class ResistanceRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    var resistFactor: Float = 0.7f

    /**
     * At the default factor 0.7, a fling of 1000 px/s becomes 700. toInt truncates toward zero, so
     * a 1 px/s velocity becomes 0.
     */
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return super.fling(
            (velocityX * this.resistFactor).toInt(),
            (velocityY * this.resistFactor).toInt()
        )
    }

    fun setResistanceFactor(resist: Float) {
        this.resistFactor = resist
    }
}
