package com.quanenix.server

import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

typealias Reply = LinkedHashMap<String, Any>

/** One endpoint: the app keys it accepts (null = no check), the keys every reply carries, and its handler. */
class Route(val keys: Set<String>?, val defaults: Map<String, Any>, val fn: (Form) -> Reply)

/** The endpoints: every reply is computed from the [store] and the request. [url] makes a stored path absolute. */
@Suppress("UNUSED_PARAMETER") // every handler takes the form, some need none of it
class Handlers(private val store: Store, private val url: (String) -> String) {

    private val appKeys = setOf(store.appKey)
    private val time12 = DateTimeFormatter.ofPattern("hh:mm a", Locale.US)

    val routes: Map<String, Route> = mapOf(
        "login" to r(::login), "signup" to r(::signup),
        "social_login_check" to r(::socialLoginCheck), "social_signup" to r(::socialSignup),
        "countycode" to r(::countryCodes, "PHONE_CODES_LIST"), "otp_veryfy" to r(::otpVerify),
        "updateimage" to r(::updateImage), "uploaddocumentlist" to r(::uploadDocuments),
        "savedevicetoken" to r(::saveDeviceToken),
        "propertylist" to r(::propertyTypes, "PROPERTY_TYPE_LIST"), "listingproperty" to r(::listingTypes, "LISTING_TYPE_LIST"),
        "year_list" to r(::years, "YEAR_LIST"),
        "addproperty_1" to r(::addProperty1, scalars = listOf("PROPERTY_ID", "TYPE")),
        "addproperty_2" to r(::addProperty2, scalars = listOf("PROPERTY_ID")),
        "addproperty_3" to r(::addProperty3, scalars = listOf("PROPERTY_ID", "LAT", "LNG")),
        "addproperty_4" to r(::addProperty4, "IMAGES_ARRAY", scalars = listOf("PROPERTY_ID")),
        "addproperty_5" to r(::addProperty5),
        "propertydetails" to r(::propertyDetails, "IMAGES_ARRAY", "PROPERTY_DETAIL"),
        "addfavproperty" to r(::addFavourite), "unfavproperty" to r(::removeFavourite),
        "favouriteslist" to r(::favourites, "FAVOURITE_ARRAY"),
        "viewallproperty" to r(::viewAll, "ALL_PROPERTIES"),
        "notification_list" to r(::notifications, "NOTIFICATION_ARRAY"),
        "filter" to r(::searchEndpoint, *SEARCH_ARRAYS), "loadmoreproperty" to r(::searchEndpoint, *SEARCH_ARRAYS),
        "load_more_property_ios" to r(::searchEndpoint, *SEARCH_ARRAYS), "searchproperty" to r(::searchProperty, *SEARCH_ARRAYS),
        "searchproperty1" to r(::searchEndpoint, *SEARCH_ARRAYS),
        "hotellist" to r(::hotelList, "HOTEL_LIST"), "hoteldetail" to r(::hotelDetail, "IMAGES_ARRAY", "HOTEL_DETAIL"),
        "hotelenquiry" to r(::hotelEnquiry), "auctionlist" to r(::auctions, "AUCTION_PROPERTIES"),
        "searchsuggestionproperty" to r(::searchSuggestion, "HOTEL_LIST", *SEARCH_ARRAYS),
        "app_tokbox" to Route(appKeys,
            mapOf("DATA" to mapOf("SESSION_ID" to "", "TOKEN" to "", "TOKBOX_KEY" to "")), ::chatSession),
        "chat_message" to Route(null, mapOf("session_id" to "", "token_id" to ""), ::chatMessage),
        "searchlookingfor" to r(::lookingFor, "SUGGESTIONS_ARRAY"), "searcharea" to r(::searchArea, "SUGGESTIONS_ARRAY")
    )

    fun answer(route: Route, form: Form): Map<String, Any> {
        val reply = if (route.keys != null && form["APP_KEY"] !in route.keys) failure("Invalid app key") else route.fn(form)
        route.defaults.forEach { (k, v) -> reply.putIfAbsent(k, v) }
        return reply
    }

    private fun r(fn: (Form) -> Reply, vararg arrays: String, scalars: List<String> = emptyList()) =
        Route(appKeys, arrays.associateWith { emptyList<Any>() } + scalars.associateWith { "" }, fn)

    private fun reply(status: String, message: String, extra: Array<out Pair<String, Any>>) =
        Reply().apply { put("STATUS", status); put("MESSAGE", message); putAll(extra) }
    private fun success(message: String, vararg extra: Pair<String, Any>) = reply("SUCCESS", message, extra)
    private fun failure(message: String, vararg extra: Pair<String, Any>) = reply("FAILURE", message, extra)

    // ---- users ---------------------------------------------------------------------------------------------

    private fun userData(u: User) = linkedMapOf<String, Any>("ID" to u.id, "TYPE" to u.type, "type" to u.type,
        "APPROVED" to u.approved, "UPLOAD_STATUS" to u.uploadStatus, "FIRST_NAME" to u.firstName,
        "LAST_NAME" to u.lastName, "EMAIL" to u.email, "PHONE_CODE" to u.phoneCode, "PHONE" to u.phone,
        "PROFILE_IMAGE" to u.profileImage.let { if (it.isEmpty()) "" else url(it) })

    private fun authReply(message: String, u: User) = success(message, "DATA" to userData(u),
        "TYPE" to u.type, "APPROVED" to u.approved, "UPLOAD_STATUS" to u.uploadStatus)

    private fun newUser(first: String, last: String, email: String, password: String?, type: String,
                        phoneCode: String, phone: String, socialId: String, medium: String): User {
        val salt = store.randomHex(8)
        return User(store.newId("user"), first.trim(), last.trim(), email.trim(), password?.let { store.hash(salt, it) },
            salt, type, phoneCode.trim(), phone.trim(), socialId.trim(), medium.trim(),
            if (type == "customer") "1" else "0", "0").also { store.users += it }
    }

    private fun login(f: Form): Reply {
        val u = store.userByEmail(f["EMAIL"])
        if (u?.passwordHash == null || u.passwordHash != store.hash(u.salt, f["PASSWORD"])) return failure("Invalid email or password")
        val type = f["TYPE"].trim()
        if (type.isNotEmpty() && type != u.type) return failure("This account is registered as ${u.type}")
        return authReply("Login successfully!", u)
    }

    private fun signup(f: Form): Reply {
        val missing = listOf("FIRST_NAME", "LAST_NAME", "EMAIL", "PASSWORD", "TYPE", "PHONE_CODE", "PHONE").filter { f[it].isBlank() }
        if (missing.isNotEmpty()) return failure("Missing fields: " + missing.joinToString(", "))
        val type = f["TYPE"].trim()
        if (type != "customer" && type != "agent") return failure("Invalid user type")
        if (store.userByEmail(f["EMAIL"]) != null) return failure("Email already registered")
        val u = newUser(f["FIRST_NAME"], f["LAST_NAME"], f["EMAIL"], f["PASSWORD"], type, f["PHONE_CODE"], f["PHONE"], "", "email")
        store.otps[digits(u.phoneCode + u.phone)] = Otp(store.randomDigits(4), LocalDateTime.now().plusMinutes(10))
        return authReply("Registered successfully, please login", u)
    }

    private fun socialLoginCheck(f: Form): Reply {
        val type = f["TYPE"].trim()
        if (f["SOCIAL_ID"].isBlank() || type.isEmpty()) return failure("Missing social id or type")
        val u = store.userBySocialId(f["SOCIAL_ID"]) ?: return success("New user", "DATA" to mapOf("type" to type))
        if (u.type != type) return failure("Incorrect type!")
        return success("Login successfully!", "DATA" to userData(u))
    }

    private fun socialSignup(f: Form): Reply {
        val type = f["TYPE"].trim()
        if (f["SOCIAL_ID"].isBlank()) return failure("Missing social id")
        if (type != "customer" && type != "agent") return failure("Invalid user type")
        store.userBySocialId(f["SOCIAL_ID"])?.let { return success("Registered successfully", "DATA" to userData(it)) }
        if (store.userByEmail(f["EMAIL"]) != null) return failure("Email already registered")
        val u = newUser(f["FIRST_NAME"], "", f["EMAIL"], null, type, "", "", f["SOCIAL_ID"], f["LOGIN_MEDIUM"])
        return success("Registered successfully", "DATA" to userData(u))
    }

    private fun countryCodes(f: Form) = success("Phone codes", "PHONE_CODES_LIST" to store.countries.sortedBy { it.name }
        .map { mapOf("id" to it.id, "phonecode" to it.phoneCode, "name" to it.name) })

    private fun otpVerify(f: Form): Reply {
        val key = digits(f["MOBILE"])
        val otp = store.otps[key]
        if (otp == null || otp.expires.isBefore(LocalDateTime.now()) || otp.code != f["OTP"].trim()) return failure("Invalid OTP")
        store.otps.remove(key)
        return success("OTP verified")
    }

    private fun updateImage(f: Form): Reply {
        val u = store.user(f["ID"]) ?: return failure("Please login")
        val path = store.saveUpload(f["IMAGE"]) ?: return failure("Invalid image")
        u.profileImage = path
        return success("Profile image updated", "IMAGE" to url(path))
    }

    private fun uploadDocuments(f: Form): Reply {
        val u = store.user(f["ID"]) ?: return failure("Please login")
        val docs = documents(f["DOCS"]) ?: return failure("Please add at least one document")
        u.documents += docs
        u.uploadStatus = "1"
        return success("Documents uploaded successfully")
    }

    /** DOCS: a JSON array of {"name", "document"}; null when it is not a non-empty array of valid documents. */
    private fun documents(text: String): List<Document>? {
        val array = try { JsonParser.parseString(text).asJsonArray } catch (e: RuntimeException) { return null }
        if (array.size() == 0) return null
        return array.map { e ->
            val o = e.takeIf { it.isJsonObject }?.asJsonObject ?: return null
            store.saveDocument(o.get("name")?.asString ?: "", o.get("document")?.asString ?: "") ?: return null
        }
    }

    private fun saveDeviceToken(f: Form): Reply {
        val token = f["DEVICE_TOKEN"].trim()
        if (token.isEmpty()) return failure("Missing device token")
        store.deviceTokens[token] = store.user(f["ID"])?.id ?: ""
        return success("Token saved")
    }

    // ---- reference lists -------------------------------------------------------------------------------------

    private fun propertyTypes(f: Form): Reply {
        val persian = f["LANGUAGE"].trim().equals("persian", true)
        return success("Property types", "PROPERTY_TYPE_LIST" to store.propertyTypes.map {
            mapOf("id" to it.id, "name" to if (persian) it.persian else it.english, "english_name" to it.english,
                "persian_name" to it.persian, "image_thumb" to url(it.image))
        })
    }

    private fun listingTypes(f: Form) = success("Listing types", "LISTING_TYPE_LIST" to store.listingTypes.map {
        mapOf("id" to it.id, "name" to it.english, "english_name" to it.english, "persian_name" to it.persian)
    })

    private fun years(f: Form) = success("Year list",
        "YEAR_LIST" to (LocalDate.now().year downTo store.firstYear).map { mapOf("year" to it.toString()) })

    // ---- adding a property ---------------------------------------------------------------------------------------

    private fun addProperty1(f: Form): Reply {
        val u = store.user(f["ID"]) ?: return failure("Please login")
        if (f["TYPE"].isBlank()) return failure("Please select sale or rent")
        val p = Property(store.newId("property"), u.id, LocalDateTime.now())
        p.autocompleteAddress = f["AUTOCOMPLETE_ADDRESS"].trim(); p.type = f["TYPE"].trim(); p.bedrooms = f["NO_OF_BEDROOMS"].trim()
        p.phoneCode = f["PHONE_CODE"].trim(); p.phone = f["PHONE"].trim(); p.title = f["TITLE"].trim()
        p.persianTitle = f["PERSIAN_TITLE"].trim(); p.streetAddress = p.autocompleteAddress
        store.properties += p
        return success("Property saved", "PROPERTY_ID" to p.id, "TYPE" to p.type)
    }

    private fun addProperty2(f: Form): Reply {
        val p = store.property(f["PROPERTY_ID"]) ?: return failure("Property not found")
        if (!isPrice(f["PRICE"].trim())) return failure("Please enter the price as a whole number", "PROPERTY_ID" to p.id)
        p.propertyType = store.englishName(store.propertyTypes, f["PROPERTY_TYPE"])
        p.bathrooms = f["NO_OF_BATHROOMS"].trim(); p.kitchens = f["NO_OF_KITCHENS"].trim()
        p.listingType = store.englishName(store.listingTypes, f["LISTING_TYPE"])
        p.sqFeet = f["SQ_FEET"].trim(); p.yearBuilt = f["YEAR_BUILT"].trim(); p.price = f["PRICE"].trim()
        p.description = f["DESCRIPTION"]
        return success("Property details saved", "PROPERTY_ID" to p.id)
    }

    private fun addProperty3(f: Form): Reply {
        val p = store.property(f["PROPERTY_ID"]) ?: return failure("Property not found")
        p.country = f["COUNTRY"].trim(); p.city = f["CITY"].trim(); p.flat = f["FLAT"].trim()
        if (f["STREET_ADDRESS"].isNotBlank()) p.streetAddress = f["STREET_ADDRESS"].trim()
        p.lat = coordinate(f["LAT"]); p.lng = coordinate(f["LNG"])
        return success("Location saved", "PROPERTY_ID" to p.id, "LAT" to p.lat, "LNG" to p.lng)
    }

    private fun addProperty4(f: Form): Reply {
        val p = store.property(f["PROPERTY_ID"]) ?: return failure("Property not found")
        val array = try { JsonParser.parseString(f["IMAGE_ARRAY"].ifBlank { "[]" }).asJsonArray } catch (e: RuntimeException) {
            return failure("Invalid image list", "PROPERTY_ID" to p.id)
        }
        val paths = array.map { e -> store.saveUpload(if (e.isJsonPrimitive) e.asString else "") ?: return failure("Invalid image", "PROPERTY_ID" to p.id) }
        p.images += paths
        coordinate(f["LAT"]).let { if (it.isNotEmpty()) p.lat = it }
        coordinate(f["LNG"]).let { if (it.isNotEmpty()) p.lng = it }
        return success("Images uploaded", "PROPERTY_ID" to p.id, "IMAGES_ARRAY" to images(p.images))
    }

    private fun addProperty5(f: Form): Reply {
        val p = store.property(f["PROPERTY_ID"]) ?: return failure("Property not found")
        if (!isPrice(p.price)) return failure("Please add the property's details first")
        if (f["DOCS"].isNotBlank()) p.documents += documents(f["DOCS"]) ?: return failure("Invalid documents")
        if (!p.published) {
            p.status = "published"
            store.notifications += Notification(store.newId("notification"), "New property",
                "New property added: " + p.title.ifEmpty { p.streetAddress }, LocalDateTime.now(), "property_admin", p.id)
        }
        return success("Property published")
    }

    // ---- properties ---------------------------------------------------------------------------------------------

    private fun images(paths: List<String>) = paths.map { mapOf("image" to url(it)) }
    private fun favStatus(userId: String, propertyId: String) =
        if (userId.isNotBlank() && store.isFavourite(userId.trim(), propertyId)) "true" else "false"

    private fun card(p: Property, userId: String) = linkedMapOf<String, Any>("id" to p.id, "type" to p.type,
        "price" to p.price, "no_of_bedrooms" to p.bedrooms, "no_of_bathrooms" to p.bathrooms,
        "street_address" to p.streetAddress, "favourite_status" to favStatus(userId, p.id), "title" to p.title,
        "persian_title" to p.persianTitle, "property_type" to p.propertyType, "listing_type" to p.listingType,
        "image" to (p.images.firstOrNull()?.let(url) ?: ""), "IMAGES_ARRAY" to images(p.images))

    private fun propertyDetails(f: Form): Reply {
        val p = store.property(f["PROPERTY_ID"])?.takeIf { it.published || it.ownerId == f["ID"].trim() }
            ?: return failure("Property not found")
        val detail = mapOf("id" to p.id, "type" to p.type, "title" to p.title, "persian_title" to p.persianTitle,
            "property_type" to p.propertyType, "listing_type" to p.listingType, "no_of_bedrooms" to p.bedrooms,
            "no_of_bathrooms" to p.bathrooms, "no_of_kitchens" to p.kitchens, "sq_feet" to p.sqFeet,
            "year_built" to p.yearBuilt, "description" to p.description, "phone" to digits(p.phoneCode + p.phone),
            "favourite_status" to favStatus(f["ID"], p.id), "price" to p.price, "street_address" to p.streetAddress,
            "city" to p.city, "country" to p.country, "flat" to p.flat, "lat" to p.lat, "lng" to p.lng, "status" to p.status)
        return success("Property detail", "IMAGES_ARRAY" to images(p.images), "PROPERTY_DETAIL" to listOf(detail))
    }

    private fun addFavourite(f: Form): Reply {
        val u = store.user(f["ID"]) ?: return failure("Please login")
        val p = store.property(f["PROPERTY_ID"])?.takeIf { it.published } ?: return failure("Property not found")
        val list = store.favourites.getOrPut(u.id) { mutableListOf() }
        if (p.id !in list) list += p.id
        return success("Added to favourites")
    }

    private fun removeFavourite(f: Form): Reply {
        val u = store.user(f["ID"]) ?: return failure("Please login")
        store.favourites[u.id]?.remove(f["PROPERTY_ID"].trim())
        return success("Removed from favourites")
    }

    private fun favourites(f: Form): Reply {
        val u = store.user(f["ID"]) ?: return failure("Please login")
        val list = (store.favourites[u.id] ?: emptyList<String>()).reversed().mapNotNull { store.property(it) }
        return success(if (list.isEmpty()) "No favourite property" else "Favourite list", "FAVOURITE_ARRAY" to list.map {
            mapOf("id" to it.id, "no_of_bedrooms" to it.bedrooms, "no_of_bathrooms" to it.bathrooms, "price" to it.price,
                "street_address" to it.streetAddress, "type" to it.type, "image" to (it.images.firstOrNull()?.let(url) ?: ""))
        })
    }

    private fun viewAll(f: Form): Reply {
        val uid = f["ID"].trim()
        val newest = store.published().sortedByDescending { it.createdAt }
        val list = when (f["TYPE"].trim()) {
            "just_added" -> newest
            "featured" -> newest.filter { it.featured }
            "recommended" -> newest.filter { uid.isEmpty() || it.ownerId != uid }.sortedByDescending { store.favouriteCount(it.id) }
            else -> return failure("Unknown list type")
        }
        return success(if (list.isEmpty()) "No property found" else "Properties", "ALL_PROPERTIES" to list.map { card(it, uid) })
    }

    private fun notifications(f: Form) = success("Notifications", "NOTIFICATION_ARRAY" to
        store.notifications.sortedByDescending { it.createdAt }.map {
            mapOf("id" to it.id, "title" to it.title, "message" to it.message, "date" to it.createdAt.toLocalDate().toString(),
                "time" to it.createdAt.format(time12), "type" to it.type, "property_id" to it.propertyId)
        })

    // ---- search ---------------------------------------------------------------------------------------------------

    /** Published properties matching a search form; [suggestionType] is set for a picked suggestion. */
    private fun search(f: Form, suggestionType: String = "", tileType: String = ""): List<Property> {
        var list = store.published().sortedByDescending { it.createdAt }
        val deal = if (tileType.isEmpty()) f["TYPE"].trim() else ""
        if (suggestionType.isEmpty() && deal.isNotEmpty()) list = list.filter { it.type.equals(deal, true) }
        val propertyTypes = (f.list("PROPERTY_TYPE") + listOf(tileType).filter { it.isNotEmpty() }).map { store.englishName(store.propertyTypes, it) }
        if (propertyTypes.isNotEmpty()) list = list.filter { p -> propertyTypes.any { it.equals(p.propertyType, true) } }
        val listingTypes = f.list("LISTING_TYPE").map { store.englishName(store.listingTypes, it) }
        if (listingTypes.isNotEmpty()) list = list.filter { p -> listingTypes.any { it.equals(p.listingType, true) } }
        val bounds = mapOf<String, (Property) -> String>("PRICE" to { it.price }, "BED" to { it.bedrooms },
            "BATH" to { it.bathrooms }, "KITCHEN" to { it.kitchens }, "SQFEET" to { it.sqFeet }, "YEAR" to { it.yearBuilt })
        for ((key, value) in bounds) {
            val min = num(f["MIN_$key"]); val max = num(f["MAX_$key"])
            if (min != null || max != null) list = list.filter { p ->
                num(value(p))?.let { (min == null || it >= min) && (max == null || it <= max) } ?: false
            }
        }
        val choice = f["RECOMMENDED_OR_FEATURED"].trim().lowercase()
        if (choice == "featured") list = list.filter { it.featured }

        val names = listOf(f["ENGLISH_NAME"], f["PERSIAN_NAME"]).map { it.trim() }.filter { it.isNotEmpty() }
        val address = f["SEARCH_ADDRESS"].trim()
        val lat = num(f["LAT"]); val lng = num(f["LNG"])
        val byTitle = truthy(f["SEARCH_BY_TITLE"])
        val picked = store.property(f["SUGGESTION_ID"])?.takeIf { p ->
            p in list && (suggestionType.equals("Property", true) ||
                byTitle && (p.title == f["ENGLISH_NAME"].trim() || p.persianTitle == f["PERSIAN_NAME"].trim()))
        }
        list = when {
            picked != null -> listOf(picked)
            byTitle && names.isNotEmpty() -> list.filter { p -> names.any { contains(p.title, it) || contains(p.persianTitle, it) } }
            truthy(f["SEARCH_BY_BOX"]) && lat != null && lng != null -> near(list, lat, lng)
            address.isNotEmpty() || names.isNotEmpty() -> list.filter { p ->
                (names + address).filter { it.isNotEmpty() }.any { t ->
                    listOf(p.streetAddress, p.city, p.country, p.autocompleteAddress).any { contains(it, t) }
                }
            }
            lat != null && lng != null -> near(list, lat, lng)
            else -> list
        }
        return if (choice == "recommended") list.sortedByDescending { store.favouriteCount(it.id) } else list
    }

    private fun near(list: List<Property>, lat: Double, lng: Double) = list
        .mapNotNull { p -> num(p.lat)?.let { a -> num(p.lng)?.let { b -> p to km(lat, lng, a, b) } } }
        .filter { it.second <= store.propertyRadiusKm }.sortedBy { it.second }.map { it.first }

    private fun searchReply(f: Form, list: List<Property>): Reply {
        val uid = f["ID"].trim()
        val by = f["DATE_OR_PRICE"].trim().lowercase(); val order = f["ORDER"].trim().lowercase()
        val ordered = if (by.isEmpty() && order.isEmpty()) list else {
            val asc = if (by == "price") list.sortedBy { num(it.price) ?: Double.MAX_VALUE } else list.sortedBy { it.createdAt }
            if (order == "asc") asc else asc.reversed()
        }
        val offset = f["OFFSET"].trim().toIntOrNull()?.coerceAtLeast(0) ?: 0
        return success(if (list.isEmpty()) "No property found" else "Properties found",
            "PROPERTIES" to ordered.drop(offset).take(store.pageSize).map { card(it, uid) },
            "PROPERTIES_BY_DATE" to list.sortedByDescending { it.createdAt }.map { card(it, uid) },
            "PROPERTIES_BY_PRICE" to list.sortedBy { num(it.price) ?: Double.MAX_VALUE }.map { card(it, uid) },
            "LOCATIONS_ARRAY" to list.filter { num(it.lat) != null && num(it.lng) != null }.map {
                mapOf("id" to it.id, "image" to (it.images.firstOrNull()?.let(url) ?: ""), "lat" to it.lat, "lng" to it.lng,
                    "price" to it.price, "street_address" to it.streetAddress)
            })
    }

    private fun logSearch(f: Form, endpoint: String) {
        if (f["IMEI_NO"].isNotBlank() || f["ID"].isNotBlank()) store.searchLog += mapOf("endpoint" to endpoint,
            "imei_no" to f["IMEI_NO"], "user_id" to f["ID"], "search_address" to f["SEARCH_ADDRESS"],
            "english_name" to f["ENGLISH_NAME"], "persian_name" to f["PERSIAN_NAME"], "at" to LocalDateTime.now().toString())
    }

    /** /searchproperty: the property search screen sends the picked tile's property type as TYPE; else TYPE is a deal type. */
    private fun searchProperty(f: Form): Reply {
        val tileType = store.propertyTypes.find { it.english.equals(f["TYPE"].trim(), true) || it.persian == f["TYPE"].trim() }?.english ?: ""
        logSearch(f, "search")
        return searchReply(f, search(f, tileType = tileType))
    }

    private fun searchEndpoint(f: Form): Reply {
        logSearch(f, "search")
        return searchReply(f, search(f))
    }

    private fun searchSuggestion(f: Form): Reply {
        logSearch(f, "searchsuggestionproperty")
        val type = f["TYPE"].trim()
        if (!type.equals("Hotel", true)) return searchReply(f, search(f, type.ifEmpty { "Property" }))
        val names = listOf(f["ENGLISH_NAME"], f["PERSIAN_NAME"], f["SEARCH_ADDRESS"]).map { it.trim() }.filter { it.isNotEmpty() }
        val lat = num(f["LAT"]); val lng = num(f["LNG"])
        val hotels = store.hotel(f["SUGGESTION_ID"])?.let { listOf(it) } ?: when {
            names.isNotEmpty() -> store.hotels.filter { h -> names.any { contains(h.name, it) || contains(h.persianName, it) || contains(h.address, it) } }
            lat != null && lng != null -> nearHotels(lat, lng).map { it.first }
            else -> store.hotels
        }
        return success(if (hotels.isEmpty()) "No hotel found" else "Hotel list", "HOTEL_LIST" to hotels.map(::hotel))
    }

    // ---- hotels and auctions ------------------------------------------------------------------------------------

    private fun hotel(h: Hotel) = linkedMapOf<String, Any>("id" to h.id, "name" to h.name, "persian_name" to h.persianName,
        "address" to h.address, "price" to h.price, "lat" to h.lat, "lng" to h.lng, "phone" to h.phone,
        "more_details" to h.moreDetails, "no_of_rooms" to h.noOfRooms, "check_in_time" to h.checkIn,
        "check_out_time" to h.checkOut).apply {
        h.bedRooms.forEachIndexed { i, n -> put("bed_rooms_${i + 1}", n) }
        put("amentiesArray", h.amenities.map { mapOf("name" to it) })
        put("paymentModesArray", h.paymentModes.map { mapOf("name" to it) })
        put("IMAGES_ARRAY", images(h.images))
    }

    private fun nearHotels(lat: Double, lng: Double) = store.hotels
        .mapNotNull { h -> num(h.lat)?.let { a -> num(h.lng)?.let { b -> h to km(lat, lng, a, b) } } }
        .filter { it.second <= store.hotelRadiusKm }

    private fun hotelList(f: Form): Reply {
        val lat = num(f["LAT"]); val lng = num(f["LNG"])
        val withDistance = (if (lat != null && lng != null) nearHotels(lat, lng) else store.hotels.map { it to 0.0 })
            .filter { (h, _) -> h.images.isNotEmpty() && num(h.lat) != null && num(h.lng) != null }
        val byPrice = compareBy<Pair<Hotel, Double>> { num(it.first.price) ?: Double.MAX_VALUE }
        val sorted = withDistance.sortedWith((if (f["ORDER"].trim().lowercase() == "desc") byPrice.reversed() else byPrice)
            .thenBy { it.second }).map { it.first }
        return success(if (sorted.isEmpty()) "No hotel found" else "Hotel list", "HOTEL_LIST" to sorted.map(::hotel))
    }

    private fun hotelDetail(f: Form): Reply {
        val h = store.hotel(f["HOTEL_ID"]) ?: return failure("Hotel not found")
        return success("Hotel detail", "IMAGES_ARRAY" to images(h.images), "HOTEL_DETAIL" to listOf(hotel(h)))
    }

    private fun hotelEnquiry(f: Form): Reply {
        val h = store.hotel(f["HOTEL_ID"]) ?: return failure("Hotel not found")
        if (f["NAME"].isBlank() || f["PHONE"].isBlank()) return failure("Please enter your name and phone number")
        store.enquiries += Enquiry(h.id, f["NAME"].trim(), f["PHONE"].trim(), LocalDateTime.now())
        return success("Your enquiry has been sent")
    }

    private fun auctions(f: Form): Reply {
        val today = LocalDate.now()
        val list = store.auctions.filter { !it.date.isBefore(today) }
            .mapNotNull { a -> store.property(a.propertyId)?.let { a to it } }
            .sortedWith(compareBy<Pair<Auction, Property>>({ it.first.date }, { parseTime(it.first.start) }))
        return success(if (list.isEmpty()) "No auction found" else "Auction list", "AUCTION_PROPERTIES" to list.map { (a, p) ->
            mapOf("id" to a.id, "property_id" to p.id, "type" to p.type, "street_address" to p.streetAddress,
                "no_of_bedrooms" to p.bedrooms, "no_of_bathrooms" to p.bathrooms, "minimum_auction_price" to a.minimumPrice,
                "auction_date" to a.date.toString(), "auction_start_time" to a.start, "auction_end_time" to a.end,
                "requestStatus" to "false", "IMAGES_ARRAY" to images(p.images))
        })
    }

    // ---- chat --------------------------------------------------------------------------------------------------

    private fun newSession(userId: String): ChatSession {
        val raw = "${store.tokboxKey}~~${System.currentTimeMillis()}~${store.randomHex(12)}~"
        return ChatSession(userId, "1_MX4" + Base64.getUrlEncoder().withoutPadding().encodeToString(raw.toByteArray()))
            .also { store.chatSessions += it }
    }

    private fun token(s: ChatSession): String {
        val now = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)
        val data = "partner_id=${store.tokboxKey}&session_id=${s.sessionId}&create_time=$now&nonce=${store.randomHex(8)}" +
            "&role=publisher&expire_time=${now + 86400}"
        return "T1==" + Base64.getEncoder().encodeToString(data.toByteArray())
    }

    private fun chatSession(f: Form): Reply {
        val u = store.user(f["ID"]) ?: return failure("Please login")
        val s = store.chatSessions.find { it.userId == u.id } ?: newSession(u.id)
        store.lastChat = s
        return success("Session created", "DATA" to mapOf("SESSION_ID" to s.sessionId, "TOKEN" to token(s), "TOKBOX_KEY" to store.tokboxKey))
    }

    private fun chatMessage(f: Form): Reply {
        val s = store.lastChat ?: newSession("")
        store.lastChat = s
        return success("Session", "session_id" to s.sessionId, "token_id" to token(s))
    }

    // ---- suggestions --------------------------------------------------------------------------------------------

    private fun lookingFor(f: Form): Reply {
        val text = f["SEARCH"].trim()
        if (text.isEmpty()) return success("Suggestions", "SUGGESTIONS_ARRAY" to emptyList<Any>())
        fun item(id: String, en: String, fa: String, type: String, byTitle: String, propertyType: String) = mapOf("id" to id,
            "english_name" to en, "persian_name" to fa, "type" to type, "search_by_title" to byTitle, "property_type" to propertyType)
        val persian = f["LANGUAGE"].trim().equals("persian", true)
        fun <T> sortByLanguage(list: List<T>, en: (T) -> String, fa: (T) -> String) = list.sortedBy { if (persian) fa(it) else en(it) }
        val hotels = sortByLanguage(store.hotels.filter { contains(it.name, text) || contains(it.persianName, text) }, { it.name }, { it.persianName })
            .map { item(it.id, it.name, it.persianName, "Hotel", "1", "Hotel") }
        val properties = sortByLanguage(store.published().filter { contains(it.title, text) || contains(it.persianTitle, text) },
            { it.title }, { it.persianTitle })
            .map { item(it.id, it.title, it.persianTitle.ifEmpty { it.title }, "Property", "1", it.propertyType) }
        val areas = sortByLanguage(matchingAreas(text), { it.english }, { it.persian })
            .map { item(it.id, it.english, it.persian, "Area", "0", "") }
        val all = hotels + properties + areas
        return if (all.isEmpty()) failure("No result found") else success("Suggestions", "SUGGESTIONS_ARRAY" to all)
    }

    private fun searchArea(f: Form): Reply {
        val text = f["SEARCH"].trim()
        if (text.isEmpty()) return success("Suggestions", "SUGGESTIONS_ARRAY" to emptyList<Any>())
        val areas = matchingAreas(text).map { mapOf("english_name" to it.english, "persian_name" to it.persian) }
        return if (areas.isEmpty()) failure("No result found") else success("Suggestions", "SUGGESTIONS_ARRAY" to areas)
    }

    private fun matchingAreas(text: String) = store.areas.filter { contains(it.english, text) || contains(it.persian, text) }

    // ---- helpers ----------------------------------------------------------------------------------------------

    private fun contains(text: String, part: String) = text.lowercase(Locale.ROOT).contains(part.trim().lowercase(Locale.ROOT))
    private fun num(s: String) = s.replace("$", "").replace(",", "").trim().toDoubleOrNull()
    private fun digits(s: String) = s.filter { it.isDigit() }
    /** The app sorts listed prices with toInt(): a price is a whole number in Int range. */
    private fun isPrice(s: String) = s.all { it in '0'..'9' } && s.toIntOrNull() != null
    private fun truthy(s: String) = s.trim().lowercase() in setOf("1", "true", "yes")
    private fun coordinate(s: String) = if (num(s) != null) s.trim() else ""
    private fun parseTime(s: String) = try { LocalTime.parse(s.trim().uppercase(), time12) } catch (e: RuntimeException) { LocalTime.MIDNIGHT }

    private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1); val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(a))
    }

    companion object {
        private val SEARCH_ARRAYS = arrayOf("PROPERTIES", "PROPERTIES_BY_DATE", "PROPERTIES_BY_PRICE", "LOCATIONS_ARRAY")
    }
}
