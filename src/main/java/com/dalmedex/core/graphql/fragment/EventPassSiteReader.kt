/*
 * Wraps CurrentUser.Site.invoke as a function that builds a Site from a ResponseReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object EventPassSiteReader : Function1<ResponseReader, CurrentUser.Site> {
  override fun invoke(reader: ResponseReader): CurrentUser.Site = CurrentUser.Site.invoke(reader)
}
