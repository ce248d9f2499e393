/*
 * Describes a vehicle as a GraphQL input object and serializes it through Apollo's input field
 * marshaller. Each property is wrapped in Input, so a field left at its absent default is omitted
 * from the written object. A field set to a defined value, including null, is written under its
 * PascalCase key. The numberplate is written as a nested input object, and the two file fields are
 * sent as UPLOAD custom scalars.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class VehicleInput(
  val vehicleID: Input<String> = Input.absent(),
  val isPrimaryVehicle: Input<Boolean> = Input.absent(),
  val numberplate: Input<NumberplateInput> = Input.absent(),
  val vehicleType: Input<String> = Input.absent(),
  val vehicleNickname: Input<String> = Input.absent(),
  val cO2Emissions: Input<Double> = Input.absent(),
  val makeAndModel: Input<String> = Input.absent(),
  val color: Input<String> = Input.absent(),
  val engineCapacity: Input<Double> = Input.absent(),
  val fuelType: Input<String> = Input.absent(),
  val v5OrMotorInsuranceFile: Input<Any> = Input.absent(),
  val backOfCarImage: Input<Any> = Input.absent()
) : InputType {
  /**
   * The lambda runs only when Apollo serializes the operation variables, and it writes keys in the
   * order the checks appear.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (vehicleID.defined) {
      writer.writeString("VehicleID", vehicleID.value)
    }
    if (isPrimaryVehicle.defined) {
      writer.writeBoolean("IsPrimaryVehicle", isPrimaryVehicle.value)
    }
    if (numberplate.defined) {
      // A numberplate that is defined but null passes null to writeObject, so no nested marshaller
      // is created.
      writer.writeObject("Numberplate", numberplate.value?.marshaller())
    }
    if (vehicleType.defined) {
      writer.writeString("VehicleType", vehicleType.value)
    }
    if (vehicleNickname.defined) {
      writer.writeString("VehicleNickname", vehicleNickname.value)
    }
    if (cO2Emissions.defined) {
      writer.writeDouble("CO2Emissions", cO2Emissions.value)
    }
    if (makeAndModel.defined) {
      writer.writeString("MakeAndModel", makeAndModel.value)
    }
    if (color.defined) {
      writer.writeString("Color", color.value)
    }
    if (engineCapacity.defined) {
      writer.writeDouble("EngineCapacity", engineCapacity.value)
    }
    if (fuelType.defined) {
      writer.writeString("FuelType", fuelType.value)
    }
    if (v5OrMotorInsuranceFile.defined) {
      // The value is typed Any, so it must be whatever the custom-type adapter registered for
      // UPLOAD accepts.
      writer.writeCustom("V5OrMotorInsuranceFile", CustomType.UPLOAD, v5OrMotorInsuranceFile.value)
    }
    if (backOfCarImage.defined) {
      writer.writeCustom("BackOfCarImage", CustomType.UPLOAD, backOfCarImage.value)
    }
  }
}
