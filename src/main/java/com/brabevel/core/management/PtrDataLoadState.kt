/*
 * Data load states: preparing, updating or up to date.
 */
package com.brabevel.core.management

enum class PtrDataLoadState { PREPARING, UPDATING, UPTO_DATE }
