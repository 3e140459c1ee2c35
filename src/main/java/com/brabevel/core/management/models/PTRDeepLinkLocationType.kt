package com.brabevel.core.management.models

enum class PTRDeepLinkLocationType { building, coordinate, level, site, poi }
