/*
 * Shows PoiDetailButton items as themed cards with a name and an optional icon, diffed through
 * ListAdapter with PoiItemDiffCallback. onCreateViewHolder inflates and colours each card, and
 * onBindViewHolder passes the current item to RichPoiActionsViewHolder.bind. bind wires the click,
 * posts the name and either clears the icon or starts a Glide load. That load's listener posts the
 * final loader and image visibility. Clicks reach the listener from a thread of a cached pool
 * rather than from the UI thread.
 */
package com.brabevel.core.map.views.poi.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.brabevel.PoiActionItemBinding
import com.brabevel.core.R
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import java.util.concurrent.Executors

internal class PoiActionsAdapter :
    ListAdapter<PoiDetailButton, PoiActionsAdapter.RichPoiActionsViewHolder>(
        PoiItemDiffCallback()
    ) {

    /**
     * Receives the tapped button; it is called on an executor thread, so any view work inside it
     * has to be moved back to the UI thread.
     */
    interface PoiActionsAdapterListener {
        fun onButtonSelected(button: PoiDetailButton)
    }

    /**
     * Cached pool: each click reuses an idle thread or starts a new one.
     */
    private val executor = Executors.newCachedThreadPool()
    /**
     * Read when a click is processed on the executor thread; if it is null at that moment, the
     * click is dropped.
     */
    var listener: PoiActionsAdapterListener? = null

    inner class RichPoiActionsViewHolder(val binding: PoiActionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Submitting to the executor makes the click handler return at once; the button reported
         * is the one captured when bind ran.
         */
        private fun onButtonClick(button: PoiDetailButton, view: View) {
            executor.submit {
                notifyButtonSelected(button)
            }
        }

        private fun notifyButtonSelected(button: PoiDetailButton) {
            listener?.onButtonSelected(button)
        }

        private fun setButtonName(itemBinding: PoiActionItemBinding, button: PoiDetailButton) {
            itemBinding.buttonName.text = button.name
        }

        private fun hideLoaderAndImage(holder: RichPoiActionsViewHolder) {
            holder.binding.loader.visibility = View.GONE
            holder.binding.buttonImage.visibility = View.GONE
        }

        private fun showLoader(holder: RichPoiActionsViewHolder) {
            holder.binding.loader.visibility = View.VISIBLE
        }

        /**
         * Every view change in bind is posted to the root's queue and runs later on the UI thread
         * in posting order. The Glide request itself starts synchronously during bind.
         */
        fun bind(button: PoiDetailButton) {
            val itemBinding = binding
            itemBinding.root.setOnClickListener { view ->
                onButtonClick(
                    button,
                    view
                )
            }
            val itemBindingRef = itemBinding
            itemBindingRef.root.post {
                setButtonName(
                    itemBindingRef,
                    button
                )
            }
            // A null or empty iconUrl means no icon. Clearing the Glide target cancels any request
            // still running for an item this holder showed before, then the loader and image are
            // both hidden.
            if (button.iconUrl.isNullOrEmpty()) {
                Glide.with(itemBindingRef.root.context).clear(itemBindingRef.buttonImage)
                itemBindingRef.root.post {
                    hideLoaderAndImage(this)
                }
                return
            }
            val bindingRoot = itemBindingRef.root
            // The loader is shown first; one of the listener's posted steps hides it again when
            // the request finishes.
            bindingRoot.post {
                showLoader(this)
            }
            // centerInside together with a fixed override decodes the icon at the poi_logo_image
            // dimensions instead of the view's measured size.
            Glide
                .with(itemBindingRef.root.context)
                .load(button.iconUrl)
                .centerInside()
                .apply(
                    RequestOptions()
                        .override(
                            itemBindingRef.root.resources.getDimensionPixelSize(R.dimen.poi_logo_image_width),
                            itemBindingRef.root.resources.getDimensionPixelSize(R.dimen.poi_logo_image_height)
                        )
                )
                .listener(object : RequestListener<Drawable> {
                    // Logs the button name and the cause, then posts a switch to the fixed failure
                    // drawable. Returning false still lets Glide notify the target of the failure.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        Plog.e("Poi Button icon could not be loaded for button: ${button.name}")
                        Plog.e("Due to: ${e?.message}")
                        val bindingRoot = itemBindingRef.root
                        bindingRoot.post {
                            showLoadFailedImage(this@RichPoiActionsViewHolder)
                        }
                        return false
                    }

                    // Because false is returned, Glide itself sets the drawable into buttonImage;
                    // the posted step only swaps the loader for the image.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        val bindingRoot = itemBindingRef.root
                        bindingRoot.post {
                            showLoadedImage(this@RichPoiActionsViewHolder)
                        }
                        return false
                    }

                    private fun showLoadFailedImage(holder: RichPoiActionsViewHolder) {
                        holder.binding.loader.visibility = View.GONE
                        holder.binding.buttonImage.setImageResource(R.drawable.poi_action_failed_image)
                        holder.binding.buttonImage.visibility = View.VISIBLE
                    }

                    private fun showLoadedImage(holder: RichPoiActionsViewHolder) {
                        holder.binding.loader.visibility = View.GONE
                        holder.binding.buttonImage.visibility = View.VISIBLE
                    }
                })
                .into(itemBindingRef.buttonImage)
        }
    }

    /**
     * Card background, stroke and name colours come from the theme once per created holder, not on
     * each bind.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RichPoiActionsViewHolder {
        val binding = PoiActionItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent
        )
        val holder = RichPoiActionsViewHolder(binding)
        PTRMapWidgetFragment.theme.let { theme ->
            holder.binding.card.setCardBackgroundColor(theme.backgroundColor.v900)
            holder.binding.card.strokeColor = theme.foregroundColor.v100
            holder.binding.buttonName.setTextColor(theme.foregroundColor.v600)
        }
        return holder
    }

    override fun onBindViewHolder(
        holder: RichPoiActionsViewHolder,
        position: Int
    ) {
        holder.bind(
            getItem(
                position
            )
        )
    }
}
