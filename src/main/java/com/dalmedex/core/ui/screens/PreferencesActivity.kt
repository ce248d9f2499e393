package com.dalmedex.core.ui.screens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.ExperimentalComposeUiApi

@ExperimentalComposeUiApi
class PreferencesActivity : ComponentActivity() {

  /**
   * Compose content is set on every creation, including recreation after a configuration change.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent {
      Content()
    }
  }
}
