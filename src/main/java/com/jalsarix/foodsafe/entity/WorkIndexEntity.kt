/*
 * Parsed list of the user's resume entries; WorkViewEntity reuses DataBean to hold a single entry.
 */
package com.jalsarix.foodsafe.entity

/**
 * The user's resume entries.
 */
data class WorkIndexEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(
            val workId: Int,
            val postId: Int,
            val postName: String?,
            val salaryId: Int,
            val salaryName: String?,
            val introduction: String?
    )
}
