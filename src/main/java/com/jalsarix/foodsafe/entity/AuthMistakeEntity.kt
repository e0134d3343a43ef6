package com.jalsarix.foodsafe.entity

/**
 * How many real-person checks failed so far, and the text to show for this failure.
 */
data class AuthMistakeEntity(
        val data: DataBean
) : BaseEntity() {
    data class DataBean(val count: Int, val errMsg: String)
}
