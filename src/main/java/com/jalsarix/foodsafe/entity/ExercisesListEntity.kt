package com.jalsarix.foodsafe.entity

/**
 * The chapters (courses) of a study's exercises.
 */
data class ExercisesListEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(val courseId: Int, val courseName: String, val questionCount: Int)
}
