/*
 * Exposes the SecurePreviewSummary factory as a ResponseReader extension lambda, the shape that
 * Apollo's readObject calls accept for nested objects.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.SecurePreviewSummary

internal val SecurePreviewSummaryReader: ResponseReader.() -> SecurePreviewSummary = fun
    ResponseReader.(): SecurePreviewSummary = SecurePreviewSummary.invoke(this)
