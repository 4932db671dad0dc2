/*
 * Records a voice message through the chat screen with a shadowed microphone and checks both the
 * row it shows and what the server kept. Two clicks on the record button, three seconds of
 * main-looper time apart, make one clip; the test then switches to the other user and reads the
 * conversation history through the chat API.
 */
package com.ralrofen.message

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.TestMicrophone
import com.ralrofen.common.manager.UserManager
import com.ralrofen.message.net.ChatApiService
import com.ralrofen.setting.all
import com.ralrofen.setting.await
import com.ralrofen.setting.signUp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.time.Duration

/**
 * TestMicrophone is installed as a Robolectric shadow so recording runs without a real device
 * microphone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestMicrophone::class])
class VoiceTest {
    @After
    fun reset() = UserManager.getInstance().signOut()

    @Test
    fun aRecordedVoiceMessageReachesTheOtherUsersHistory() {
        val a = signUp()
        val b = signUp()
        val screen = openChat(a.userId)
        TestBackend.idleUntil { TestBackend.server.chat.conns.any { it.user?.userId == b.userId } }
        val record = screen.findViewById<View>(R.id.img_send_audio)
        record.performClick()
        // Three seconds of looper time between the two clicks give the clip its length, which the
        // row shows as 3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        record.performClick()
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        TestBackend.idleUntil { list.layout(0, 0, 1000, 2000); list.all().any { it is TextView && it.id == R.id.tvVoice && it.text == "3\"" } }
        // Switching to a makes the API call read the conversation from the receiver's side.
        UserManager.getInstance().setUser(a)
        val voice = await(ChatApiService.chat_api.getMessages(b.userId, null)).first!!.single()
        // single() fails unless the history holds exactly one message, which must be the voice
        // message lasting 3 seconds.
        assertEquals(3 to "3", voice.typeId to voice.duration)
        // The uploaded clip is downloaded from the message's content URL and its size compared
        // byte for byte.
        assertEquals(12000, URL(voice.content).readBytes().size)
    }
}
