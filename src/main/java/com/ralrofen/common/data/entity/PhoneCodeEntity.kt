package com.ralrofen.common.data.entity

/** A country's phone code, its English name and short code. */
class PhoneCodeEntity(val code: Int, val en: String, val abbr: String)
