package com.jalsarix.foodsafe.entity

/**
 * One order; fee in yuan, status 0 unpaid, 1 paid, 2 refund asked; invoice 1 once one was asked for.
 */
data class OrderDetailEntity(
        val data: DataBean
) : BaseEntity() {
    data class DataBean(
            val orderId: String,
            val studyId: String?,
            val postName: String?,
            val fee: String?,
            val status: Int,
            val invoice: Int
    )
}
