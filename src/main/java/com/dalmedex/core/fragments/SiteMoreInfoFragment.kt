/*
 * Shows extra details for one parking site: instructions, weekly opening hours, an optional
 * public-holiday row, contact phone and email, a description and a terms link. The Site and a
 * scroll flag travel in the arguments bundle built by newInstance and are unpacked in onCreate.
 * onCreateView builds the instruction and hour rows, onViewCreated wires the contact and terms
 * views, and onResume may scroll to the contact block. A phone tap first checks CALL_PHONE through
 * EasyPermissions; a grant comes back through onRequestPermissionsResult and onPermissionsGranted,
 * which opens the dialer. The VOYAGER_INTEGRATION feature changes the icons, the terms target and
 * whether the public-holiday row appears.
 */
package com.dalmedex.core.fragments

import android.Manifest.permission
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dalmedex.core.R
import com.dalmedex.core.activities.TnCActivity
import com.dalmedex.core.databinding.FragmentSiteMoreInfoBinding
import com.dalmedex.core.databinding.LayoutInstructionBinding
import com.dalmedex.core.databinding.LayoutOpeningHoursBinding
import com.dalmedex.core.graphql.type.OpeningHourType
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.models.domain.Instruction
import com.dalmedex.core.models.domain.OpeningHour
import com.dalmedex.core.models.domain.Site
import com.dalmedex.core.models.models.SiteViewModel
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import pub.devrel.easypermissions.EasyPermissions
import java.text.SimpleDateFormat
import java.util.Date

class SiteMoreInfoFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Request code sent with the CALL_PHONE request; it is handed back to the permission
     * callbacks, which do not read it.
     */
    private val RC_CALL_PHONE: Int = 2
    private lateinit var model: SiteViewModel
    private var _binding: FragmentSiteMoreInfoBinding? = null
    /**
     * Throws if read while _binding is null, i.e. before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Read in onResume and never cleared, so every resume while it is true scrolls to the contact
     * block again.
     */
    private var shouldScrollToContact = false

    /**
     * Assigned in onCreate from the arguments; every later lifecycle method and click handler
     * reads it.
     */
    private lateinit var site: Site

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the model to this fragment, and the site is set on it
        // again on each onCreate.
        model = ViewModelProvider(this).get(SiteViewModel::class.java)
        // The cast to the non-null Site type throws if there are no arguments or the "site" entry
        // is missing.
        site = arguments?.getSerializable(SITE) as Site
        // The key must match the one used in newInstance; with no arguments the flag falls back to
        // false.
        shouldScrollToContact = arguments?.getBoolean("ShouldScrollToContact", false) ?: false
        model.site = site
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        _binding = FragmentSiteMoreInfoBinding.inflate(inflater, container, false)

        // The instructions section is hidden when the list is null or empty; otherwise
        // loadInstructionViews fills it.
        if (site.instructions != null) {
            if (site?.instructions?.isNotEmpty() == true) {
                loadInstructionViews(inflater, site.instructions, binding.root)
            } else {
                binding.layoutInstructions.root.visibility = View.GONE
            }
        } else {
            binding.layoutInstructions.root.visibility = View.GONE
        }

        // Hour rows are built only for a non-empty weekly list; otherwise the section is left as
        // inflated, and the public-holiday row, built in the same method, is skipped as well.
        if (site?.openingHours != null && site?.openingHours?.isNotEmpty() == true) {
            loadOpeningHoursViews(
                inflater,
                site.openingHours,
                site.specialOpeningHours,
                container
            )
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both empty hides the whole contact block; otherwise only the missing one is hidden. So a
        // phone or email view stays visible only when its value is non-empty, which the click
        // handlers below rely on.
        if (site.enquiryPhone.isNullOrEmpty() && site.enquiryEmail.isNullOrEmpty()) {
            binding.layoutContact.root.visibility = View.GONE
        } else {
            if (site.enquiryPhone.isNullOrEmpty()) {
                binding.layoutContact.phone.visibility = View.GONE
            } else if (site.enquiryEmail.isNullOrEmpty()) {
                binding.layoutContact.email.visibility = View.GONE
            }
        }

        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            // requireContext throws when the fragment is detached, so the icon and tint are
            // applied only when a context exists.
            if (context != null) {
                binding.layoutContact.phoneIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.secure_parking_phone
                    )
                )
                binding.layoutContact.phoneIcon.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )
            }
        }

        // Text is set even for hidden views; a null value just leaves them blank.
        binding.layoutContact.phone.text = site.enquiryPhone
        binding.layoutContact.email.text = site.enquiryEmail

        // OR-ing with the current flags adds the underline and keeps every flag already set; the
        // operand order makes no difference.
        binding.layoutContact.phone.paintFlags =
            binding.layoutContact.phone.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.layoutContact.email.paintFlags =
            Paint.UNDERLINE_TEXT_FLAG or binding.layoutContact.email.paintFlags

        binding.layoutContact.phone.setOnClickListener {
            requestPhoneCallPermission()
        }
        binding.layoutContact.email.setOnClickListener {
            // The !! holds because the email view is visible only when enquiryEmail is non-empty.
            Util.sendEmail(requireContext(), site.enquiryEmail!!, "Support enquiry from App")
        }

        binding.layoutDescription.siteDescription.text = site.description

        val tvTermsAndConditionsLink = binding.layoutTermsAndConditions.link
        // The link text is paired with the tap_here string; the feature flag is checked on each
        // tap, not when the view is built.
        tvTermsAndConditionsLink.makeLinks(
            Pair(getString(R.string.tap_here), View.OnClickListener {
                if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
                    optionTermsLink()
                } else {
                    openTermsActivity()
                }
            }))
    }

    /**
     * Passes the site's terms text to TnCActivity under the "TermsAndConditions" key; a null value
     * is stored as null.
     */
    private fun openTermsActivity() {
        val intent = Intent(context, TnCActivity::class.java)
        val bundle = Bundle()
        bundle.putString("TermsAndConditions", site.termsAndConditions)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun optionTermsLink() {
        val url = getString(R.string.terms_and_conditions_link)
        // ACTION_VIEW with an http(s) URI lets the system choose an app to open the page.
        val myWebLink = Intent(Intent.ACTION_VIEW)
        val savedUrl = SharedPrefsService.loadString("TNC_URL")
        // A stored terms URL takes precedence over the bundled one
        myWebLink.data =
            if (savedUrl.isNotEmpty()) Uri.parse(savedUrl) else Uri.parse(url)
        startActivity(myWebLink)
    }

    override fun onResume() {
        super.onResume()
        // The view may already be gone by the time onResume runs, so the scroll happens only while
        // the binding exists.
        if (shouldScrollToContact) {
            _binding?.root?.let {
                // post delays the scroll until after the pending layout pass, when the contact
                // block's y offset has been measured; read earlier, it can still be 0.
                binding.nestedScrollView.post {
                    binding.nestedScrollView.smoothScrollTo(
                        0,
                        binding.layoutContact.root.y.toInt()
                    )
                }
            }
        }
    }

    private fun requestPhoneCallPermission() {
        val perms = arrayOf(permission.CALL_PHONE)
        // With the permission already held the dialer opens at once; otherwise EasyPermissions
        // shows the rationale and the result comes back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(
                requireContext(),
                *perms
            )
        ) {
            makePhoneCall(site.enquiryPhone!!)
        } else {
            EasyPermissions.requestPermissions(
                this, getString(R.string.phone_call_rationale),
                RC_CALL_PHONE, *perms
            )
        }
    }

    /**
     * Builds a tel: URI from the number, so "123" becomes "tel:123". ACTION_DIAL opens the dialer
     * with the number filled in rather than placing the call. Any exception is printed and false
     * returned; the callers ignore the returned value.
     */
    private fun makePhoneCall(number: String): Boolean {
        try {
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:$number")
            startActivity(callIntent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Clears existing rows first, so building the view again does not duplicate them. Null entries
     * are skipped. Each row's icon comes from INSTRUCTION_TYPE_TO_ICONS keyed by the instruction
     * type; the !! throws if a type has no mapping or the activity is gone. With
     * VOYAGER_INTEGRATION the icon is hidden but its drawable is still set.
     */
    private fun loadInstructionViews(
        inflater: LayoutInflater, instructions: List<Instruction?>?,
        root: View
    ) {
        binding.layoutInstructions.instructions.removeAllViews()
        if (!instructions.isNullOrEmpty()) {
            for (it in instructions) {
                if (it == null) continue
                val instructionView = LayoutInstructionBinding.inflate(inflater)
                instructionView.name.text = it.title
                instructionView.description.text = it.instruction

                if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
                    instructionView.icon.visibility = View.GONE
                }
                instructionView.icon.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity?.applicationContext!!,
                        Constants.MAPPERS.INSTRUCTION_TYPE_TO_ICONS[it.type]!!
                    )
                )
                binding.layoutInstructions.instructions.addView(instructionView.root)
            }
        } else {
            (binding.layoutInstructions.instructions.parent.parent as View).visibility = View.GONE
        }
    }

    /**
     * Adds one row per weekly entry, labelled by position: index 0 is Monday and index 6 Sunday. A
     * list with more than seven entries throws IndexOutOfBoundsException at daysOfWeek[index]. A
     * null or empty day gets a single closed line.
     */
    private fun loadOpeningHoursViews(
        inflater: LayoutInflater,
        openingHours: List<List<OpeningHour?>?>?,
        specialOpeningHours: List<List<OpeningHour?>?>?,
        container: ViewGroup?
    ) {
        val daysOfWeek = arrayListOf(
            getString(R.string.monday),
            getString(R.string.tuesday),
            getString(R.string.wednesday),
            getString(R.string.thursday),
            getString(R.string.friday),
            getString(R.string.saturday),
            getString(R.string.sunday)
        )
        var previous = ""
        openingHours!!.forEachIndexed { index, list ->
            val openingHourView = LayoutOpeningHoursBinding.inflate(inflater, container, false)
            openingHourView.day.text = daysOfWeek[index]
            if (!list.isNullOrEmpty()) {
                // Each non-null OpeningHour becomes its own line under the day label, so a day
                // with two ranges shows two lines.
                list.filterNotNull().forEach { day ->
                    val text = TextView(inflater.context)
                    text.layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                    val isHidden = day.isHidden ?: false
                    val allDay = getString(R.string.all_day)
                    val isCustomDateAvailable = day.customDate != null
                    when {
                        // "0000" to "2359" when not hidden shows all_day. A hidden entry with a
                        // custom date shows closed. Anything else is converted from 24-hour HHmm
                        // to hh:mm a, so "0830" and "1730" give "08:30 AM - 05:30 PM". A hidden
                        // entry without a custom date still shows its times.
                        day.fromTime == "0000" && day.toTime == "2359" && !isHidden -> {
                            text.text = allDay
                        }
                        isCustomDateAvailable && isHidden -> {
                            text.text = getString(R.string.closed)
                        }
                        else -> {
                            val sdf1 = SimpleDateFormat("HHmm")
                            val sdf = SimpleDateFormat("hh:mm a")
                            // SimpleDateFormat.parse throws ParseException on text that does not
                            // match HHmm, so malformed times stop the whole build.
                            val fromDate = sdf1.parse(day.fromTime)!!
                            val fromDateString: String = sdf.format(fromDate).uppercase()
                            val toDate = sdf1.parse(day.toTime)!!
                            val toDateStirng: String = sdf.format(toDate).uppercase()
                            text.text = "$fromDateString - $toDateStirng"
                        }
                    }
                    var isDatePassed = false
                    // The yyyyMMdd custom date is appended as " on " plus the date in dd MMM yyyy
                    // form. The parsed date is midnight at the start of that day, and
                    // before(Date()) is true for any later moment, so an entry for today already
                    // counts as passed.
                    if (isCustomDateAvailable) {
                        val sdf1 = SimpleDateFormat("yyyyMMdd")
                        val sdf = SimpleDateFormat("dd MMM yyyy")
                        val date = sdf1.parse(day.customDate ?: "")
                        text.text = text.text.toString() + " on ${sdf.format(date ?: Date())}"
                        isDatePassed = date?.before(Date()) ?: false
                    }
                    if (previous.isEmpty()) {
                        previous = text.text.toString()
                    }

                    // Custom dates in the past are not shown
                    if (!isDatePassed) openingHourView.hours.addView(text)
                }
                // The day row is added even when every one of its lines was dropped as passed,
                // leaving a label with no hours.
                binding.layoutOpeningHours.hours.addView(openingHourView.root)
            } else {
                val text = TextView(inflater.context)
                text.layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                text.text = getString(R.string.closed)
                openingHourView.hours.addView(text)
                binding.layoutOpeningHours.hours.addView(openingHourView.root)
            }
        }
        // The public-holiday row is shown only with VOYAGER_INTEGRATION and a non-null
        // secureParkingExternalID.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            if (site.secureParkingExternalID != null) {
                // Keeps each special group that has at least one PUBLICHOLIDAY entry; every
                // non-null entry in a kept group is then shown, including entries of other types
                // in that group.
                val publicHolidays = specialOpeningHours?.filter {
                    it != null && it.filterNotNull()
                        .any { day -> day.openingHourType == OpeningHourType.PUBLICHOLIDAY }
                }
                // All matching groups go into one row labelled public_holidays. It shows closed
                // when no group matches or specialOpeningHours is null.
                val openingHourView = LayoutOpeningHoursBinding.inflate(inflater, container, false)
                openingHourView.day.text = getString(R.string.public_holidays)
                if (publicHolidays != null && publicHolidays.isNotEmpty()) {
                    publicHolidays.forEach { list ->
                        if (!list.isNullOrEmpty()) {
                            list.filterNotNull().forEach { day ->
                                val text = TextView(inflater.context)
                                text.layoutParams =
                                    FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT
                                    )
                                val isHidden = day.isHidden ?: false
                                val allDay = getString(R.string.all_day)
                                val isCustomDateAvailable = day.customDate != null
                                // Uses the same rules as the weekly rows: all-day span, hidden
                                // custom date as closed, otherwise a 12-hour range, and passed
                                // custom dates dropped.
                                when {
                                    day.fromTime == "0000" && day.toTime == "2359" && !isHidden -> {
                                        text.text = allDay
                                    }
                                    isCustomDateAvailable && isHidden -> {
                                        text.text = getString(R.string.closed)
                                    }
                                    else -> {
                                        val sdf1 = SimpleDateFormat("HHmm")
                                        val sdf = SimpleDateFormat("hh:mm a")
                                        val fromDate = sdf1.parse(day.fromTime)!!
                                        val fromDateString: String =
                                            sdf.format(fromDate).uppercase()
                                        val toDate = sdf1.parse(day.toTime)!!
                                        val toDateStirng: String = sdf.format(toDate).uppercase()
                                        text.text = "$fromDateString - $toDateStirng"
                                    }
                                }
                                var isDatePassed = false
                                if (isCustomDateAvailable) {
                                    val sdf1 = SimpleDateFormat("yyyyMMdd")
                                    val sdf = SimpleDateFormat("dd MMM yyyy")
                                    val date = sdf1.parse(day.customDate ?: "")
                                    text.text =
                                        text.text.toString() + " on ${sdf.format(date ?: Date())}"
                                    isDatePassed = date?.before(Date()) ?: false
                                }
                                if (previous.isEmpty()) {
                                    previous = text.text.toString()
                                }

                                if (!isDatePassed) openingHourView.hours.addView(text)
                            }
                        }
                    }
                } else {
                    val text = TextView(inflater.context)
                    text.layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                    text.text = getString(R.string.closed)
                    openingHourView.hours.addView(text)
                }
                binding.layoutOpeningHours.hours.addView(openingHourView.root)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // EasyPermissions matches the result and calls onPermissionsGranted or onPermissionsDenied
        // on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Any grant dials. The !! holds because the phone view, and so this request, is reachable
        // only when enquiryPhone is non-empty.
        makePhoneCall(site.enquiryPhone!!)
    }

    /**
     * A denial does nothing, so the tap just has no effect.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view tree be collected; the binding getter throws from
        // here on until onCreateView runs again.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    companion object {
        private const val SITE = "site"

        @JvmStatic
        fun newInstance(site: Site, shouldScrollToContact: Boolean) =
            SiteMoreInfoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(SITE, site)
                    putBoolean("ShouldScrollToContact", shouldScrollToContact)
                }
            }
    }
}
