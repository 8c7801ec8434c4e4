/*
 * Checks the server for a newer build when the service starts and, if the reported version code
 * differs from the installed one, downloads the APK and hands it to the system installer. onCreate
 * reads the installed versionCode, then sends it through ApiService with this service as the
 * RequestHandler, so the reply arrives in onRequestFinish. That callback first removes any earlier
 * download/hgy.apk on external storage, then parses the "version" object and starts a FinalHttp
 * download to the same path. The download's onSuccess launches the installer only when the file's
 * package name and signature set match the installed package; otherwise the file is deleted.
 */
package com.mitavex.tv.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mitavex.tv.app.QCApplication;
import com.mitavex.tv.base.BaseApiRequest;
import com.mitavex.tv.dataservice.base.RequestHandler;
import com.mitavex.tv.dataservice.request.ApiRequest;
import com.mitavex.tv.dataservice.response.ApiResponse;
import com.mitavex.tv.dataservice.service.ApiService;
import com.mitavex.tv.dataservice.service.HttpService;
import com.mitavex.tv.dataservice.service.ImageService;
import com.mitavex.tv.user.Version;
import com.mitavex.tv.widget.NetWorkDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UpdateApkService extends Service implements RequestHandler<ApiRequest, ApiResponse> {
    /**
     * Shared Gson instance that turns the response's "version" object into a Version in
     * onRequestFinish.
     */
    private Gson gson = new Gson();
    /**
     * Replaced with a new FinalHttp on each downLoadNewApk call, so it holds only the latest
     * download client.
     */
    FinalHttp fh;
    public static int screenWidth;
    public static int screenHeight;
    private String downloadUrl;

    /**
     * 具体的服务器请求动作
     */
    private BaseApiRequest downApkRequest;
    public HttpService httpService;
    public ApiService apiService;
    public ImageService imageService;

    NetWorkDialog dialog;

    /**
     * Looks the service up once under "http" and caches it; a null lookup is not cached, so the
     * next call asks again.
     */
    public HttpService getHttpService() {
        if (this.httpService == null) {
            this.httpService = (HttpService) getService("http");
        }
        return this.httpService;
    }

    /**
     * Same lazy, cached lookup under "api". The version request in requestVersionCheck goes
     * through it.
     */
    public ApiService getApiService() {

        if (this.apiService == null) {
            this.apiService = (ApiService) getService("api");
        }
        return this.apiService;
    }

    /**
     * Same cache-on-first-success pattern, under the key "image".
     */
    public ImageService getImageService() {
        if (this.imageService == null) {
            this.imageService = (ImageService) getService("image");
        }
        return this.imageService;
    }

    /**
     * 取出services
     */
    public Object getService(String serviceName) {
        // Delegates to the application singleton's registry; callers cast the result, so an object
        // of another type registered under the key fails with ClassCastException at the cast.
        return QCApplication.getInstance().getService(serviceName);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service can be started but clients cannot bind to it.
        return null;
    }

    private BroadcastReceiver receiver;
    /**
     * Installed version code, filled by checkVersionCode; stays 0 if the package lookup fails.
     */
    private int versionCode;
    private String versionName;

    /**
     * Reads this package's own versionCode and versionName from PackageManager; on
     * NameNotFoundException the stack trace is printed and both fields keep their defaults, 0 and
     * null.
     */
    private void checkVersionCode(){
        final PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onCreate() {
        super.onCreate();
        // Must run before requestVersionCheck, because the request body is built from versionCode.
        checkVersionCode();
        requestVersionCheck();
    }

    public void requestVersionCheck() {
        // The request is rebuilt on every call and kept in downApkRequest.
        downApkRequest = new BaseApiRequest("hgeBasicComponent.versionCheck", 1);
        HashMap paramsMap = new HashMap<>();
        // The version code is sent as a string: installed code 12 becomes "12".
        paramsMap.put("app_version_code",versionCode+"");
        downApkRequest.setBodysparams(paramsMap);
        // Passing this routes the result to the RequestHandler callbacks below, ending in
        // onRequestFinish.
        getApiService().exec(downApkRequest, this);
    }

    @Override
    public void onRequestStart(ApiRequest request) {

    }

    @Override
    public void onRequestProgress(ApiRequest request, int progress,
                                  int total) {

    }

    /**
     * Failures are ignored: no toast, no retry, and no download starts.
     */
    @Override
    public void onRequestFailed(ApiRequest request, ApiResponse errorResponse,
                                String errorMsg) {

    }

    @Override
    public void onRequestFinish(ApiRequest request, ApiResponse apiResponse, JsonObject object) {
        // Runs for every finished response, before any parsing, so a leftover hgy.apk from an
        // earlier run is removed even when no update is found.
        deleteFile();
        if (object != null) {
            // If the reply has no "version" member this yields null, Gson turns a null element
            // into a null Version, and nothing further happens.
            JsonObject obj = object.getAsJsonObject("version");
            Version version = gson.fromJson(obj,Version.class);
            // Any difference counts, higher or lower, and the comparison is on strings: local 12
            // against "13" or "11" starts a download, against "12" it does not, and "012" also
            // differs from "12".
            if(version !=null){
                /** 当前版本号与服务器返回的版本号不一样的时候，弹出自动更新提示*/
                if(!String.valueOf(versionCode).equals(version.getVersion_code())) {
                    Toast.makeText(this,"已有新版本,将在wifi坏境下自动下载,更新后方可使用",Toast.LENGTH_SHORT).show();
                    downLoadNewApk(version.getDownload_url());
                }

            }
        }
    }

    /**下载APK*/
    private void downLoadNewApk(String url){
        // A null url skips the download silently, after the toast in onRequestFinish has already
        // been shown.
        if(url != null){
            // Always writes to download/hgy.apk under the external storage root; deleteFile looks
            // for this same name.
            File apkFile = new File(Environment.getExternalStorageDirectory(),"/download/" + "hgy"+".apk");  //获取SD卡目录路径+“/download/hgy.apk”
            if (apkFile.exists()){    //如果文件已存在则删除之
                apkFile.delete();
            }
            // The callbacks below run as the download proceeds and ends; onStart and onLoading
            // only call the superclass.
            fh = new FinalHttp();
            fh.download(url, apkFile.getAbsolutePath(),new AjaxCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);

                }

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    // A null file, or one that fails isSignedAsInstalledPackage, is deleted and
                    // reported as a failed download, so the installer never sees it.
                    if (t == null || !isSignedAsInstalledPackage(t)) {
                        if (t != null && t.exists()) {
                            t.delete();
                        }
                        Toast.makeText(UpdateApkService.this.getApplicationContext(),"下载失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(UpdateApkService.this.getApplicationContext(),"下载完成,即将安装",Toast.LENGTH_SHORT).show();
                    //下载成功后调用安装包安装程序
                    Uri uri = Uri.fromFile(new File(t.getAbsolutePath()));
                    Intent intent = new Intent(Intent.ACTION_VIEW);     //创建意图
                    // Needed because the activity is started from a Service rather than an
                    // Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    // Opens the system package installer for the file URI with the APK MIME type
                    // set above.
                    UpdateApkService.this.startActivity(intent);

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // The library's error message is appended to the failure toast.
                    Toast.makeText(UpdateApkService.this.getApplicationContext(),"下载失败" + strMsg,Toast.LENGTH_SHORT).show();

                }
            });

        }
    }
    /**校验安装包与当前应用的包名和签名是否一致*/
    private boolean isSignedAsInstalledPackage(File apk) {
        PackageManager pm = getPackageManager();
        // Parses the downloaded archive together with its signatures; null means the file is not a
        // readable package.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects an archive with no signatures or with a package name other than this app's.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Compares as sets, so order and duplicates don't matter: installed {A} against
            // archive {A} passes, against {B} or {A, B} fails.
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

        /**删除文件*/
    private void deleteFile(){
        try {
            // Looks in the same external download folder that downLoadNewApk writes to.
            File file = new File(Environment.getExternalStorageDirectory(),"download");
            // listFiles yields null when the folder is absent; the resulting exception is caught
            // below and only logged, so the version check continues.
            for (File f : file.listFiles()) {
                if(f.getName().equals("hgy.apk")){
                    f.delete();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only when a receiver has been assigned to the field.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

}
