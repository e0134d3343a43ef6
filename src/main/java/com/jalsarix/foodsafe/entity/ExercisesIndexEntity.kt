package com.jalsarix.foodsafe.entity

/**
 * The studies that have exercises.
 */
data class ExercisesIndexEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(val studyId: Int, val studyName: String, val questionCount: Int)
}
