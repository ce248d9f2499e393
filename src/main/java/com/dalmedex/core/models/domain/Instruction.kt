/*
 * Carries an instruction's type, title, text and order, each of which may be null, and is
 * serializable through both kotlinx and Java serialization.
 */
package com.dalmedex.core.models.domain

import com.dalmedex.core.graphql.type.InstructionType
import kotlinx.serialization.Serializable

@Serializable
class Instruction(
    val type: InstructionType?,
    val title: String?,
    val instruction: String?,
    val instructionOrder: Int?
) : java.io.Serializable
