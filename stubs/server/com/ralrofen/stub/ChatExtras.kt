// Backend stand-in: chat extras. The AI ice-breaker lines it keeps, offered three at a time (the next
// three on each request) with the profile's name; each user's team-channel subscription (on until
// turned off); leaving a topic room.
package com.ralrofen.stub

class ChatExtras(s: StubServer, accounts: Accounts, topics: Topics) {
    val iceBreakers = listOf(
        "Hi %s, what made you smile today?", "%s, what does a perfect first date look like to you?",
        "If you could fly anywhere tomorrow, %s, where would you go?", "What's the best book you read lately, %s?",
        "Coffee or tea, %s? Asking for a first date.", "%s, what are you looking forward to this month?",
    )
    /** Team-channel status by user id: 1 subscribed, 0 not. */
    val teamChannel = HashMap<String, Int>()
    private val offered = HashMap<Pair<String, String>, Int>()

    init {
        s.route("POST v1/ai_chat/ice_breaking") { r ->
            val me = accounts.me(r)
            val to = accounts.users[r["profId"]]?.takeIf { !it.deleted } ?: throw Fail(1404, "This user is not available")
            val from = offered.merge(me.userId to to.userId, 3, Int::plus)!! - 3
            (from until from + 3).map { mapOf("content" to iceBreakers[it % iceBreakers.size].format(to.fields["username"] ?: "there")) }
        }
        s.route("GET v1/team_channel/subscribe_status") { r -> mapOf("ret" to (teamChannel[accounts.me(r).userId] ?: 1)) }
        s.route("POST v1/team_channel/subscribe") { r ->
            val status = r["status"]?.toIntOrNull()?.takeIf { it == 0 || it == 1 } ?: throw Fail(1601, "Unknown status")
            teamChannel[accounts.me(r).userId] = status
            mapOf("result" to true)
        }
        s.route("POST v1/chatroom/topic/quit") { r ->
            val me = accounts.me(r)
            val room = topics.rooms[r["chatroomId"]] ?: throw Fail(1404, "This topic chat room no longer exists")
            if (room.owner == me) throw Fail(1406, "The owner dismisses the room instead")
            room.members.remove(me)
            mapOf("result" to true)
        }
    }
}
