package com.ralrofen.common.data.entity

/** The browse filter, one class under both names. */
typealias FilterEntity = com.ralrofen.discover.data.entity.FilterEntity
