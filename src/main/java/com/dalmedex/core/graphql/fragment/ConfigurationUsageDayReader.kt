/*
 * Reads one element of a usage-day list as a string, using the list item reader directly.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ConfigurationUsageDayReader : Function1<ResponseReader.ListItemReader, String> {
  public override fun invoke(reader: ResponseReader.ListItemReader): String = reader.readString()
}
