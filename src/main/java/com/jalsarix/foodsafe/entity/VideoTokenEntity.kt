package com.jalsarix.foodsafe.entity

/**
 * Where to play a course's video: url to start with (高清), and urls, one address per quality code
 * (FD 流畅, LD 标清, HD 高清).
 */
data class VideoTokenEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(val courseId: Int, val title: String?, val url: String, val rate: Int, val urls: Map<String, String>?)
}
