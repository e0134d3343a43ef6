package com.jalsarix.foodsafe.entity

/**
 * The posts of a city.
 */
data class RegPostEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(val postId: Int, val postName: String)
}
