/*
 * Binds a list of image URLs into full-size, zoomable image pages, each loaded by Glide under an
 * overlay that shows a spinner while loading and an error message if loading fails.
 * onCreateViewHolder inflates the page layout and tints the overlay's icon and texts with the
 * theme's foreground colour. onBindViewHolder resets the page to its loading state and then starts
 * the Glide request. The request's listener ends both outcomes through
 * updateErrorMessageVisibility. The optional onClick receives the bound position when the image is
 * tapped.
 */
package com.brabevel.core.map.views.poi

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.brabevel.ErrorMessageLayoutBinding
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.R

/**
 * imagesList is read by position on every bind and by getItemCount, so a replacement list only
 * shows correctly once RecyclerView is notified of the change.
 */
internal class GalleryViewAdapter(
    val context: Context,
    var imagesList: ArrayList<String>,
    val onClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<GalleryViewAdapter.GalleryViewHolder>() {

    /**
     * Screen width in pixels, read once at construction; every page's image is given exactly this
     * width and is centred in its frame.
     */
    val width = context.resources.displayMetrics.widthPixels

    /**
     * Both Glide outcomes end here: the spinner is always hidden and the error icon, title and
     * retry text are filled in. Only isFailed decides whether the overlay parent is shown, so on
     * success (false) the prepared error content stays hidden.
     */
    fun updateErrorMessageVisibility(viewHolder: ErrorMessageLayoutBinding, isFailed: Boolean) {
        viewHolder.ptrLoader.visibility = View.GONE
        viewHolder.errorImage.visibility = View.VISIBLE
        viewHolder.messageTitle.visibility = View.VISIBLE
        viewHolder.messageTitle.text = context.resources.getString(R.string.something_went_wrong_str)
        viewHolder.messageDescription.text = context.resources.getString(R.string.please_check_your_connection_and_try_again)
        viewHolder.messageViewParent.visibility = if (isFailed) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int {
        return imagesList.size
    }

    /**
     * Each bind resets everything a recycled page may still carry from an earlier position: layout
     * params, zoom flags, click listener, drawable and overlay state. The reset happens before the
     * new request starts.
     */
    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        val binding = ErrorMessageLayoutBinding.bind(holder.itemView)

        binding.root.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.image.setDoubleTapToZoom(true)
        binding.image.setZoomable(true)
        val layoutParams = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        binding.image.layoutParams = layoutParams
        // Without onClick no listener is set. With it, the callback reports the position captured
        // when this bind ran.
        if (onClick != null)
            binding.image.setClickListener {
                onClick.invoke(position)
            }
        // Loading state: the overlay is visible with only the spinner and the loading text. The
        // error icon and title stay hidden until a Glide result arrives.
        binding.messageViewParent.visibility = View.VISIBLE
        binding.ptrLoader.visibility = View.VISIBLE
        binding.ptrLoader.startInfiniteLoading()
        // Clearing the drawable keeps the previous position's image off screen while the new one
        // loads.
        binding.image.setImageDrawable(null)
        binding.messageDescription.text = context.resources.getString(R.string.loading)
        binding.errorImage.visibility = View.GONE
        binding.messageTitle.visibility = View.GONE

        Glide
            .with(binding.root.context)
            .load(imagesList[position])
            .addListener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves Glide's own failure handling on the target in place
                    // after the overlay switches to the error message.
                    updateErrorMessageVisibility(binding, true)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Success hides the whole overlay; returning false lets Glide put the drawable
                    // into binding.image itself.
                    updateErrorMessageVisibility(binding, false)
                    return false
                }
            })
            .into(binding.image)
    }

    /**
     * Theme colours are set once per created holder rather than per bind, since they do not depend
     * on position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        val binding = ErrorMessageLayoutBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.gallery_image_view, null, false))
        PTRMapWidgetFragment.theme.let { theme ->
            binding.errorImage.imageTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
            binding.messageTitle.setTextColor(theme.foregroundColor.v500)
            binding.messageDescription.setTextColor(theme.foregroundColor.v500)
        }
        return GalleryViewHolder(binding.root)
    }

    class GalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
