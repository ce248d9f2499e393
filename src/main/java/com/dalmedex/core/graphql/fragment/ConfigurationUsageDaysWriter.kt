/*
 * Writes each usage-day string to the list item writer in list order. A null list writes nothing,
 * and null entries are passed on as null strings.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ConfigurationUsageDaysWriter : Function2<List<String?>?, ResponseWriter.ListItemWriter,
    Unit> {
  public override fun invoke(usageDays: List<String?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    usageDays?.forEach { _usageDays -> listItemWriter.writeString(_usageDays) }
  }
}
