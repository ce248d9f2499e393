/*
 * Holds the approved, cancelled and declined callback addresses for a Windcave session as a
 * GraphQL input, which Apollo serializes through the marshaller.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class WindcaveSessionCallbackUrls(
    val approved: Input<String?> = Input.absent(),
    val cancelled: Input<String?> = Input.absent(),
    val declined: Input<String?> = Input.absent()
) : InputType {
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer: InputFieldWriter ->
        if (approved.defined) {
            writer.writeString("approved", approved.value)
        }
        if (cancelled.defined) {
            writer.writeString("cancelled", cancelled.value)
        }
        if (declined.defined) {
            writer.writeString("declined", declined.value)
        }
    }
}
