package com.quanenix.ui.dashboard

/**
 * Top-level log tag for this package, used when fetching the FCM token fails.
 */
const val TAG = "DashboardActivity"
