/*
 * Finds or creates the one tagged BootHolderFragment for an activity, or for a parent fragment
 * through its child fragment manager. Callers get a host that can start the boot flow and receive
 * its result.
 */
package com.quaralia.appboot.result

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object BootResult {
    private const val TAG = "AppBootHolderFragment"

    private fun getHolderFragment(fm: FragmentManager?): BootHolderFragment? {
        // A null manager, as when the activity or fragment passed in is null, yields null.
        if (fm == null)
            return null
        val existedFragment = fm.findFragmentByTag(TAG)
        val holderFragment: BootHolderFragment?
        if (existedFragment == null) {
            holderFragment = BootHolderFragment()
            val fragmentTransaction = fm.beginTransaction()
            fragmentTransaction.add(holderFragment, TAG)
            // commitNow attaches the fragment synchronously, so start can call
            // startActivityForResult at once. A plain commit would leave it unattached for now.
            fragmentTransaction.commitNow()
        } else {
            holderFragment = existedFragment as BootHolderFragment?
        }
        return holderFragment
    }

    fun get(fragment: Fragment?): BootHolderFragment? {
        return getHolderFragment(fragment?.childFragmentManager)
    }


    fun get(activity: FragmentActivity?): BootHolderFragment? {
        return getHolderFragment(activity?.supportFragmentManager)
    }
}
