/*
 * Forwards load requests and readiness checks to native code by the site's internal identifier,
 * calling notifySDKUse before each one. Listener registration goes through NativeListenerRegistry
 * and the native functions declared here.
 */
package com.brabevel.core.management

import com.brabevel.NativeListenerRegistry
import com.brabevel.core.analytics.notifySDKUse
import com.brabevel.core.management.models.Site
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.CppSharedPtr

/**
 * Asks native code to load a site's content; native code advertises the progress to the
 * listeners.
 */
internal class DataManagerImpl(cppDataManager: CppSharedPtr) :
    NativeListenerRegistry<DataManager.Listener>(cppDataManager), DataManager {

    /**
     * A null site loads the content of every site.
     */
    override fun loadDataForSite(site: Site?) {
        notifySDKUse()
        // A null site is sent as PositioningTypes.INVALID_INTEGER in place of an identifier.
        loadDataForSite0(nativeRef, site?.internalIdentifier ?: PositioningTypes.INVALID_INTEGER)
    }

    override fun isSiteContentReady(site: Site?): Boolean {
        notifySDKUse()
        // A null site answers false without calling native code.
        return site != null && isSiteContentReady0(nativeRef, site.internalIdentifier)
    }

    private external fun loadDataForSite0(nativeRef: CppSharedPtr, siteId: Int)
    private external fun isSiteContentReady0(nativeRef: CppSharedPtr, siteId: Int): Boolean
    protected override external fun a(nativeRef: CppSharedPtr, listener: DataManager.Listener): CppSharedPtr
    protected override external fun removeListener0(nativeRef: CppSharedPtr, ptr: CppSharedPtr)

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
