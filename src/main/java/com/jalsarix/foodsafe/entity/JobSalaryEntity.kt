package com.jalsarix.foodsafe.entity

/**
 * The salary ranges a job offer or a resume can name.
 */
data class JobSalaryEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(val id: Int, val name: String)
}
