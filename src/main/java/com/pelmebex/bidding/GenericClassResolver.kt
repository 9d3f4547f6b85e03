package com.pelmebex.bidding

import java.lang.reflect.ParameterizedType

/** The ViewModel class named as the second type argument of a screen's base class (Base…<VB, VM>). */
object GenericClassResolver {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <VM> resolveViewModelClass(owner: Any): Class<VM> {
        var type = owner.javaClass.genericSuperclass
        var cls: Class<*>? = owner.javaClass
        while (type !is ParameterizedType) {
            cls = cls!!.superclass
            type = cls.genericSuperclass
        }
        return type.actualTypeArguments[1] as Class<VM>
    }
}
