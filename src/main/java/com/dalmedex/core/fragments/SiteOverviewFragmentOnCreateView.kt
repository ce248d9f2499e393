/*
 * Opens the URL and returns its response body as a stream, doing the blocking connection on the IO
 * dispatcher.
 */
package com.dalmedex.core.fragments

import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The caller must close the returned stream; a malformed URL or a failed connection throws.
 */
internal suspend fun openStream(
    urlString: String,
): InputStream = withContext(Dispatchers.IO) { URL(urlString).openConnection().getInputStream() }
