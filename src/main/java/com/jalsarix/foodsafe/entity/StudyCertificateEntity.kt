package com.jalsarix.foodsafe.entity

/**
 * Certificates per post; a status of 1 means the certificate at its url can be shown.
 */
data class StudyCertificateEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(
            val postName: String?,
            val statusText: String?,
            val trainStatus: Int,
            val trainUrl: String?,
            val examStatus: Int,
            val examUrl: String?
    )
}
