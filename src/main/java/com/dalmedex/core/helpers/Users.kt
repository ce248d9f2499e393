/*
 * Declares an empty singleton object with no members.
 */
package com.dalmedex.core.helpers

object Users
