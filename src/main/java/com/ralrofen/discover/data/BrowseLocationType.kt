/*
 * Lets discover code use the common location type under this package.
 */
package com.ralrofen.discover.data

typealias BrowseLocationType = com.ralrofen.common.data.BrowseLocationType
