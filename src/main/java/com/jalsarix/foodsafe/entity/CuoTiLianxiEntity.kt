package com.jalsarix.foodsafe.entity

/**
 * The user's wrong-question book, questions shaped as in an exam paper.
 */
data class CuoTiLianxiEntity(
        val data: List<QuestionEnitiy.DataBean.QuestionListBean>?
) : BaseEntity()
