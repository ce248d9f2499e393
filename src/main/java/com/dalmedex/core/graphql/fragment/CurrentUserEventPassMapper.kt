/*
 * ResponseFieldMapper that maps a CurrentUser.EventPass through CurrentUser.EventPass.invoke,
 * matching the result of CurrentUserCompanionInvokeEventPassReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class CurrentUserEventPassMapper : ResponseFieldMapper<CurrentUser.EventPass> {
  override fun map(reader: ResponseReader): CurrentUser.EventPass = CurrentUser.EventPass.invoke(reader)
}
