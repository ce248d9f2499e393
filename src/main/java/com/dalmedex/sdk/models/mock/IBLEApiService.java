package com.dalmedex.sdk.models.mock;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Feed of scripted devices: each call returns a JSON array of MockDevice that BluetoothManager
 * adds to the scanned ones on every tick.
 */
public interface IBLEApiService {
    Call<ResponseBody> get();
}
