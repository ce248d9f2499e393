/*
 * Wraps CurrentUser.Numberplate.invoke as a plain Function1, so code expecting a reader function
 * can parse a Numberplate from a ResponseReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object VehicleNumberplateReader : Function1<ResponseReader, CurrentUser.Numberplate> {
  override fun invoke(reader: ResponseReader): CurrentUser.Numberplate = CurrentUser.Numberplate.invoke(reader)
}
