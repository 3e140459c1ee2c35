/*
 * Shows an in-map banner that promotes a companion app, with its text and icon taken from the
 * global banner configuration and its colours from the map widget theme. On construction the view
 * inflates its layout, registers for configuration updates and fills the card. It also installs a
 * touch handler that lets the user swipe the card up to dismiss it. The open button starts a
 * deep-link intent restricted to the configured package. If that launch fails, the button opens
 * the store page and starts a repeating background task that retries the launch and, once it
 * succeeds, posts a notification and stops. Detaching from the window unregisters the listeners,
 * drops the binding and cancels that task.
 */
package com.brabevel.core.map.views.banner

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.brabevel.BannerBinding
import com.brabevel.core.R
import com.brabevel.core.configuration.BannerConfiguration
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.Utils
import com.brabevel.core.util.internal.orElse
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class BannerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) :
  FrameLayout(context, attrs), ConfigurationManager.Listener {

  companion object {
    const val BANNER_NOTIFICATION_CHANNEL_ID =
      "com.brabevel.core.map.views.banner.BANNER_NOTIF_CH"
    const val BANNER_NOTIFICATION_TAG =
      "com.brabevel.core.map.views.banner.tag"

    /**
     * This value lives in the companion, so every banner instance shares it. It is read only when
     * updateBanner rebuilds the launch intent, so changing it does not affect an existing banner
     * until the next configuration update.
     */
    private var deepLinkUrl: String = ""

    var deepLinkUrlForBanner: String
      get() = deepLinkUrl
      set(value) {
        deepLinkUrl = value
      }
  }

  /**
   * Set to null on detach. Most uses go through a null check, so posted runnables, Glide callbacks
   * and map widget events that arrive afterwards do nothing.
   */
  internal var binding: BannerBinding? = null

  /**
   * Handle to the launch retry task. It is cancelled before a new task is scheduled, after a
   * successful launch and on detach.
   */
  private var scheduledTask: ScheduledFuture<*>? = null

  /**
   * A single intent shared by the open button, the retry task and the notification's
   * PendingIntent; updateBanner mutates it in place.
   */
  private var launchIntent: Intent = Intent(Intent.ACTION_VIEW)

  /**
   * Runs analytics calls for tap and dismiss events off the UI thread.
   */
  private val executor = Executors.newSingleThreadExecutor()

  init {
    val layoutInflater = LayoutInflater.from(context)
    binding = BannerBinding.inflate(layoutInflater, this)
    // The listener is registered before the first updateBanner call, so later configuration
    // changes repopulate the card.
    Pointr.pointr?.configurationManager?.addListener(this)
    binding?.card?.setCardBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v1000)

    // Theme
    val theme = PTRMapWidgetFragment.theme
    binding?.apply {
      promotionText.setTextColor(theme.foregroundColor.v500)
      title.setTextColor(theme.foregroundColor.v1000)
      description.setTextColor(theme.foregroundColor.v500)
      openButton.setCardBackgroundColor(theme.themeColor.v700)
      openButtonText.setTextColor(theme.foregroundColor.v0)
      divider.setBackgroundColor(theme.foregroundColor.v100)
      buttonContainer.setCardBackgroundColor(theme.backgroundColor.v1000)
    }

    updateBanner()

    // These variables are captured by the touch listener, so they carry drag state from one motion
    // event to the next.
    var dY = 0f
    var initialY = 0f
    var prevY = 0f

    // The banner follows upward drags and is dismissed when swiped up far enough
    binding?.card?.setOnTouchListener { view, motionEvent ->
      when (motionEvent.action) {
        MotionEvent.ACTION_DOWN -> {
          // This keeps the finger's offset to the card. For example, with the card at y 20 and a
          // touch at rawY 500, dY is -480, and a move to rawY 450 sets translationY to -30.
          dY = view.y - motionEvent.rawY
          initialY = motionEvent.rawY
          true
        }

        MotionEvent.ACTION_MOVE -> {

          // The card follows only upward movement: a sample below the previous one or below the
          // starting point is ignored. Because prevY is 0 on the first move of a gesture, that
          // move is skipped whenever rawY is positive.
          if (motionEvent.rawY > prevY || motionEvent.rawY > initialY) {
            Plog.v("Will not animate, user swiping down")
          } else {
            view.animate().translationY(motionEvent.rawY + dY).setDuration(0).start()
          }
          // Dimming marks the point past which releasing dismisses the card. For example, starting
          // at 500 and moving to 390 is 110 px upward, which passes the 100 px threshold.
          if (abs(motionEvent.rawY - initialY) > 100 && motionEvent.rawY < initialY) {
            view.alpha = .4f
          } else {
            view.alpha = 1f
          }
          prevY = motionEvent.rawY
          true
        }

        MotionEvent.ACTION_UP -> {
          // On release past the same threshold, the card slides up by 1.5 times its height over
          // 150 ms. After 200 ms it is hidden and the dismiss event is sent on the executor. A
          // shorter drag makes the card spring back to its resting position.
          if (abs(motionEvent.rawY - initialY) > 100 && motionEvent.rawY < initialY) {
            binding?.let {
              it.card.animate().translationY(-(it.card.height * 1.5f)).setDuration(150).start()
              postDelayed(
                {
                  it.card.visibility = GONE
                  executor.submit(Runnable { sendDismissedEvent() })
                },
                200
              )
            }
          } else {
            binding?.card?.animate()?.translationY(0F)?.setDuration(200)?.start()
          }

          // This resets the state for the next gesture; dY is overwritten on the next ACTION_DOWN.
          initialY = 0f
          prevY = 0f

          true
        }

        else -> {
          // Other actions are not consumed, so they are left to the view's default handling.
          false
        }
      }
    }
  }

  /**
   * Called by the configuration manager. It rebuilds the launch intent and repopulates the card
   * from the new configuration.
   */
  override fun onConfigurationUpdate() {
    updateBanner()
  }

  override fun onDetachedFromWindow() {
    Plog.v("--> Destroying banner view")

    binding?.card?.setOnTouchListener(null)
    Pointr.pointr?.configurationManager?.removeListener(this)
    binding = null

    // Passing true interrupts the retry task if it is running at that moment.
    scheduledTask?.cancel(true)
    mapWidget?.get()?.removeListener(mapWidgetListener)
    mapWidget?.clear()
    mapWidget = null

    super.onDetachedFromWindow()
  }

  /**
   * The setter attaches the pathfinding listener as soon as a fragment is assigned. The weak
   * reference keeps the banner from holding the fragment in memory.
   */
  internal var mapWidget: WeakReference<PTRMapWidgetFragment>? = null
    set(value) {
      field = value
      value?.get()?.addListener(mapWidgetListener)
    }

  /**
   * Only the pathfinding events matter: the card moves up out of view while pathfinding is shown
   * and returns when it is dismissed.
   */
  private val mapWidgetListener: MapWidgetEventsListener = object : MapWidgetEventsListener {
    override fun onDidStartLoading() {}
    override fun onDidEndLoading(venueId: String?) {}
    override fun onFailure(error: PTRError) {}
    override fun onDidShowComponents(callback: (() -> Unit)?) {}
    override fun onMapLoadStateUpdate(ptrDataLoadState: PtrDataLoadState) {}

    override fun onMapWidgetWillDisplayPathfinding() {
      // If the binding is already gone, the height falls back to 0, so the translation is 0.
      binding?.card?.animate()
        ?.translationY(-((binding?.card?.height?.toFloat() ?: 0f) * 1.5f))
    }

    override fun onMapWidgetWillDismissPathfinding() {
      binding?.card?.animate()?.translationY(0F)
    }
  }

  private fun sendDismissedEvent() {
    // The double-bang operators make this throw if Pointr or its configuration manager is absent.
    // The app name is read at the moment of dismissal, not when the banner was populated.
    val pointr = Pointr.pointr!!
    val bannerConfiguration =
      pointr.configurationManager!!.globalConfiguration.bannerConfiguration
    pointr.analyticsManager?.addBannerDismissedEvent(bannerConfiguration.androidAppName)
  }

  private fun scheduleBannerUpdates(configuration: BannerConfiguration) {
    scheduledTask?.cancel(true)
    // Each call creates a fresh scheduled executor. The first attempt runs after 1 s, then every 2
    // s until the task is cancelled.
    val executor = Executors.newSingleThreadScheduledExecutor()
    val task = Runnable {
      launchOrNotify(configuration)
    }
    scheduledTask = executor.scheduleAtFixedRate(task, 1000, 2000, TimeUnit.MILLISECONDS)
  }

  private fun sendTappedEvent(bannerConfig: BannerConfiguration) {
    Pointr.pointr?.analyticsManager?.addBannerTappedEvent(bannerConfig.androidAppName)
  }

  private fun updateBanner() {
    val bannerConfig =
      Pointr.pointr?.configurationManager?.globalConfiguration?.bannerConfiguration
        ?: return

    val querySuffix = Utils.stripDeepLinkUrl(deepLinkUrlForBanner)

    // The deep link is the configured scheme followed by "/" and the stripped suffix. For example,
    // scheme "app:" with suffix "x=1" gives "app:/x=1".
    val deepLink = bannerConfig.androidDeepLinkUrlScheme + "/$querySuffix"
    launchIntent.data = Uri.parse(deepLink)
    // Restricting the intent to this package makes it resolve to no activity, and startActivity
    // throw, when the app is not installed; the open button and each launch below test for that.
    launchIntent.setPackage(bannerConfig.androidAppId)

    binding?.run {
      // Posting to the card queues the population on the UI thread.
      card.post {
        populateBanner(bannerConfig, this, this@BannerView)
      }
    }
  }

  private fun populateBanner(
    bannerConfig: BannerConfiguration,
    binding: BannerBinding,
    bannerView: BannerView
  ) {
    // When the banner is disabled, only the card's visibility changes; the text, icon and button
    // are left as they were.
    if (!bannerConfig.shouldDisplayAndroidBanner) {
      Plog.i("Banner is not enabled from configuration. Will hide the banner view")
      binding.card.visibility = GONE
    } else {
      binding.card.visibility = VISIBLE
      binding.title.text = bannerConfig.androidAppName
      binding.promotionText.text = bannerConfig.androidPromotionText
      binding.description.text = bannerConfig.androidAppDescription
      // With no icon URL, no image is loaded and the app icon view is shown as it is. Otherwise
      // the placeholder stays visible until Glide reports success or failure, and both callbacks
      // swap in the app icon view.
      if (bannerConfig.androidAppIcon.isEmpty()) {
        bannerView.binding?.placeholderIcon?.visibility = GONE
        bannerView.binding?.appIcon?.visibility = VISIBLE
      } else {
        bannerView.binding?.placeholderIcon?.visibility = VISIBLE
        bannerView.binding?.appIcon?.visibility = GONE

        bannerView.binding?.appIcon?.apply {

          // The image is sized to the POI logo dimensions with centerInside. The error drawable is
          // used if loading fails.
          Glide.with(bannerView.context)
            .load(bannerConfig.androidAppIcon)
            .error(R.drawable.poi_failed_image)
            .centerInside()
            .apply(
              RequestOptions().override(
                bannerView.context.resources.getDimensionPixelSize(R.dimen.poi_logo_image_width),
                bannerView.context.resources.getDimensionPixelSize(R.dimen.poi_logo_image_height)
              )
            )
            .listener(object :
              RequestListener<Drawable> {
              override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                firstResource: Boolean
              ): Boolean {
                bannerView.binding?.placeholderIcon?.visibility = GONE
                bannerView.binding?.appIcon?.visibility = VISIBLE
                Plog.w("There was an error loading the banner icon. Ex: ${e?.message}")
                // Returning false lets Glide put the error drawable into the target itself.
                return false
              }

              override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
              ): Boolean {
                bannerView.binding?.placeholderIcon?.visibility = GONE
                bannerView.binding?.appIcon?.visibility = VISIBLE
                Plog.v("Banner icon successfully loaded")
                // Returning false lets Glide set the loaded drawable on the view.
                return false
              }
            })
            .into(this)
        }
      }
      // The button is set up on every population, which replaces the previous click listener.
      setupOpenButton(bannerConfig)
    }
  }

  private fun setupOpenButton(configuration: BannerConfiguration) {
    val binding = this.binding ?: return
    // An activity that takes the launch intent means the app is installed, so the button shows the
    // open tag text; otherwise it falls back to the configured title.
    try {
      // A null result is turned into an exception so that the catch below selects the configured
      // button title.
      launchIntent.resolveActivity(context.packageManager) ?: throw ActivityNotFoundException()
      val openTagResource = context.getString(R.string.poi_open_tag_text)
      binding.openButtonText.text =
        openTagResource
    } catch (e: Exception) {
      Plog.e("Could not launch client app due to: $e")

      Plog.v("Will show button title as configured from PC.")
      binding.openButtonText.text = configuration.androidButtonTitle
    }

    // The tapped event is sent off the UI thread. Then the app is launched through the deep link,
    // and if that throws, the store page opens and the retry loop starts.
    binding.openButton.setOnClickListener {
      executor.submit {
        sendTappedEvent(configuration)
      }
      try {
        context.startActivity(launchIntent)
      } catch (e: Exception) {
        Plog.e("Could not launch client app due to: $e")
        Plog.v("Will direct to play store to download")
        // App doesn't exist
        val intent =
          Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=${configuration.androidAppId}")
          )
        // The store page URL is built from the configured app id.
        ContextCompat.startActivity(context, intent, null)
        scheduleBannerUpdates(configuration)
      }
    }
  }

  // This task is long running. You will be directed to the app with the given deep link
  // once the client app has been downloaded.
  private fun launchOrNotify(configuration: BannerConfiguration) {
    try {
      // While the app is not installed, this throws and the loop simply tries again. After it
      // succeeds, a notification is posted if the fragment still has an activity, and the task
      // cancels itself.
      context.startActivity(launchIntent)
      val activity = mapWidget?.get()?.activity
      activity?.let { showDownloadNotification(it, configuration) }
      scheduledTask?.cancel(true)
    } catch (e: Exception) {
      Plog.e("Could not launch client app due to: $e")
      // App doesn't exist
    }
  }

  private fun showDownloadNotification(
    activity: FragmentActivity,
    configuration: BannerConfiguration
  ) {
    val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Create the banner channel if it does not exist yet
    notificationManager.getNotificationChannel(BANNER_NOTIFICATION_CHANNEL_ID)
      .orElse {
        NotificationChannel(
          BANNER_NOTIFICATION_CHANNEL_ID,
          "Banner",
          NotificationManager.IMPORTANCE_HIGH
        ).also { notificationManager.createNotificationChannel(it) }
      }

    val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    // The PendingIntent wraps the same launch intent. With request code 0 and FLAG_UPDATE_CURRENT,
    // repeated calls reuse and update one PendingIntent.
    val pendingIntent = PendingIntent.getActivity(
      activity,
      0,
      launchIntent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val builder = NotificationCompat.Builder(activity, BANNER_NOTIFICATION_CHANNEL_ID)
    builder.apply {
      setContentTitle("Download has finished!")
      setSmallIcon(R.drawable.pointr_mark)
      setContentText("Click here to use ${configuration.androidAppName}!")
      setOnlyAlertOnce(true)
      setAutoCancel(true)
      setStyle(NotificationCompat.BigTextStyle())
      priority = NotificationCompat.PRIORITY_HIGH
      setSound(defaultSoundUri)
      setContentIntent(pendingIntent)
    }

    // The id comes from the current time truncated to Int, so each call posts a new notification
    // instead of replacing an earlier one.
    NotificationManagerCompat
      .from(activity)
      .notify(
        BANNER_NOTIFICATION_TAG,
        System.currentTimeMillis().toInt(),
        builder.build()
      )
  }
}
