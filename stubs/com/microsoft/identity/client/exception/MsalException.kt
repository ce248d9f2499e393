/*
 * Part of the stand-in for MSAL (a sign-in service; the served 5.3.0 lacks a dependency): the
 * errors a sign-in flow reports, with MSAL's error code.
 */
package com.microsoft.identity.client.exception

open class MsalException(val errorCode: String?, message: String?) : Exception(message)

/** Failures inside the app or its configuration, e.g. an authority the config does not list. */
class MsalClientException(errorCode: String?, message: String?) : MsalException(errorCode, message)

/** Failures the sign-in service reports, e.g. a user flow that fails. */
class MsalServiceException(errorCode: String?, message: String?, val httpStatusCode: Int) : MsalException(errorCode, message)
