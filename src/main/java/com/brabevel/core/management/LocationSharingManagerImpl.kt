/*
 * Implements LocationSharingManager by holding a native handle; it adds no members.
 */
package com.brabevel.core.management

import com.brabevel.core.util.CppSharedPtr

internal class LocationSharingManagerImpl(private val cppLocationSharingManager: CppSharedPtr) : LocationSharingManager
