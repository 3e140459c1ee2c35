/*
 * Declares a class with no members whose private constructor stops any code outside it from
 * creating an instance.
 */
package com.brabevel

class InstanceGuard private constructor()
