/*
 * Starts activities from a FragmentActivity, Fragment or Context, either by reified type or by
 * KClass, filling the Intent through putParamsIntoIntent, and finishes an activity with RESULT_OK
 * plus extras. The result-returning variants share one path. Each builds or takes an Intent, bumps
 * the shared requestCode, hands both to a new GhostFragment along with a callback, then adds that
 * fragment to the activity's supportFragmentManager under the GhostFragment class name. The
 * callback given to init calls the caller's callback and then removes that same fragment, so each
 * launch adds one fragment and its callback removes it again.
 */
package com.pelmebex.bidding

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.ex.videosdk.util.GhostFragment

import kotlin.reflect.KClass

object ActivityLauncher {

    /**
     * Shared counter for every result launch in the process; each launch increments it before
     * passing it to GhostFragment.init. The setter wraps so the stored value never reaches
     * Int.MAX_VALUE: at Int.MAX_VALUE - 1, += 1 produces Int.MAX_VALUE, which is stored as 1.
     */
    @PublishedApi
    internal var requestCode=0
        set(value) {
            field=if(value>=Int.MAX_VALUE) 1 else value

        }

    /**
     * 启动Activity，不需要回调
     */
    inline fun <reified TARGET : Activity> startActivity(starter: FragmentActivity, vararg params: Pair<String, Any?>) {
        starter.startActivity(
            putParamsIntoIntent(Intent(starter, TARGET::class.java), *params))
    }

    /**
     * 启动Activity，不需要回调
     */
    inline fun <reified TARGET : Activity> startActivity(starter: Context, vararg params: Pair<String, Any?>) {
        starter.startActivity(putParamsIntoIntent(Intent(starter, TARGET::class.java), *params))
    }

    /**
     * 启动Activity，需要回调
     */
    inline fun <reified TARGET : Activity> startActivityForResult(
        starter: FragmentActivity,
        vararg params: Pair<String, Any?>,
        noinline callback: (Intent) -> Unit
    ) {
        val intent=  putParamsIntoIntent(Intent(starter, TARGET::class.java), *params)
        // The captured fragmentManager is used later to remove the fragment, so removal goes
        // through the same manager that added it.
        val fragmentManager = starter.supportFragmentManager
        val ghostFragment = GhostFragment()
        requestCode+=1
        ghostFragment.init(requestCode,intent) {it->
            callback(it)
            // Removal uses commitAllowingStateLoss, so it still goes ahead after the activity has
            // saved its state, at the cost of that change not being kept if the saved state is
            // later restored.
            fragmentManager.beginTransaction().remove(ghostFragment)
                .commitAllowingStateLoss()
        }
        //开启一个ghostFragment
        fragmentManager.beginTransaction()
            .add(ghostFragment, GhostFragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }

    /**
     * 启动Activity，不需要回调
     */
    inline fun <reified TARGET : Activity> startActivity(
        starter: Fragment,
        vararg params: Pair<String, Any?>
    ) {
        starter.startActivity(
            putParamsIntoIntent(Intent(
                starter.context,
                TARGET::class.java
            ), *params)
        )
    }

    /**
     * 启动Activity，不需要回调
     */
    fun startActivity(
        starter: FragmentActivity,
        target: KClass<out Activity>,
        vararg params: Pair<String, Any?>
    ) {
        starter.startActivity(
            putParamsIntoIntent(Intent(
                starter, target.java), *params))
    }

    /**
     * 启动Activity，不需要回调
     */
    fun startActivity(
        starter: Fragment,
        target: KClass<out Activity>,
        vararg params: Pair<String, Any?>
    ) {
        starter.startActivity(
            putParamsIntoIntent(Intent(
                starter.context, target.java), *params))
    }

    /**
     * 启动Activity，不需要回调
     */
    fun startActivity(
        starter: Context,
        target: KClass<out Activity>,
        vararg params: Pair<String, Any?>
    ) {
        starter.startActivity(
            putParamsIntoIntent(Intent(
                starter, target.java), *params))
    }

    /**
     * 启动Activity，需要回调
     */
    inline fun <reified TARGET : Activity> startActivityForResult(
        starter: Fragment,
        params: Array<Pair<String, Any?>>,
        noinline callback: (Intent) -> Unit
    ) {
        // A detached fragment has no activity, so the launch is dropped silently and the callback
        // never runs.
        val starter=starter.activity ?: return
        val intent=putParamsIntoIntent(Intent(starter, TARGET::class.java), *params)
        val fragmentManager = starter.supportFragmentManager
        val ghostFragment = GhostFragment()
        requestCode+=1
        ghostFragment.init(requestCode,intent) {it->
            callback(it)
            fragmentManager.beginTransaction().remove(ghostFragment)
                .commitAllowingStateLoss()
        }
        //开启一个ghostFragment
        fragmentManager
            .beginTransaction().add(ghostFragment, GhostFragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }

    /**
     * 启动Activity，需要回调
     */
    fun startActivityForResult(
        starter: FragmentActivity?,
        target: KClass<out Activity>,
        params: Array<Pair<String, Any?>>,
        callback: (Intent) -> Unit
    ) {

        // A null starter returns without launching or calling back.
        starter ?: return
        val intent=putParamsIntoIntent(Intent(starter, target.java), *params)
        val fragmentManager = starter.supportFragmentManager
        val ghostFragment = GhostFragment()
        requestCode+=1
        ghostFragment.init(requestCode,intent) {it->
            callback(it)
            fragmentManager.beginTransaction().remove(ghostFragment)
                .commitAllowingStateLoss()
        }
        //开启一个ghostFragment
        fragmentManager
            .beginTransaction().add(ghostFragment, GhostFragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }

    /**
     * Takes a ready-made Intent, so the caller sets its target and extras; the ghost fragment
     * steps match the other result launchers.
     */
    fun startActivityForResult(starter: FragmentActivity?,intent: Intent,callback: (Intent) -> Unit){
        starter?:return
        val fragmentManager = starter.supportFragmentManager
        val ghostFragment = GhostFragment()
        requestCode+=1
        ghostFragment.init(requestCode,intent) {it->
            callback(it)
            fragmentManager.beginTransaction().remove(ghostFragment).commitAllowingStateLoss()
        }
        //开启一个ghostFragment
        fragmentManager.beginTransaction().add(ghostFragment, GhostFragment::class.java.simpleName).commitAllowingStateLoss()
    }
    /**
     * 结束当前的activity,不需要再调用finish()
     */
    fun finishWithResult(src: Activity, vararg params: Pair<String, Any?>) {
        // An Intent with no component carries only the extras back to the activity that started
        // this one; setResult comes before finish so the result is delivered.
        val intent = putParamsIntoIntent(Intent(), *params)
        src.setResult(Activity.RESULT_OK, intent)
        src.finish()
    }

    /**
     * Returns null when the fragment is not attached, in which case nothing is set or finished,
     * and Unit otherwise.
     */
    fun finishFragmentWithResult(src: Fragment, vararg params: Pair<String, Any?>):Unit? {
        return src.activity?.let { finishWithResult(it, *params) }
    }

}
