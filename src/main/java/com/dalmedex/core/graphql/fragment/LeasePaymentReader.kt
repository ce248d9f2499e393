/*
 * Exposes the LeasePayment factory as a ResponseReader extension lambda, which
 * LeasePaymentListItemReader passes to readObject.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.LeasePayment

internal val LeasePaymentReader: ResponseReader.() -> LeasePayment = fun ResponseReader.(): LeasePayment =
    LeasePayment.invoke(this)
