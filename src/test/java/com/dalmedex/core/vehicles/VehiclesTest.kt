package com.dalmedex.core.vehicles

import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalmedex.core.R
import com.dalmedex.core.activities.AddPlateActivity
import com.dalmedex.core.activities.AddVehicleActivity
import com.dalmedex.core.activities.EditPlateActivity
import com.dalmedex.core.activities.PlatesActivity
import com.dalmedex.core.activities.VehicleDetailsActivity
import com.dalmedex.core.activities.VehiclesActivity
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.start.Compose
import com.dalmedex.core.start.composeFrames
import com.dalmedex.core.start.idle
import com.dalmedex.core.start.latestDialog
import com.dalmedex.core.start.launch
import com.dalmedex.core.start.nextStarted
import com.dalmedex.core.start.open
import com.dalmedex.core.start.pressDialog
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.visibleTexts
import com.dalmedex.core.start.waitUntil
import com.dalmedex.core.ui.screens.vessels.AddVesselActivity
import com.dalmedex.core.ui.screens.vessels.VesselDetailsActivity
import com.dalmedex.core.ui.screens.vessels.VesselsActivity
import com.dalmedex.stubs.backend.BackendStandIn
import com.dalmedex.stubs.backend.BackendState.Companion.same
import com.google.android.material.switchmaterial.SwitchMaterial
import com.hbb20.CountryCodePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J66-J71: plates, vehicles and vessels, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class VehiclesTest {
    /**
     * Replaced in every setUp; tests seed rows through its state and read back what the app wrote.
     */
    private lateinit var backend: BackendStandIn
    /**
     * Used for string resources and for building intents without an activity.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Must run before any Compose screen is drawn in this test; with frames not paused, idle()
        // runs frames without the clock having to move.
        composeFrames(pauseFrames = false)
        backend = startBackend()
        // Every test acts as this user, whose rows the tests look up by owner 1L; rows with owner
        // 2L belong to another user.
        signInSeededUser()
    }

    /**
     * Read afresh each call; the rows are maps that tests read and write directly.
     */
    private fun plates() = backend.state.owned("numberplates", 1L)

    /** Fills the add-plate form for a country whose plates need no state. */
    private fun addPlate(plate: String, camera: Boolean, vararg extras: Pair<String, Any?>): AddPlateActivity {
        val add = open(AddPlateActivity::class.java, *extras)
        add.findViewById<CountryCodePicker>(R.id.country_picker).setCountryForNameCode("NZ")
        // The camera switch is set before the plate is typed and Next is pressed, so the submitted
        // plate carries the choice.
        add.findViewById<SwitchMaterial>(R.id.enableForCamera).isChecked = camera
        add.findViewById<EditText>(R.id.numberplateEditText).setText(plate)
        // Only submits; callers wait for the screen to finish or answer the alert it raises.
        add.findViewById<Button>(R.id.nextStep).performClick()
        return add
    }

    /** The message of the alert on show, answered with its positive button. */
    private fun answer(): String {
        // The cast fails if the dialog shown last is not an AlertDialog.
        val dialog = latestDialog() as AlertDialog
        // The message is read through the platform's message view id before the button closes the
        // dialog.
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the button's click posted, so a following alert or the screen's finish is
        // visible to the caller.
        idle()
        return message
    }

    @Test
    fun plateAddedIsListedSelectedAndDeleted() {
        val empty = open(AddPlateActivity::class.java)
        // With no plate typed, Next stays disabled.
        assertFalse(empty.findViewById<Button>(R.id.nextStep).isEnabled)

        // In plate-selection mode the add screen is expected to finish and hand back the new
        // plate's id.
        val add = addPlate("KIWI1", camera = false, "Mode" to "PlateSelection")
        waitUntil { add.isFinishing }
        // getInt gives 0 when the extra is missing, and no stored plate is expected to match that.
        val id = shadowOf(add).resultIntent.extras!!.getInt("numberplateId")
        assertEquals("KIWI1", plates().single { same(it["NumberplateID"], id) }["Numberplate"])

        val list = open(PlatesActivity::class.java, "Mode" to "PlateSelection", "CanSelect" to true)
        waitUntil { "KIWI1" in visibleTexts(list.findViewById(R.id.plates)) }
        val rows = list.findViewById<android.view.ViewGroup>(R.id.plates)
        // first fails if no row shows the new plate, which is the check that the plate is listed.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.numberplate).text == "KIWI1" }
        row.findViewById<View>(R.id.more).performClick()
        val edit = launch<EditPlateActivity>(nextStarted(list)).get()
        // Tapping the plate itself, not its menu button, is what sets the list's result to that
        // plate's id.
        row.findViewById<View>(R.id.plateWrapper).performClick()
        assertEquals(id, shadowOf(list).resultIntent.extras!!.getInt("numberplateId"))

        edit.findViewById<View>(R.id.remove).performClick()
        // The remove confirmation is answered with its positive button, and the screen is expected
        // to close once the plate is gone.
        pressDialog()
        waitUntil { edit.isFinishing }
        assertTrue(plates().none { same(it["NumberplateID"], id) })
    }

    @Test
    fun theAnprLimitKeepsTheNewPlateWithoutCamera() {
        // The seeded plate and CAM2 both have the camera on before CAM3 asks for it.
        plates().single()["ANPREnabled"] = true
        backend.state.add("numberplates", "NumberplateID", linkedMapOf("_userID" to 1L, "Numberplate" to "CAM2", "CountryCode" to "NZ", "ANPREnabled" to true))

        val add = addPlate("CAM3", camera = true)
        // After the limit alert is answered, the switch turns off, the screen stays open and the
        // plate is still stored without camera.
        assertTrue(answer().startsWith("You have already added the maximum number of plates"))
        waitUntil { !add.findViewById<SwitchMaterial>(R.id.enableForCamera).isChecked }
        assertFalse(add.isFinishing)
        assertEquals(false, plates().single { it["Numberplate"] == "CAM3" }["ANPREnabled"])
    }

    @Test
    fun aPlateWhoseCameraAnotherUserHasLeavesTheScreenUsable() {
        // The plate belongs to user 2 with its camera on, so this user adding the same plate with
        // the camera draws an alert.
        backend.state.add("numberplates", "NumberplateID", linkedMapOf("_userID" to 2L, "Numberplate" to "SHARE1", "CountryCode" to "NZ", "ANPREnabled" to true))
        val add = addPlate("SHARE1", camera = true)
        pressDialog()
        idle()
        // After the alert the loader must be gone and Next enabled again, so the user can retry.
        assertEquals(null, add.findViewById<View>(R.id.loader))
        assertTrue(add.findViewById<Button>(R.id.nextStep).isEnabled)
    }

    @Test
    fun aPlateInUseCanNeitherBeDeletedNorLoseItsCamera() {
        // also turns on the camera in the stored row itself; the session below has an entry time
        // 600 before now and no exit.
        val plate = plates().single().also { it["ANPREnabled"] = true }
        backend.state.add("sessions", "ParkingSessionID", linkedMapOf("_userID" to 1L, "SiteID" to 1L, "Numberplate" to "ABC123",
            "NumberplateID" to plate["NumberplateID"], "EntryTimestamp" to backend.state.now() - 600))
        val edit = open(EditPlateActivity::class.java, "NumberplateID" to 1, "Plate" to "ABC123", "ANPREnabled" to true)

        edit.findViewById<View>(R.id.remove).performClick()
        // The first alert is answered with its positive button; the message checked is that of the
        // alert shown after it. The same pattern repeats for the camera switch.
        answer()
        assertEquals("This plate is being used in an active parking session.", answer())
        edit.findViewById<View>(R.id.anpr).performClick()
        answer()
        assertTrue(answer().startsWith("Automatic gate opening via camera cannot be disabled"))
        assertEquals(true, plate["ANPREnabled"])
        assertEquals(null, plate["_deleted"])
    }

    @Test
    fun vehicleLookedUpAddedListedAndRemoved() {
        val add = open(AddVehicleActivity::class.java)
        // Under this client the screen offers no lookup, and the looked-up details show only after one.
        assertTrue(visibleTexts(add.window.decorView).contains(add.getString(R.string.add_new_vehicle)))
        // isShown is false when the view or any parent is not visible.
        assertFalse(add.findViewById<View>(R.id.verifyPlate).isShown || add.findViewById<View>(R.id.makeAndModel).isShown)
        add.findViewById<CountryCodePicker>(R.id.country_picker).setCountryForNameCode("NZ")
        val plate = add.findViewById<EditText>(R.id.numberplateEditText)
        // The registration lookup is offered by the SIPPI client only; it is started as its button would.
        val lookUp = AddVehicleActivity::class.java.getDeclaredMethod("getVehicleRegistration").apply { isAccessible = true }
        plate.setText("NOPE1")
        lookUp.invoke(add)
        // An unknown plate answers with an alert, which answer() closes before the next lookup.
        assertEquals("Vehicle registration not found", answer())
        plate.setText("XYZ789")
        lookUp.invoke(add)
        // The details become visible only when a lookup finds the plate.
        waitUntil { add.findViewById<View>(R.id.registrationDetails).visibility == View.VISIBLE }
        assertEquals("Ford Ranger", add.findViewById<View>(R.id.makeAndModel).findViewById<TextView>(R.id.cardText).text.toString())

        add.findViewById<View>(R.id.createVehicle).performClick()
        waitUntil { add.isFinishing }
        val vehicles = open(VehiclesActivity::class.java)
        val stack = vehicles.findViewById<android.view.ViewGroup>(R.id.vehicleStack)
        waitUntil { "XYZ789" in visibleTexts(stack) }
        // The card is found by its shown plate text, not by position, since the seeded vehicle is
        // also listed.
        val card = (0 until stack.childCount).map { stack.getChildAt(it) }.first { "XYZ789" in visibleTexts(it) }
        (card.findViewById<View>(R.id.card) ?: card.findViewById(R.id.plateWrapper)).performClick()
        // Opening a card starts the details screen, which is launched from the captured Intent.
        val details = launch<VehicleDetailsActivity>(nextStarted(vehicles)).get()
        details.findViewById<View>(R.id.remove_vehicle_button).performClick()
        pressDialog()
        waitUntil { backend.state.owned("vehicles", 1L).none { it["MakeModel"] == "Ford Ranger" } }
    }

    @Test
    fun editingAVehicleThatCouldNotBeLoadedDoesNotCrash() {
        // No vehicle with id 99 is expected to exist, so the details load fails.
        val details = open(VehicleDetailsActivity::class.java, "vehicleId" to "99")
        // The loader leaving the hierarchy marks the failed load as handled; only then is the edit
        // button pressed.
        waitUntil { details.findViewById<View>(R.id.loader) == null }
        details.findViewById<View>(R.id.edit_vehicle_button).performClick()
        assertEquals(null, shadowOf(details).nextStartedActivity)
    }

    /** A finger's tap at the middle of the view, delivered to its window as the screen delivers it. */
    private fun tap(view: View) {
        // Waits for layout, since before it the view has no size and its middle would be its
        // corner.
        waitUntil { view.width > 0 }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up share one time, so the pair is a tap and not a long press.
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        // Runs the click that the up event posts.
        idle()
    }

    @Test
    fun aVehicleIsPickedByTappingItsCard() {
        // In select mode, picking a card is expected to finish the list with the vehicle's id as
        // its result.
        val list = open(VehiclesActivity::class.java, "Mode" to Constants.Mode.SELECT)
        val stack = list.findViewById<android.view.ViewGroup>(R.id.vehicleStack)
        waitUntil { "ABC123" in visibleTexts(stack) }
        // The seeded vehicle's card is first, showing its name and then its plate.
        assertEquals(listOf("Blue hatch", "ABC123"), visibleTexts(stack.getChildAt(0)))
        // The tap lands on the plate text inside the card, so the card must still take a touch
        // that starts on its child.
        tap(stack.getChildAt(0).findViewById(R.id.numberplate))
        waitUntil { list.isFinishing }
        // The id comes back as a string extra.
        assertEquals("1", shadowOf(list).resultIntent.getStringExtra("vehicleId"))
    }

    @Test
    fun aVehicleInUseIsNotRemovedAndSaysWhere() {
        // The seeded booking ahead uses the seeded vehicle's plate, then so does an open session.
        fun remove(): String {
            // Each call opens a fresh list, so the second call sees the session added between
            // them.
            val vehicles = open(VehiclesActivity::class.java)
            val stack = vehicles.findViewById<android.view.ViewGroup>(R.id.vehicleStack)
            waitUntil { "ABC123" in visibleTexts(stack) }
            val card = (0 until stack.childCount).map { stack.getChildAt(it) }.first { "ABC123" in visibleTexts(it) }
            (card.findViewById<View>(R.id.card) ?: card.findViewById(R.id.plateWrapper)).performClick()
            launch<VehicleDetailsActivity>(nextStarted(vehicles)).get().findViewById<View>(R.id.remove_vehicle_button).performClick()
            // The confirmation is answered; the returned text is that of the refusal that follows.
            answer()
            return answer()
        }
        // The seeded booking ahead uses plate ABC123, so removal is refused for the booking first.
        assertEquals("This plate is being used in an active booking.", remove())
        // The open session uses the same plate at another site, which changes the refusal's
        // reason.
        backend.state.add("sessions", "ParkingSessionID", linkedMapOf("_userID" to 1L, "SiteID" to 2L, "Numberplate" to "ABC123",
            "NumberplateID" to 1L, "EntryTimestamp" to backend.state.now() - 600))
        assertEquals("This plate is being used in an active parking session.", remove())
        // Both refusals leave the seeded vehicle's row without a deletion mark.
        assertEquals(null, backend.state.find("vehicles", "VehicleID", "1")!!["_deleted"])
    }

    @Test
    fun vesselNamedAddedListedAndDeleted() {
        // The same label names the list's add button and the add screen's save button.
        val addLabel = app.getString(R.string.add_new_vessel)
        val list = open(VesselsActivity::class.java)
        val screen = Compose()
        // Clicking it on the list starts the add screen, which is then launched from the captured
        // Intent.
        screen.click(addLabel)
        val add = launch<AddVesselActivity>(nextStarted(list)).get()

        // Saving with no name shows the required-name error, dismissed with Cancel.
        screen.click(addLabel)
        screen.waitFor("Vessel name is required")
        screen.click("Cancel")
        // 40 characters is over the 35 the error names; type picks fields by their order on
        // screen.
        screen.type(0, "x".repeat(40))
        screen.click(addLabel)
        screen.waitFor("vessel name must be less than 35 characters")
        screen.click("OK")
        screen.type(0, "Blue Heron")
        screen.type(2, "12.5")
        screen.click(addLabel)
        waitUntil { add.isFinishing }
        val vessel = backend.state.owned("vessels", 1L).single { it["Name"] == "Blue Heron" }
        assertEquals(12.5, vessel["Length"])

        val again = open(VesselsActivity::class.java)
        // The same Compose helper reads whatever windows are shown, so it keeps working across new
        // activities.
        screen.click("Blue Heron")
        val details = launch<VesselDetailsActivity>(nextStarted(again)).get()
        screen.waitFor("12.5")
        // The first Delete is the screen's and opens a confirmation; click takes the last matching
        // node across the windows, so the second Delete is expected to be the confirmation's.
        screen.click("Delete")
        screen.waitFor("Are you sure you want to delete this vessel?")
        screen.click("Delete")
        screen.waitFor("Vessel has been deleted successfully")
        screen.click("OK")
        waitUntil { details.isFinishing }
        // The row object read earlier is marked deleted in place.
        assertEquals(true, vessel["_deleted"])
    }

    @Test
    fun vesselUpdateTheServerRefusesSaysSoAndStaysOpen() {
        val vessel = backend.state.add("vessels", "VesselID", linkedMapOf("__typename" to "Vessel", "_userID" to 1L, "Name" to "Sea Breeze"))
        // The edit screen takes its vessel id as an int extra, converted from the stored number.
        val intent = Intent(app, AddVesselActivity::class.java).putExtra("Mode", Constants.Mode.EDIT).putExtra("VesselId", (vessel["VesselID"] as Number).toInt())
        val edit = Robolectric.buildActivity(AddVesselActivity::class.java, intent).setup().get()
        val screen = Compose()
        screen.waitFor("Sea Breeze")
        // A fresh edit screen loads the vessel on start and on resume; settling first keeps a late
        // load from overwriting the typed name.
        settle()
        screen.type(0, "x".repeat(40))
        // A 40-character name is refused with the length message, and the stored name stays as it
        // was.
        screen.click(app.getString(R.string.update_vessel))
        screen.waitFor("vessel name must be less than 35 characters")
        assertFalse(edit.isFinishing)
        assertEquals("Sea Breeze", vessel["Name"])
    }

    @Test
    fun vesselEditsTypedBeforeLeavingTheAppAreKept() {
        val vessel = backend.state.add("vessels", "VesselID", linkedMapOf("__typename" to "Vessel", "_userID" to 1L, "Name" to "Sea Breeze"))
        val intent = Intent(app, AddVesselActivity::class.java).putExtra("Mode", Constants.Mode.EDIT).putExtra("VesselId", (vessel["VesselID"] as Number).toInt())
        // The controller is kept so the screen can be taken through its lifecycle below.
        val edit = Robolectric.buildActivity(AddVesselActivity::class.java, intent).setup()
        val screen = Compose()
        screen.waitFor("Sea Breeze")
        settle()
        screen.type(0, "Sea Breeze II")
        // Pausing, stopping, starting and resuming stands for leaving the app and coming back,
        // which starts another load.
        edit.pause().stop().start().resume()
        // After the reload has had time to answer, the typed name must still be on screen.
        settle()
        assertTrue(screen.hasText("Sea Breeze II"))
    }

    /** Gives a load still running, if any, time to answer: a fresh edit screen loads the vessel on both start and resume. */
    private fun settle() {
        // The deadline is 1.5 s past the time read now by System.currentTimeMillis, and waitUntil
        // keeps working the looper until it passes.
        val settled = System.currentTimeMillis() + 1500
        waitUntil { System.currentTimeMillis() > settled }
    }
}
