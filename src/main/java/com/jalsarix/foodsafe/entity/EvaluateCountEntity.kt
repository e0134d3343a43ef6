/*
 * A response wrapper whose data is a single string rather than a number.
 */
package com.jalsarix.foodsafe.entity

data class EvaluateCountEntity(
        val data: String
):BaseEntity()
