package com.jalsarix.foodsafe.interfaces

/**
 * The chosen video sharpness: its code (FD, LD, HD) and its label.
 */
interface ResponseSharpnessListener {
    fun response(code: String, name: String)
}
