package com.ex.videosdk.base.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表适配器基类：持有 items，创建与绑定 ViewHolder，分发条目点击与子控件点击。
 */
abstract class BaseQuickAdapter<T : Any, VH : RecyclerView.ViewHolder>(items: List<T?> = emptyList()) :
    RecyclerView.Adapter<VH>() {

    @Suppress("UNCHECKED_CAST")
    var items: List<T> = items as List<T>

    lateinit var context: Context
        private set

    lateinit var recyclerView: RecyclerView
        private set

    private var onItemClickListener: OnItemClickListener? = null
    private val onItemChildClickListeners = SparseArray<OnItemChildClickListener>()

    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    fun interface OnItemChildClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    protected abstract fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH

    protected abstract fun onBindViewHolder(holder: VH, position: Int, item: T?)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        context = parent.context
        val holder = onCreateViewHolder(parent.context, parent, viewType)
        holder.itemView.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, v, position)
        }
        for (i in 0 until onItemChildClickListeners.size()) {
            val listener = onItemChildClickListeners.valueAt(i)
            holder.itemView.findViewById<View>(onItemChildClickListeners.keyAt(i))?.setOnClickListener { v ->
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onItemClick(this, v, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewHolder(holder, position, getItem(position))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): T? = items.getOrNull(position)

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun addOnItemChildClickListener(id: Int, listener: OnItemChildClickListener) {
        onItemChildClickListeners.put(id, listener)
    }

    operator fun set(position: Int, data: T) {
        items = items.toMutableList().also { it[position] = data }
        notifyItemChanged(position)
    }

    fun submitList(list: List<T>?) {
        items = list ?: emptyList()
        notifyDataSetChanged()
    }

    fun addAll(list: Collection<T>) {
        val start = items.size
        items = items + list
        notifyItemRangeInserted(start, list.size)
    }
}
