package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

/**
 * A location of an augmented-reality path node, as native code hands it out.
 */
class ARLocation(val cppSharedPtr: CppSharedPtr)
