/*
 * Adapts SiteInfo.Product.invoke to Apollo's ResponseFieldMapper, so each map call parses one
 * product from the given reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ProductMapper : ResponseFieldMapper<SiteInfo.Product> {
    override fun map(responseReader: ResponseReader): SiteInfo.Product =
            SiteInfo.Product.invoke(responseReader)
}
