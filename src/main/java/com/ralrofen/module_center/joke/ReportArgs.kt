/*
 * Fills a router Postcard with the extras for reporting a timeline entry: the author's user id,
 * report type 6, the entry's timeline id, and is_video set to false.
 */
package com.ralrofen.module_center.joke

import com.alibaba.android.arouter.facade.Postcard
import com.ralrofen.common.data.entity.TimeLineEntity

internal class ReportArgs(private val item: TimeLineEntity) : (Postcard) -> Unit {
                override fun invoke(postcard: Postcard) {
                    postcard.withString("user_id", item.userId)
                    postcard.withString("type_report", "6")
                    postcard.withString("moment_id", item.timelineId)
                    postcard.withBoolean("is_video", false)
                }
            }
