/*
 * Five tiles open either a recorder or a video picker, each only after storage access is granted.
 * A tap stores its number in function and starts applyPermissions. On Android 11 and above the
 * flow may pass through all-files access first, then an explanation dialog and the runtime
 * request. The step that finds access granted calls goPage(function). Because the results arrive
 * later in activity-result callbacks, function is the only link between the tap and the page that
 * finally opens.
 */
package com.evrarex.androidcustomcamera.page

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.evrarex.androidcustomcamera.adv.AdManager
import com.evrarex.androidcustomcamera.databinding.FragmentToolBinding
import com.evrarex.androidcustomcamera.frame.BaseFragment
import com.evrarex.androidcustomcamera.utils.PermissionExplainDialog
import com.evrarex.androidcustomcamera.utils.SelectImage
import com.evrarex.androidcustomcamera.whole.record.RecorderActivity

class ToolFragment : BaseFragment<FragmentToolBinding>() {
    /**
     * Defaults to 1. Each tap overwrites it before the permission flow starts, and it is read
     * again once access is granted.
     */
    private var function = 1

    /**
     * Both storage permissions are requested together through launcher, and their result map
     * decides whether goPage runs.
     */
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * The map gives each requested permission a granted flag. A name missing from the map leaves
     * its flag false, so goPage runs only when both come back true.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions: Map<String, Boolean> ->
        var storage_permission = false
        var read_permission = false

        for (entry in permissions.entries) {
            if (entry.key == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                storage_permission = entry.value
            } else if (entry.key == Manifest.permission.READ_EXTERNAL_STORAGE) {
                read_permission = entry.value

            }

            val shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                entry.key
            )

            if (!entry.value && !shouldShowRequestPermissionRationale) {//表示用户选择了禁止权限的时候，并且手动勾选了“Don't ask again.”
                // Opens this app's details settings page for each such entry so the user can grant
                // access by hand. goPage is not reached in this case, because one flag stays
                // false.
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.data = Uri.parse("package:" + requireActivity().packageName)
                startActivity(intent)
            }
        }

        if (storage_permission && read_permission) {
            goPage(function)
        }
    }

    /**
     * This handles the return from the all-files-access settings screen, which answers back as
     * cancelled. It moves on to the runtime permission check only if access is now granted on
     * Android 11 and above.
     */
    private val allFilesAccessLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                ordinaryPermissions()
            }
        }
    }


    override fun setViewBinding(inflater: LayoutInflater): FragmentToolBinding {
        return FragmentToolBinding.inflate(layoutInflater)
    }


    /**
     * 初始化view
     */
    override fun onInitView() {
        AdManager.getInstance().showNativeExpressAd(activity, mBinding.flContainerAd)

        mBinding.ivTop.setOnClickListener {
            // Each tile sets function first, because goPage reads this field, not the argument
            // passed to applyPermissions.
            function = 1
            applyPermissions(1)
        }

        mBinding.ivTwo.setOnClickListener {
            function = 2
            applyPermissions(2)
        }

        mBinding.ivThree.setOnClickListener {
            function = 3
            applyPermissions(3)
        }

        mBinding.ivFour.setOnClickListener {
            function = 4
            applyPermissions(4)
        }

        mBinding.ivFive.setOnClickListener {
            function = 5
            applyPermissions(5)
        }
    }

    private fun selectVideo(type: Int) {
        // The type is handed on to SelectVideoCallback together with this fragment.
        SelectImage.getInstance().with(this).selectSingleVideo(SelectVideoCallback(type, this))
    }

    /**
     * Tile 1 opens RecorderActivity. Tiles 2 to 5 open the picker with a type one lower, so tile 3
     * calls selectVideo(2). Any other value does nothing.
     */
    private fun goPage(function: Int) {
        when (function) {
            1 -> {
                startActivity(Intent(mContext, RecorderActivity::class.java))
            }

            2 -> {
                selectVideo(1)
            }

            3 -> {
                selectVideo(2)
            }

            4 -> {
                selectVideo(3)
            }

            5 -> {
                selectVideo(4)
            }
        }
    }

    private fun applyPermissions(type: Int) {
        // On Android 11 and above, all-files access is asked for first through an explanation
        // dialog. Below that, or once access is granted, the flow goes on to ordinaryPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val dialog: PermissionExplainDialog = PermissionExplainDialog(
                    mContext,
                    "",
                    object : PermissionExplainDialog.OnClickBottomListener {
                        override fun onYesClick() {
                            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                            intent.data = Uri.parse("package:dahai.film.television.player")
                            // The result comes back to allFilesAccessLauncher, which checks access
                            // again before going on.
                            allFilesAccessLauncher.launch(intent)
                        }

                        // Declining ends the flow, and the next tap starts it over.
                        override fun onNoClick() {
                        }
                    })
                dialog.show()
            } else {
                ordinaryPermissions()
            }
        } else {
            ordinaryPermissions()
        }
    }

    private fun ordinaryPermissions() {
        // Only the write permission is checked here. If it is already granted, goPage runs with no
        // runtime request. Otherwise the request is made only after the user accepts the
        // explanation dialog.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            val dialog: PermissionExplainDialog = PermissionExplainDialog(
                mContext,
                "",
                object : PermissionExplainDialog.OnClickBottomListener {
                    override fun onYesClick() {
                        launcher.launch(permissions)
                    }

                    override fun onNoClick() {
                    }
                }
            )
            dialog.show()
        } else {
            goPage(function)
        }
    }

    override fun onInitData() {}
}
