/*
 * Function object that builds a CurrentUser.Brand through CurrentUser.Brand.invoke, which is the
 * same call CurrentUserBrandMapper makes.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserEventCompanionInvokeBrand : Function1<ResponseReader,
    CurrentUser.Brand> {
  override fun invoke(reader: ResponseReader): CurrentUser.Brand = CurrentUser.Brand.invoke(reader)
}
