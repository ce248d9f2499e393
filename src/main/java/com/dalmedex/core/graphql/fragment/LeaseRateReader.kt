/*
 * Exposes the LeaseRate factory as a ResponseReader extension lambda, the shape that Apollo's
 * readObject calls accept.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.LeaseRate

internal val LeaseRateReader: ResponseReader.() -> LeaseRate = fun ResponseReader.(): LeaseRate =
    LeaseRate.invoke(this)
