/*
 * Gson object constructor that first asks an UnsafeAllocator, built for the raw type, for an
 * instance. Only when that returns null does it call the given no-argument constructor by
 * reflection. Reflection failures become runtime exceptions that name the constructor.
 */
package com.pelmebex.bidding;

import com.google.gson.Gson;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.reflect.ReflectionHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ReflectiveObjectConstructor implements ObjectConstructor {

    public final Constructor constructor;

    /**
     * @param rawType      需要反射的类
     * @param constructor  需要反射的类的构造方法实例
     */
    public ReflectiveObjectConstructor(ConstructorConstructor payload, Gson gson, Class rawType, Constructor constructor) {
        this.constructor = constructor;
        // The allocator is created once per constructor object and reused for every construct
        // call.
        unsafeAllocator = new UnsafeAllocator(payload, gson, rawType);
    }

    public Object construct() {
        Object object = unsafeAllocator.construct();
        // When the allocator returns an object, the constructor is never invoked, so its side
        // effects do not run in that case.
        if (object != null) {
            return object;
        }

        try {
            /**反射无参构造函数*/
            object = constructor.newInstance();
            return object;
        } catch (InstantiationException e) {
            /**反射失败则抛出异常*/
            throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e);
        } catch (InvocationTargetException e) {
            // Unwraps the InvocationTargetException, so the reported cause is the exception thrown
            // inside the constructor itself.
            throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e.getCause());
        } catch (IllegalAccessException e) {
            /**反射失败则抛出异常*/
            throw ReflectionHelper.createExceptionForUnexpectedIllegalAccess(e);
        }
    }

    public final ObjectConstructor unsafeAllocator;
}
