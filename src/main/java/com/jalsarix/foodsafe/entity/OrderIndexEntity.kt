package com.jalsarix.foodsafe.entity

/**
 * The user's orders, each shaped as in OrderDetailEntity.
 */
data class OrderIndexEntity(
        val data: List<OrderDetailEntity.DataBean>?
) : BaseEntity()
