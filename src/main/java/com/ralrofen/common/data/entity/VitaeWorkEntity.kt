/*
 * Holds one job entry parsed by Gson, each JSON key mapped to the property of the same name, and
 * marked Serializable so Java serialization can carry it whole.
 */
package com.ralrofen.common.data.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isShowMore has no JSON key and is the only var, so it can change after parsing; it starts as
 * true.
 */
data class VitaeWorkEntity(
    @SerializedName("companyName")
    val companyName: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("isHighlight")
    val isHighlight: Int,
    @SerializedName("jobDescription")
    val jobDescription: String?,
    @SerializedName("jobEndDate")
    val jobEndDate: String,
    @SerializedName("jobName")
    val jobName: String?,
    @SerializedName("jobStartDate")
    val jobStartDate: String,
    @SerializedName("status")
    val status: String,
    var isShowMore:Boolean = true
) : Serializable
