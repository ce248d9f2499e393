/*
 * Stand-in for Firebase Crashlytics (needs a FirebaseApp, not here): keeps the user id the app sets;
 * no report is sent.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    private var user: String? = null

    val userId: String? get() = user

    fun setUserId(identifier: String) {
        user = identifier
    }

    companion object {
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance() = shared
    }
}
