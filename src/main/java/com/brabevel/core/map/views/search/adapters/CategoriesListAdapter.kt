/*
 * RecyclerView adapter that shows a fixed list of POI categories as cells with an icon and a
 * title. onCreateViewHolder inflates each cell and applies the widget theme colours once.
 * onBindViewHolder then fills in the title, loads the icon with Glide and routes clicks to the
 * listener callback with that cell's category.
 */
package com.brabevel.core.map.views.search.adapters

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brabevel.ItemCategoryBinding
import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.util.Utils

class CategoriesListAdapter(
    private val categoriesList: List<PoiCategory>,
    val listener: (PoiCategory) -> Unit
) :
    RecyclerView.Adapter<CategoriesListAdapter.CategoriesListViewHolder>() {

    class CategoriesListViewHolder(val itemCategoryBinding: ItemCategoryBinding) :
        RecyclerView.ViewHolder(itemCategoryBinding.root)

    /**
     * Glide scales the icon to the square category dimension and centres it inside. The fallback
     * drawable shows while the icon loads and if loading fails.
     */
    override fun onBindViewHolder(categoriesListViewHolder: CategoriesListViewHolder, position: Int) {
        val data = categoriesList[position]

        categoriesListViewHolder.itemCategoryBinding.categoryLabel.text = data.title

        Glide.with(categoriesListViewHolder.itemCategoryBinding.root.context)
            .load(data.iconUrl)
            .apply(RequestOptions().override(
                categoriesListViewHolder.itemCategoryBinding.root.resources.getDimensionPixelSize(R.dimen.cateory_image_dimen),
                categoriesListViewHolder.itemCategoryBinding.root.resources.getDimensionPixelSize(R.dimen.cateory_image_dimen)
            ))
            .centerInside()
            .placeholder(R.drawable.category_fallback)
            .error(R.drawable.category_fallback)
            .into(categoriesListViewHolder.itemCategoryBinding.categoryImage)

        /**
         * The click listener is set again on every bind, so a recycled cell always reports the
         * category now at its position.
         */
        categoriesListViewHolder.itemCategoryBinding.root.setOnClickListener {
            listener.invoke(data)
        }
    }

    override fun getItemCount(): Int {
        return categoriesList.size
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): CategoriesListAdapter.CategoriesListViewHolder {
        return ItemCategoryBinding.inflate(LayoutInflater.from(viewGroup.context)).let {

            (it.categoryImage.background as LayerDrawable).getDrawable(0).apply {
                (this as GradientDrawable).setStroke(
                    Utils.dpToPx(1),
                    PTRMapWidgetFragment.theme.backgroundColor.v900
                )
            }
            // The icon tint and label colour come from the shared widget theme and are read when
            // each holder is created.
            it.categoryImage.imageTintList = ColorStateList.valueOf(
                PTRMapWidgetFragment.theme.foregroundColor.v500
            )
            it.categoryLabel.setTextColor(
                PTRMapWidgetFragment.theme.foregroundColor.v800
            )

            CategoriesListViewHolder(it)
        }
    }
}
