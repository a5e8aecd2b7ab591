/*
 * Reads data.json from the classpath once, when the object is built, and turns it into fixed
 * reference lists: countries, property and listing types, areas and hotels. It also seeds
 * published properties dated back from now, auctions dated forward from today, and notifications.
 * Everything else (users, favourites, device tokens, OTPs, chat sessions and uploads) lives in
 * public mutable collections that callers change directly, and none of it is saved. newId gives
 * out rising decimal ids for each kind, kept above the numeric ids already used by properties,
 * users and auctions. Uploads are decoded from Base64, typed as png, jpg, pdf or bin from their
 * first bytes, and kept in memory under an uploads/ path.
 */
package com.quanenix.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Base64

/** The replacement backend's data, all in memory: reference data from data.json, the rest written by requests. */

class User(
    val id: String, var firstName: String, var lastName: String, var email: String, var passwordHash: String?,
    val salt: String, var type: String, var phoneCode: String, var phone: String, var socialId: String,
    var loginMedium: String, var approved: String, var uploadStatus: String
) {
    var profileImage = ""
    val documents = mutableListOf<Document>()
}

/** An uploaded document: the path of its content under uploads/ (an image or a PDF), or a content:// URI kept as sent. */
class Document(val name: String, val location: String)

class Property(val id: String, val ownerId: String, var createdAt: LocalDateTime) {
    var title = ""; var persianTitle = ""; var autocompleteAddress = ""; var type = ""
    var propertyType = ""; var listingType = ""; var bedrooms = ""; var bathrooms = ""; var kitchens = ""
    var sqFeet = ""; var yearBuilt = ""; var price = ""; var description = ""; var phoneCode = ""; var phone = ""
    var country = ""; var city = ""; var streetAddress = ""; var flat = ""; var lat = ""; var lng = ""
    var status = "draft"; var featured = false
    val images = mutableListOf<String>()
    val documents = mutableListOf<Document>()
    val published get() = status == "published"
}

class Hotel(
    val id: String, val name: String, val persianName: String, val address: String, val price: String,
    val lat: String, val lng: String, val phone: String, val moreDetails: String, val noOfRooms: String,
    val checkIn: String, val checkOut: String, val bedRooms: List<String>, val amenities: List<String>,
    val paymentModes: List<String>, val images: List<String>
)

class Named(val id: String, val english: String, val persian: String, val image: String = "")
class Country(val id: String, val name: String, val phoneCode: String)
class Auction(val id: String, val propertyId: String, val minimumPrice: String, val date: LocalDate, val start: String, val end: String)
class Notification(val id: String, val title: String, val message: String, val createdAt: LocalDateTime, val type: String, val propertyId: String)
class Enquiry(val hotelId: String, val name: String, val phone: String, val createdAt: LocalDateTime)
class ChatSession(val userId: String, val sessionId: String)
class Otp(val code: String, val expires: LocalDateTime)

class Store {
    private val data: JsonObject = JsonParser.parseString(
        Store::class.java.getResourceAsStream("/data.json")!!.bufferedReader(Charsets.UTF_8).readText()
    ).asJsonObject
    private val random = SecureRandom()

    val appKey = str(data, "app_key")
    val tokboxKey = str(data, "tokbox_key")
    val firstYear = str(data, "first_year").toInt()
    val pageSize = str(data, "page_size").toInt()
    val propertyRadiusKm = str(data, "property_radius_km").toDouble()
    val hotelRadiusKm = str(data, "hotel_radius_km").toDouble()

    val countries = objects("countries").map { Country(str(it, "id"), str(it, "name"), str(it, "phonecode")) }
    val propertyTypes = objects("property_types").map { named(it) }
    val listingTypes = objects("listing_types").map { named(it) }
    val areas = objects("areas").map { named(it) }
    val hotels = objects("hotels").map {
        Hotel(str(it, "id"), str(it, "name"), str(it, "persian_name"), str(it, "address"), str(it, "price"),
            str(it, "lat"), str(it, "lng"), str(it, "phone"), str(it, "more_details"), str(it, "no_of_rooms"),
            str(it, "check_in_time"), str(it, "check_out_time"), (1..5).map { n -> str(it, "bed_rooms_$n") },
            strings(it, "amenities"), strings(it, "payment_modes"), strings(it, "images").map { f -> "images/$f" })
    }

    val users = mutableListOf<User>()
    val properties = mutableListOf<Property>()
    val favourites = mutableMapOf<String, MutableList<String>>()          // user id -> property ids, oldest first
    val deviceTokens = mutableMapOf<String, String>()                     // token -> user id ("" = anonymous)
    val notifications = mutableListOf<Notification>()
    val auctions = mutableListOf<Auction>()
    val enquiries = mutableListOf<Enquiry>()
    val searchLog = mutableListOf<Map<String, String>>()
    val chatSessions = mutableListOf<ChatSession>()
    var lastChat: ChatSession? = null                                     // the chat session issued last
    val otps = mutableMapOf<String, Otp>()                                // phone digits -> code and expiry
    val uploads = mutableMapOf<String, ByteArray>()                       // "uploads/<n>.<ext>" -> bytes
    private var nextId = mutableMapOf<String, Int>()

    init {
        val now = LocalDateTime.now()
        for (o in objects("properties")) {
            val p = Property(str(o, "id"), "", now.minusDays(str(o, "days_ago").toLong()))
            p.title = str(o, "title"); p.persianTitle = str(o, "persian_title"); p.type = str(o, "type")
            p.propertyType = str(o, "property_type"); p.listingType = str(o, "listing_type")
            p.bedrooms = str(o, "no_of_bedrooms"); p.bathrooms = str(o, "no_of_bathrooms"); p.kitchens = str(o, "no_of_kitchens")
            p.sqFeet = str(o, "sq_feet"); p.yearBuilt = str(o, "year_built"); p.price = str(o, "price")
            p.description = str(o, "description"); p.phoneCode = str(o, "phone_code"); p.phone = str(o, "phone")
            p.country = str(o, "country"); p.city = str(o, "city"); p.streetAddress = str(o, "street_address")
            p.autocompleteAddress = p.streetAddress; p.flat = str(o, "flat"); p.lat = str(o, "lat"); p.lng = str(o, "lng")
            p.featured = str(o, "featured") == "1"; p.status = "published"
            p.images += strings(o, "images").map { "images/$it" }
            properties += p
        }
        val today = LocalDate.now()
        for (o in objects("auctions")) auctions += Auction(str(o, "id"), str(o, "property_id"),
            str(o, "minimum_auction_price"), today.plusDays(str(o, "days_ahead").toLong()),
            str(o, "auction_start_time"), str(o, "auction_end_time"))
        for (o in objects("notifications")) notifications += Notification(newId("notification"), str(o, "title"),
            str(o, "message"), now.minusMinutes(str(o, "minutes_ago").toLong()), str(o, "type"), str(o, "property_id"))
    }

    /** Next decimal id of a kind, above any id the seed data already uses. */
    fun newId(kind: String): String {
        val taken = when (kind) {
            "property" -> properties.map { it.id }; "user" -> users.map { it.id }; "auction" -> auctions.map { it.id }
            else -> emptyList()
        }.mapNotNull { it.toIntOrNull() }.maxOrNull() ?: 0
        val n = maxOf(nextId[kind] ?: 1, taken + 1)
        nextId[kind] = n + 1
        return n.toString()
    }

    fun user(id: String) = if (id.isBlank()) null else users.find { it.id == id.trim() }
    fun userByEmail(email: String) =
        if (email.isBlank()) null else users.find { it.email.equals(email.trim(), ignoreCase = true) }
    fun userBySocialId(socialId: String) = if (socialId.isBlank()) null else users.find { it.socialId == socialId.trim() }
    fun property(id: String) = properties.find { it.id == id.trim() }
    fun published() = properties.filter { it.published }
    fun hotel(id: String) = hotels.find { it.id == id.trim() }
    fun isFavourite(userId: String, propertyId: String) = favourites[userId]?.contains(propertyId) == true
    fun favouriteCount(propertyId: String) = favourites.values.count { propertyId in it }

    /** The english name of a property or listing type given in either language, else the text as given. */
    fun englishName(types: List<Named>, text: String): String =
        types.find { it.english.equals(text.trim(), true) || it.persian == text.trim() }?.english ?: text.trim()

    fun hash(salt: String, password: String): String =
        MessageDigest.getInstance("SHA-256").digest((salt + password).toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    fun randomHex(bytes: Int): String = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    fun randomDigits(n: Int): String = (1..n).map { random.nextInt(10) }.joinToString("")

    /** Decodes a Base64 upload (whitespace and a data: prefix ignored), keeps it and returns its path, or null. */
    fun saveUpload(base64: String): String? {
        val text = base64.substringAfter("base64,").filterNot { it.isWhitespace() }
        val bytes = try { Base64.getDecoder().decode(text) } catch (e: IllegalArgumentException) { return null }
        if (bytes.isEmpty()) return null
        val ext = when {
            bytes.size > 3 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> "png"
            bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() -> "jpg"
            bytes.size > 4 && String(bytes, 0, 4, Charsets.ISO_8859_1) == "%PDF" -> "pdf"
            else -> "bin"
        }
        val path = "uploads/${newId("upload")}.$ext"
        uploads[path] = bytes
        return path
    }

    /** A stored document: a content:// URI is kept as it is, anything else is a Base64 upload. */
    fun saveDocument(name: String, document: String): Document? =
        if (document.trim().startsWith("content://")) Document(name, document.trim())
        else saveUpload(document)?.let { Document(name, it) }

    private fun objects(key: String) = data.getAsJsonArray(key).map { it.asJsonObject }
    private fun named(o: JsonObject) = Named(str(o, "id"), str(o, "english_name"), str(o, "persian_name"),
        if (o.has("image")) "images/" + str(o, "image") else "")
    private fun str(o: JsonObject, key: String): String = o.get(key)?.asString ?: ""
    private fun strings(o: JsonObject, key: String) = o.getAsJsonArray(key)?.map { it.asString } ?: emptyList()
}
