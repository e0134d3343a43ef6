/*
 * Each course record keeps its snapshots as an ArrayList of Serializable PictureBean objects, so
 * the whole list can be put in an Intent or a Bundle.
 */
package com.jalsarix.foodsafe.entity

import java.io.Serializable

/**
 * Courses studied, with the snapshots taken while studying.
 */
data class StudyRecordEntity(
        val data: List<DataBean>?
) : BaseEntity() {
    data class DataBean(
            val courseName: String?,
            val postName: String?,
            val startTime: String?,
            val endTime: String?,
            val picture: ArrayList<PictureBean>?
    ) {
        data class PictureBean(val url: String) : Serializable
    }
}
