/*
 * Part of a stand-in for the app's GraphQL backend (the real backend also commands gates and
 * barriers, so it is not rebuilt). This module answers the user's numberplates (with camera gate
 * opening, ANPR, limited per user), vehicles with the registration lookup, and vessels. The
 * registration register is kept in "vehicleRegistrations"; a few entries are added when the seed
 * has none.
 */
package com.dalmedex.stubs.backend

import com.dalmedex.stubs.backend.BackendState.Companion.same
import com.dalmedex.stubs.backend.LprPath.normal

/**
 * Numberplate, vehicle and vessel operations reach only the caller's own records through
 * state.owned, compare plates by LprPath.normal, and remove a record by setting "_deleted" rather
 * than dropping it. A plate cannot be disabled or deleted while the user's open session uses it,
 * matched by id or by normalised text, and deletion also fails while an uncancelled lease that has
 * not ended names it. enableAnpr refuses when another user's plate with the same text has ANPR on,
 * or when the user already has LprPath.MAX_ANPR_PLATES_FOR_USER plates with it on. saveVehicle
 * reuses the user's plate with the same normalised text or adds a new one. It then copies only the
 * keys present in the input, renaming some, for example Color to Colour.
 */
object VehiclePath {
    /** Vessel names longer than this are refused with INVALID_VESSEL. */
    const val MAX_VESSEL_NAME = 35

    @Suppress("UNCHECKED_CAST")
    fun install(s: Schema) {
        s.field("createNumberplate") { a ->
            val user = user()
            val value = (a["numberplate"] as String?)?.trim().orEmpty()
            if (normal(value).isEmpty()) throw GqlError("InvalidNumberplate", "INVALID_NUMBERPLATE")
            val plates = state.owned("numberplates", user["UserID"])
            if (plates.any { normal(it["Numberplate"]) == normal(value) }) throw GqlError("DuplicateNumberplate", "DUPLICATE_NUMBERPLATE")
            // The plate is kept even when camera opening can't be turned on for it.
            val plate = state.add("numberplates", "NumberplateID", linkedMapOf("_userID" to user["UserID"], "Numberplate" to value.uppercase(),
                "CountryCode" to a["countryCode"], "StateCode" to a["stateCode"], "ANPREnabled" to false))
            if (a["enableANPR"] == true) enableAnpr(plate, plates)
            true
        }

        s.field("enableAnpr") { a ->
            val plates = state.owned("numberplates", user()["UserID"])
            enableAnpr(plates.firstOrNull { same(it["NumberplateID"], a["numberplateId"]) } ?: throw notFound(), plates)
            true
        }

        s.field("disableAnpr") { a ->
            val plate = ownPlate(a["numberplateId"])
            if (inOpenSession(plate)) throw GqlError("Numberplate is in use", "NUMBERPLATE_IN_USE_BY_PARKING_SESSION")
            plate["ANPREnabled"] = false
            true
        }

        s.field("deleteNumberplate") { a ->
            val plate = ownPlate(a["numberplateId"])
            if (inOpenSession(plate)) throw GqlError("Numberplate is in use", "NUMBERPLATE_IN_USE_BY_PARKING_SESSION")
            val leases = state.owned("leases", plate["_userID"])
            if (leases.any { it["IsCancelled"] != true && (it["_end"] as Long) > state.now() && normal(it["Numberplate"]) == normal(plate["Numberplate"]) }) {
                throw GqlError("Numberplate is in use", "NUMBERPLATE_IN_USE_BY_USER_LEASE")
            }
            plate["_deleted"] = true
            true
        }

        s.field("getVehicleRegistration") { a ->
            seedRegistrations(state)
            state.list("vehicleRegistrations").firstOrNull { normal(it["Numberplate"]) == normal(a["numberplate"]) }
                ?: throw GqlError("Vehicle registration not found", "NOT_FOUND")
        }

        s.field("createVehicle") { a ->
            val user = user()
            val input = a["vehicle"] as Map<String, Any?>
            val vehicle = linkedMapOf<String, Any?>("_userID" to user["UserID"])
            saveVehicle(user, vehicle, input)
            state.add("vehicles", "VehicleID", vehicle)
            true
        }

        s.field("getVehicle") { a -> ownVehicle(a["vehicleId"]) }

        s.field("updateVehicle") { a ->
            val vehicle = ownVehicle(a["vehicleId"])
            saveVehicle(user(), vehicle, a["vehicle"] as Map<String, Any?>)
            true
        }

        s.field("deleteVehicle") { a ->
            val vehicle = ownVehicle(a["vehicleId"])
            val plate = state.find("numberplates", "NumberplateID", vehicle["_numberplateID"])
            if (plate != null && inOpenSession(plate)) throw GqlError("Numberplate in use by parking session", "VEHICLE_IN_USE_BY_PARKING_SESSION")
            if (plate != null && state.owned("leases", vehicle["_userID"]).any { it["IsCancelled"] != true && (it["_end"] as Long) > state.now() && normal(it["Numberplate"]) == normal(plate["Numberplate"]) }) {
                throw GqlError("Numberplate in use by user lease", "VEHICLE_IN_USE_BY_USER_LEASE")
            }
            vehicle["_deleted"] = true
            true
        }

        s.field("createVessel") { a ->
            val vessel = linkedMapOf<String, Any?>("__typename" to "Vessel", "_userID" to user()["UserID"])
            saveVessel(vessel, a["vessel"] as Map<String, Any?>)
            state.add("vessels", "VesselID", vessel)["VesselID"]
        }

        s.field("updateVessel") { a ->
            val input = a["vessel"] as Map<String, Any?>
            saveVessel(ownVessel(input["vesselId"]), input)
            true
        }

        s.field("getVesselForUserById") { a -> ownVessel(a["vesselId"]) }

        if (s.fields["getVesselsForUser"] == null) s.field("getVesselsForUser") { state.owned("vessels", user()["UserID"]) }

        s.field("deleteVessel") { a ->
            val vessel = ownVessel(a["vesselId"])
            if (state.openSession(vessel["_userID"])?.let { same(it["VesselID"], vessel["VesselID"]) } == true) {
                throw GqlError("Vessel is in use", "VESSEL_IN_USE_BY_PARKING_SESSION")
            }
            vessel["_deleted"] = true
            true
        }
    }

    private fun notFound() = GqlError("Numberplate not found", "NUMBERPLATE_NOT_FOUND")

    private fun Call.ownPlate(id: Any?): Obj =
        state.owned("numberplates", user()["UserID"]).firstOrNull { same(it["NumberplateID"], id) } ?: throw notFound()

    /** Turns on camera opening, unless the user already has the most plates that may have it, or another user has it on for the same plate. */
    private fun Call.enableAnpr(plate: Obj, plates: List<Obj>) {
        if (plate["ANPREnabled"] == true) return
        if (state.list("numberplates").any { it["_deleted"] != true && it["ANPREnabled"] == true && !same(it["_userID"], plate["_userID"]) && normal(it["Numberplate"]) == normal(plate["Numberplate"]) }) {
            throw GqlError("ANPR is already enabled for this plate", "ANPR_ALREADY_ENABLED_FOR_PLATE")
        }
        if (plates.count { it["ANPREnabled"] == true } >= LprPath.MAX_ANPR_PLATES_FOR_USER) {
            throw GqlError("Too many plates with ANPR", "MAX_ANPR_PLATES_FOR_USER")
        }
        plate["ANPREnabled"] = true
    }

    private fun Call.inOpenSession(plate: Map<String, Any?>): Boolean = state.openSession(plate["_userID"])?.let {
        same(it["NumberplateID"], plate["NumberplateID"]) || normal(it["Numberplate"]) == normal(plate["Numberplate"])
    } == true

    private fun Call.ownVehicle(id: Any?): Obj =
        state.owned("vehicles", user()["UserID"]).firstOrNull { same(it["VehicleID"], id) } ?: throw GqlError("Vehicle not found", "NOT_FOUND")

    /** Copies a VehicleInput onto the vehicle; its plate is found among the user's plates or added. */
    @Suppress("UNCHECKED_CAST")
    private fun Call.saveVehicle(user: Map<String, Any?>, vehicle: Obj, input: Map<String, Any?>) {
        val others = state.owned("vehicles", user["UserID"]).filter { it !== vehicle }
        if (input["IsPrimaryVehicle"] == true && others.any { it["IsPrimaryVehicle"] == true }) {
            throw GqlError("PrimaryVehicleExists", "BAD_USER_INPUT")
        }
        (input["Numberplate"] as Map<String, Any?>?)?.let { p ->
            val value = (p["Numberplate"] as String?)?.trim().orEmpty()
            if (normal(value).isEmpty()) throw GqlError("InvalidNumberplate", "BAD_USER_INPUT")
            val plates = state.owned("numberplates", user["UserID"])
            if (others.any { o -> plates.any { same(it["NumberplateID"], o["_numberplateID"]) && normal(it["Numberplate"]) == normal(value) } }) {
                throw GqlError("DuplicateNumberplate", "BAD_USER_INPUT")
            }
            val plate = plates.firstOrNull { normal(it["Numberplate"]) == normal(value) }
                ?: state.add("numberplates", "NumberplateID", linkedMapOf("_userID" to user["UserID"], "Numberplate" to value.uppercase(),
                    "CountryCode" to p["CountryCode"], "StateCode" to p["StateCode"], "ANPREnabled" to false))
            vehicle["_numberplateID"] = plate["NumberplateID"]
        }
        for ((from, to) in listOf("VehicleType" to "VehicleType", "VehicleNickname" to "VehicleNickname", "IsPrimaryVehicle" to "IsPrimaryVehicle",
                "MakeAndModel" to "MakeModel", "Color" to "Colour", "EngineCapacity" to "EngineCapacity", "FuelType" to "FuelType", "CO2Emissions" to "Co2Emissions")) {
            if (input.containsKey(from)) vehicle[to] = input[from]
        }
    }

    private fun Call.ownVessel(id: Any?): Obj =
        state.owned("vessels", user()["UserID"]).firstOrNull { same(it["VesselID"], id) } ?: throw GqlError("Vessel not found", "NOT_FOUND")

    private fun saveVessel(vessel: Obj, input: Map<String, Any?>) {
        val name = (input["name"] as String?)?.trim().orEmpty()
        if (name.isEmpty() || name.length > MAX_VESSEL_NAME) throw GqlError("Invalid vessel", "INVALID_VESSEL")
        vessel["Name"] = name
        for (k in listOf("beam", "length", "draft", "ton")) vessel[k.replaceFirstChar { it.uppercaseChar() }] = input[k]
    }

    /** A few registered vehicles for the lookup, when the seed has none. */
    fun seedRegistrations(state: BackendState) {
        if (state.list("vehicleRegistrations").isNotEmpty()) return
        for ((plate, make, colour, fuel) in listOf(
            listOf("ABC123", "Toyota Corolla", "Blue", "Petrol"),
            listOf("XYZ789", "Ford Ranger", "White", "Diesel"),
            listOf("EV2024", "Tesla Model 3", "Red", "Electric"))) {
            state.list("vehicleRegistrations") += linkedMapOf("__typename" to "VehicleRegistration", "Numberplate" to plate, "MakeModel" to make,
                "Colour" to colour, "FuelType" to fuel, "EngineCapacity" to if (fuel == "Electric") 0.0 else 2.0, "Co2Emissions" to if (fuel == "Electric") 0.0 else 150.0)
        }
    }
}
