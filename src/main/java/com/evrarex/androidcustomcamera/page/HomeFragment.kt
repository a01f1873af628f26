/*
 * Lets the user pick a DLNA renderer on the local network and cast a video stored on the phone to
 * it. The fragment registers as the cast manager's device listener and mirrors added and removed
 * devices into the adapter shown in a bottom sheet. Picking a device stores it, connects to it and
 * keeps the returned control. The cast button searches while unconnected; once connected, it runs
 * the storage permission flow that ends in selectVideo, which serves the file over a local HTTP
 * server and sends its URL to the device. onDestroy releases the service binding, the listener,
 * the server and the connection.
 */
package com.evrarex.androidcustomcamera.page

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.cast.dlna.dmc.DLNACastManager
import com.android.cast.dlna.dmc.OnDeviceRegistryListener
import com.android.cast.dlna.dmc.control.DeviceControl
import com.android.cast.dlna.dmc.control.OnDeviceControlListener
import com.android.cast.dlna.dmc.control.ServiceActionCallback
import com.evrarex.androidcustomcamera.adv.AdManager
import com.evrarex.androidcustomcamera.base.MyApplication
import com.evrarex.androidcustomcamera.databinding.FragmentHomeBinding
import com.evrarex.androidcustomcamera.databinding.SelectDeviceDialogBinding
import com.evrarex.androidcustomcamera.entity.LocalSourceEntity
import com.evrarex.androidcustomcamera.frame.BaseFragment
import com.evrarex.androidcustomcamera.page.adapter.DeviceAdapter
import com.evrarex.androidcustomcamera.utils.ConnectType
import com.evrarex.androidcustomcamera.utils.NetConnectManager
import com.evrarex.androidcustomcamera.utils.PermissionExplainDialog
import com.evrarex.androidcustomcamera.utils.SelectImage
import com.evrarex.androidcustomcamera.utils.SelectResultListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.entity.LocalMedia

import dahai.film.television.player.R

import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.support.model.TransportState

class HomeFragment : BaseFragment<FragmentHomeBinding>(), OnDeviceRegistryListener {

    /**
     * Set only by the connection listener callbacks; searchDevice reads it to choose between
     * searching for devices and casting a video.
     */
    private var isConnected: Boolean = false
    private lateinit var binding: SelectDeviceDialogBinding
    /**
     * Both lateinit fields are created in onInitView, so searchDevice, which shows the dialog,
     * works only after onInitView has run.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog

    private val deviceAdapter by lazy { DeviceAdapter() }

    //当前选中的投屏设备
    private var device: Device<*, *, *>? = null
    /**
     * Stays null until connection() runs; selectVideo calls it with a safe call, so without a
     * connection nothing is sent to any device.
     */
    private var deviceControl: DeviceControl? = null

    private val deviceList: MutableList<Device<*, *, *>> = ArrayList()

    override fun setViewBinding(inflater: LayoutInflater): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(layoutInflater)
    }

    override fun onInitView() {

        // Registered before the dialog exists, so devices found early still land in the lazily
        // created adapter and appear once the sheet opens.
        DLNACastManager.registerDeviceListener(this)

        AdManager.getInstance().showNativeExpressAd(activity, mBinding.flContainerAd)
        //初始化投屏连接对话框
        bottomSheetDialog = BottomSheetDialog(mContext,R.style.BottomSheetDialog)
        binding = SelectDeviceDialogBinding.inflate(layoutInflater)
        bottomSheetDialog.setContentView(binding.root)
        // Taps outside the sheet do not dismiss it; selecting a device in the item listener below
        // dismisses it.
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        binding.rvDevice.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvDevice.adapter = deviceAdapter
        deviceAdapter.setOnItemClickListener { _, _, position ->
            this.device = deviceAdapter.getItem(position)
            MyApplication.getInstance().setDevice(this.device)
            connection()
            bottomSheetDialog.dismiss()
        }

        mBinding.ivVideoTp.setOnClickListener {
            searchDevice()
        }

        initData()
    }

    /**
     * 连接投屏目标设备
     */
    private fun connection(){
        // Returns without connecting when no device has been chosen; the device!! on the next line
        // relies on this check.
        device ?: return
        // Each call replaces deviceControl with the control for the newly chosen device.
        deviceControl = DLNACastManager.connectDevice(device!!, object : OnDeviceControlListener{
            override fun onConnected(device: Device<*, *, *>) {
                isConnected = true
                Toast.makeText(requireContext(),"成功连接: ${device.details.friendlyName}",Toast.LENGTH_SHORT).show()
            }

            override fun onDisconnected(device: Device<*, *, *>) {
                isConnected = false
                Toast.makeText(requireContext(),"无法连接: ${device.details.friendlyName}",Toast.LENGTH_SHORT).show()
            }

            override fun onAvTransportStateChanged(state: TransportState) {

            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The cast service is bound on every onStart but unbound only in onDestroy.
        DLNACastManager.bindCastService(mContext);
    }

    override fun onDeviceAdded(device: Device<*, *, *>) {
        Log.e("onDeviceAdded", device.details.friendlyName)
        // The contains check keeps one row per device when the registry reports the same device
        // again; a match depends on Device equality.
        if (!deviceAdapter.data.contains(device)) {
            deviceAdapter.addData(device)
        }
    }

    override fun onDeviceRemoved(device: Device<*, *, *>) {
        Log.e("onDeviceRemoved", device.details.friendlyName)
        if (deviceAdapter.data.contains(device)) {
            deviceAdapter.remove(device)
        }
    }

    /**
     * 搜索设备并获取链接
     */
    private fun searchDevice(){
        // Once a device is connected, the same button switches from searching to casting and goes
        // through the permission checks that end in selectVideo.
        if(isConnected){
            applyPermissions()
            return
        }
        // Searching happens only on Wi-Fi; any other connection type shows a toast and leaves the
        // dialog closed.
        if (NetConnectManager.getConnectType() == ConnectType.Wifi){
            Toast.makeText(mContext,"开始搜索...",Toast.LENGTH_SHORT).show()
            // The search starts before the sheet opens; devices it finds arrive through
            // onDeviceAdded and appear in the sheet's list.
            DLNACastManager.search()
            bottomSheetDialog.show()
        }else{
            Toast.makeText(mContext,"请先连接wifi...",Toast.LENGTH_SHORT).show()
        }
    }

    private fun selectVideo(){
        SelectImage.getInstance().with(this).selectSingleVideo(object :SelectResultListener{
            override fun onSelectListener(path: List<LocalMedia>, isSuccess: Boolean) {

                // Results reported with isSuccess false are ignored entirely.
                if (!isSuccess) return
                val selectImages = ArrayList<LocalSourceEntity>()
                // Each picked item becomes an entity built from its real path, file name and MIME
                // type.
                path.forEach {
                    selectImages.add(LocalSourceEntity(path = it.realPath, name = it.fileName, type = it.mimeType, mediaType = 1))
                }
                // Only the first entity is cast, which matches a picker that returns a single
                // video.
                if (selectImages.size > 0){
                    // The server is started before the URL is built, because the base URL comes
                    // from getLocalServer.
                    DLNACastManager.startLocalHttpServer()
                    val entity = selectImages[0]
                    // A null or empty file name is sent to the device as an empty title.
                    val name = entity.name?.takeIf { it.isNotEmpty() } ?: ""

                    // The file's absolute path is appended to the server's base URL unchanged, so
                    // the renderer fetches the video from this phone's local server.
                    val localVideoUrl: String = DLNACastManager.getLocalServer()?.getBaseUrl() + entity.path
                    deviceControl?.setAVTransportURI(localVideoUrl, name, object : ServiceActionCallback<Unit> {
                        override fun onFailure(msg: String) {
                            // The failure message is shown only while the fragment is still
                            // attached to an activity.
                            activity?.apply {
                                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onSuccess(result: Unit) {
                        }
                    })
                }
            }
        })
    }


    /*****************************************权限*********************************************************** */
    private fun applyPermissions() {
        // On Android 11 and later, all-files access is required before the runtime permission
        // check; earlier versions go straight to that check.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ){
            if (Environment.isExternalStorageManager()){
                ordinaryPermissions()
            }else{
                // Confirming opens the system page for all-files access through
                // allFilesAccessLauncher; declining ends the flow without selecting a video.
                PermissionExplainDialog(mContext,getString(R.string.str_permission1),object : PermissionExplainDialog.OnClickBottomListener{
                    override fun onYesClick() {
                        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        intent.data =Uri.parse("package:dahai.film.television.player")
                        allFilesAccessLauncher.launch(intent)
                    }

                    override fun onNoClick() {

                    }
                }).show()
            }
        } else {
            ordinaryPermissions()
        }
    }


    /**
     * Both permissions are requested together by launcher; ordinaryPermissions also checks these
     * same two.
     */
    private val permissions = arrayOf<String>(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment is started.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
        var writePer = false
        var readPer = false

        // Each map entry records whether its permission was granted, so a missing entry counts as
        // not granted.
        map.entries.forEach {
            if (it.key == Manifest.permission.WRITE_EXTERNAL_STORAGE ){
                writePer = it.value
            }else if (it.key == Manifest.permission.READ_EXTERNAL_STORAGE ){
                readPer = it.value
            }
            // 被拒绝且不再询问时跳转到应用设置页
            if (!it.value && !ActivityCompat.shouldShowRequestPermissionRationale(activity, it.key)) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.data = Uri.parse("package:" + activity.packageName)
                startActivity(intent)
            }
        }
        // Both grants are needed; if either is missing, no video picker is shown.
        if (writePer && readPer){
            selectVideo()
        }
    }

    /**
     * After returning from settings, which answers back as cancelled, selection continues only if
     * all-files access is now actually held.
     */
    private val allFilesAccessLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            if (Environment.isExternalStorageManager()) {
                selectVideo()
            }
        }
    }

    private fun ordinaryPermissions() {
        // If either permission is missing, an explanation dialog leads to the launcher request; if
        // both are already granted, the picker opens at once.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionExplainDialog(mContext,getString(R.string.str_permission1),object : PermissionExplainDialog.OnClickBottomListener{
                override fun onYesClick() {
                    launcher.launch(permissions)
                }
                override fun onNoClick() {

                }
            }).show()
        }else{
            selectVideo()
        }
    }

    override fun onDestroy() {
        // Teardown unbinds the service, stops device callbacks and shuts the local server before
        // disconnecting the chosen device.
        DLNACastManager.unbindCastService(mContext)
        DLNACastManager.unregisterListener(this)
        DLNACastManager.stopLocalHttpServer()
        //如果连接过 断开连接
        device?.let {
            // Only the last selected device is disconnected; if none was chosen, this step is
            // skipped.
            DLNACastManager.disconnectDevice(it)
        }
        // Resetting these fields means the next connection has to go through device selection
        // again.
        isConnected = false
        device = null
        super.onDestroy()
    }

    override fun onInitData() {

    }


    private fun initData() {

    }
}
