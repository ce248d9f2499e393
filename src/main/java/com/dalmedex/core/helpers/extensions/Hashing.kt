/*
 * Computes an MD5 fingerprint of a site by serializing it to JSON with Gson and hex-encoding the
 * digest, returning an empty string if MD5 is unavailable.
 */
package com.dalmedex.core.helpers.extensions

import com.google.gson.Gson
import com.dalmedex.core.graphql.queries.GetSiteByIDQuery
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun GetSiteByIDQuery.GetSiteById.getHash(): String {
    val resultString: String
    try {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(Gson().toJson(this).toString().toByteArray())
        val byteData = digest.digest()
        val sb = StringBuffer()
        for (byte in byteData) {
            // Setting bit 8 and then dropping the first character keeps exactly two hex digits per
            // byte, e.g. 0x0a becomes "10a" and then "0a".
            sb.append(Integer.toHexString((byte.toInt() and 0xff) or 0x100).substring(1))
        }
        resultString = sb.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        return ""
    }
    return resultString
}
