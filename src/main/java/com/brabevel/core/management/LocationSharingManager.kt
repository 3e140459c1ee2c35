package com.brabevel.core.management

/**
 * Shares the user's location.
 */
interface LocationSharingManager
