/*
 * Inflates layouts through their generated binding classes and checks the run-time wiring that
 * compile-time checks miss. The binding fields must be the same objects that findViewById returns,
 * the bottom sheet card must be hideable, and HorizontalLine must apply its custom text and size
 * attributes. The navigation graph's fragment destinations must match the bottom menu's items in
 * order. A plain Application is configured, so the app's own startup code does not run.
 */
package com.dalmedex.core

import android.view.LayoutInflater
import android.app.Application
import android.util.TypedValue
import android.view.MenuInflater
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.dalmedex.core.databinding.ActivityAddPlateBinding
import com.dalmedex.core.databinding.LayoutBottomAccessSheetBinding
import com.dalmedex.core.databinding.LayoutVoyagerMenuPillBinding
import com.dalmedex.core.ui.HorizontalLine
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.xmlpull.v1.XmlPullParser

/** The layouts, through their binding classes, and the resources that only show at run time. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    /**
     * Layouts are inflated under AppTheme, since the Material and AppCompat widgets in them read
     * theme attributes while inflating.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun screenBindsItsToolbarAndIncludedPlate() {
        val binding = ActivityAddPlateBinding.inflate(inflater)

        // The activities look the toolbar up by id as well as through the binding.
        assertSame(binding.toolbarInclude.toolbar, binding.root.findViewById(R.id.toolbar))
        assertSame(binding.toolbarInclude.toolbarTitle, binding.root.findViewById(R.id.toolbarTitle))
        assertSame(binding.numberplateLayout.numberplateEditText, binding.root.findViewById(R.id.numberplateEditText))
    }

    @Test
    fun cardBindsItsViews() {
        val binding = LayoutVoyagerMenuPillBinding.inflate(inflater)

        // The card's root view is itself the personalDetails view, so the binding exposes one view
        // under both names.
        assertSame(binding.root, binding.personalDetails)
        assertSame(binding.menuPillTitle, binding.root.findViewById(R.id.menu_pill_title))
        assertSame(binding.menuPillIcon, binding.root.findViewById(R.id.menu_pill_icon))
    }

    @Test
    fun bottomSheetCardCanBeHidden() {
        val binding = LayoutBottomAccessSheetBinding.inflate(inflater)

        // BottomSheetBehavior.from throws unless the card sits in a CoordinatorLayout with the behaviour.
        val behavior = BottomSheetBehavior.from(binding.bottomSheetCard)
        // The card is only found to be hideable after BottomSheetBehavior.from has succeeded,
        // which already shows it sits in a CoordinatorLayout.
        assertTrue(behavior.isHideable)
        assertSame(binding.bottomSheetOptions, binding.optionsScrollView.findViewById(R.id.bottom_sheet_options))
    }

    @Test
    fun horizontalLineReadsItsTextAndSizeByIndex() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.text, "or")
            .addAttribute(R.attr.size, "14")
            .build()

        val line = HorizontalLine(context, attrs)

        val label = line.findViewById<TextView>(R.id.horizontalLineText)!!
        assertEquals("or", label.text.toString())
        // The size attribute is taken as sp: 14 sp is converted with the test display metrics to
        // pixels, the unit textSize uses, and the two are compared within 0.01.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
        assertEquals(px, label.textSize, 0.01f)
    }

    @Test
    fun navigationGraphHasOneDestinationForEachBottomTab() {
        val parser = context.resources.getXml(R.navigation.mobile_navigation)
        val destinations = mutableListOf<Int>()
        // Walks the XML event stream and collects each fragment tag's android:id in document
        // order; a fragment without an id would be recorded as 0.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "fragment") {
                destinations += parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0)
            }
        }
        val menu = MenuBuilder(context)
        MenuInflater(context).inflate(R.menu.bottom_nav_menu, menu)

        // Comparing whole lists checks order as well as membership: the menu item at each position
        // must have the same id as the destination at that position.
        assertEquals((0 until menu.size()).map { menu.getItem(it).itemId }, destinations)
        assertTrue(destinations.containsAll(listOf(R.id.navigation_home, R.id.navigation_park, R.id.navigation_access, R.id.navigation_menu)))
    }
}
