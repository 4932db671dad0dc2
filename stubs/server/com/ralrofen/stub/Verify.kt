// Backend stand-in: selfie verification. Gestures to copy, verification photos kept pending (nobody
// approves them here), and the verify keys of suspended accounts.
package com.ralrofen.stub

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.UUID
import javax.imageio.ImageIO

class Verify(private val s: StubServer, private val accounts: Accounts) {
    private val gestures = listOf(0xF4A460 to "thumbs up", 0x87CEEB to "peace sign", 0x98FB98 to "open palm")
    /** Gesture to the URL of its picture, made on first use. */
    private val pics = HashMap<String, String>()
    /** The gesture each user was asked to copy. */
    private val asked = HashMap<Account, String>()
    /** Verify key of a suspended account. */
    private val keys = HashMap<String, Account>()

    init {
        s.route("GET v1/get/gesture/code") { r -> mapOf("pic" to ask(accounts.me(r))) }
        s.route("POST v1/upload_picture") { r ->
            if (r["photoType"] != "10") return@route accounts.upload(r)
            val me = accounts.me(r)
            if (me.fields["canSendVerifyPhoto"] == "0") throw Fail(30002001, "Your last selfie is still being reviewed")
            if (me !in asked) throw Fail(1201, "Ask for a gesture first")
            accounts.upload(r).also { pending(me) }
        }
        s.route("POST v1/verify/identity") { r ->
            val a = keys[r["key"]] ?: throw Fail(1202, "This verification link is not valid")
            val photo = accounts.photos[r["attachId"]]?.takeIf { it.type == 10 && it.owner == null }
                ?: throw Fail(30002001, "Please take a selfie copying the gesture")
            photo.owner = a
            keys.remove(r["key"])
            pending(a)
            emptyMap<String, Any>()
        }
    }

    /** The picture of the gesture [a] is to copy, the same until they have sent their selfie. */
    fun ask(a: Account): String {
        val gesture = asked.getOrPut(a) { gestures.random().second }
        return pics.getOrPut(gesture) {
            val image = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
            val rgb = gestures.first { it.second == gesture }.first
            for (x in 0 until 96) for (y in 0 until 96) image.setRGB(x, y, rgb)
            val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
            s.saveFile(Part("file", "$gesture.png", "image/png", png))
        }
    }

    /** Suspends [a] until it sends a selfie; answers the key that selfie is sent with. */
    fun suspend(a: Account): String = UUID.randomUUID().toString().also {
        keys[it] = a
        ask(a)
    }

    /** The verify key of [a] while it is suspended. */
    fun keyOf(a: Account) = keys.entries.firstOrNull { it.value == a }?.key

    /** The selfie waits for review: the user is pending and cannot send another. */
    private fun pending(a: Account) {
        asked.remove(a)
        a.fields["verified"] = "2"
        a.fields["canSendVerifyPhoto"] = "0"
    }
}
