package com.jalsarix.foodsafe.entity

/**
 * Where to play a course's video.
 */
data class VideoTokenEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(val courseId: Int, val title: String?, val url: String, val rate: Int)
}
