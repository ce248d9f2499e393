/*
 * Function1 wrapper that turns a response reader into SiteInfo.Instruction through that type's
 * invoke factory.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object InstructionReader : Function1<ResponseReader, SiteInfo.Instruction> {
  override fun invoke(reader: ResponseReader): SiteInfo.Instruction = SiteInfo.Instruction.invoke(reader)
}
