package com.jalsarix.foodsafe.entity

/**
 * The number of questions in the user's wrong-question book after a change.
 */
data class ModuleResultEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(val count: Int)
}
