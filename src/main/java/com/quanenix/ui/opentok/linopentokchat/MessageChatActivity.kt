/*
 * Runs a text chat over an OpenTok session for a signed-in user, and shows a sign-up prompt to
 * anyone without a stored user id. At start it posts a request for the session id and token.
 * initOpenTok then builds the session, either straight from those fields or through
 * WebServiceCoordinator, whose onSessionConnectionDataReady calls initializeSession. Once
 * onConnected fires, the chat panel is shown. Messages go out as signals of SIGNAL_TYPE, and each
 * received signal of that type is added to the list adapter. sendMessage dereferences mSession, so
 * sending only works after a session has been built; SESSION_ID, TOKEN and isFirstTimeOpen are
 * shared by all three request callbacks.
 */
package com.quanenix.ui.opentok.linopentokchat

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Session
import com.opentok.android.Stream
import com.quanenix.R
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.opentok.OpenTokConfig
import com.quanenix.ui.opentok.WebServiceCoordinator
import com.quanenix.ui.opentok.message.SignalMessage
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.ssschool.Utils.AppHelper
import com.prilaza.tokbox.tokbox_message.message.SignalMessageAdapter
import com.dalrotec.methodexworkorder.util.CommonUtil
import com.prilaza.app.AppController

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_open_tok.*

import org.json.JSONException
import org.json.JSONObject

class MessageChatActivity : BaseActivity(), WebServiceCoordinator.Listener, Session.SessionListener,
        Session.SignalListener {
    lateinit var sharedPref: SharedPref

    companion object {
        /**
         * Used both to tag outgoing signals and to filter incoming ones, so only signals of this
         * type reach the list.
         */
        val SIGNAL_TYPE = "msg"
        private val LOG_TAG = javaClass.name

        /**
         * Set true in onCreate for a signed-in user and false in every onPause; onResume never
         * sets it back.
         */
        var isMessageChatActivityAlive: Boolean = false
    }

    private var onlineStatus: String? = null
    private var mWebServiceCoordinator: WebServiceCoordinator? = null

    /**
     * SESSION_ID and TOKEN are overwritten by whichever request reply arrives, and initOpenTok
     * reads them when it builds the session itself.
     */
    var SESSION_ID = "";
    var TOKEN = "";
    var image = "";
    /**
     * Makes wsSendMessage and wsChatHistory build the session only once. wsSessionAndToken clears
     * it once it has built the session.
     */
    var isFirstTimeOpen = true
    var TAG = "MessageChatActivity"

    override fun onInitializations() {

    }

    override fun onHandlerListener() {

    }

    private var mMessageHistoryListView: ListView? = null
    private var mSession: Session? = null
    private var mMessageEditTextView: EditText? = null
    private var mMessageHistory: SignalMessageAdapter? = null

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(LanguageManager.setLocale(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_tok)
        sharedPref = SharedPref.getInstance(this@MessageChatActivity)
        // An empty stored user id means no one is signed in: only the prompt is wired, no request
        // is made, and mSession and the view fields stay null.
        if (sharedPref.getString(Constant.KEY_USER_ID_PREF, "") == "") {
            tvPleaseWait.visibility = View.GONE
            nodata_notloginuser.visibility = View.VISIBLE
            btn_notloginuser.setOnClickListener {
                var intent = Intent(this@MessageChatActivity, CreateAccountActivity::class.java)
                this@MessageChatActivity.startActivity(intent)
            }
            // Toggles the soft keyboard with HIDE_IMPLICIT_ONLY, so a keyboard that opened
            // implicitly for this screen is closed.
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
        } else {
            isMessageChatActivityAlive = true
            tvPleaseWait.visibility = View.VISIBLE
            rlChat.visibility = View.GONE
            // The request is queued before the adapter exists, but Volley delivers replies on the
            // main thread after onCreate returns, so the views are set up by then.
            wsSessionAndToken()
            mMessageEditTextView = findViewById(R.id.message_edit_text)
            mMessageHistoryListView = findViewById(R.id.message_history_list_view)
            mMessageHistory = SignalMessageAdapter(this@MessageChatActivity)
            mMessageHistoryListView!!.adapter = mMessageHistory
            mMessageEditTextView!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(textView: TextView?, id: Int, event: KeyEvent?): Boolean {
                    // Done on the keyboard goes through wsSendMessage, which posts to the server
                    // first; unlike the send button, it doesn't check for empty text.
                    if (id == EditorInfo.IME_ACTION_DONE) {
                        val messageNew = mMessageEditTextView!!.getText().toString()
                        wsSendMessage(messageNew)
                        return true
                    }
                    return false
                }
            })
            setHeader()
            tvSendMessage.setOnClickListener(View.OnClickListener {
                val messageWrite: String = mMessageEditTextView!!.getText().toString()
                // The send button rejects empty text with a toast; otherwise it signals at once
                // through sendMessage, without any server request.
                if (mMessageEditTextView!!.getText().toString() == "") {
                    AppHelper.showToast(this@MessageChatActivity, "Please enter message")
                } else {
                    sendMessage()
                }

            })
        }
    }

    /**
     * The field is disabled until the reply or the error arrives; either enables it again.
     */
    private fun wsSendMessage(messageNew: String) {
        mMessageEditTextView!!.setEnabled(false);
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, Constant.CHAT_MESSAGE,
                Response.Listener<String?> { response ->
                    try {
                        mMessageEditTextView!!.setEnabled(true);
                        if (response != null) {
                            Log.e(TAG, response.toString())
                            val json = JSONObject(response)
                            // The reply's session_id and token_id overwrite the fields, and a
                            // session is built only the first time.
                            SESSION_ID = json.optString("session_id")
                            TOKEN = json.optString("token_id")
                            if (isFirstTimeOpen) {
                                initOpenTok()
                                isFirstTimeOpen = false
                            }
                            // sendMessage reads the text field, not messageNew. The field still
                            // holds the message here because only sendMessage clears it.
                            sendMessage()

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                WsSendMessageErrorListener(mMessageEditTextView!!)) {
            // Form fields of the POST body.
            override fun getParams(): Map<String, String> {
                var params: MutableMap<String, String> = HashMap()
                params.put("app_key", "")
                Log.e("aaa", " Params:${params}")
                return params
            }
        }
        // Queued on the app-wide Volley queue; the listener and error listener run on the main
        // thread.
        AppController.instance!!.requestQueue.add(stringRequest)
    }

    fun setHeader() {
        imgBack.setOnClickListener { finish() }
    }

    /**
     * The flag is cleared before super, and the session is paused along with the screen when one
     * exists.
     */
    override fun onPause() {
        Log.d(LOG_TAG, "onPause")
        isMessageChatActivityAlive = false
        super.onPause()

        if (mSession != null) {
            mSession!!.onPause()
        }
    }

    override fun onResume() {
        Log.d(LOG_TAG, "onResume")
        super.onResume()

        if (mSession != null) {
            mSession!!.onResume()
        }
    }

    override fun onDestroy() {
        // Leaves the session, so it keeps no connection or listener of this finished screen.
        if (mSession != null) {
            mSession!!.disconnect()
        }
        super.onDestroy()
    }

    /**
     * Both listeners are registered before connect, so onConnected, onError and the signal
     * callbacks reach this activity. connect returns at once and its outcome arrives later through
     * those callbacks.
     */
    private fun initializeSession(apiKey: String, sessionId: String, token: String) {
        Log.d(LOG_TAG, "Initializing Session")

        mSession = Session.Builder(this, apiKey, sessionId).build()
        mSession!!.setSessionListener(this)
        mSession!!.setSignalListener(this)
        mSession!!.connect(token)
    }

    /**
     * The SignalMessage only carries the text. Its timestamp is not sent, because each receiver
     * stamps its own time in showMessage.
     */
    private fun sendMessage() {
        Log.d(LOG_TAG, "Send Message")

        val messageText = mMessageEditTextView!!.text.toString()
        val message = SignalMessage(messageText, datetime())
        // Nothing is added to the list here; a message appears only when its signal comes back
        // through onSignalReceived.
        mSession!!.sendSignal(SIGNAL_TYPE, message.messageText)
        mMessageEditTextView!!.setText("")
    }

    /**
     * The shown time is the local time of receipt, not the sender's time.
     */
    private fun showMessage(messageData: String, remote: Boolean) {
        Log.d(LOG_TAG, "Show Message")
        val message = SignalMessage(messageData, datetime(), remote)
        mMessageHistory!!.add(message)
    }

    /**
     * Builds a new formatter on each call, using the default locale and time zone and a 24-hour
     * clock; for example, a quarter past three in the afternoon gives the time part 15:15:00.
     */
    fun datetime(): String {
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date1 = Date()
        val currentDateandTime = date.format(date1)
        return currentDateandTime
    }

    private fun logOpenTokError(opentokError: OpentokError) {
        Log.e(LOG_TAG, "Error Domain: " + opentokError.errorDomain.name)
        Log.e(LOG_TAG, "Error Code: " + opentokError.errorCode.name)
    }

    /**
     * The only place that hides the wait text and shows the chat panel, so input stays hidden
     * until the session connects.
     */
    override fun onConnected(session: Session) {
        Log.i(LOG_TAG, "Session Connected")
        tvPleaseWait.visibility = View.GONE
        Toast.makeText(this, getString(R.string.connected), Toast.LENGTH_SHORT).show()
        rlChat.visibility = View.VISIBLE
    }

    override fun onDisconnected(session: Session) {
        Log.i(LOG_TAG, "Session Disconnected")
    }

    /**
     * Stream callbacks only log, because this screen publishes and subscribes to no media.
     */
    override fun onStreamReceived(session: Session, stream: Stream) {
        Log.i(LOG_TAG, "Stream Received")
    }

    override fun onStreamDropped(session: Session, stream: Stream) {
        Log.i(LOG_TAG, "Stream Dropped")
    }

    /**
     * Errors are only logged, so the wait text stays up and the chat panel stays hidden.
     */
    override fun onError(session: Session, opentokError: OpentokError) {
        logOpenTokError(opentokError)
    }

    override fun onSignalReceived(session: Session, type: String?, data: String, connection: Connection) {
        // A signal is marked local when it came from this device's own connection, and remote
        // otherwise.
        val remote = connection != mSession!!.connection

        // A null type or any other type is ignored.
        if (type != null) {
            if (type == SIGNAL_TYPE) {
                this.showMessage(data, remote)
            }
        }

    }

    /**
     * Reached only through the WebServiceCoordinator path of initOpenTok; the apiKey it supplies
     * is used for the session.
     */
    override fun onSessionConnectionDataReady(apiKey: String, sessionId: String, token: String) {
        Log.d(LOG_TAG, "ApiKey: $apiKey SessionId: $sessionId")
        initializeSession(apiKey, sessionId, token)
    }

    override fun onWebServiceCoordinatorError(error: Exception) {
        showConfigError("Web Service error", error.message!!)
    }

    /**
     * Pressing ok on the dialog finishes the activity, so a configuration error ends the screen.
     */
    private fun showConfigError(alertTitle: String, errorMessage: String) {
        Log.e(LOG_TAG, "Error $alertTitle: $errorMessage")
        AlertDialog.Builder(this)
                .setTitle(alertTitle)
                .setMessage(errorMessage)
                .setPositiveButton("ok",
                        DialogInterface.OnClickListener { dialog, which -> finish() })
                .setIcon(android.R.drawable.ic_dialog_alert).show()
    }

    /**
     * Reads sessionId and tokenId in camelCase, unlike the other replies, and builds a session
     * only when an id came back and none was built before. Messages are appended in array order. A
     * missing "messages" array throws JSONException, which is caught, so no history is added even
     * if a session was started.
     */
    private fun wsChatHistory() {
        tvProgressMsg.visibility = View.VISIBLE
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, "",
                Response.Listener<String?> { response ->
                    try {
                        if (response != null) {
                            tvProgressMsg.visibility = View.GONE
                            Log.e(TAG, response.toString())
                            val json = JSONObject(response)
                            SESSION_ID = json.optString("sessionId")
                            TOKEN = json.optString("tokenId")
                            if (SESSION_ID != "" && isFirstTimeOpen) {
                                initOpenTok()
                                isFirstTimeOpen = false
                            }
                            val jsonArray = json.getJSONArray("messages")
                            for (i in 0 until jsonArray.length()) {
                                val chatReportDetails = jsonArray.getJSONObject(i)
                                val MESSAGE2 = chatReportDetails.optString("chat_message")
                                val DATE_TIME2 = chatReportDetails.optString("date_time")
                                // A missing isRemote defaults to false, so that message shows as
                                // local.
                                val isRemote = chatReportDetails.optBoolean("isRemote")
                                val message = SignalMessage(MESSAGE2, DATE_TIME2, isRemote)
                                mMessageHistory!!.add(message)

                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                WsChatHistoryErrorListener(tvProgressMsg)) {
            override fun getParams(): Map<String, String> {
                var params: MutableMap<String, String> = HashMap()
                params.put("app_key", "")
                Log.e("", "Params:${params}")
                return params
            }
        }
        AppController.instance!!.requestQueue.add(stringRequest)
    }

    /**
     * With no CHAT_SERVER_URL, the session is built at once from SESSION_ID and TOKEN after the
     * hard-coded values are checked. Otherwise the connection data is fetched from the server. An
     * invalid config on either path shows a dialog that closes the screen.
     */
    private fun initOpenTok() {
        if (OpenTokConfig.CHAT_SERVER_URL == null) {
            if (!OpenTokConfig.areHardCodedConfigsValid()) {
                showConfigError(
                        "Configuration Error",
                        OpenTokConfig.hardCodedConfigErrorMessage)
            } else {
                initializeSession("YOUR_OPENTOK_API_KEY", SESSION_ID, TOKEN)
            }
        } else {
            if (!OpenTokConfig.isWebServerConfigUrlValid()) {
                showConfigError(
                        "Configuration Error",
                        OpenTokConfig.webServerConfigErrorMessage)
            } else {
                // Initialize OpenTok configuration from remote server.
                mWebServiceCoordinator = WebServiceCoordinator(this, this)
                // The fetch runs asynchronously, and its result arrives in
                // onSessionConnectionDataReady or onWebServiceCoordinatorError.
                mWebServiceCoordinator!!.fetchSessionConnectionData(OpenTokConfig.SESSION_INFO_ENDPOINT)
            }
        }
    }

    /**
     * Shows a loading dialog that the reply hides first thing and the error listener also hides,
     * then posts the app key and stored user id for session data.
     */
    private fun wsSessionAndToken() {
        CommonUtil.showLoadingDialog(this)
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, Constant.APP_TOKBOX,
                Response.Listener<String?> { response ->
                    try {
                        // The dialog is hidden before parsing, so a reply that fails to parse
                        // doesn't leave it on screen.
                        CommonUtil.hideDilog()
                        if (response != null) {
                            tvProgressMsg.visibility = View.GONE
                            Log.e(TAG, response.toString())
                            val json = JSONObject(response)
                            var STATUS = json.optString("STATUS")
                            var MESSAGE = json.optString("MESSAGE")
                            // Any other STATUS leaves the screen on the wait text with no session
                            // built.
                            if (STATUS == "SUCCESS") {
                                val jsonObjData = json.optJSONObject("DATA")
                                SESSION_ID = jsonObjData.optString("SESSION_ID")
                                TOKEN = jsonObjData.optString("TOKEN")
                                var APIKEY = jsonObjData.optString("TOKBOX_KEY")
                                initOpenTok()
                                isFirstTimeOpen = false
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                WsSessionAndTokenErrorListener(this@MessageChatActivity)) {
            override fun getParams(): Map<String, String> {
                var params: MutableMap<String, String> = HashMap()
                params.put("APP_KEY", Constant.APP_KEY)
                params.put("ID", sharedPref.getString(Constant.KEY_USER_ID_PREF, ""))
                Log.e("", "Params:${params}")
                return params
            }
        }
        AppController.instance!!.requestQueue.add(stringRequest)

    }
}
