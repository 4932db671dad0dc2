package com.ralrofen.message.entity

/** A page of GIFs; [next] is the cursor of the following page. */
class TenorEntity(val results: List<TenorSearchResult> = emptyList(), val next: String? = null)

class TenorSearchResult(val media_formats: TenorMediaFormats = TenorMediaFormats())

class TenorMediaFormats(val gif: TenorMedia = TenorMedia())

/** [dims] is width, height. */
class TenorMedia(var url: String = "", val dims: List<Int> = emptyList())
