/*
 * States of location permission, Bluetooth permission and the Bluetooth radio.
 */
package com.brabevel.core.management

enum class LocationPermissionState { Denied, WhileInUse, Always }

enum class BluetoothPermissionState { Denied, Granted }

enum class BluetoothServiceState { Off, On }
