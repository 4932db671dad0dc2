// Backend stand-in: the chat themes (pictures it serves, animations named by the app's assets)
// and the theme each user chose for each conversation.
package com.ralrofen.stub

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

class ChatThemes(s: StubServer, accounts: Accounts) {
    val themes = listOf(0xFFF3E0, 0xE8F5E9).mapIndexed { i, rgb ->
        val img = BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 36) for (y in 0 until 64) setRGB(x, y, rgb) }
        val png = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        mapOf("attachId" to "p${i + 1}", "type" to 1, "url" to s.saveFile(Part("file", "theme.png", "image/png", png)))
    } + listOf("blush", "moon").map { mapOf("attachId" to it, "type" to 1, "lottieJsonPath" to "chat_theme_$it.json") }

    /** The chosen theme's attachId by (user id, other user's id). */
    val chosen = HashMap<Pair<String, String>, String>()

    init {
        s.route("GET v1/chat/background/list") { r ->
            val pick = chosen[accounts.me(r).userId to r["profId"].orEmpty()]
            themes.map { it + ("selected" to if (it["attachId"] == pick) 1 else 0) }
        }
        s.route("POST v1/chat/set/background") { r ->
            val me = accounts.me(r)
            val id = r["attachId"]
            if (themes.none { it["attachId"] == id }) throw Fail(1, "No such theme")
            val other = accounts.users[r["profId"]] ?: throw Fail(1, "No such user")
            chosen[me.userId to other.userId] = id!!
            mapOf("result" to 1)
        }
    }
}
