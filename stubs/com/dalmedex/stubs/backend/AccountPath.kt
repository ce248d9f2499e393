/*
 * Part of a stand-in for the app's GraphQL backend (the real backend also commands gates and
 * barriers, so it is not rebuilt). This module answers the account operations: password reset
 * requests (recorded in "passwordResets", as the real backend would send a mail), logging out a
 * session key, and deleting the signed-in user, which is refused while the user has an open
 * parking session, a current or upcoming booking, or anything unpaid.
 */
package com.dalmedex.stubs.backend

import com.dalmedex.stubs.backend.BackendState.Companion.same

object AccountPath {
    fun install(s: Schema) {
        s.field("requestPasswordReset") { a ->
            val email = (a["email"] as String?)?.trim().orEmpty()
            // The answer does not tell whether the address has an account.
            state.list("users").firstOrNull { (it["Email"] as String).equals(email, ignoreCase = true) }?.let { user ->
                state.list("passwordResets") += linkedMapOf<String, Any?>("UserID" to user["UserID"], "Email" to user["Email"], "RequestedAt" to state.now())
            }
            true
        }

        s.field("logout") { a ->
            val login = state.list("loginSessions").firstOrNull { it["SessionKey"] == a["sessionKey"] && it["_loggedOut"] != true }
                ?: throw GqlError("Unknown session key", "UNAUTHENTICATED")
            login["_loggedOut"] = true
            true
        }

        s.field("deleteAppUser") {
            val user = user()
            val id = user["UserID"]
            if (state.openSession(id) != null) {
                throw GqlError("The user has an active parking session", "ACTIVE_PARKING_SESSIONS")
            }
            if (state.owned("leases", id).any { it["IsCancelled"] != true && (it["_end"] as Long) > state.now() }) {
                throw GqlError("The user has an active or upcoming booking", "ACTIVE_OR_UPCOMING_BOOKINGS")
            }
            if (state.unpaidItems(id).isNotEmpty()) {
                throw GqlError("The user has outstanding payments", "OUTSTANDING_PAYMENTS")
            }
            state.list("users").removeAll { same(it["UserID"], id) }
            state.list("loginSessions").filter { same(it["UserID"], id) }.forEach { it["_loggedOut"] = true }
            true
        }
    }
}
