/*
 * Exposes the WindcaveSession factory as a ResponseReader extension lambda, the shape that
 * Apollo's readObject calls accept.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.WindcaveSession

internal val WindcaveSessionReader: ResponseReader.() -> WindcaveSession = fun
    ResponseReader.(): WindcaveSession = WindcaveSession.invoke(this)
