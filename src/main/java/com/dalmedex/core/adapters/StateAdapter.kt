/*
 * Shows a searchable list of states and reports the one that is tapped. The caller's list is both
 * displayed and rewritten in place by filter. A snapshot taken at construction keeps the full set
 * for each later search.
 */
package com.dalmedex.core.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.dalmedex.core.databinding.LayoutStateItemBinding
import com.dalmedex.core.models.domain.StateItem
import java.util.Locale

class StateAdapter(
    private val stateList: MutableList<StateItem>,
    private val onStateSelected: (StateItem) -> Unit,
) :
    RecyclerView.Adapter<StateAdapter.StateViewHolder>() {
    /**
     * This snapshot is filled once in init, so items added to the caller's list later are never
     * seen by filter.
     */
    private var stateListCopy = mutableListOf<StateItem>()

    init {
        stateListCopy.addAll(stateList)
    }

    class StateViewHolder(itemView: LayoutStateItemBinding) :
        RecyclerView.ViewHolder(itemView.root) {
        val titleView: TextView = itemView.title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StateViewHolder {
        val binding =
            LayoutStateItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        val viewHolder = StateViewHolder(binding)
        binding.title.setOnClickListener {
            // The position is read when the click happens. NO_POSITION, as while the row is being
            // removed, is skipped to avoid an out-of-range lookup.
            val position = viewHolder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onStateSelected(stateList[position])
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: StateViewHolder, position: Int) {
        val state = stateList[position]

        with(holder) {
            titleView.text = state.name

            // Recycled holders keep their old layout params, so each row's margin is reset to 0.
            // Only the last row gets 200 pixels of space below it.
            if (position == stateList.lastIndex) {
                itemView.updateLayoutParams<RecyclerView.LayoutParams> { bottomMargin = 200 }
            } else {
                itemView.updateLayoutParams<RecyclerView.LayoutParams> { bottomMargin = 0 }
            }
        }
    }

    override fun getItemCount(): Int = stateList.size

    fun filter(text: String) {
        val newText = text.lowercase(Locale.ROOT)
        stateList.clear()
        // An empty query restores the whole snapshot. Otherwise an item is kept when its name or
        // code contains the query, ignoring case, so "ca" keeps a state whose code is "CA".
        if (text.isEmpty()) {
            stateList.addAll(stateListCopy)
        } else {
            for (item in stateListCopy) {
                if (item.name.lowercase(Locale.ROOT).contains(newText) ||
                    item.code.lowercase(Locale.ROOT).contains(newText)
                ) {
                    stateList.add(item)
                }
            }
        }
        notifyDataSetChanged()
    }
}
