package com.jalsarix.foodsafe.interfaces

/**
 * Result of an Api call, invoked on the pool thread that ran the request.
 */
interface Cback<T> {
    fun onSuccess(data: T)

    fun onErr(errCode: String, errorDesc: String)
}
