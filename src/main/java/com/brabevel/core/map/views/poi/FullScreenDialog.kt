/*
 * Shows a list of images in a full-screen dialog that opens at a given index. onCreate inflates
 * the layout, makes the window transparent and full size, then calls loadInfo. loadInfo links a
 * large paging carousel to a small carousel of dots. Scrolling the large one drags the small one
 * along, and when it settles the small one is re-centred and the matching dot selected. A callback
 * from GalleryViewAdapter fades the close button and dots in or out together.
 */
package com.brabevel.core.map.views.poi

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.brabevel.GalleryDialogBinding
import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.CenterDecoration
import com.brabevel.core.util.CenterSnapHelper

class FullScreenDialog(
    context: Context,
    val position: Int,
    private val imagesList: ArrayList<String>
) : Dialog(context, R.style.full_screen_dialog) {
    private lateinit var galleryDialogBinding: GalleryDialogBinding
    /**
     * While true, onScrolled stops mirroring the large carousel's movement into the small one; the
     * idle handler resets it to false.
     */
    var isScrollStateChangedByClick = false

    /**
     * Uses galleryDialogBinding, so it must run after onCreate has inflated it.
     */
    private fun loadInfo(){
        // Alpha 230 of 255 leaves the backdrop about 90% opaque; the dots strip gets 153 of 255,
        // about 60%.
        galleryDialogBinding.backgroundImage.setBackgroundColor(ColorUtils.setAlphaComponent(PTRMapWidgetFragment.theme.backgroundColor.v900, 230))
        galleryDialogBinding.dotsContainer.setBackgroundColor(ColorUtils.setAlphaComponent(PTRMapWidgetFragment.theme.backgroundColor.v900, 153))

        val largeManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        galleryDialogBinding.carouselLargeRecyclerView.layoutManager = largeManager
        val smallManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        galleryDialogBinding.carouselSmallRecyclerView.layoutManager = smallManager

        // PagerSnapHelper makes the large carousel settle on one whole image, so its first visible
        // item is the current image.
        val pagerSnapHelper: SnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(galleryDialogBinding.carouselLargeRecyclerView)

        val centerSnapHelper = CenterSnapHelper()
        centerSnapHelper.attachToRecyclerView(galleryDialogBinding.carouselSmallRecyclerView)

        galleryDialogBinding.carouselSmallRecyclerView.addItemDecoration(CenterDecoration(0))

        galleryDialogBinding.carouselLargeRecyclerView.adapter = GalleryViewAdapter(context, imagesList) {
            // Both views fade toward the opposite of the close button's state read here, which
            // keeps the dots and the button in step; with a single image the dots stay hidden.
            val closeButtonVisible = galleryDialogBinding.closeBtn.visibility == View.VISIBLE
            if(imagesList.size > 1) galleryDialogBinding.dotsContainer.animate().setListener(object: AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // A hidden view is made visible as the fade-in starts; otherwise the rising
                    // alpha could not be seen.
                    galleryDialogBinding.dotsContainer.apply { if(!closeButtonVisible) visibility = View.VISIBLE }
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // After a fade-out the alpha is near 0, so the view is set GONE and stops
                    // taking taps.
                    galleryDialogBinding.dotsContainer.apply { if(alpha < 0.1) visibility = View.GONE }
                }
            }).alpha(if (closeButtonVisible) 0f else 1f)

            galleryDialogBinding.closeBtn.animate().setListener(object: AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    galleryDialogBinding.closeBtn.apply { if(!closeButtonVisible) visibility = View.VISIBLE }
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    galleryDialogBinding.closeBtn.apply { if(alpha < 0.1) visibility = View.GONE }
                }
            }).alpha(if (closeButtonVisible) 0f else 1f)
        }

        val adapter = DotsAdapter(context, imagesList.size)
        galleryDialogBinding.carouselSmallRecyclerView.adapter = adapter

        if (imagesList.size == 1) {
            galleryDialogBinding.dotsContainer.visibility = View.GONE
        }

        galleryDialogBinding.carouselLargeRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is RecyclerView.SCROLL_STATE_IDLE. Once the large carousel stops, the
                // small one is snapped to the same index and its dot is selected, which also
                // corrects drift left by the integer division in onScrolled.
                if (newState == 0) {
                    isScrollStateChangedByClick = false
                    centerSnapHelper.scrollTo(largeManager.findFirstVisibleItemPosition(),true)
                    adapter.setSelectedPosition(largeManager.findFirstVisibleItemPosition())
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isScrollStateChangedByClick)
                    // Moves the small carousel a ninth of the large one's step, e.g. dx 900 moves
                    // it 100 px; remainders are lost, so dx 8 moves it 0.
                    galleryDialogBinding.carouselSmallRecyclerView.scrollBy(dx / 9, dy / 9)

            }
        })
        // Queued with post so the jump to the start index runs after the current setup; the dot is
        // set here directly rather than left to the scroll listener.
        galleryDialogBinding.carouselLargeRecyclerView.post {
            galleryDialogBinding.carouselLargeRecyclerView.scrollToPosition(position)
            adapter.setSelectedPosition(position)
        }
        galleryDialogBinding.closeBtn.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        galleryDialogBinding = GalleryDialogBinding.inflate(layoutInflater)
        setContentView(galleryDialogBinding.root)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Clears the bit with value 4 from the window flags and keeps all the others.
            attributes?.flags = attributes.flags and 4.inv()
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            WindowCompat.setDecorFitsSystemWindows(this, false)
        }
        loadInfo()
    }
}
