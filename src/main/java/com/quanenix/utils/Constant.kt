/*
 * Holds the backend's endpoint addresses and the string keys used for requests, replies, intent
 * extras and preferences. The endpoint values are computed once, when the object is first used,
 * from BASE_URL. So the server setting has to be in place before any code reads a member of this
 * object. The test set-up sets it before the first request.
 */
package com.quanenix.utils

/**
 * Backend URLs and the keys of replies, intent extras and preferences.
 * Every URL is the base URL plus a path; the base URL is a setting
 * (system property "quanenix.server"), by default the backend on this machine.
 */
object Constant {

    /**
     * Must end in a slash, because each path below is joined with no separator. A base ending in
     * ':8080/' plus 'login' gives ':8080/login'; without the slash, the path would run into the
     * port.
     */
    val BASE_URL: String = System.getProperty("quanenix.server", "http://127.0.0.1:8080/")

    /**
     * Each URL below is fixed when the object is initialised, so setting the property later leaves
     * them pointing at the old base.
     */
    val LOGIN_URL = BASE_URL + "login"
    val SIGNUP_URL = BASE_URL + "signup"
    val SOCIAL_LOGIN_CHECK = BASE_URL + "social_login_check"
    val SOCIAL_SIGNUP = BASE_URL + "social_signup"
    val COUNTYCODE_URL = BASE_URL + "countycode"
    val OTP_VERYFY_URL = BASE_URL + "otp_veryfy"
    val UPDATEIMAGE = BASE_URL + "updateimage"
    val UPLOADDOCUMENTLIST = BASE_URL + "uploaddocumentlist"
    val saveDeviceToken = BASE_URL + "savedevicetoken"
    val PROPERTYLIST_URL = BASE_URL + "propertylist"
    val ListingProperty_URL = BASE_URL + "listingproperty"
    val year_list_URL = BASE_URL + "year_list"
    val ADDPROPERTY_1 = BASE_URL + "addproperty_1"
    val ADDPROPERTY_2 = BASE_URL + "addproperty_2"
    val ADDPROPERTY_3 = BASE_URL + "addproperty_3"
    val ADDPROPERTY_4 = BASE_URL + "addproperty_4"
    val ADDPROPERTY_5 = BASE_URL + "addproperty_5"
    val PROPERTYDETAILS = BASE_URL + "propertydetails"
    val ADDFAVPROPERTY_URL = BASE_URL + "addfavproperty"
    val UNFAVPROPERTY_URL = BASE_URL + "unfavproperty"
    val FAVOURITESLIST = BASE_URL + "favouriteslist"
    val VIEWALLPROPERTY_URL = BASE_URL + "viewallproperty"
    val NOTIFICATION_LIST = BASE_URL + "notification_list"
    val FILTER = BASE_URL + "filter"
    val LOADMOREPROPERTY = BASE_URL + "loadmoreproperty"
    val LOAD_MORE_PROPERTY_IOS = BASE_URL + "load_more_property_ios"
    val SEARCHPROPERTY = BASE_URL + "searchproperty"
    val SEARCHPROPERTY1 = BASE_URL + "searchproperty1"
    val hotelList = BASE_URL + "hotellist"
    val hotelDetail = BASE_URL + "hoteldetail"
    val hotelEnquiry = BASE_URL + "hotelenquiry"
    val auctionList = BASE_URL + "auctionlist"
    val searchSuggestionProperty = BASE_URL + "searchsuggestionproperty"
    val APP_TOKBOX = BASE_URL + "app_tokbox"
    val CHAT_MESSAGE = BASE_URL + "chat_message"
    val searchLookingFor = BASE_URL + "searchlookingfor"
    val searchArea = BASE_URL + "searcharea"

    /**
     * The test helper adds this as the APP_KEY field to every form it posts, next to the request's
     * own fields, as the app's requests do.
     */
    const val APP_KEY = "quanenix-app-key"

    /**
     * Field names and status values of the backend's JSON replies.
     */
    const val KEY_STATUS = "STATUS"
    const val KEY_MESSAGE = "MESSAGE"
    const val KEY_SUCCESS = "SUCCESS"
    const val STATUS_FAILURE = "ERROR"

    /**
     * Keys of the values kept through SharedPref; deleteAllPreference removes all of them
     * together.
     */
    const val KEY_USER_ID_PREF = "user_id"
    const val STATUS_FOR_LOGIN_SHAREPREF = "status_for_login"
    const val APPROVEDSTATUS = "approved_status"
    const val UPLOADIMAGESTATUS = "upload_image_status"
    const val STATUSLOGIN_SHAREPREF = "pref_status_login"
    const val APPROVEDSTATUS_SHAREPREF = "pref_approved_status"
    const val UPLOADIMAGESTATUS_SHAREPREF = "pref_upload_image_status"
    const val TYPECUSTOMER = "pref_type_customer"
    /**
     * Also serves as the intent extra that carries the chosen account type ('agent' or 'customer')
     * from sign-up to the login screen.
     */
    const val USER_TYPESHAREDPREF = "user_type"
    const val LOGINTYP = "login_type"
    const val IMEI = "imei"
    const val DATEORPRICE = "date_or_price"
    const val ORDER = "order"
    const val TYPE_SHARED = "type_shared"

    const val PROPERTY_ID = "property_id"
    const val TYPE = "type"
    const val LAT = "lat"
    const val LONG = "long"
}
