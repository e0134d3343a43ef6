package com.jalsarix.foodsafe.entity

/**
 * The user's past jobs; day is the number of days worked there.
 */
data class WorkExperienceEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(
            val begin: String?,
            val finish: String?,
            val companyName: String?,
            val day: Int,
            val companyLogo: String?
    )
}
