/*
 * Function object that builds an OpeningHoursInfo fragment from a response reader by delegating to
 * that fragment's companion invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SiteInfoSpecialOpeningHourFragmentsOpeningHoursInfoReader : Function1<ResponseReader, OpeningHoursInfo> {
  override fun invoke(responseReader: ResponseReader): OpeningHoursInfo =
      OpeningHoursInfo.invoke(responseReader)
}
