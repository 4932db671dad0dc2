package com.ralrofen.common.data.entity

/** The blog list's chosen sort. */
class BlogFilterEntity(var sortTypeEntity: FilterSortTypeEntity = FilterSortTypeEntity())
