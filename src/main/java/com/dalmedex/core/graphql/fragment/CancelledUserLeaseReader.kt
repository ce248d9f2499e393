/*
 * Exposes the CancelledUserLease factory as a ResponseReader extension lambda, the shape that
 * Apollo's readObject calls accept.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.CancelledUserLease

internal val CancelledUserLeaseReader: ResponseReader.() -> CancelledUserLease = fun
    ResponseReader.(): CancelledUserLease = CancelledUserLease.invoke(this)
