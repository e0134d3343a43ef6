package com.jalsarix.foodsafe.entity

/**
 * Body of add-post; Gson writes the field names as the JSON keys.
 */
class RequestAddPost {
    var city_id: String? = null
    var post_id: List<String>? = null
}
