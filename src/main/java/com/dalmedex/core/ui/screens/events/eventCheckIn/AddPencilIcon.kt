/*
 * Draws the pencil drawable as an icon, tinted with the colorInfo color resource and labelled
 * "Add" for accessibility, inside a Row.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.dalmedex.core.R

private class AddPencilIcon internal constructor(
    private val rowScope: RowScope
) {
    @Composable
    fun Content() {
        Icon(
            painter = painterResource(id = R.drawable.ic_streamline_icon_pencil_write_2_black),
            contentDescription = "Add",
            modifier = with(rowScope) { Modifier.weight(weight = 1f) },
            tint = colorResource(id = R.color.colorInfo)
        )
    }
}
