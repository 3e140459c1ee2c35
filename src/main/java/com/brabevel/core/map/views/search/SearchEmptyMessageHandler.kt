/*
 * Sets the empty-results text from a string resource id; a null, zero or negative id clears the
 * text.
 */
package com.brabevel.core.map.views.search

import com.brabevel.SearchBinding

class SearchEmptyMessageHandler(
    private val binding: SearchBinding,
    private val fragment: SearchFragment
) : (Int?) -> Unit {

    override fun invoke(strId: Int?) {
        binding.emptyMessage.text = if ((strId ?: 0) > 0)
            fragment.getString(strId!!)
        else ""
    }
}
