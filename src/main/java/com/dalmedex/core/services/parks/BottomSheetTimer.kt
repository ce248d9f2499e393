package com.dalmedex.core.services.parks

import android.os.CountDownTimer

/**
 * The bottom sheet refresh timer of ParkingOptionsService: a CountDownTimer that refreshes the
 * options when it finishes.
 */
typealias BottomSheetTimer = CountDownTimer
