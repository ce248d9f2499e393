package com.dalmedex.core.models.domain

import kotlinx.serialization.Serializable

// Data class
@Serializable
data class AppInfo (
    var name: String,
    var features: Features,
    var termsAndConditionsLink: String,
)
