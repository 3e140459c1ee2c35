package com.brabevel.core.map

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.brabevel.core.map.views.PTRMapWidgetFragment

/**
 * Example host for the map widget, a library screen: shows it full screen with the default
 * configuration, on the running Pointr instance.
 */
class MapWidgetActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        PTRMapWidgetFragment.newInstance().show(supportFragmentManager, container.id)
    }
}
