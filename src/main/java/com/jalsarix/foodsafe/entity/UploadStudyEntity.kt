package com.jalsarix.foodsafe.entity

/**
 * The course's progress after a study upload; finished once rate reached 100.
 */
data class UploadStudyEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(val courseId: Int, val rate: Int, val finished: Boolean)
}
