/*
 * Holds short-lived upload credentials. expiration is kept as text and is not checked here.
 */
package com.jalsarix.foodsafe.entity

/**
 * Short-lived upload credentials.
 */
data class StsEntity(
        val data: DataBean?
) : BaseEntity() {
    data class DataBean(
            val accessKeyId: String,
            val accessKeySecret: String,
            val securityToken: String,
            val expiration: String
    )
}
