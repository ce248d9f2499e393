/*
 * Apollo response mapper that builds a SiteInfo.Instruction by handing the ResponseReader to its
 * constructor, returning a new instance each time.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class InstructionMapper : ResponseFieldMapper<SiteInfo.Instruction> {
  public override fun map(responseReader: ResponseReader): SiteInfo.Instruction =
      SiteInfo.Instruction(responseReader)
}
