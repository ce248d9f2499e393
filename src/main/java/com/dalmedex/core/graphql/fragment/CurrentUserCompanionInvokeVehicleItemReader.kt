/*
 * Reads one element of a Vehicle list by opening it with readObject and passing the nested reader
 * to CurrentUserCompanionInvokeVehicleReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeVehicleItemReader :
    Function1<ResponseReader.ListItemReader, CurrentUser.Vehicle> {
  override fun invoke(reader: ResponseReader.ListItemReader): CurrentUser.Vehicle =
      reader.readObject(CurrentUserCompanionInvokeVehicleReader)
}
