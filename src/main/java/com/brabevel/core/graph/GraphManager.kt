package com.brabevel.core.graph

/**
 * The path graph of the content.
 */
interface GraphManager
