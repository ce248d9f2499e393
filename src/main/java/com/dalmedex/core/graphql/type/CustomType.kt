/*
 * Lists the custom GraphQL scalars, pairing each scalar's name in the schema with the Kotlin class
 * used to represent its values. Each constant overrides typeName and className.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.ScalarType

/**
 * An enumeration.
 */
enum class CustomType : ScalarType {
    EMAIL {
        override fun typeName(): String = "Email"

        override fun className(): String = "kotlin.Any"
    },

    ID {
        override fun typeName(): String = "ID"

        // ID is the only scalar mapped to kotlin.String; the other five map to kotlin.Any.
        override fun className(): String = "kotlin.String"
    },

    NUMBERPLATEVALUE {
        override fun typeName(): String = "NumberplateValue"

        override fun className(): String = "kotlin.Any"
    },

    PASSWORD {
        override fun typeName(): String = "Password"

        override fun className(): String = "kotlin.Any"
    },

    TIMESTAMP {
        override fun typeName(): String = "Timestamp"

        override fun className(): String = "kotlin.Any"
    },

    UPLOAD {
        override fun typeName(): String = "Upload"

        override fun className(): String = "kotlin.Any"
    }
}
