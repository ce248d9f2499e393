package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * {@link ResponseFieldMapper} implementation for {@link Preferences}.
 */
class PreferencesFieldMapper : ResponseFieldMapper<CurrentUser.Preferences> {
  /**
   * {@inheritDoc}
   */
  override fun map(responseReader: ResponseReader) = CurrentUser.Preferences.invoke(responseReader)
}
