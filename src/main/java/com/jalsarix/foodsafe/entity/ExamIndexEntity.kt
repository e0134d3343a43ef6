package com.jalsarix.foodsafe.entity

/**
 * The exams the user may take. examTime in minutes; examStatus 1 when the exam may start.
 */
data class ExamIndexEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(
            val studyId: Int,
            val postId: Int,
            val studyName: String?,
            val examTime: Int,
            val examPass: Int,
            val completePercent: Int,
            val examStatus: Int
    )
}
