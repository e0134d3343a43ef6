/*
 * One review with two integer scores; all other fields, the publish time included, are kept as
 * strings.
 */
package com.jalsarix.foodsafe.entity

data class EvaluateBean(
        val avatar:String,
        val mobile:String,
        val courseScore:Int,
        val serviceScore:Int,
        val ip:String,
        val published:String,
        val comment:String
)
