/*
 * Shows point-of-interest images as cards whose width depends on whether the adapter is in
 * single-image mode, each loaded by Glide behind a loader. setSingleImageView stores the mode and
 * rebinds, and onCreateViewHolder passes the current mode into each new ImageViewHolder, which
 * fixes its scale at construction. bind computes the card width, posts it to the container and
 * starts the request. The request's listener posts either the loaded drawable or a failure
 * drawable. Taps report the bound position through onClick.
 */
package com.brabevel.core.map.views.poi.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.brabevel.PoiDetailImageBinding
import com.brabevel.core.R
import com.brabevel.core.map.views.helper_views.PTRLoader

internal class PoiDetailImagesAdapter(
    private val imageUrls: List<String>,
    val onClick: (Int) -> Unit
) : RecyclerView.Adapter<PoiDetailImagesAdapter.ImageViewHolder>() {

    /**
     * singleImage is fixed for the holder's lifetime, so a holder keeps the mode that was current
     * when it was created.
     */
    class ImageViewHolder(binding: PoiDetailImageBinding, private val singleImage: Boolean) : RecyclerView.ViewHolder(binding.root) {

        private val imageContainer: CardView = binding.poiImageContainer
        private val imageView: ImageView = binding.poiImageView
        private val loaderView: PTRLoader = binding.poiImageLoaderView

        private val displayMetrics = imageView.context.resources.displayMetrics
        private val screenWidth = displayMetrics.widthPixels
        /**
         * poi_image_width in pixels, truncated toward zero; it is compared against the scaled
         * screen width on every bind.
         */
        private val imageWidth = imageView.context.resources.getDimension(R.dimen.poi_image_width).toInt()
        /**
         * Caps the card at the full screen width in single-image mode and at 85% of it otherwise.
         */
        private val imageScale = if (singleImage) {
            1.0f
        } else {
            0.85f
        }

        /**
         * Example: with screenWidth 1080 and several images the cap is 918, so a poi_image_width
         * of 1000 becomes 918 and 800 stays 800. With a single image, density 3 and
         * poi_image_width 800, px is 108.5 and the width is 1080 − 108 = 972.
         */
        fun bind(imageUrl: String) {
            // 36dp converted to pixels
            val px = 36 * displayMetrics.density + 0.5f
            // Only a dimension wider than the cap is clamped. Otherwise single mode fills the
            // screen minus the 36dp margin, and multi mode keeps the dimension as is.
            val imageWidth = if (imageWidth > screenWidth * imageScale) {
                (screenWidth * imageScale).toInt()
            } else {
                if (singleImage) {
                    screenWidth - px.toInt()
                } else {
                    imageView.context.resources.getDimension(R.dimen.poi_image_width).toInt()
                }
            }
            // The width and the loader's visibility are applied in a posted step, so they take
            // effect on the UI thread after bind returns.
            loaderView.post { applyWidth(this, imageWidth) }
            // The decode size always comes from the poi_image dimensions, independent of the width
            // computed above.
            Glide
                .with(imageContainer.context)
                .load(imageUrl)
                .centerInside()
                .apply(
                    RequestOptions()
                        .override(
                            imageContainer.context.resources.getDimensionPixelSize(R.dimen.poi_image_width),
                            imageContainer.context.resources.getDimensionPixelSize(R.dimen.poi_image_height)
                        )
                )
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the loader is hidden and the poi_failed_image drawable is
                        // shown in its place.
                        loaderView.post { showFailedImage(this@ImageViewHolder) }
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The posted step sets the drawable itself, and returning false also lets
                        // Glide set the same drawable into imageView.
                        loaderView.post { showImage(this@ImageViewHolder, resource) }
                        return false
                    }

                    private fun showImage(holder: ImageViewHolder, resource: Drawable) {
                        holder.loaderView.visibility = View.GONE
                        holder.imageView.setImageDrawable(resource)
                    }

                    private fun showFailedImage(holder: ImageViewHolder) {
                        holder.loaderView.visibility = View.GONE
                        holder.imageView.setImageDrawable(
                            ContextCompat.getDrawable(
                                holder.imageView.context,
                                R.drawable.poi_failed_image
                            )
                        )
                    }
                })
                .into(imageView)
        }

        private fun applyWidth(holder: ImageViewHolder, width: Int) {
            holder.loaderView.visibility = View.VISIBLE
            holder.imageContainer.layoutParams.width = width
        }
    }

    /**
     * Defaults to false, so holders created before setSingleImageView is called use the 0.85
     * scale.
     */
    private var singleImageView = false
    /**
     * notifyDataSetChanged rebinds all items so widths are recomputed; existing holders still keep
     * the mode they were created with.
     */
    fun setSingleImageView(singleImageView: Boolean) {
        this.singleImageView = singleImageView
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImageViewHolder {
        val binding = PoiDetailImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent
        )
        val holder = ImageViewHolder(binding, singleImageView)
        return holder
    }

    /**
     * The click listener is replaced on every bind so that it reports the position of the current
     * item.
     */
    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(imageUrls[position])
        holder.itemView.setOnClickListener {
            onImageClick(
                position,
                it
            )
        }
    }

    override fun getItemCount(): Int = imageUrls.size

    private fun onImageClick(position: Int, v: View) {
        onClick.invoke(position)
    }
}
