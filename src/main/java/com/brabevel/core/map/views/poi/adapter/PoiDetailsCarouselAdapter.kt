/*
 * Turns a fixed list of PoiDetailsModel entries into themed carousel cards for a RecyclerView.
 * onCreateViewHolder stores the parent's context in the adapter's context field, and populateCard
 * later uses that field for the Glide logo load and the tag layout manager. bind works in two
 * steps. First it applies theme colours and the selected or unselected styling right away,
 * attaching the details and take-me-there click handlers only on the selected card. Then it posts
 * populateCard to the card's queue to fill in the loader, index, texts, logo and tags. Clicks are
 * passed to the optional listener and are dropped while it is null.
 */
package com.brabevel.core.map.views.poi.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.mapbox.android.gestures.Utils
import com.brabevel.PoiDetailsCarouselItemBinding
import com.brabevel.core.R
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.extensions.getDrawableWithTintColor
import com.brabevel.core.util.flexbox.FlexboxLayoutManager
import java.text.NumberFormat
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The adapter keeps the list it was given, and getItemCount and onBindViewHolder index straight
 * into it, so the index a card shows is its position in this list.
 */
class PoiDetailsCarouselAdapter(private val poiDetailsItems : List<PoiDetailsModel>) : RecyclerView.Adapter<PoiDetailsCarouselAdapter.PoiDetailsViewHolder>() {

    /**
     * Implemented by the host and assigned to listener; the click handlers set in bind call it
     * from the view's click callback.
     */
    interface PoiDetailsCarouselItemsListener {
        fun onPoiDetailsClicked(poiDetailsModel: PoiDetailsModel)
        fun onPoiCardClicked(poiDetailsModel: PoiDetailsModel, index: Int)
        fun onTakeMeThereClicked(poiDetailsModel: PoiDetailsModel)
    }
    /**
     * Inner class, so its methods can reach the adapter's context and listener fields through
     * this@PoiDetailsCarouselAdapter.
     */
    inner class PoiDetailsViewHolder(val binding: PoiDetailsCarouselItemBinding) : RecyclerView.ViewHolder(binding.rootCard) {

        init {
            // Uses the theme current when the holder is created; bind sets the same tint again
            // from the theme current at bind time.
            val themeColor = PTRMapWidgetFragment.theme.themeColor.baseColor
            binding.takeMeThereButton.backgroundTintList = ColorStateList.valueOf(themeColor)
        }

        @SuppressLint("SetTextI18n")
        fun bind(poiDetailModel: PoiDetailsModel, index: Int) {
            val currentAdapter = this@PoiDetailsCarouselAdapter
            val adapter = PoiDetailTagsAdapter()
            val poi = poiDetailModel.poi
            val poiLogo: String? = poi.logo
            val poiTags = poi.tags
            val poiTitle: String = poi.name ?: ""
            val poiDesc: String = poi.description ?: ""
            // The building title is shown only when the POI's site has more than one building; for
            // example 3 buildings show the title, while 1 building or a missing site gives an
            // empty string.
            val buildings = poi.location.building?.site?.buildings?.size ?: 0
            val buildingText: String = if (buildings > 1) {
                poi.location.building?.title.toString()
            } else {
                ""
            }
            val levelTitle: String? = poi.level?.title

            val theme = PTRMapWidgetFragment.theme

            binding.itemCard.strokeColor = theme.themeColor.baseColor

            binding.itemCard.setCardBackgroundColor(theme.backgroundColor.v1000)

            binding.itemImage.setBackgroundColor(theme.backgroundColor.v1000)

            binding.itemDetailButton.strokeColor = theme.themeColor.v200
            binding.itemDetailButton.backgroundTintList = ColorStateList.valueOf(theme.backgroundColor.v1000)
            binding.itemDetailText.setTextColor(theme.themeColor.baseColor)

            binding.takeMeThereButton.backgroundTintList = ColorStateList.valueOf(theme.themeColor.baseColor)
            binding.takeMeThereText.setTextColor(theme.foregroundColor.v100)

            // Only the selected card gets the filled index badge, a stroke and working buttons.
            if (poiDetailModel.isSelected) {
                binding.indexView.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v100)
                val context = binding.rootCard.context
                // Without a context no tinted badge can be built, so the index background is
                // cleared.
                val indexDrawable = if (context != null) {
                    context.getDrawableWithTintColor(R.drawable.index_drawable, PTRMapWidgetFragment.theme.themeColor.baseColor)
                } else {
                    null
                }
                binding.indexView.background = indexDrawable
                // Converts 1dp to pixels and truncates the result to an int for the card stroke
                // width.
                binding.itemCard.strokeWidth = Utils.dpToPx(1f).toInt()
                binding.itemDetailButton.setOnClickListener { handleDetailsClick(currentAdapter, poiDetailModel, it) }
                binding.takeMeThereButton.setOnClickListener { handleTakeMeThereClick(currentAdapter, poiDetailModel, it) }
            } else {
                binding.indexView.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v600)
                binding.indexView.background = ContextCompat.getDrawable(binding.rootCard.context, R.drawable.index_border_drawable)
                binding.itemCard.strokeWidth = 0
                // Clears the handlers so a recycled holder that was last bound to the selected
                // card stops reacting to clicks.
                binding.itemDetailButton.setOnClickListener(null)
                binding.takeMeThereButton.setOnClickListener(null)
            }


            // The posted block captures the texts computed above, but it reads isCalculatingRoute
            // from the model only when it runs.
            binding.rootCard.post {
                populateCard(binding, poiDetailModel,index, poiLogo, currentAdapter, adapter, poiTags,poiTitle, poiDesc, buildingText, levelTitle, poi)
            }
        }


        /**
         * Does nothing when no listener is set; the view argument is not read.
         */
        private fun handleDetailsClick(currentAdapter: PoiDetailsCarouselAdapter, poiDetailModel: PoiDetailsModel, view : View) {
            currentAdapter.listener?.onPoiDetailsClicked(poiDetailModel)
        }

        private fun handleTakeMeThereClick(currentAdapter: PoiDetailsCarouselAdapter, poiDetailModel: PoiDetailsModel, view : View) {
            currentAdapter.listener?.onTakeMeThereClicked(poiDetailModel)

        }

        @SuppressLint("SetTextI18n")
        private fun populateCard(binding: PoiDetailsCarouselItemBinding,poiDetailModel: PoiDetailsModel, index: Int, poiLogo: String?,currentAdapter : PoiDetailsCarouselAdapter, adapter: PoiDetailTagsAdapter, poiTags: List<String>?,poiTitle: String, poiDesc: String, buildingText: String, levelTitle: String?, poi: Poi) {
            // The loader spinner follows the model's route-calculation flag each time the card is
            // populated.
            binding.itemLoader.visibility = if (poiDetailModel.isCalculatingRoute) {
                View.VISIBLE
            }else {
                View.GONE
            }


            // The index is zero-based but shown one-based, in the number format of the first
            // configured locale. For example, index 0 shows "1". If the context or locale chain is
            // null, it falls back to plain toString.
            val number = index +1
            val locales = binding.rootCard.context?.resources?.configuration?.locales?.get(0)
            binding.indexView.text = locales?.let { NumberFormat.getNumberInstance(it).format(number) } ?: number.toString()

            binding.itemTitle.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v900)
            binding.itemTitle.text = poiTitle
            binding.itemDescription.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v800)
            binding.itemDescription.text = poiDesc
            binding.levelText.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v300)
            // For level "L2" and building text "North" this shows "L2 / North". With no level
            // title it shows "North". With no building text it shows the level title alone, which
            // may be null.
            binding.levelText.text = if (buildingText.isEmpty()) {
                levelTitle
            } else {
                levelTitle?.let { "$it / $buildingText" } ?: buildingText
            }



            // With a logo URL, the image card shows the spinner first, and the Glide listener
            // swaps it for the image or a fallback.
            if (!poiLogo.isNullOrEmpty()) {
                binding.imageCard.visibility = View.VISIBLE
                binding.itemImage.visibility = View.GONE
                binding.imageLoader.visibility = View.VISIBLE
                val context = currentAdapter.context
                if (context != null) {
                    // The request is sized to the carousel image dimensions so the decoded bitmap
                    // matches the slot.
                    val imageWidth = context.resources.getDimensionPixelSize(R.dimen.poi_carousel_image_width)
                    val imageHeight = context.resources.getDimensionPixelSize(R.dimen.poi_carousel_image_height)
                    Glide.with(context)
                        .load(poiLogo)
                        .centerInside()
                        .apply(RequestOptions().override(imageWidth, imageHeight))
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                // Visibility changes are posted to the card's view queue.
                                // Returning false lets Glide go on and set the loaded drawable
                                // into itemImage.
                                binding.rootCard.post {
                                    binding.imageLoader.visibility = View.GONE
                                    binding.itemImage.visibility = View.VISIBLE
                                }
                                return false
                            }

                            // Logs the POI name and the exception. Returning false keeps Glide's
                            // normal failure handling, and the posted block then shows the
                            // failed-image drawable.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                Plog.e("Could not load logo for poi: ${poi.name}")
                                Plog.e("Due to: $e")
                                binding.rootCard.post {
                                    binding.imageLoader.visibility = View.GONE
                                    binding.itemImage.setImageResource(R.drawable.poi_failed_image)
                                    binding.itemImage.visibility = View.VISIBLE
                                }
                                return false
                            }

                        })
                        .into(binding.itemImage)
                }
            } else {
                binding.imageCard.visibility = View.GONE
                binding.itemImage.visibility = View.GONE
                binding.imageLoader.visibility = View.GONE
            }

            // The duration text is hidden for every card here.
            binding.durationText.visibility = View.GONE

            // row direction (0), wrapping enabled (1)
            val gravity = FlexboxLayoutManager(currentAdapter.context, 0, 1)
            val maxLines = 2
            // Each time a card is populated, a new layout manager and the tags adapter created in
            // bind replace the previous ones on the tag list.
            gravity.setMaxLines(maxLines)
            binding.tagRecyclerView.layoutManager = gravity
            binding.tagRecyclerView.adapter = adapter
            adapter.submitList(poiTags)

        }
    }

    override fun getItemCount(): Int {
        return this.poiDetailsItems.size
    }

    override fun onBindViewHolder(holder: PoiDetailsViewHolder, i: Int) {
         // The position is passed through as the card index, which populateCard shows one-based.
         holder.bind(poiDetailsItems[i], i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiDetailsViewHolder {
        // Every new holder overwrites this shared field, so all cards use the context of the most
        // recent parent.
        context = parent.context
        val binding = PoiDetailsCarouselItemBinding.inflate(LayoutInflater.from(parent.context),parent)
        return PoiDetailsViewHolder(binding)
    }

    /**
     * Null until the first onCreateViewHolder; while it is null, populateCard skips the Glide logo
     * request.
     */
    var context: Context? = null
    /**
     * Set by the host; while null, detail and take-me-there clicks have no effect.
     */
    var listener : PoiDetailsCarouselItemsListener? = null
    internal val listenerNotifierThread: ExecutorService = Executors.newCachedThreadPool()

}
