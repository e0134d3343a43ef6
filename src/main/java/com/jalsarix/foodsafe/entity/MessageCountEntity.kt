package com.jalsarix.foodsafe.entity

/**
 * How many messages the user has not read yet.
 */
data class MessageCountEntity(
        val data: DataBean
) : BaseEntity() {
    data class DataBean(val unread: Int)
}
