/*
 * Part of the stand-in for Firebase Crashlytics (needs a FirebaseApp, not here): the Kotlin entry
 * point on the real Firebase object.
 */
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
