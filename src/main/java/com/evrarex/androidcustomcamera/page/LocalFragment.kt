/*
 * Shows the locally saved videos in a three-column grid and lets the user add more from a picker
 * once storage access is granted. On start, entries stored with media type 1 are read from the
 * database on the IO dispatcher and handed to the shared adapter on the main thread. Tapping an
 * item starts the player with that entry's path. The add button runs applyPermissions, then
 * ordinaryPermissions or the all-files-access settings screen, then one of the two result
 * launchers, and ends in selectVideo. selectVideo shows the picked videos in the grid and saves
 * them to the database.
 */
package com.evrarex.androidcustomcamera.page

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.evrarex.androidcustomcamera.adv.AdManager
import com.evrarex.androidcustomcamera.databinding.FragmentLocalBinding
import com.evrarex.androidcustomcamera.db.DBManager
import com.evrarex.androidcustomcamera.entity.LocalSourceEntity
import com.evrarex.androidcustomcamera.frame.BaseFragment
import com.evrarex.androidcustomcamera.page.adapter.LocalVideoAdapter
import com.evrarex.androidcustomcamera.utils.DensityUtil
import com.evrarex.androidcustomcamera.utils.Logx
import com.evrarex.androidcustomcamera.utils.PermissionExplainDialog
import com.evrarex.androidcustomcamera.utils.SelectImage
import com.evrarex.androidcustomcamera.utils.SelectResultListener
import com.evrarex.androidcustomcamera.whole.videoPlayer.VideoPlayerActivity2
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import dahai.film.television.player.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocalFragment : BaseFragment<FragmentLocalBinding>() {
    override fun setViewBinding(inflater: LayoutInflater): FragmentLocalBinding {
        return FragmentLocalBinding.inflate(layoutInflater)
    }
    override fun onInitView() {
        // The ad is placed into the flContainerAd view from the binding.
        AdManager.getInstance().showNativeExpressAd(activity, mBinding.flContainerAd)
    }

    override fun onInitData() {
        val manager = GridLayoutManager(mContext, 3)
        mBinding.rvLocalVideo.layoutManager = manager
        mBinding.rvLocalVideo.addItemDecoration(
            GridSpacingItemDecoration(3, DensityUtil.dip2px(mContext, 15f), false)
        )
        // The database read runs on the IO dispatcher. Only the UI changes are switched back to
        // Main, because views may only be touched on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val querySource = DBManager.querySource(1)
            withContext(Dispatchers.Main){
                // An empty result keeps the placeholder image visible instead of showing an empty
                // grid.
                if (querySource.size > 0) {
                    videoAdapter.setList(querySource)
                    mBinding.ivDefaultEmpty.visibility = View.GONE
                } else {
                    mBinding.ivDefaultEmpty.visibility = View.VISIBLE
                }
            }
        }
        // The adapter is attached right away. The coroutine above only fills it later, so the grid
        // starts empty until the query returns.
        mBinding.rvLocalVideo.adapter = videoAdapter
        videoAdapter.setOnItemClickListener { adapter, view, position ->
            val localSourceEntity = videoAdapter.data[position]
            // The entry's path is passed to the player together with the fixed value 3.
            VideoPlayerActivity2.launch(activity, localSourceEntity.path, 3)
        }
        mBinding.ivAddLocalVideo.setOnClickListener {
            applyPermissions()
        }
    }

    //权限申请
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )
    /**
     * Both launchers are created as property initializers. registerForActivityResult must be
     * called before the fragment is started, and calling it here meets that.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        // 存储临时授权结果
        var isWriteSetting = false
        var isReadSetting = false
        // Each requested permission is checked on its own. The flags only change for the two
        // storage keys, and any key absent from the result leaves its flag false.
        result.entries.forEach {
            if (it.key == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                isWriteSetting = it.value
            } else if (it.key == Manifest.permission.READ_EXTERNAL_STORAGE) {
                isReadSetting = it.value
            }
            // A denied permission with no rationale to show sends the user to the app's details
            // screen. This happens once for each entry that meets the condition, so two such
            // denials start that screen twice.
            if (!it.value && !ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    it.key
                )
            ) {
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    data = Uri.parse("package:${activity.packageName}")
                }
                startActivity(intent)
            }
        }
        // The picker opens only when both permissions were granted in this same result.
        if (isWriteSetting && isReadSetting) {
            selectVideo()
        }
    }
    private val allFilesAccessLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Settings answers back as cancelled, so only whether all-files access is now held counts.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                selectVideo()
            }
        }
    }

    /**
     * The adapter is created lazily, on first use in onInitData, and the database load and new
     * selections then share that one instance.
     */
    private val videoAdapter: LocalVideoAdapter by lazy { LocalVideoAdapter() }
    /**
     * This list is filled only when the grid was empty at selection time. It then holds that batch
     * as it was passed to setList.
     */
    private val list: MutableList<LocalSourceEntity> = mutableListOf()
    private fun selectVideo() {
        SelectImage.getInstance().with(this).selectMultipleVideo(object : SelectResultListener{
            override fun onSelectListener(path: List<LocalMedia>, isSuccess: Boolean) {
                // A failed or cancelled pick changes neither the grid nor the database.
                if (!isSuccess) {
                    return
                }
                val listDb: MutableList<LocalSourceEntity> = mutableListOf()
                path.forEach {
                    val realPath = it.realPath
                    val fileName = it.fileName
                    val mimeType = it.mimeType
                    Logx.e("onSelectPath", realPath)
                    Logx.e("onSelectListener", list.toString())
                    val entity = LocalSourceEntity(
                        path = realPath,
                        mediaType = 1,
                        name = fileName,
                        type = mimeType
                    )
                    listDb.add(entity)
                }

                // If the grid already has items, the new videos are appended. If it is empty, the
                // list is cleared, refilled and set as the adapter's data.
                if (videoAdapter.data.size > 0) {
                    videoAdapter.addData(listDb)
                } else {
                    list.clear()
                    list.addAll(listDb)
                    videoAdapter.setList(list)
                }
                mBinding.ivDefaultEmpty.visibility = View.GONE
                // The insert runs in the background after the grid is updated, so the UI does not
                // wait for it.
                lifecycleScope.launch(Dispatchers.IO){
                    DBManager.insertSource(listDb)
                    Logx.e("insertResult", "insertResult${Unit}")
                }
            }
        })
    }

    private fun applyPermissions() {
        // On Android 11 and above, all-files access is checked first. Even when it is held, the
        // runtime storage permissions are still checked.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                ordinaryPermissions()
            } else {
                val permissionExplainDialog = PermissionExplainDialog(
                    mContext,
                    getString(R.string.str_permission1),
                object : PermissionExplainDialog.OnClickBottomListener{
                    override fun onYesClick() {
                        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        intent.data = Uri.parse("package:dahai.film.television.player")
                        // The result returns to allFilesAccessLauncher, which opens the picker
                        // directly once access is held and skips the runtime permission check.
                        allFilesAccessLauncher.launch(intent)
                    }

                    // Declining the explanation dialog does nothing, and the picker is not shown.
                    override fun onNoClick() {
                    }
                })
                permissionExplainDialog.show()
            }
        } else {
            ordinaryPermissions()
        }
    }

    private fun ordinaryPermissions() {
        // The indexes rely on the order of the permissions array: 0 is write and 1 is read.
        val isWritePermiss =
            ContextCompat.checkSelfPermission(mContext, permissions[0]) == PackageManager.PERMISSION_GRANTED
        val isReadPermiss =
            ContextCompat.checkSelfPermission(mContext, permissions[1]) == PackageManager.PERMISSION_GRANTED
        if (isWritePermiss && isReadPermiss) {
            selectVideo()
        } else {
            val permissionExplainDialog = PermissionExplainDialog(
                mContext,
                getString(R.string.str_permission1),
                object : PermissionExplainDialog.OnClickBottomListener{
                    override fun onYesClick() {
                        // Requests both storage permissions. The outcome is handled in the
                        // launcher callback above.
                        launcher.launch(permissions)
                    }

                    override fun onNoClick() {
                    }
                })
            permissionExplainDialog.show()
        }
    }
}
