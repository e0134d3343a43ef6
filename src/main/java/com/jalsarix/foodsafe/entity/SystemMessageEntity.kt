/*
 * A paged reply: total comes with the page's list of rows. Each row is Serializable, so it can be
 * passed in an Intent.
 */
package com.jalsarix.foodsafe.entity

import java.io.Serializable

/**
 * One page of system or enterprise messages.
 */
data class SystemMessageEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(val total: Int, val list: List<ListBean>?) {
        data class ListBean(
                val id: Int,
                val title: String?,
                val content: String?,
                val create_at: String?,
                val isRead: Boolean
        ) : Serializable
    }
}
