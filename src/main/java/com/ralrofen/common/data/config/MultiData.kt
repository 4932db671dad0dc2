package com.ralrofen.common.data.config

/** The texts of a multi-choice answer as one line. */
fun getMultiData(values: List<String>) = values.joinToString(", ")
