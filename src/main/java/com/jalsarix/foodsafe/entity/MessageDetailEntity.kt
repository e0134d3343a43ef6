package com.jalsarix.foodsafe.entity

/**
 * One message; isOperation is true for an invitation that still waits for an answer.
 */
data class MessageDetailEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(
            val id: Int,
            val title: String?,
            val content: String?,
            val create_at: String?,
            val isOperation: Boolean
    )
}
