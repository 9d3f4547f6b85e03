package com.ex.videosdk.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * 带有泛型的 RecyclerViewQuick 适配器，专门用于绑定数据并支持视图绑定（ViewBinding）
 * 该适配器继承自 BaseQuickAdapter 并使用指定的 ViewHolder 类型
 * @param VB ViewBinding 类型，用于视图绑定
 * @param T Adapter 要显示的数据类型
 *
 */
abstract class BaseBindingAdapter<VB : ViewBinding, T : Any>(data: List<T?> = mutableListOf()) :
    BaseQuickAdapter<T, com.ex.videosdk.base.adapter.VBViewHolder<VB>>(data.toMutableList()) {
    // 默认选中位置
    private var mSelectPosition = -1

        /**
         * -1 means nothing is selected; this only stores the index and does not redraw any item.
         */
        var selectPosition: Int
            get() = mSelectPosition
            set(selectPosition) {
                this.mSelectPosition = selectPosition
            }


        /**
         * 重写的 onCreateViewHolder 方法，在此方法中创建并返回 ViewHolder
         * @param context 上下文
         * @param parent 父视图
         * @param viewType 视图类型
         * @return 返回 VBViewHolder，它持有 ViewBinding 实例
         */
        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): com.ex.videosdk.base.adapter.VBViewHolder<VB> {
            // The concrete adapter must extend this class directly with its binding class as the
            // first type argument, or the cast fails.
            val type = javaClass.genericSuperclass as ParameterizedType
            val vbClass = type.actualTypeArguments[0] as Class<VB>
            val inflateMethod = vbClass.getDeclaredMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
            // parent is passed so the item root keeps its layout params, with attachToParent false
            // because RecyclerView attaches the item view itself.
            val binding = inflateMethod.invoke(null, LayoutInflater.from(parent.context),parent, false) as VB

            return com.ex.videosdk.base.adapter.VBViewHolder(binding, binding.root)
        }

    }
