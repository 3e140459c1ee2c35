/*
 * Declares no members, and the private constructor blocks instantiation from outside the class.
 */
package com.brabevel

class NonInstantiableUtil private constructor()
