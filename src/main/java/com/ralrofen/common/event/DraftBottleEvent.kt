package com.ralrofen.common.event

/** A drift bottle conversation changed: [type] is "type_draft_update" or "type_draft_delete". */
class DraftBottleEvent(val draftBottleEntity: com.ralrofen.common.data.entity.DraftBottleEntity, val type: String)
