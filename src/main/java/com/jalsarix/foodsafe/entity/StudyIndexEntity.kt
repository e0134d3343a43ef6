package com.jalsarix.foodsafe.entity

/**
 * The user's studies (one per post). studyStatus: 0 unpaid, 1..3 learning, -1 closed, -2 no
 * company, -3 real-person check needed, -4 check failed, -5 manual check possible.
 */
data class StudyIndexEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(
            val studyId: String,
            val studyName: String?,
            val studyStatus: Int,
            val studyStatusName: String?,
            val effectiveTime: String?,
            val totalPeriod: Int,
            val completePeriod: Int,
            val completePercent: Int,
            val authRealMsg: String,
            val payType: Int
    )
}
