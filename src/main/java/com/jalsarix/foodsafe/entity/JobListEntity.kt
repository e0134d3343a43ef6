/*
 * jobId is the only field here that cannot be null. Every text field is nullable.
 */
package com.jalsarix.foodsafe.entity

/**
 * One page of job offers.
 */
data class JobListEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(
            val jobId: Int,
            val title: String?,
            val companyName: String?,
            val postName: String?,
            val salaryName: String?
    )
}
