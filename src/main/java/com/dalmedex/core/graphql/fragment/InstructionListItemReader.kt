/*
 * Reads one instruction list element by opening it with readObject and passing the nested reader
 * to InstructionReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object InstructionListItemReader : Function1<ResponseReader.ListItemReader, SiteInfo.Instruction> {
  override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.Instruction = reader.readObject<SiteInfo.Instruction> {
    InstructionReader.invoke(it)
      }
}
