/*
 * Helpers for launching activities from an activity or a fragment with key/value extras, and for
 * getting a result back through a callback. putParamsIntoIntent picks the Intent.putExtra overload
 * that matches each value's runtime type. The result variants bump the shared
 * ActivityLauncher.requestCode and hand the intent and callback to a new GhostFragment. They then
 * add that fragment to the activity's fragment manager and remove it once the callback has run.
 * The fragment variants launch nothing and return null when the fragment has no activity.
 */
package com.pelmebex.bidding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ex.videosdk.util.GhostFragment
import java.io.Serializable
import kotlin.reflect.KClass

/**
 * The first matching branch wins, so a String goes to the String overload rather than CharSequence
 * or Serializable, and a Bundle goes to the Bundle overload rather than Parcelable. Null values
 * and values of no listed type are skipped silently, and the same intent object is returned.
 */
fun putParamsIntoIntent(intent: Intent, vararg params: Pair<String, Any?>): Intent {
    if (params.isEmpty()) return intent
    params.forEach { (key, value) ->
        when (value) {
            is Int -> intent.putExtra(key, value)
            is Byte -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is IntArray -> intent.putExtra(key, value)
            is ByteArray -> intent.putExtra(key, value)
            is CharArray -> intent.putExtra(key, value)
            is LongArray -> intent.putExtra(key, value)
            is FloatArray -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is ShortArray -> intent.putExtra(key, value)
            is DoubleArray -> intent.putExtra(key, value)
            is BooleanArray -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Array<*> -> {
                // isArrayOf checks the array's runtime element type, so an Array<Any> holding
                // strings is not matched as strings and falls through to the Serializable cast.
                // String is tested before CharSequence, so a String array uses the String
                // overload.
                when {
                    value.isArrayOf<String>() -> intent.putExtra(key, value as Array<String?>)
                    value.isArrayOf<Parcelable>() -> intent.putExtra(
                        key,
                        value as Array<Parcelable?>
                    )
                    value.isArrayOf<CharSequence>() -> intent.putExtra(
                        key,
                        value as Array<CharSequence?>
                    )
                    else -> intent.putExtra(key, value as Serializable)
                }
            }
            is Serializable -> intent.putExtra(key, value)
        }
    }
    return intent
}

/**
 * The reified TARGET lets the caller name the activity as a type argument, and the intent is built
 * against this activity.
 */
inline fun <reified TARGET : Activity> FragmentActivity.startActivity(vararg params: Pair<String, *>) {
    startActivity(putParamsIntoIntent(Intent(this, TARGET::class.java), *params))
}

/**
 * Evaluates to null, launching nothing, when the fragment is detached.
 */
inline fun <reified TARGET : Activity> Fragment.startActivity(vararg params: Pair<String, *>) =
    activity?.startActivity(putParamsIntoIntent(Intent(activity, TARGET::class.java), *params))

// Start activity KClass
fun FragmentActivity.startActivity(
    target: KClass<out Activity>,
    vararg params: Pair<String, *>
) {
    // also fills the intent in place, which works because putParamsIntoIntent mutates and returns
    // that same object.
    startActivity(Intent(this, target.java).also { putParamsIntoIntent(it, *params) })
}
// For fragment start activity with kClass
fun Fragment.startActivity(
    target: KClass<out Activity>,
    vararg params: Pair<String, *>
) = activity?.startActivity(Intent(activity, target.java).also { putParamsIntoIntent(it, *params) })

inline fun <reified TARGET : Activity> FragmentActivity.startActivityForResult(
    vararg params: Pair<String, *>,
    noinline callback: (Intent?) -> Unit
) {
    val intent = putParamsIntoIntent(Intent(this, TARGET::class.java), *params)
    // Captured so the callback removes the fragment from the same manager it was added to.
    val fragmentManager = supportFragmentManager
    // A headless GhostFragment starts the intent under a fresh request code and passes the result on
    val fragment = GhostFragment()
    // Each launch takes the next value of the counter shared by all the result helpers, for
    // example 5 becomes 6, so successive launches use different request codes.
    ActivityLauncher.requestCode = ActivityLauncher.requestCode + 1
    fragment.init(ActivityLauncher.requestCode, intent) { result ->
        callback(result)
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, but such a change may be lost if that state is later restored.
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
    // Every ghost fragment is added under the same tag, so the tag alone does not tell concurrent
    // launches apart.
    fragmentManager.beginTransaction().add(fragment, GhostFragment::class.java.simpleName)
        .commitAllowingStateLoss()
}

inline fun <reified TARGET : Activity> Fragment.startActivityForResult(
    vararg params: Pair<String, *>,
    noinline callback: (Intent?) -> Unit
) = activity?.let {
    val intent = putParamsIntoIntent(Intent(it, TARGET::class.java), *params)
    val fragmentManager = it.supportFragmentManager
    val fragment = GhostFragment()
    ActivityLauncher.requestCode = ActivityLauncher.requestCode + 1
    fragment.init(ActivityLauncher.requestCode, intent) { result ->
        callback(result)
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
    fragmentManager.beginTransaction().add(fragment, GhostFragment::class.java.simpleName)
        .commitAllowingStateLoss()
    // Makes the let yield Unit, so the function returns Unit when attached and null when not.
    Unit
}
// Start activity KClass for result
fun FragmentActivity.startActivityForResult(
    target: KClass<out Activity>,
    vararg params: Pair<String, *>,
    callback: (Intent?) -> Unit
) {
    val intent = putParamsIntoIntent(Intent(this, target.java), *params)
    val fragmentManager = supportFragmentManager
    val fragment = GhostFragment()
    ActivityLauncher.requestCode = ActivityLauncher.requestCode + 1
    fragment.init(ActivityLauncher.requestCode, intent) { result ->
        callback(result)
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
    fragmentManager.beginTransaction().add(fragment, GhostFragment::class.java.simpleName)
        .commitAllowingStateLoss()
}
// For fragment start activity with kClass for result
fun Fragment.startActivityForResult(
    target: KClass<out Activity>,
    vararg params: Pair<String, *>,
    callback: (Intent?) -> Unit
) = activity?.let {
    val intent = putParamsIntoIntent(Intent(it, target.java), *params)
    val fragmentManager = it.supportFragmentManager
    val fragment = GhostFragment()
    ActivityLauncher.requestCode = ActivityLauncher.requestCode + 1
    fragment.init(ActivityLauncher.requestCode, intent) { result ->
        callback(result)
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
    fragmentManager.beginTransaction().add(fragment, GhostFragment::class.java.simpleName)
        .commitAllowingStateLoss()
    Unit
}

/**
 * With a nullable receiver, a null activity skips the launch and returns null. The intent is used
 * as given, with no extras added.
 */
fun FragmentActivity?.startActivityForResult(
         intent: Intent,
    callback: (Intent?) -> Unit
) = this?.let {
    val fragmentManager = it.supportFragmentManager
    val fragment = GhostFragment()
    ActivityLauncher.requestCode = ActivityLauncher.requestCode + 1
    fragment.init(ActivityLauncher.requestCode, intent) { result ->
        callback(result)
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
    fragmentManager.beginTransaction().add(fragment, GhostFragment::class.java.simpleName)
        .commitAllowingStateLoss()
    Unit
}
/**
 * Same flow as the activity overload, but through the fragment's activity, and returns null when
 * the fragment is detached.
 */
fun Fragment.startActivityForResult(
    intent: Intent,
    callback: (Intent?) -> Unit
) = activity?.let {
    val fragmentManager = it.supportFragmentManager
    val fragment = GhostFragment()
    ActivityLauncher.requestCode = ActivityLauncher.requestCode + 1
    fragment.init(ActivityLauncher.requestCode, intent) { result ->
        callback(result)
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
    fragmentManager.beginTransaction().add(fragment, GhostFragment::class.java.simpleName)
        .commitAllowingStateLoss()
    Unit
}
