/*
 * Connects the obstacle interface to native code. The class keeps the native handle in its
 * listener-registry base and asks the native side whether a site has content. The shared native
 * library is loaded in the companion initializer, so it is in place before any external method
 * here is called.
 */
package com.brabevel.core.obstacle.impl

import com.brabevel.NativeListenerRegistry
import com.brabevel.core.management.models.Site
import com.brabevel.core.obstacle.ObstacleManager
import com.brabevel.core.util.CppSharedPtr

internal class ObstacleManagerImpl(cppObstacleManager: CppSharedPtr) : NativeListenerRegistry<ObstacleManager.Listener>(cppObstacleManager), ObstacleManager {

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }

    override fun hasContentForSite(site: Site): Boolean {
        // Only the site's integer internal identifier crosses to native code, not the Site object.
        return hasContentForSite0(nativeRef, site.internalIdentifier)
    }

    private external fun hasContentForSite0(cppObstacleManager: CppSharedPtr, siteId: Int): Boolean
    override external fun a(cppObstacleManager: CppSharedPtr, listener: ObstacleManager.Listener): CppSharedPtr
    override external fun removeListener0(cppObstacleManager: CppSharedPtr, listenerPtr: CppSharedPtr)
}
