package com.jalsarix.foodsafe.entity

/**
 * The posts a job offer or a resume can name.
 */
data class JobPostEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(val id: Int, val name: String)
}
