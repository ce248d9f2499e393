/*
 * Shows a full-width outlined button that fills with the theme's primary color from left to right
 * over `duration` milliseconds, starting as soon as it enters composition. One animated float
 * drives both the fill and the label. While it climbs, the label shows a percentage. Once it
 * reaches 100, the label switches to `text` and clicks start reaching `onClick`.
 */
package com.dalmedex.core.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LoadingButton(
    text: String = "",
    duration: Int = 3000,
    onClick: () -> Unit = {}
) {
    val color = MaterialTheme.colorScheme.primary
    // Plain remember, so the fill restarts from zero if the button leaves composition and returns.
    var animationPlayed by remember { mutableStateOf(false) }
    val progress by animateFloatAsState(
        targetValue = if (animationPlayed) 1.0f else 0.0f,
        animationSpec = tween(durationMillis = duration, easing = LinearEasing),
        label = "test"
    )
    // Truncation means completion needs progress of exactly 1.0; for example 0.995 gives 99, so
    // only the final frame accepts clicks.
    val progressAsInt = (progress * 100).toInt()
    val progressComplete = progressAsInt == 100

    // A constant key runs this once per entry into composition; setting the flag moves the target
    // to 1.0 and starts the tween, which would otherwise stay at 0.
    LaunchedEffect(true) {
        animationPlayed = true
    }

    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(20.dp),
    ) {
        Button(
            onClick = {
                // Clicks are ignored until the fill animation has finished
                if (progressComplete) {
                    onClick()
                }
            },
            modifier = Modifier
                .border(
                    shape = RoundedCornerShape(25.dp),
                    width = 2.dp,
                    color = color,
                )
                .fillMaxWidth()
                .clip(RoundedCornerShape(25.dp))
                .drawWithContent {
                    drawIntoCanvas { canvas ->
                        canvas.nativeCanvas.apply {
                            // The offscreen layer limits the SrcOut blend to the text drawn here,
                            // so the white background is not cut.
                            val check = saveLayer(null, null)
                            drawContent()
                            // Fill the progressed part, cutting the content out of it
                            drawRect(color,
                                size = Size(size.width * progress, size.height),
                                blendMode = BlendMode.SrcOut)
                            // Compositing the layer leaves the text primary-colored over the
                            // unfilled part and see-through where the fill covers it.
                            restoreToCount(check)
                        }
                    }

                },

            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.White,
            ),
            contentPadding = PaddingValues()
        ) {
            // With the default 3000 ms and linear easing, at 1500 ms progress is 0.5, so this
            // reads "50%" and the fill spans half the width.
            Text(text = if (progressComplete) text else "${(progress * 100).toInt()}%",
                color = color,
                fontSize = 20.sp)
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun DefaultPreview() {
    // Uses the defaults, so after three seconds the label becomes empty.
    LoadingButton()
}
