/*
 * Adapts SiteInfo.Policy.invoke to Apollo's ResponseFieldMapper, so each map call parses one
 * policy from the given reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class PolicyMapper : ResponseFieldMapper<SiteInfo.Policy> {
    override fun map(responseReader: ResponseReader): SiteInfo.Policy =
            SiteInfo.Policy.invoke(responseReader)
}
