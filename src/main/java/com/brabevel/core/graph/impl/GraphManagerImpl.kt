/*
 * Implements GraphManager by holding a native handle; it adds no members.
 */
package com.brabevel.core.graph.impl

import com.brabevel.core.graph.GraphManager
import com.brabevel.core.util.CppSharedPtr

internal class GraphManagerImpl(private val cppGraphManager: CppSharedPtr) : GraphManager
