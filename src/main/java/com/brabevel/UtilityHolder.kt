/*
 * Declares a class whose private constructor prevents creating instances from outside it.
 */
package com.brabevel

class UtilityHolder private constructor()
