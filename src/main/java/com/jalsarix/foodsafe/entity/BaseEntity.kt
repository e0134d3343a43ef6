/*
 * Shared response fields that can be set only inside the class or by reflection, such as Gson.
 * toString renders the object as JSON.
 */
package com.jalsarix.foodsafe.entity

import com.google.gson.Gson

open class BaseEntity {
    var code: String? = null
        private set
    var msg: String? = null
        private set
    var success: String? = null
        private set

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
