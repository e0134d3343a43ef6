package com.jalsarix.foodsafe.entity

/**
 * sign is the address of the payment page for the order.
 */
data class PayMentEntity(
        val data: DataBean
) : BaseEntity() {
    data class DataBean(val sign: String)
}
