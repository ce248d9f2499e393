/*
 * Beacon subtype adding a public is_validation flag that MockDevice.toDevice fills in.
 */
package com.dalmedex.sdk.models.mock;

import com.dalmedex.sdk.models.Beacon;

public class MockBeacon extends Beacon {

    public Boolean is_validation;

}
