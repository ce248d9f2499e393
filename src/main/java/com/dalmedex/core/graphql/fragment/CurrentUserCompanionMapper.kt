/*
 * Public ResponseFieldMapper that maps a whole CurrentUser object by passing the reader to
 * CurrentUser.invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class CurrentUserCompanionMapper : ResponseFieldMapper<CurrentUser> {
  public override fun map(reader: ResponseReader): CurrentUser = CurrentUser.invoke(reader)
}
