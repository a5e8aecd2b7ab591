// Stand-in for the Facebook SDK's AppEventsLogger: app-activation analytics, which have no host here.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {

    /** Reports an app start to Facebook's analytics; there is no analytics host, so nothing is recorded. */
    public static void activateApp(Application application) { }
}
