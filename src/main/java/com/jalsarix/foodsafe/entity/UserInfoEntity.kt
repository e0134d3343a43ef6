package com.jalsarix.foodsafe.entity

/**
 * The logged-in user. status tells the company state: "0" none, "1" applied, "2" joined.
 */
data class UserInfoEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(
            val headPic: String?,
            val userName: String?,
            val mobile: String?,
            val status: String,
            val company: String?,
            val idCard: String?
    )
}
