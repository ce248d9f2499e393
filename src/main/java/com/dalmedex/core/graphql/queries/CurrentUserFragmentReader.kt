/*
 * Turns a ResponseReader into the CurrentUser fragment by delegating to CurrentUser.invoke, usable
 * wherever a reader function is expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.CurrentUser

internal object CurrentUserFragmentReader : Function1<ResponseReader, CurrentUser> {

    override operator fun invoke(reader: ResponseReader): CurrentUser {
        return CurrentUser.invoke(reader)
    }

}
