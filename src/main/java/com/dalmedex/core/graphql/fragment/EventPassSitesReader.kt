/*
 * Reads one list item as a nested object and builds a CurrentUser.Site from it by handing the
 * object reader to EventPassSiteReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object EventPassSitesReader : Function1<ResponseReader.ListItemReader, CurrentUser.Site> {
  override fun invoke(reader: ResponseReader.ListItemReader): CurrentUser.Site = reader.readObject {
    EventPassSiteReader.invoke(it)
  }
}
