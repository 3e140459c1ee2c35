/*
 * Declares a singleton object with no members, so it holds no state and offers no operations.
 */
package com.brabevel

object UtilityHolderTwo {
}
