// Backend stand-in: small-wedding venues by city, the cities of each state, and venues people submit.
package com.ralrofen.stub

class Weddings(s: StubServer, a: Accounts) {
    class City(val id: String, val name: String, val stateId: String, val state: String)

    class Venue(val subject: String, val city: City, val address: String, val phone: String, val url: String, val content: String,
                val photos: List<Photo> = emptyList(), val by: Account? = null)

    /** The cities of some US states, by the app's state ids (assets/locations.txt). */
    val cities = listOf(
        City("147034", "New York", "3927", "New York"), City("147101", "Buffalo", "3927", "New York"),
        City("147102", "Albany", "3927", "New York"), City("120410", "Los Angeles", "3921", "California"),
        City("120411", "San Francisco", "3921", "California"), City("120412", "San Diego", "3921", "California"),
        City("150201", "Austin", "3928", "Texas"), City("150202", "Houston", "3928", "Texas"),
        City("125301", "Miami", "3923", "Florida"), City("130501", "Chicago", "3925", "Illinois"),
    ).associateBy { it.id }

    val venues = arrayListOf(
        Venue("Hudson Loft Weddings", cities.getValue("147034"), "210 West 14th Street", "+1 2125550142", "https://hudsonloft.example.org",
            "An intimate loft for ceremonies of up to 40 guests, with planning from the first call to the last dance."),
        Venue("Little Chapel on Court", cities.getValue("147034"), "88 Court Street", "+1 7185550177", "https://littlechapel.example.org",
            "Small weddings and elopements in a restored chapel; flowers, officiant and photographer arranged."),
        Venue("Silver Lake Garden", cities.getValue("120410"), "1200 Lakeview Avenue", "+1 3235550110", "https://silverlakegarden.example.org",
            "A garden venue for up to 60 guests, whose team plans the day around the couple."),
        Venue("Echo Park Vows", cities.getValue("120410"), "45 Echo Park Avenue", "+1 2135550199", "https://echoparkvows.example.org",
            "Courthouse-style ceremonies and small receptions by the lake, for couples who want it simple."),
    )

    init {
        s.route("GET v1/wedding_company/state/list") { r ->
            a.me(r)
            val withVenues = venues.map { it.city }.distinct()
            mapOf("stateList" to withVenues.distinctBy { it.stateId }.map { mapOf("stateId" to it.stateId, "stateName" to it.state) },
                "cityList" to withVenues.groupBy { it.stateId }.mapValues { (_, l) -> l.map(::city) })
        }
        s.route("GET v1/wedding_company/list") { r ->
            a.me(r)
            venues.filter { it.city.id == r["cityId"] }.page(r).map { v ->
                mapOf("subject" to v.subject, "description" to v.content, "phone" to v.phone, "officalUrl" to v.url,
                    "address" to mapOf("city" to v.city.name, "state" to v.city.state, "country" to "United States", "cityId" to v.city.id))
            }
        }
        s.route("GET v1/city_list") { r -> cities.values.filter { it.stateId == r["stateId"] }.map(::city) }
        s.route("POST v1/wedding_company/add") { r ->
            val me = a.me(r)
            fun field(n: String) = r["param[$n]"].orEmpty().trim()
            val city = cities[field("city")]?.takeIf { it.stateId == field("state") } ?: throw Fail(1501, "Choose the state and city")
            if (listOf("subject", "address", "phone", "url", "content").any { field(it).isEmpty() }) throw Fail(1502, "Please fill in every field")
            val photos = field("attachId").split(',').filter { it.isNotEmpty() }
                .map { id -> a.photos[id]?.takeIf { it.owner == me } ?: throw Fail(1503, "No such photo") }
            venues += Venue(field("subject"), city, field("address"), field("phone"), field("url"), field("content"), photos, me)
            mapOf("result" to true)
        }
    }

    private fun city(c: City) = mapOf("cityId" to c.id, "cityName" to c.name)
}
