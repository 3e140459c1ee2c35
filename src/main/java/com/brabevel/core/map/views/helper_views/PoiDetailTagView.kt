package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brabevel.PoiDetailTagLayoutBinding

/**
 *
 * Visual representation of a POI tag
 */
internal class PoiDetailTagView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Created with the view and kept for its lifetime, so setTagName also works after the view is
     * detached and reattached.
     */
    private var _binding: PoiDetailTagLayoutBinding? = PoiDetailTagLayoutBinding.inflate(LayoutInflater.from(context), this)

    private val binding: PoiDetailTagLayoutBinding
        get() = _binding!!

    /**
     * Set the name of the tag
     *
     * @param tagName - The name of the tag
     */
    fun setTagName(tagName: String) {
        binding.run {
            // The text is applied on a later UI pass.
            root.post {
                tagTextView.text = tagName
            }
        }
    }

}
