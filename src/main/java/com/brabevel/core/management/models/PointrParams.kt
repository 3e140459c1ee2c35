package com.brabevel.core.management.models

import java.util.EnumMap

/**
 * Everything native code needs to start, built by Pointr.with and read by native code in
 * setParams0.
 */
class PointrParams(
    val certPath: String,
    val environment: PointrEnvironment,
    val cacheDir: String,
    val version: String,
    val deviceModel: String,
    val platform: String,
    val osVersion: String,
    val vendor: String,
    val udid: String,
    val countryCode: String,
    val licenseKeyMap: EnumMap<PointrEnvironment, String>,
    val baseUrl: String,
    val clientIdentifier: String,
    val language: String,
    val token: String?,
    val packageName: String
)
