package com.dalmedex.core.ui.components

import androidx.compose.ui.tooling.preview.Preview

/** Previews a composable on a phone and on a tablet. */
@Preview(name = "Phone", showBackground = true)
@Preview(name = "Tablet", showBackground = true, widthDp = 1280, heightDp = 800)
annotation class DevicePreviews
