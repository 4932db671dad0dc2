/*
 * Supplies the signed-in user on demand. The !! throws a NullPointerException when no user is
 * signed in.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.UserManager

internal object CurrentUserProvider : () -> UserEntity {
        override fun invoke(): UserEntity {
            return UserManager.getInstance().user!!
        }
    }
