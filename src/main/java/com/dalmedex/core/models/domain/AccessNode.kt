/*
 * Pairs a NodeInfo with an isActive flag that may be null.
 */
package com.dalmedex.core.models.domain

import com.dalmedex.core.graphql.fragment.NodeInfo

class AccessNode(
    val node: NodeInfo,
    val isActive: Boolean?,
)
