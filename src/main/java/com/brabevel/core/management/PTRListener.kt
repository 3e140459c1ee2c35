package com.brabevel.core.management

/**
 * Marker of every listener that the SDK's managers advertise to.
 */
interface PTRListener
