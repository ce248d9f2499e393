/*
 * Supplies Apollo with a mapper that turns a response reader into a LeasePayment, leaving all
 * field reading to LeasePayment's constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.LeasePayment

class LeasePaymentFieldMapper : ResponseFieldMapper<LeasePayment> {
  override fun map(responseReader: ResponseReader): LeasePayment =
      LeasePayment(responseReader)
}
