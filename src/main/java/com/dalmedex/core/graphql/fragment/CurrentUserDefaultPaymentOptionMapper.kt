/*
 * ResponseFieldMapper that maps a CurrentUser.DefaultPaymentOption by delegating to its invoke,
 * giving the same result as CurrentUserCompanionInvokeDefaultPaymentOption but through the mapper
 * interface.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class CurrentUserDefaultPaymentOptionMapper : ResponseFieldMapper<CurrentUser.DefaultPaymentOption> {
  override fun map(reader: ResponseReader): CurrentUser.DefaultPaymentOption = CurrentUser.DefaultPaymentOption.invoke(reader)
}
