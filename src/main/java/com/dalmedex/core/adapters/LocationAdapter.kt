/*
 * Shows location search results as clickable title rows. Each addLocations call replaces the whole
 * list. Non-null query results become LocationItem values with a null last field, and one full
 * data-change notification follows, so the rows are redrawn without per-item animation. A listener
 * set once per holder on the title view reads adapterPosition at click time. onBindViewHolder sets
 * a bottom margin on every row, 200 pixels on the last row and 0 on the others.
 */
package com.dalmedex.core.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmedex.core.databinding.LayoutLocationItemBinding
import com.dalmedex.core.graphql.queries.SearchLocationsQuery
import com.dalmedex.core.models.domain.LocationItem

@Deprecated("Use LocationAdapterV2 instead")
class LocationAdapter(
    private val locationList: MutableList<LocationItem>,
    private val onLocationSelected: (item: LocationItem) -> Unit
) :
    RecyclerView.Adapter<LocationAdapter.LocationViewHolder>() {

    class LocationViewHolder(itemView: LayoutLocationItemBinding) :
        RecyclerView.ViewHolder(itemView.root) {
        val titleView: TextView = itemView.title
    }

    fun addLocations(locations: List<SearchLocationsQuery.SearchLocation?>?) {
        // The list is cleared before the null check, so passing null leaves the adapter empty.
        this.locationList.clear()
        locations?.let {
            for (item in locations) {
                item?.let { location ->
                    this.locationList.add(
                        LocationItem(
                            location.locationID,
                            location.name,
                            location.regionCountry,
                            location.latitude,
                            location.longitude,
                            null
                        )
                    )
                }
            }
        }
        // One notification covers both the removals and the additions above.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val binding =
            LayoutLocationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LocationViewHolder(binding).also { holder ->
            binding.title.setOnClickListener {
                // While a holder is being removed its position can be NO_POSITION, and this check
                // keeps the list read in range.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    val item = locationList[holder.adapterPosition]
                    onLocationSelected(item)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val item = locationList[position]
        holder.titleView.text = item.name

        // Both branches set the margin because holders are recycled. For 3 items, position 2 gets
        // 200 and positions 0 and 1 get 0, so a holder reused from the last row loses the extra
        // space.
        if (position == locationList.lastIndex) {
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            params.bottomMargin = 200
            holder.itemView.layoutParams = params
        } else {
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            params.bottomMargin = 0
            holder.itemView.layoutParams = params
        }
    }

    override fun getItemCount() = locationList.size
}
