package com.jalsarix.foodsafe.entity

/**
 * The about-us data: the customer-service phone number.
 */
data class AboutEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(val tel: String)
}
