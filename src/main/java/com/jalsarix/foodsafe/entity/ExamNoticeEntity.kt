package com.jalsarix.foodsafe.entity

/**
 * The rules shown before a formal exam starts.
 */
data class ExamNoticeEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(
            val studyName: String?,
            val examTime: Int,
            val examPass: Int,
            val content: String?
    )
}
