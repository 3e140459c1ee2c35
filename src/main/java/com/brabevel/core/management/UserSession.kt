package com.brabevel.core.management

/**
 * The current user's session, as native code hands it out.
 */
class UserSession(val preferredLanguage: String?)
