/*
 * Exposes OpeningHoursInfo.invoke as a function object for callers that take a reader callback.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object OpeningHoursInfoReader: Function1<ResponseReader, OpeningHoursInfo> {
    override fun invoke(reader: ResponseReader): OpeningHoursInfo = OpeningHoursInfo.invoke(reader)
}
