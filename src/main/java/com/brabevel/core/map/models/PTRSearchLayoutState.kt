package com.brabevel.core.map.models

/**
 * The screens of the search sheet.
 */
enum class PTRSearchLayoutState { Base, Search, Categories, CategoryPois }
