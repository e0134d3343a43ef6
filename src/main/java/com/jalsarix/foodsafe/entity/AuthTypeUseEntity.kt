/*
 * A response wrapper whose data is an AuthTypeUseBean; code, msg and success come from BaseEntity.
 */
package com.jalsarix.foodsafe.entity

data class AuthTypeUseEntity(
        val data: AuthTypeUseBean
) : BaseEntity()
