/*
 * Function1 wrapper over SiteInfo.OpeningHour.invoke, giving the list-item reader a
 * reader-to-model function to call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object OpeningHourReader : Function1<ResponseReader, SiteInfo.OpeningHour> {
  override fun invoke(reader: ResponseReader): SiteInfo.OpeningHour = SiteInfo.OpeningHour.invoke(reader)
}
