/*
 * Runs the repository layer under Robolectric against a backend started fresh for each test and
 * stopped after it. The shared GraphQL.client is rebuilt after each start, so every repository
 * call in a test reaches that test's backend. One test logs in, stores the session key, changes
 * the first name, then reads the current user back. The other checks the error code a refused
 * login carries.
 */
package com.dalmedex.core

import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.AuthRepository
import com.dalmedex.core.repository.GraphQL
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.stubs.backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's repositories, through GraphQL.client, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BackendStandInTest {

    @Before
    fun startBackend() {
        BackendStandIn.start()
        // GraphQL.client is shared static state, so it is reassigned after the backend is up; a
        // client built before this point would not be tied to this backend.
        GraphQL.client = GraphQL.getClient(null)
    }

    @After
    fun stopBackend() { BackendStandIn.current?.stop() }

    @Test
    fun signedInUserIsReadBackWithWhatTheAppChanged() = runBlocking {
        val login = AuthRepository.login("driver@example.com", "parking-demo-1")
        assertFalse(login.hasErrors())
        // The later update and read are made as the signed-in user through this stored key, so it
        // must be saved before them.
        SharedPrefsService.saveSessionKey(login.data!!.login.sessionKey)

        assertFalse(UserRepository.updateCurrentUser(firstName = "Sam").hasErrors())

        val user = AppRepository.getCurrentUser().data!!.getCurrentUser!!.fragments.currentUser
        assertEquals("driver@example.com", user.email)
        assertEquals("Sam", user.firstName)
        assertEquals(listOf("ABC123"), user.numberplates.map { it.numberplate })
    }

    @Test
    fun wrongPasswordIsRefusedWithTheCodeTheAppChecks() = runBlocking {
        val login = AuthRepository.login("driver@example.com", "not-the-password")

        assertNull(login.data)
        // A refused login has no data; the code is read from the first error's extensions map,
        // where GraphQL puts machine-readable error codes.
        assertEquals("UNAUTHENTICATED", (login.errors!![0].customAttributes["extensions"] as Map<*, *>)["code"])
    }
}
