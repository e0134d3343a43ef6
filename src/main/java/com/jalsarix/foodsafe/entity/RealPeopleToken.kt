package com.jalsarix.foodsafe.entity

/**
 * A token for the real-person check and the ticket that firstGet later confirms.
 */
data class RealPeopleToken(
        val data: DataBean
) : BaseEntity() {
    data class DataBean(val verifyToken: VerifyTokenBean, val ticketId: String)

    data class VerifyTokenBean(val token: String)
}
