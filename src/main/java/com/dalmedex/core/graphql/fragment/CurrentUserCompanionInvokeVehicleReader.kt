/*
 * Function object that builds a CurrentUser.Vehicle from an object reader by delegating to
 * CurrentUser.Vehicle.invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeVehicleReader :
    Function1<ResponseReader, CurrentUser.Vehicle> {
  override fun invoke(reader: ResponseReader): CurrentUser.Vehicle =
      CurrentUser.Vehicle.invoke(reader)
}
