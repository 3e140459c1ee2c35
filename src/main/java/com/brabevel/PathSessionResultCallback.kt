/*
 * Adds the poi and site fixed at construction to a (session, error) result before handing it on to
 * the four-argument callback.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

internal class PathSessionResultCallback(
    private val callback: (PathSession?, Poi?, Site?, PTRBaseError?) -> Unit,
    private val poi: Poi?,
    private val site: Site?
) : (PathSession?, PTRBaseError?) -> Unit {

    /**
     * Both captured values are forwarded unchanged, whether or not an error came with the session.
     */
    override fun invoke(
        pathSession: PathSession?,
        error: PTRBaseError?
    ) = callback(pathSession, poi, site, error)
}
