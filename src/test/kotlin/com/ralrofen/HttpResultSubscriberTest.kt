/*
 * Checks against the stub backend that HttpResultSubscriber hands a successful response's data to
 * its success callback and then completes, and that a server error reaches the error callback as
 * an ApiException with the server's code and message while the success callback is not called.
 */
package com.ralrofen

import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HttpResultSubscriberTest {
    /**
     * Each instance gets its own address, so registrations in different tests do not share an
     * account.
     */
    private val email = "sub${System.nanoTime()}@example.org"

    @Before
    fun backend() {
        TestBackend.server
    }

    @Test
    fun successHandsOnTheData() {
        var user: UserEntity? = null
        var completed = false
        ApiService.api.register(mapOf("user[email]" to email, "user[password]" to "secret1"), "")
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(onSuccess = { user = it }, onComplete = { completed = true }))
        TestBackend.idleUntil { completed }
        assertTrue(user!!.userId.isNotEmpty())
        assertTrue(user!!.accessToken.isNotEmpty())
    }

    @Test
    fun serverErrorReachesTheErrorCallbackWithCodeAndMessage() {
        var error: ApiException? = null
        var succeeded = false
        // Sign-in runs only after registration succeeded, so the account exists and the wrong
        // password is what fails.
        ApiService.api.register(mapOf("user[email]" to email, "user[password]" to "secret1"), "")
            .flatMap { ApiService.api.signIn(email, "wrong", "", "", "", "") }
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(null, { succeeded = true }, { error = it }))
        TestBackend.idleUntil { error != null }
        assertEquals(1004, error!!.code)
        assertEquals("Wrong password", error!!.message)
        assertTrue(!succeeded)
    }
}
