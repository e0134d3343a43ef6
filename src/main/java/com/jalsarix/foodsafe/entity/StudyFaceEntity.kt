package com.jalsarix.foodsafe.entity

/**
 * The face match for a course: score 0..100, pass when it reached the threshold, url of the photo
 * that was matched.
 */
data class StudyFaceEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(val score: Int, val pass: Boolean, val url: String?)
}
