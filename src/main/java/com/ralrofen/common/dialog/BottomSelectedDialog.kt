/*
 * Adapts a type list to BottomSingleChooseDialog. The same filter, which drops key 0 unless blanks
 * are allowed, picks the labels, the preselected row and the key handed back, so a tapped position
 * maps back to the right entry. Non-empty title and subtitle are joined by a line break.
 */
package com.ralrofen.common.dialog

import android.content.Context
import com.ralrofen.common.data.config.TypeEntityList

/** Bottom sheet of a type list (the blank option only if supportBlank); hands back the chosen key. */
class BottomSelectedDialog(
    context: Context,
    valueList: TypeEntityList,
    defaultData: Long,
    supportBlank: Boolean,
    multiNum: Int,
    subTitle: String = "",
    title: String? = "",
    onCancel: () -> Unit = {},
    onItemClick: (Long) -> Unit = {},
    isLimitChoose: Boolean = false,
    genderToPlural: Boolean = false,
    isCategory: Boolean = false,
) : BottomSingleChooseDialog(
    context,
    valueList.data.filter { supportBlank || it.key != 0L }.map { it.value },
    valueList.data.filter { supportBlank || it.key != 0L }.indexOfFirst { it.key == defaultData },
    listOfNotNull(title, subTitle).filter { it.isNotEmpty() }.joinToString("\n"),
    onSelected = { i -> onItemClick(valueList.data.filter { supportBlank || it.key != 0L }[i].key) },
) {
    init {
        // Runs only when the sheet is cancelled, for example by back or an outside tap, not after
        // a choice.
        setOnCancelListener { onCancel() }
    }
}
