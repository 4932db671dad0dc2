/*
 * Exercises private-album sharing through the API alone. One account shares its album with
 * another, the shared list is read back, and then the share is withdrawn and the list is read
 * again. Each request goes through the call helper, which blocks the test until a result arrives.
 */
package com.ralrofen.photos

import com.ralrofen.TestBackend
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.ManagePhotoUserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import io.reactivex.Flowable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivateAlbumSharesTest {
    /**
     * Runs the request on the app's io-to-main scheduling, then idles the test backend until the
     * lambda has stored a value. A payload of null could never end the wait.
     */
    private fun <T> call(request: Flowable<HttpResult<T>>): T {
        var result: T? = null
        request.compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber<T>(null, { result = it }))
        TestBackend.idleUntil { result != null }
        return result!!
    }

    @After
    fun signOut() = UserManager.getInstance().signOut()

    @Test
    fun sharedUsersAreListedUntilUnshared() {
        val friend = signUp()
        signUp()
        call<BooleanEntity>(ApiService.api.actionPrivateAlbum(friend.userId))
        assertEquals(listOf(friend.userId), call<MutableList<ManagePhotoUserEntity>>(ApiService.api.getSharedPrivatePhotoList(1)).map { it.userId })
        // The extra "notshare" argument makes the same endpoint withdraw the share instead of
        // granting it.
        call<BooleanEntity>(ApiService.api.actionPrivateAlbum(friend.userId, "notshare"))
        assertEquals(0, call<MutableList<ManagePhotoUserEntity>>(ApiService.api.getSharedPrivatePhotoList(1)).size)
    }
}
