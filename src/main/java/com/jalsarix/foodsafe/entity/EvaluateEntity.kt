/*
 * A response wrapper whose data is a list of EvaluateBean. As a data class, its equals and
 * toString cover only that list.
 */
package com.jalsarix.foodsafe.entity

data class EvaluateEntity(
        val data:List<EvaluateBean>
):BaseEntity()
