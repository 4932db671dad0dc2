/*
 * Predicate that matches comments written by the same user as a given comment, used with removeAll
 * to drop a blocked author's comments.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity

internal class SameUserCommentFilter(private val itemBeam: ProfilePhotoCommentEntity) :
    Function1<ProfilePhotoCommentEntity, Boolean> {
    override fun invoke(it: ProfilePhotoCommentEntity): Boolean {
        // The reference comment itself also matches, so it is removed as well.
        return it.userId == itemBeam.userId
    }

}
