/*
 * Reads one LeasePayment element of a response list by opening the element as an object and
 * handing it to LeasePaymentReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.LeasePayment

internal val LeasePaymentListItemReader: ResponseReader.ListItemReader.() -> LeasePayment = fun
    ResponseReader.ListItemReader.(): LeasePayment = readObject(LeasePaymentReader)
