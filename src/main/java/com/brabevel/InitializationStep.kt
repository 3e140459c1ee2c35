package com.brabevel

/**
 * One step of loading a site's content, as native code reports it when the loading completes.
 */
class InitializationStep
