package com.jalsarix.foodsafe.entity

import java.io.Serializable

/**
 * The cities that have posts to register for.
 */
data class HotCityEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(val cityId: Int, val cityName: String) : Serializable
}
