/*
 * Shows location search results as rows with a name, a region line and an icon, and passes the
 * tapped LocationItem to a callback. Unlike a full refresh, addLocations reports the removal of
 * all old rows as one range and then reports each new row as a single insertion, so RecyclerView
 * can animate both steps. Converted items keep the result's timezone. The whole row is clickable,
 * and the listener reads bindingAdapterPosition when tapped. onBindViewHolder chooses the icon by
 * client code and gives the last row a small bottom margin.
 */
package com.dalmedex.core.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutLocationItemV2Binding
import com.dalmedex.core.graphql.queries.SearchLocationsQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.models.domain.LocationItem

class LocationAdapterV2(
    private val locationList: MutableList<LocationItem>,
    private val onLocationSelected: (item: LocationItem) -> Unit
) :
    RecyclerView.Adapter<LocationAdapterV2.LocationViewHolder>() {

    class LocationViewHolder(itemView: LayoutLocationItemV2Binding) :
        RecyclerView.ViewHolder(itemView.root) {
        val titleView: TextView = itemView.title
        val locationRegionView: TextView = itemView.locationRegion
        val parkingIcon: ImageView = itemView.itemParkingIcon
    }

    /**
     * For example, 4 old rows and 3 non-null results give one removal of positions 0 to 3, then
     * insertions at 0, 1 and 2. A null list or null entries add nothing.
     */
    fun addLocations(locations: List<SearchLocationsQuery.SearchLocation?>?) {
        // Remove all the existing items, but report removal so that it animates
        val sizeBeforeClear = this.locationList.size
        this.locationList.clear()
        notifyItemRangeRemoved(0, sizeBeforeClear)

        // Start adding items one by one
        locations?.forEach {
            it?.let { location ->
                val newLocationItem = LocationItem(
                    location.locationID,
                    location.name,
                    location.regionCountry,
                    location.latitude,
                    location.longitude,
                    location.timezone
                )
                this.locationList.add(newLocationItem)
                // The position is found by an equality lookup after the append. The insertion is
                // reported only when the lookup finds the item.
                val index = this.locationList.indexOf(newLocationItem)
                if (index != -1) {
                    notifyItemInserted(index) // Report only the newly added item
                }
            }
        }
    }

    /**
     * Does the same removal as the first step of addLocations but adds nothing afterwards.
     */
    fun clearLocations() {
        // Report removal so that there is a required visual change
        val sizeBeforeClear = locationList.size
        locationList.clear()
        notifyItemRangeRemoved(0, sizeBeforeClear)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val binding =
            LayoutLocationItemV2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LocationViewHolder(binding).also { holder ->
            binding.root.setOnClickListener {
                // While a holder is being removed its position can be NO_POSITION, and this check
                // keeps the list read in range.
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    val item = locationList[holder.bindingAdapterPosition]

                    onLocationSelected(item)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val item = locationList[position]
        holder.titleView.text = item.name
        holder.locationRegionView.text = item.regionCountry
        // The icon is set on every bind, in both branches, so a recycled row never shows the
        // previous row's icon.
        holder.parkingIcon.setImageDrawable(
            ContextCompat.getDrawable(
                holder.itemView.context,
                if (Constants.CLIENTS.clientCode == "SE") {
                    R.drawable.ic_secure_pin_icon
                } else {
                    R.drawable.ic_streamline_icon_pin_location_2
                }
            )
        )

        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // For 3 rows, position 2 gets a margin of 20 pixels and the others get 0. Setting 0
        // explicitly clears a margin left on a recycled holder.
        params.bottomMargin = if (position == locationList.lastIndex) {
            20
        } else {
            0
        }
        holder.itemView.layoutParams = params
    }

    override fun getItemCount() = locationList.size
}
