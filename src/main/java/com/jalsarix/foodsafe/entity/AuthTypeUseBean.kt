/*
 * Holds a single integer type, parsed as the data payload of AuthTypeUseEntity.
 */
package com.jalsarix.foodsafe.entity

data class AuthTypeUseBean(
        val type: Int
)
