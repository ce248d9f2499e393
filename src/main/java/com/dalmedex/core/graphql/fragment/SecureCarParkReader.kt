/*
 * Function1 adapter that builds SiteInfo.SecureCarPark from a response reader through that type's
 * invoke factory.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SecureCarParkReader : Function1<ResponseReader, SiteInfo.SecureCarPark> {
  override fun invoke(reader: ResponseReader): SiteInfo.SecureCarPark = SiteInfo.SecureCarPark.invoke(reader)
}
