// Backend stand-in: the GIF library (an outside service the backend answers for): a few entries it
// keeps, browsed by category or searched by keyword, their art placeholder PNGs served at loopback URLs.
package com.ralrofen.stub

class Gifs(s: StubServer, accounts: Accounts) {
    class Gif(val category: String, val title: String, val url: String)

    private val gifs = listOf("happy" to "happy dance", "happy" to "thumbs up", "love" to "heart kiss",
        "love" to "big hug", "animals" to "cat nap", "animals" to "dog wave").mapIndexed { i, (c, t) ->
        Gif(c, t, s.saveFile(Part("file", "$i.png", "image/png", javaClass.getResourceAsStream("/gifs/$i.png")!!.readBytes())))
    }

    init {
        s.route("GET v1/chat/gif/categories") { r -> accounts.me(r); gifs.map { it.category }.distinct() }
        // type "categories": the GIFs of category q; else those whose title or category holds every word of q.
        s.route("GET v1/chat/gif/search") { r ->
            accounts.me(r)
            val q = r["q"].orEmpty().trim()
            val found = gifs.filter {
                if (r["type"] == "categories") q.isEmpty() || it.category == q
                else q.split(' ').all { w -> "${it.title} ${it.category}".contains(w, true) }
            }
            val from = r["pos"]?.toIntOrNull() ?: 0
            val page = found.drop(from).take(20)
            mapOf("next" to "${from + page.size}", "results" to page.map {
                mapOf("media_formats" to mapOf("gif" to mapOf("url" to it.url, "dims" to listOf(160, 120))))
            })
        }
    }
}
