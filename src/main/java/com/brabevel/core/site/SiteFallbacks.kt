package com.brabevel.core.site

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * What SiteManagerImpl hands out when native code has no answer: an empty set of sites, or no
 * site or building, with a warning naming what was asked for.
 */
internal object EmptySitesFallback : () -> Set<Site>? {
    override fun invoke(): Set<Site> = emptySet()
}

internal class SiteByIdFallback(private val internalIdentifier: Int) : () -> Site? {
    override fun invoke(): Site? {
        Plog.w("No site with internal identifier $internalIdentifier")
        return null
    }
}

internal class SiteByExternalIdFallback(private val externalIdentifier: String) : () -> Site? {
    override fun invoke(): Site? {
        Plog.w("No site with external identifier $externalIdentifier")
        return null
    }
}

internal class BuildingByIdFallback(private val internalIdentifier: Int) : () -> Building? {
    override fun invoke(): Building? {
        Plog.w("No building with internal identifier $internalIdentifier")
        return null
    }
}

internal class BuildingByExternalIdFallback(private val externalIdentifier: String) : () -> Building? {
    override fun invoke(): Building? {
        Plog.w("No building with external identifier $externalIdentifier")
        return null
    }
}
