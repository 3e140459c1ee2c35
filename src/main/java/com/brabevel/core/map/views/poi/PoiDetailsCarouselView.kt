package com.brabevel.core.map.views.poi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.brabevel.PoiDetailsCarouselBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.poi.adapter.PoiDetailsCarouselAdapter
import com.brabevel.core.map.views.search.PoiSelectedFromSearchAdvertisement
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise
import java.lang.ref.WeakReference
import java.util.concurrent.FutureTask

/**
 * The POIs of a category as a horizontal carousel under the category title. Picking a card shows
 * that POI on the map; "take me there" opens its route summary; the back button closes the
 * category.
 */
class PoiDetailsCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Told when the user closes the category.
     */
    interface CategoryPoisListener {
        fun onCategoryPoisClosed()
    }

    val binding: PoiDetailsCarouselBinding = PoiDetailsCarouselBinding.inflate(LayoutInflater.from(context), this)

    private var listener: CategoryPoisListener? = null
    private var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null
    private var mapWidget: WeakReference<PTRMapWidgetFragment>? = null
    private var task: FutureTask<*>? = null
    private var lastSelected: PoiDetailsModel? = null

    init {
        binding.carouselRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.carouselBackButton.setOnClickListener { listener?.onCategoryPoisClosed() }
    }

    fun setListener(listener: CategoryPoisListener?) {
        this.listener = listener
    }

    fun setAdvertiser(advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>?) {
        this.advertiser = advertiser
    }

    fun setPtrMapWidgetFragment(mapWidget: WeakReference<PTRMapWidgetFragment>?) {
        this.mapWidget = mapWidget
    }

    /** The category title with the loader, while its POIs are fetched. */
    fun setLoading(title: String) {
        binding.carouselTitle.text = title
        binding.carouselLoader.visibility = View.VISIBLE
        binding.carouselRecyclerView.visibility = View.GONE
        binding.carouselNoItemView.visibility = View.GONE
    }

    /** The category's POIs; a new model replaces the task of the previous one. */
    fun setModel(models: List<PoiDetailsModel>, task: FutureTask<*>?) {
        this.task?.takeIf { it !== task }?.cancel(true)
        this.task = task
        lastSelected = null
        binding.carouselLoader.visibility = View.GONE
        binding.carouselNoItemView.visibility = if (models.isEmpty()) View.VISIBLE else View.GONE
        binding.carouselRecyclerView.visibility = if (models.isEmpty()) View.GONE else View.VISIBLE
        binding.carouselRecyclerView.adapter = PoiDetailsCarouselAdapter(models).also {
            it.context = context
            it.listener = object : PoiDetailsCarouselAdapter.PoiDetailsCarouselItemsListener {
                override fun onPoiDetailsClicked(poiDetailsModel: PoiDetailsModel) = select(poiDetailsModel)

                override fun onPoiCardClicked(poiDetailsModel: PoiDetailsModel, index: Int) = select(poiDetailsModel)

                override fun onTakeMeThereClicked(poiDetailsModel: PoiDetailsModel) {
                    mapWidget?.get()?.showRouteSummary(poiDetailsModel.poi)
                }
            }
        }
    }

    /** Shows the last picked POI again, e.g. when the carousel comes back. */
    fun checkAndAdvertiseLastSelectedItem() {
        lastSelected?.let { select(it) }
    }

    private fun select(model: PoiDetailsModel) {
        lastSelected = model
        advertiser?.get()?.advertise(PoiSelectedFromSearchAdvertisement(model))
    }
}
