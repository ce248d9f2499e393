/*
 * Writes each instruction in a possibly null list as one object item, produced by that
 * instruction's marshaller.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

object InstructionsWriter : Function2<List<SiteInfo.Instruction?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<SiteInfo.Instruction?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null element passes null to writeObject rather than being skipped, keeping one call per
    // element.
    list?.forEach { value ->
      listItemWriter.writeObject(value?.marshaller())
    }
  }
}
