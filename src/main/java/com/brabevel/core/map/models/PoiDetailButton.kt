package com.brabevel.core.map.models

/**
 * A button of a POI's details: call, open a link or write an e-mail.
 */
data class PoiDetailButton(
    val action: PoiDetailButtonAction,
    val intentInformation: String,
    val name: String,
    val iconUrl: String?
)

enum class PoiDetailButtonAction { tel, href, mailto }
