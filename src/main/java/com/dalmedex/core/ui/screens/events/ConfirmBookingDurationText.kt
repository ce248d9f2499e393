/*
 * Returns a lambda that maps a series event to its name.
 */
package com.dalmedex.core.ui.screens.events

import com.dalmedex.core.graphql.queries.GetSeriesByIdQuery

fun confirmBookingDurationText() = { lease: GetSeriesByIdQuery.Event -> lease.name}
