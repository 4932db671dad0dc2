package com.ralrofen

import org.robolectric.RuntimeEnvironment
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun pinnedId() {
        val app: Application = RuntimeEnvironment.getApplication()
        assertEquals("Ralrofen", app.getString(com.ralrofen.common.R.string.app_name))
    }
}
