/*
 * Holds matching lists of tab fragment classes and tags. addTab fills them, then initBottomBar
 * builds the fragments in one transaction. changeFragment toggles visibility over that built list,
 * so it does nothing before initBottomBar has run. clear empties all three lists so the object can
 * be reused.
 */
package com.evrarex.androidcustomcamera.utils

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Bottom tabs: one fragment per added tab, kept in one container and switched by show/hide.
 * The add order gives the tab index.
 */
class TabUtils {
    /**
     * tabClasses and tabTags always stay the same length, index for index; fragments matches them
     * after initBottomBar.
     */
    private val tabClasses: MutableList<Class<out Fragment>> = mutableListOf()
    private val tabTags: MutableList<String> = mutableListOf()
    private val fragments: MutableList<Fragment> = mutableListOf()

    fun addTab(cls: Class<out Fragment>, tag: String) {
        tabClasses.add(cls)
        tabTags.add(tag)
    }

    /**
     * Adds every tab's fragment to the container (a restored one is found again by its tag) and
     * shows the first.
     */
    fun initBottomBar(activity: FragmentActivity, containerId: Int, savedInstanceState: Bundle?) {
        val manager = activity.supportFragmentManager
        val transaction = manager.beginTransaction()
        // Rebuilt on each call, so calling initBottomBar again does not double the list.
        fragments.clear()
        tabClasses.forEachIndexed { index, cls ->
            val tag = tabTags[index]
            // Only after a restore does it look a fragment up by tag. That reuses the fragment the
            // manager recreated instead of adding a second copy to the container.
            var fragment = if (savedInstanceState != null) manager.findFragmentByTag(tag) else null
            if (fragment == null) {
                // Built through the fragment factory from the class name; the default factory
                // needs a public no-argument constructor.
                fragment = manager.fragmentFactory.instantiate(activity.classLoader, cls.name)
                transaction.add(containerId, fragment, tag)
            }
            fragments.add(fragment)
            // A restored fragment is shown or hidden here too, so after a restore the first tab is
            // visible again, whichever tab was selected before.
            if (index == 0) {
                transaction.show(fragment)
            } else {
                transaction.hide(fragment)
            }
        }
        // commit is asynchronous; the fragments are attached once the main looper runs the
        // transaction.
        transaction.commit()
    }

    /**
     * Shows the tab at index and hides the others; an index outside the tabs changes nothing.
     */
    fun changeFragment(context: Context, index: Int, fragmentManager: FragmentManager, allowStateLoss: Boolean) {
        // Example: with four tabs, index 4 or -1 returns before any transaction begins.
        if (index < 0 || index >= fragments.size) {
            return
        }
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i == index) {
                transaction.show(fragment)
            } else {
                transaction.hide(fragment)
            }
        }
        // commitAllowingStateLoss lets a switch made after onSaveInstanceState go through instead
        // of throwing, but that visibility change may not be saved.
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss()
        } else {
            transaction.commit()
        }
    }

    fun clear() {
        tabClasses.clear()
        tabTags.clear()
        fragments.clear()
    }
}
