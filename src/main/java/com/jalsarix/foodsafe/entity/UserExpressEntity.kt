package com.jalsarix.foodsafe.entity

/**
 * Where the textbooks are sent.
 */
data class UserExpressEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(val recipients: String?, val phone: String?, val direction: String?)
}
