/*
 * Function object that builds a CurrentUser.Preferences from an object reader by delegating to
 * CurrentUser.Preferences.invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokePreferencesReader :
    Function1<ResponseReader, CurrentUser.Preferences> {
  override fun invoke(reader: ResponseReader): CurrentUser.Preferences =
      CurrentUser.Preferences.invoke(reader)
}
