package com.jalsarix.foodsafe.entity

/**
 * One resume entry.
 */
data class WorkViewEntity(
        val data: WorkIndexEntity.DataBean?
) : BaseEntity()
