package com.jalsarix.foodsafe.entity

/**
 * The newest app version for an os. version is a version code, compared with the installed one;
 * force is "1" when the update may not be skipped.
 */
data class UpdateEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(
            val version: Int,
            val versionName: String?,
            val force: String?,
            val explain: String?,
            val url: String?
    )
}
