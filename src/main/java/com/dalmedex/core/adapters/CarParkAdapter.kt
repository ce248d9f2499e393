/*
 * Shows site records as rows in a RecyclerView and reports the tapped site's siteID to a callback
 * supplied by the caller. The adapter edits the list the caller passes in. clearCarParks and
 * addCarparks change that list and report each change as a range removal or a single insertion, so
 * RecyclerView can animate rows rather than redraw them all. Each holder gets one click listener
 * when it is created, and that listener reads the holder's position at click time.
 * onBindViewHolder fills the texts, the optional location-code row and the icon.
 */
package com.dalmedex.core.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutLocationItemV2Binding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.types.AppFeature

class CarParkAdapter(
    private val carparkList: MutableList<SiteInfo>,
    private val onCarparkSelected: (Int) -> Unit
) :
    RecyclerView.Adapter<CarParkAdapter.CarParkViewHolder>() {

    /**
     * The size is read before clearing because notifyItemRangeRemoved needs the old row count. For
     * example, 5 rows give one removal of positions 0 to 4.
     */
    fun clearCarParks() {
        val sizeBeforeClear = carparkList.size
        carparkList.clear()
        notifyItemRangeRemoved(0, sizeBeforeClear)
    }

    fun addCarparks(
        sites: List<SiteInfo?>?,
    ) {
        // A null list and null entries are skipped. A site whose siteID is already in the list is
        // not added, so passing the same results twice adds nothing the second time.
        sites?.forEach {
            it?.let { site ->
                // Only add sites that are not already in the list
                carparkList.firstOrNull { carpark -> carpark.siteID == site.siteID }?.let {
                }
                    ?: run {
                        carparkList.add(site)
                        // The insert position is found by an equality lookup after the append. The
                        // insertion is reported only when the lookup finds the site.
                        val index = carparkList.indexOf(site)
                        if (index != -1) {
                            notifyItemInserted(index)
                        }
                    }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarParkViewHolder {
        val binding =
            LayoutLocationItemV2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CarParkViewHolder(binding).also { holder ->
            binding.root.setOnClickListener {
                // While a holder is being removed its position can be NO_POSITION, and this check
                // keeps the list read in range.
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    val item = carparkList[holder.bindingAdapterPosition]
                    onCarparkSelected(item.siteID)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: CarParkViewHolder, position: Int) {
        val item = carparkList[position]
        holder.titleView.text = item.name
        holder.locationRegionView.text = item.address

        // The code row shows only when the profile lacks VOYAGER_INTEGRATION and the site has a
        // non-null locationCode. Every branch sets visibility, so a recycled row does not keep the
        // previous item's state.
        if (!CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            item.configuration?.locationCode?.let {
                holder.locationCodeLayout.visibility = View.VISIBLE
                holder.locationCode.text = item.configuration?.locationCode
            } ?: run {
                holder.locationCodeLayout.visibility = View.GONE
            }
        } else {
            holder.locationCodeLayout.visibility = View.GONE
        }

        // There is no else branch, so for other client codes the icon from the layout stays as it
        // is.
        if (Constants.CLIENTS.clientCode == "SE") {
            holder.parkingIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.drawable.ic_secure_parking_icon
                )
            )
        }

        // The bottom margin is reset to 0 on every bind, whatever the position.
        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        params.bottomMargin = 0
        holder.itemView.layoutParams = params
    }

    override fun getItemCount(): Int = carparkList.size

    class CarParkViewHolder(itemView: LayoutLocationItemV2Binding) :
        RecyclerView.ViewHolder(itemView.root) {
        val titleView: TextView = itemView.title
        val locationRegionView: TextView = itemView.locationRegion
        val parkingIcon: ImageView = itemView.itemParkingIcon

        val locationCodeLayout: View = itemView.locationCodeLayout
        val locationCode: TextView = itemView.locationCode
    }
}
