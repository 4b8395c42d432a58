// Stand-in for FastPermission (com.hzh.fast.permission): asks for runtime permissions through the activity.
package com.hzh.fast.permission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.hzh.fast.permission.callback.PermissionCallback

object FastPermission {

    /** Calls back at once when every permission is already granted, otherwise after the user answers. */
    @JvmStatic
    fun request(activity: FragmentActivity, callback: PermissionCallback, vararg permissions: String) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onGranted()
            return
        }
        val fragment = PermissionFragment()
        fragment.callback = callback
        fragment.arguments = Bundle().apply { putStringArray(PERMISSIONS, missing.toTypedArray()) }
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
    }

    @JvmStatic
    @JvmName("requestArray")
    fun request(activity: FragmentActivity, callback: PermissionCallback, permissions: Array<String>) =
        request(activity, callback, *permissions)

    private const val PERMISSIONS = "permissions"

    /** Headless fragment that asks for the permissions in its arguments and removes itself on the answer. */
    internal class PermissionFragment : Fragment() {
        var callback: PermissionCallback? = null

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            val denied = requireArguments().getStringArray(PERMISSIONS)!!.filter { result[it] != true }
            if (denied.isEmpty()) callback?.onGranted() else callback?.onDenied(denied)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState == null) launcher.launch(requireArguments().getStringArray(PERMISSIONS))
        }
    }
}
