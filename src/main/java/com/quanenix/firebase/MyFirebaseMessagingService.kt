/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification whose tap opens
 * a screen chosen by the message's type. Data messages supply title, message, property_id and type
 * entries. Messages without a data payload use the notification block's title and body, with an
 * empty id and type. showNotification picks the target activity, wraps it in a PendingIntent and
 * posts the notification, registering a channel first on Android O and later.
 */
package com.quanenix.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.quanenix.R
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.ui.property_details.PropertyDetailsActivity
import com.quanenix.ui.splash.SplashActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Channel id used on Android O and later; each post registers the channel under this id again.
     */
    var NOTIFICATION_CHANNEL_ID = "com.quanenix.firebase.notification"
    /**
     * Fixed id passed to every notify call, so each new notification replaces the one still
     * showing.
     */
    val NOTIFICATION_ID = 100
    private val TAG = "FireBaseMessagingService"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.e("response FCM : ", "" + remoteMessage)


        // Any data entry makes this a data message. A missing title or message stays null. A
        // missing property_id or type becomes an empty string, which leads to the splash screen.
        if (remoteMessage.data.size > 0) {
            val title = remoteMessage.data["title"]
            val body = remoteMessage.data["message"]
            var property_id =
                (if (remoteMessage.data["property_id"] != null) remoteMessage.data["property_id"]!! else "")
            var type = (if (remoteMessage.data["type"] != null) remoteMessage.data["type"]!! else "")
            showNotification(applicationContext, title, body, property_id, type)

        } else {

            showNotification(
                applicationContext,
                remoteMessage.notification!!.title,
                remoteMessage.notification!!.body,
                "",
                ""
            )
        }


    }

    override fun onNewToken(p0: String) {
        super.onNewToken(p0)
    }

    private fun getNotificationIcon(): Int {
        val useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        return R.mipmap.ic_launcher
    }

    fun showNotification(
        context: Context,
        title: String?,
        message: String?,
        property_id: String,
        type: String
    ) {


        lateinit var intent: Intent
        // Example: type "property_admin" with property_id "42" opens PropertyDetailsActivity with
        // extra PropertyID="42". An empty or unknown type opens SplashActivity.
        if (type == "property_admin") {
            intent = Intent(context, PropertyDetailsActivity::class.java)
            intent.putExtra("PropertyID", property_id)
        } else if (type == "custom_notification") {
            intent = Intent(context, DashboardActivity::class.java)
            intent.putExtra(
                "notification",
                "custom_notification"
            )
        } else {
            intent = Intent(context, SplashActivity::class.java)

        }
        // The time-based data URI and action make each intent differ under Intent.filterEquals.
        // With request code 0 and FLAG_UPDATE_CURRENT, a fresh PendingIntent is therefore made,
        // instead of an earlier one having its extras overwritten.
        intent.data = Uri.parse(
            "custom://" +
                    System.currentTimeMillis()
        )
        intent.action = "actionstring" + System.currentTimeMillis()
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity and closes
        // the screens above it, instead of stacking a new copy.
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        val contentIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setOngoing(false)
                .setSmallIcon(getNotificationIcon()) // notification icon
                .setContentText(message).setAutoCancel(true).setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setWhen(System.currentTimeMillis())


                .setContentTitle(title) // title for notification
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

            val notification = builder.build()
            val notificationManager =
                context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // A data message may come without a title; the channel then takes the app's name.
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                title ?: context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
            notificationManager.notify(NOTIFICATION_ID, notification)

        } else {


            // Below Android O there are no channels, so the builder takes no channel id and none
            // is created.
            val notification: Notification =
                NotificationCompat.Builder(context).setSmallIcon(getNotificationIcon())
                    .setAutoCancel(true).setContentText(message).setContentIntent(contentIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentTitle(title).build()

            val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as
                    NotificationManager
            notificationManager.notify(NOTIFICATION_ID, notification)
        }
    }


}
