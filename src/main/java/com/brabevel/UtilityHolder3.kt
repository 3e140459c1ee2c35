/*
 * Declares an empty class whose private constructor prevents creating instances from outside it.
 */
package com.brabevel

class UtilityHolder3 private constructor() {

}
