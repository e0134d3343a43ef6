package com.jalsarix.foodsafe.interfaces

/**
 * A dialog's answer to the screen that showed it.
 */
fun interface ResponseListener<T> {
    fun response(t: T)
}
