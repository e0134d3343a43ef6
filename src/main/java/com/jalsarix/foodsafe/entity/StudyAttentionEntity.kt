package com.jalsarix.foodsafe.entity

/**
 * Whether the user must follow the official account before studying, and how to reach it.
 */
data class StudyAttentionEntity(
        val data: DataBean
) : BaseEntity() {
    data class DataBean(
            val isAttention: Boolean,
            val wxAccountName: String?,
            val wxAccount: String?,
            val wxAccountImg: String?,
            val serviceTel: String
    )
}
