package com.jalsarix.foodsafe.entity

/**
 * Companies found by name (and city).
 */
data class RegCompanyEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(val companyId: Int, val companyName: String)
}
