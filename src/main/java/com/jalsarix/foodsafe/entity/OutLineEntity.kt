package com.jalsarix.foodsafe.entity

/**
 * The courses of a study, in order.
 */
data class OutLineEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(val courseId: Int, val courseName: String, val period: Int, val finished: Boolean)
}
