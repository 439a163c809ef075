/*
 * Gates a content page behind a wall of advertised apps. On start it checks that a plugin package
 * is installed. It then either fetches the ad-list JSON on a worker thread or reuses a URL saved
 * in shared preferences. The parsed ad data decides between the ad list, where a tap downloads an
 * APK with a multi-threaded DownLoadTask and launches the installer, and the WebView, where swf
 * content is cached to storage and replayed from a local file once its download is recorded.
 * Worker threads hand results back through Handlers, and the preference keys "hasSavedUrl",
 * "hasClickedDownPackageSet", "hasDownloadedSwf", "savedIsLandscape" and "hasInstalledMyApp" carry
 * state between launches.
 */
package com.galvivel.baseplatform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.john.testlog.MyLogger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends Activity implements Runnable, DialogInterface.OnKeyListener,
		AdapterView.OnItemClickListener, DownLoadTask.DownlaodListener {
	/**
	 * Receives HANDLER_OK with the JSON, or HANDLER_EXCEPTION, from the getSwfUrlFromNet thread;
	 * it is built with 0, whereas mGetAdListHandler is built with 1.
	 */
	private MyHandler mGetWebViewUrlHandler = new MyHandler(this, 0);
	/**
	 * Time of the last back press that showed the "press again" toast; a second press within 2000
	 * ms exits.
	 */
	private long mExitTime;
	private WebView mWebView;
	/**
	 * Set once showWebViewLayout takes the swf branch; it switches the back key to double-press
	 * exit and enables WebView pause and resume.
	 */
	private boolean mIsLoadSwf;
	/**
	 * Applied by setScreenOrientation each time a page finishes loading.
	 */
	private boolean mIsLandscape;
	/** 当前全屏Activity，是否是暂停状态 */
	private boolean mIsPaused;
	private RelativeLayout mWebViewLayout;
	/**
	 * Content URL, taken from the ad-list JSON or restored from "hasSavedUrl" in onCreate.
	 */
	private String mWebViewUrl;
	private ProgressDialog mProgressDialog;
	private TextView mWebViewTopTV;
	/**
	 * Created as a field initializer while the activity is constructed, so its messages are
	 * handled on the main thread, where downApk may show its dialog.
	 */
	private Handler downHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWN_URL:
                downApk(mDownAdAPkUrl);
                break;
            case DOWN_FINISH:
                installApk();
                break;
            case DOWN_ERROR:
                mProgressDialog.dismiss();
                ToastUtil.showToast(MainActivity.this, "下载出错!", false);
                break;
            }
        };
    };
    /**
     * Message codes for downHandler; they only need to differ from each other.
     */
    private static final int DOWN_URL = 15;
    private static final int DOWN_FINISH = 20;
    private static final int DOWN_ERROR = 12;
    private Thread mGetAdJsonListThread;
    /**
     * True when external storage is mounted; downloadSwf runs only in that case.
     */
    private boolean mIsSDCardCache;
    /**
     * Shared target directory for swf and APK downloads, set by initCacheDirPath during onCreate
     * before any path is built from it.
     */
    private static String mCacheDir;
    private RelativeLayout mAdLayout;
    private TextView mAdTopTV;
    private AdListAdapter mAdListAdapter;
    /**
     * Ads from the latest parse; removeInstalledApkData may prune it, and onItemClick indexes it
     * by list row.
     */
    private List<AdApkInfo> mAdApkLists;
    private ListView mAdListView;
    private SharedPrefUtil mSharedPrefUtil;
    private boolean mRepeatShowAd;
    /**
     * Written in onItemClick just before DOWN_URL is posted, and read when downHandler handles
     * that message.
     */
    private String mDownAdAPkUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyLogger.showLogWithLineNum(5, "onCreate...");
		// The install report is sent until the server replies "1", which makes UploadThread set
		// "hasInstalledMyApp"; without a connection nothing is sent on this launch.
		mSharedPrefUtil = new SharedPrefUtil(this, "installPackageName");
		boolean _HasInstalledMyApp = mSharedPrefUtil.getBoolean("hasInstalledMyApp", false);
		if (!_HasInstalledMyApp && ConnectionUtil.isConn(this)) {
			uploadInstallData(0);
		}
		initView();
		// Must run before any branch below reaches showWebViewLayout or downApk, since both build
		// files under mCacheDir.
		initCacheDirPath();
		String _HasSavedUrl = mSharedPrefUtil.getString("hasSavedUrl", "");
		// Without the plugin package the activity finishes and opens its market page; if no app
		// handles the market URI, the exception is caught and the toast still shows.
		if (!PackageUtil.isInstallApk(MainActivity.this, ADOBE_FLASH_PLAYER_PACKAGE)) {
			finish();
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ADOBE_FLASH_PLAYER_PACKAGE)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			ToastUtil.showToast(MainActivity.this, "您未安装FlashPlayer，要使用本应用必须安装！", true);
		} else if (_HasSavedUrl == null || "".equals(_HasSavedUrl)) {
			MyLogger.showLogWithLineNum(5, "没有保存要加载的url，先去获取广告列表啦。。。");
			getAdListJsonFromNet();
		} else {
			MyLogger.showLogWithLineNum(5, "保存了要加载的url，直接判断显示广告还是WebView");
			// The orientation is restored too, because no JSON has been parsed on this path.
			mWebViewUrl = _HasSavedUrl;
			mIsLandscape = mSharedPrefUtil.getBoolean("savedIsLandscape", false);
			hasSavedUrlJudgeIsInstalledAd();
		}
	}

	private void initView() {
		mAdLayout = (RelativeLayout) findViewById(R.id.ad_layout);
		mWebViewLayout = (RelativeLayout) findViewById(R.id.webView_layout);
		mAdTopTV = (TextView) findViewById(R.id.ad_top_title);
		mWebViewTopTV = (TextView) findViewById(R.id.webView_top_title);
		mAdListView = (ListView) findViewById(R.id.listView_ad);
		mWebView = (WebView) findViewById(R.id.webView);
	}

	/**
	 * Uses "<external storage>/<app_id>_Download" when storage is mounted, else the app's internal
	 * cache; mkdir creates only the last directory level.
	 */
	private void initCacheDirPath() {
		File _CacheDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断sd卡是否存在
			mIsSDCardCache = true;
			_CacheDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_id) + "_Download/"); //默认位置
			if (!_CacheDir.exists()) {
				_CacheDir.mkdir();
			}
		} else {
			_CacheDir = getApplicationContext().getCacheDir();
		}
		mCacheDir = _CacheDir.getAbsolutePath() ;
		MyLogger.showLogWithLineNum(5, "cacheDir = " + mCacheDir);
	}

	/**
	 * Runs this activity's run() on a new thread and keeps the reference so onKey can interrupt
	 * it; offline, only a toast appears and neither layout is shown.
	 */
	private void getAdListJsonFromNet() {
		if (ConnectionUtil.isConn(this)) {
			mGetAdJsonListThread = new Thread(this);
			mGetAdJsonListThread.start();
		} else {
			Toast.makeText(this, "网络有问题，请设置网络，并重新启动应用！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same request as run(), but the result goes to mGetWebViewUrlHandler instead of
	 * mGetAdListHandler.
	 */
	private void getSwfUrlFromNet() {
		mGetAdJsonListThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MyLogger.showLogWithLineNum(3, "子线程真正去请求数据了。。。");
					String _Json = HttpUtil.getResponse(Constants.ADLIST.replace("{id}", getString(R.string.app_id)), null, null, 1);
					if (!TextUtils.isEmpty(_Json)) {
						MyLogger.showLogWithLineNum(3, "加载回来Json了。。。 _Json = " + _Json);
						Message _Msg = mGetWebViewUrlHandler.obtainMessage(Constants.HANDLER_OK, _Json);
						mGetWebViewUrlHandler.sendMessage(_Msg);
					} else {
						mGetWebViewUrlHandler.sendEmptyMessage(Constants.HANDLER_EXCEPTION);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mGetWebViewUrlHandler.sendEmptyMessage(Constants.HANDLER_EXCEPTION);
				}
			}
		});
		mGetAdJsonListThread.start();
	}

	/**
	 * Back on a dialog interrupts a running fetch thread; returning false leaves the key to the
	 * dialog's own handling.
	 */
	@Override
	public boolean onKey(DialogInterface pDialog, int pKeyCode, KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			if (mGetAdJsonListThread != null && mGetAdJsonListThread.isAlive()) {
				mGetAdJsonListThread.interrupt();
				mGetAdJsonListThread = null;
			}
		}
		return false;
	}

	/**
	 * Receives the JSON or HANDLER_EXCEPTION from run().
	 */
	private MyHandler mGetAdListHandler = new MyHandler(this, 1);
	/**
	 * Parts per APK download; downLoadFinish counts a multi-part download as good only when this
	 * many parts succeeded.
	 */
	private static final int CURRENT_THREAD_COUNT = 4;
	private static final String ADOBE_FLASH_PLAYER_PACKAGE = "com.adobe.flashplayer";
	/**
	 * A null parse only toasts; an empty ad list shows the WebView; repeat mode goes straight to
	 * the click check; otherwise the WebView shows if every listed app is installed, else
	 * installed entries are dropped before the check.
	 */
	public void decideShowWhichLayout(String pJson) {
		AdListBean _AdListBean = JsonParser.parseAdListJson(pJson);
		if (_AdListBean != null) {
			mRepeatShowAd = _AdListBean.repeat;
			mWebViewUrl = _AdListBean.url;
			mIsLandscape = _AdListBean.isLandscape;
			mAdApkLists = _AdListBean.adApkLists;
			// Persisted so a later launch that reuses the saved URL restores the same orientation.
			mSharedPrefUtil.putBoolean("savedIsLandscape", mIsLandscape);
			if (_AdListBean != null && mAdApkLists != null && mAdApkLists.size() > 0) {
				if (mRepeatShowAd) {
					MyLogger.showLogWithLineNum(5, "repeat = true ---> judgeIsInstalledAd");
					judgeIsInstalledAd();
				} else {
					// Example: ads for packages a and b; with both installed the WebView shows,
					// with only a installed, a is removed and the wall may list b.
					ArrayList<String> _AdPackageList = new ArrayList<String>();
					for (AdApkInfo _AdAppInfo : mAdApkLists) {
						_AdPackageList.add(_AdAppInfo.packageName);
					}
					boolean _IsInstallAllAdss = PackageUtil.isInstallAllAdApk(this, _AdPackageList);
					if (_IsInstallAllAdss) {
						MyLogger.showLogWithLineNum(5, "initAdListView ---> 用户原来已经安装了广告墙里所有的应用，直接使用本APP。 ---> mWebViewLayout  Show");
						showWebViewLayout();
					} else {
						removeInstalledApkData();
						judgeIsInstalledAd();
					}
				}
			} else {
				MyLogger.showLogWithLineNum(5, "initAdListView ---> 暂无广告信息 ---> mWebViewLayout  Show");
				showWebViewLayout();
			}
		} else {
			MyLogger.showLogWithLineNum(5, "initAdListView ---> 出现异常，无法解析广告List数据...");
			Toast.makeText(getApplicationContext(), "网络错误...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The wall stays until at least one package the user tapped is installed; taps without an
	 * install, or a later uninstall, bring the wall back.
	 */
	private void judgeIsInstalledAd() {
		Set<String> _HasClickedDownSet = mSharedPrefUtil.getStringSet("hasClickedDownPackageSet", new HashSet<String>());
		if (_HasClickedDownSet.size() == 0) {
			MyLogger.showLogWithLineNum(5, "没有点击下载过广告，并且没有安装全部的广告---> 显示AdView");
			showAdLayout();
		} else {
			boolean _IsInstallAnyAdss = PackageUtil.isInstallAnyAdApk(this, _HasClickedDownSet);
			if (!_IsInstallAnyAdss) {
				MyLogger.showLogWithLineNum(5, "点击下载了广告，但是没有安装，或者安装过又卸载了。(广告列表中的，一个也没安装) ---> 显示AdView");
				showAdLayout();
			} else {
				MyLogger.showLogWithLineNum(5, "已经安装了广告应用 ---> mWebViewLayout  Show");
				showWebViewLayout();
			}
		}
	}

	/**
	 * Same test as judgeIsInstalledAd on a launch with a saved URL; when the wall is needed the ad
	 * list is not loaded yet, so it is fetched and decided in decideShowWhichLayout.
	 */
	private void hasSavedUrlJudgeIsInstalledAd() {
		Set<String> _HasClickedDownSet = mSharedPrefUtil.getStringSet("hasClickedDownPackageSet", new HashSet<String>());
		if (_HasClickedDownSet.size() == 0) {
			MyLogger.showLogWithLineNum(5, "保存了加载URL ---> 没有点击下载过广告 ---> 显示AdView");
			getAdListJsonFromNet();
		} else {
			boolean _IsInstallAnyAdss = PackageUtil.isInstallAnyAdApk(this, _HasClickedDownSet);
			if (!_IsInstallAnyAdss) {
				MyLogger.showLogWithLineNum(5, "保存了加载URL ---> 点击下载了广告，但是没有安装，或者安装过又卸载了。(广告列表中的，一个也没安装) ---> 显示AdView");
				getAdListJsonFromNet();
			} else {
				MyLogger.showLogWithLineNum(5, "保存了加载URL ---> 已经安装了广告应用 ---> mWebViewLayout  Show");
				showWebViewLayout();
			}
		}
	}

	/**
	 * Installed entries are collected first and removed afterwards, so the list is not changed
	 * while it is being walked; in repeat mode nothing is removed.
	 */
	private void removeInstalledApkData() {
		if (mRepeatShowAd) {
			return;
		}
		ArrayList<AdApkInfo> _DeleteAdApkList = new ArrayList<AdApkInfo>();
		int _Size = mAdApkLists.size();
		for (int i = 0; i < _Size; i++) {
			AdApkInfo _AdApkInfo = mAdApkLists.get(i);
			boolean _IsInstalled = PackageUtil.isInstallApk(this, _AdApkInfo.packageName);
			if (_IsInstalled) {
				_DeleteAdApkList.add(_AdApkInfo);
			}
		}
		if (_DeleteAdApkList.size() > 0) {
			mAdApkLists.removeAll(_DeleteAdApkList);
		}
	}
	
	/**
	 * An empty or null ad list falls back to the WebView instead of showing an empty wall.
	 */
	private void showAdLayout() {
		if (mAdApkLists == null || mAdApkLists.size() <= 0) {
			MyLogger.showLogWithLineNum(5, "initAdListView ---> 暂无广告信息 ---> mWebViewLayout  Show");
			showWebViewLayout();
		} else {
			mAdLayout.setVisibility(View.VISIBLE);
			mAdTopTV.setText("完成下列任意一项任务，永久激活《" + getString(R.string.app_name) + "》无限制查看所有内容");
			mAdListAdapter = new AdListAdapter(this, mAdApkLists);
			mAdListAdapter.setListView(mAdListView);
			mAdListView.setAdapter(mAdListAdapter);
			mAdListView.setOnItemClickListener(this);
		}
	}
	
	/**
	 * Saving the URL here lets the next launch skip the ad fetch when a tapped package is
	 * installed; an empty URL only toasts and saves nothing.
	 */
	private void showWebViewLayout() {
		MyLogger.showLogWithLineNum(4, "WebView loadUrl = " + mWebViewUrl);
		mWebViewTopTV.setVisibility(View.GONE);
		if (TextUtils.isEmpty(mWebViewUrl)) {
			MyLogger.showLogWithLineNum(5, "showWebView ---> mSwfUrl 为空。。。");
			Toast.makeText(getApplicationContext(), "网络错误...", Toast.LENGTH_SHORT).show();
		} else {
			mSharedPrefUtil.putString("hasSavedUrl", mWebViewUrl);
			String _TargetSwfName = mWebViewUrl.substring(mWebViewUrl.lastIndexOf("/") + 1);
			String _ExtensionName = mWebViewUrl.substring(mWebViewUrl.lastIndexOf(".") + 1);
			MyLogger.showLogWithLineNum(3, "_TargetSwfName = " + _TargetSwfName);
			MyLogger.showLogWithLineNum(3, "_ExtensionName = " + _ExtensionName);
			if ("swf".equals(_ExtensionName)) {
				MyLogger.showLogWithLineNum(5, "加载的是Swf，去做缓存。");
				mIsLoadSwf = true;
				File _CacheFile = new File(mCacheDir, _TargetSwfName);
				loadWebView(_CacheFile);
			} else {
				MyLogger.showLogWithLineNum(5, "不是Swf，直接去网络加载，不做缓存。");
				loadWebViewDataFromNet(false);
			}
		}
	}

	/**
	 * A file on disk counts as complete only if its absolute path is in "hasDownloadedSwf", which
	 * downloadSwf writes after the save returns; otherwise the content streams from the network
	 * and is downloaded again.
	 */
	private void loadWebView(File _CacheFile) {
		if (!_CacheFile.isFile() || !_CacheFile.exists()) {
			MyLogger.showLogWithLineNum(5, "showWebView ---> 文件根本就没有缓存过  ---> loadSwfFromNet");
			loadWebViewDataFromNet(true);
		} else {
			String _SwfPath = _CacheFile.getAbsolutePath();
			Set<String> _PathSet = mSharedPrefUtil.getStringSet("hasDownloadedSwf", new HashSet<String>());
			if (_PathSet.contains(_SwfPath)) {
				if (_SwfPath != null && !"".equals(_SwfPath)) {
					MyLogger.showLogWithLineNum(5, "showWebView ---> 文件完整  ---> playLocalSwf");
					playLocalSwf(_SwfPath);
				}
			} else {
				MyLogger.showLogWithLineNum(5, "showWebView ---> 文件不完整  ---> loadSwfFromNet");
				loadWebViewDataFromNet(true);
			}
		}
	}

	/**
	 * Called from onPageFinished, so the orientation changes only after a page has loaded.
	 */
	private void setScreenOrientation() {
		if (mIsLandscape) {
			//横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			//竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * The background swf download starts only when caching is requested and external storage is
	 * mounted; the page loads from the network either way, so a later launch can play the cached
	 * file.
	 */
	private void loadWebViewDataFromNet(boolean pIsNeedCache) {
		MyLogger.showLogWithLineNum(5, "loadWebViewDataFromNet ---> 从网络加载数据");
		if (pIsNeedCache) {
			if (mIsSDCardCache){
				MyLogger.showLogWithLineNum(5, "需要缓存Swf。。。  并且SD卡可用，去下载Swf。");
				downloadSwf();
			}
		}
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyChromeClient());
		WebSettings _Settings = mWebView.getSettings();
		_Settings.setPluginState(WebSettings.PluginState.ON);
		_Settings.setJavaScriptEnabled(true);
		_Settings.setAllowFileAccess(true);
		_Settings.setAllowContentAccess(true);
		if (mWebViewUrl != null && !"".equals(mWebViewUrl)) {
			mWebView.loadUrl(mWebViewUrl);
			MyLogger.showLogWithLineNum(3, "去加载WebView了。。。 mFlashUrl = " + mWebViewUrl);
		}
	}

	private void playLocalSwf(String pSwfPath) {
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyChromeClient());
		WebSettings _Settings = mWebView.getSettings();
		_Settings.setPluginState(WebSettings.PluginState.ON);
		_Settings.setJavaScriptEnabled(true);
		_Settings.setAllowFileAccess(true);
		_Settings.setAllowContentAccess(true);
		MyLogger.showLogWithLineNum(5, "playLocalSwf --->  pSwfPath = " + pSwfPath);
		mWebView.loadUrl("file://" + pSwfPath);
	}

	/**
	 * The file name is taken on the calling thread; if the download or the save throws, no path is
	 * recorded and the next launch streams and downloads again.
	 */
	private void downloadSwf() {
		final String _DownSwfName = mWebViewUrl.substring(mWebViewUrl.lastIndexOf("/") + 1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MyLogger.showLogWithLineNum(3, "去下载Swf。。。");
					String swfPath = DownloadFileUtil.saveFileFromInput(mCacheDir, _DownSwfName,
							DownloadFileUtil.getInputStream(mWebViewUrl));
					MyLogger.showLogWithLineNum(5, "下载完了。。。 swfPath = " + swfPath);
					// The path is added to the stored set, then the set is written back under the
					// same key.
					Set<String> _PathSet = mSharedPrefUtil.getStringSet("hasDownloadedSwf", new HashSet<String>());
					_PathSet.add(swfPath);
					mSharedPrefUtil.putStringSet("hasDownloadedSwf", _PathSet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Worker body for getAdListJsonFromNet; an empty response or any exception posts
	 * HANDLER_EXCEPTION instead of JSON.
	 */
	@Override
	public void run() {
		try {
			MyLogger.showLogWithLineNum(3, "子线程真正去请求数据了。。。");
			String _Json = HttpUtil.getResponse(Constants.ADLIST.replace("{id}", getString(R.string.app_id)), null, null, 1);
			MyLogger.showLogWithLineNum(1, "Url = " + Constants.ADLIST.replace("{id}", getString(R.string.app_id)));
			if (!TextUtils.isEmpty(_Json)) {
				MyLogger.showLogWithLineNum(3, "加载回来Json了。。。 _Json = " + _Json);
				Message _Msg = mGetAdListHandler.obtainMessage(Constants.HANDLER_OK, _Json);
				mGetAdListHandler.sendMessage(_Msg);
			} else {
				mGetAdListHandler.sendEmptyMessage(Constants.HANDLER_EXCEPTION);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mGetAdListHandler.sendEmptyMessage(Constants.HANDLER_EXCEPTION);
		}
	}

	/**
	 * The tap is recorded before the download begins, so judgeIsInstalledAd later checks whether
	 * that package got installed; pPosition indexes mAdApkLists, the list the adapter was built
	 * from.
	 */
	@Override
	public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
		if (mAdApkLists != null && mAdApkLists.size() > 0) {
			// The stored set is merged into a new HashSet before adding, and the result is written
			// back whole.
			Set<String> _HasClickedDownSet = new HashSet<String>();
			_HasClickedDownSet.addAll(mSharedPrefUtil.getStringSet("hasClickedDownPackageSet", new HashSet<String>()));
			_HasClickedDownSet.add(mAdApkLists.get(pPosition).packageName);
			mSharedPrefUtil.putStringSet("hasClickedDownPackageSet", _HasClickedDownSet);
			mDownAdAPkUrl = mAdApkLists.get(pPosition).apkUrl;
			Message.obtain(downHandler, DOWN_URL).sendToTarget();
		}
	}
	
    private DownLoadTask downLoadTask;
    /**
     * Target APK path set by downApk and read by installApk.
     */
    private File file; 
    /**
     * Running sum of bytes reported by all download threads.
     */
    private int progressVaue;
    /**
     * True until the first update call sets the dialog maximum.
     */
    private boolean flag = true;
    private void downApk(String url){
    	
    	initProgressDialog();
    	// Reset for every download so the new total is applied and progress starts from zero.
    	flag = true;
    	progressVaue = 0;
    	int _NameStart = url.lastIndexOf("/") + 1;
    	int _NameEnd = url.lastIndexOf(".");
    	String _DownApkName = url.substring(_NameStart, _NameEnd < _NameStart ? url.length() : _NameEnd);
    	MyLogger.showLogWithLineNum(5, "_DownApkName = " + _DownApkName);
    	file = new File(mCacheDir, _DownApkName + ".apk");
    	downLoadTask = new DownLoadTask(url, file.getAbsolutePath(), CURRENT_THREAD_COUNT);
    	downLoadTask.setListener(this);
    	ThreadPoolManager.getInstance().addTask(downLoadTask);
    }
    
    //加载进度条
    private void initProgressDialog() {
        // Not cancelable, so the dialog stays up until downLoadFinish dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("正在下载...");
        mProgressDialog.show();
    }

    @Override
    public void update(int pTotal, int pLen, int pThreadid) {
        if(flag){
            mProgressDialog.setMax(pTotal);
            flag = false;
        }
        progressVaue += pLen;
        mProgressDialog.setProgress(progressVaue);
    }

    @Override
    public void downLoadFinish(boolean isSingleThread, int pTotalSucess) {
        mProgressDialog.dismiss();
    	if(isSingleThread){
    		Message.obtain(downHandler, DOWN_FINISH).sendToTarget();
    	}else{
    		if(pTotalSucess == CURRENT_THREAD_COUNT){
    			Message.obtain(downHandler, DOWN_FINISH).sendToTarget();
    		}else{
    			Message.obtain(downHandler, DOWN_ERROR).sendToTarget();
    		}
    	}
    }

    @Override
    public void downLoadError(int pType) {
    	MyLogger.showLogWithLineNum(5, "downLoadError ---> pType = " + pType);
    }
    
    /**
     * The activity finishes before the installer opens, so coming back runs onCreate again and
     * re-checks the installed packages.
     */
    private void installApk() {
		finish();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

	/**
	 * Types 0 and 1 each start an UploadThread; any other value does nothing.
	 */
	private void uploadInstallData(int pType) {
		switch (pType) {
		case 0:
			new UploadThread(0).start();
			break;
		case 1:
			new UploadThread(1).start();
			break;

		default:
			break;
		}
	}

	/**
	 * Fills {id} and {type} in ADUNINSTALL; only the reply "1" sets "hasInstalledMyApp", so other
	 * replies or failures leave it false and the next onCreate sends again.
	 */
	private class UploadThread extends Thread {
		private int mUploadType;
		public UploadThread(int pUploadType) {
			mUploadType = pUploadType;
		}
		@Override
		public void run() {
			super.run();
			try {
				MyLogger.showLogWithLineNum(3, "去上传应用反馈数据了。。。");
				MyLogger.showLogWithLineNum(5, "Url = " + Constants.ADUNINSTALL.replace("{id}", getString(R.string.app_id)).replace("{type}", mUploadType + ""));
				String _Result = HttpUtil.getResponse(Constants.ADUNINSTALL.replace("{id}", getString(R.string.app_id)).replace("{type}", mUploadType + ""), null, null, 1);
				MyLogger.showLogWithLineNum(5, "反馈数据加载回来了。。。 _Result = " + _Result);
				if ("1".equals(_Result)) {
					mSharedPrefUtil.putBoolean("hasInstalledMyApp", true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		switch (pEvent.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (pKeyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (mIsLoadSwf) {
					// mExitTime starts at 0, so the first press only toasts; a second press 1500
					// ms later exits, one 2500 ms later toasts again.
					if (System.currentTimeMillis() - mExitTime >= 2000) {
						Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
						mExitTime = System.currentTimeMillis();
					} else {
						finish();
						System.exit(0);
					}
				} else {
					if (mWebView != null) {
						if (mWebView.canGoBack()) {// 假如webview可以回退
							WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
							// The current index equals the steps back to entry 0; for example,
							// index 3 gives goBackOrForward(-3).
							int mStep = mWebBackForwardList.getCurrentIndex();
							mWebView.goBackOrForward(-mStep); // 回退到初始页面
							mWebView.clearHistory();// 清除历史记录
						} else {
							if (System.currentTimeMillis() - mExitTime >= 2000) {
								Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
								mExitTime = System.currentTimeMillis();
							} else {
								finish();
								System.exit(0);
							}
						}
					}
				}
				return true;
			}
			break;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	// 从暂停恢复时，继续播放Flash
	@Override
	protected void onResume() {
		super.onResume();
		MyLogger.showLogWithLineNum(5, "onResume...");
		if (mIsPaused && mIsLoadSwf) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mWebView.onResume();
			} else {
				callHiddenWebViewMethod(mWebView, "onResume");
			}
		}
		mIsPaused = false;
	}

	// onPause执行时暂停Flash播放
	@Override
	protected void onPause() {
		// Pauses swf playback whenever the activity leaves the foreground.
		super.onPause();
		MyLogger.showLogWithLineNum(5, "onPause...");
		mIsPaused = true;
		if (mIsLoadSwf) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mWebView.onPause();
			} else {
				callHiddenWebViewMethod(mWebView, "onPause");
			}
		}
		// Same dialog call, with false, that MyChromeClient makes when a page is fully loaded.
		FullProgressDialog.show(this, R.style.mobile_dialog_full_window_dialog, false);
	}

	// 利用反射，调用WebView的隐藏方法onPause和onResume
	private void callHiddenWebViewMethod(WebView pWebView, String name) {
		if (pWebView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(pWebView);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + name, e.toString());
			}
		}
	}

	/**
	 * Shows the full-window dialog with true when a page starts, and applies the saved orientation
	 * when it finishes.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView pView, String pUrl, Bitmap pFavicon) {
			super.onPageStarted(pView, pUrl, pFavicon);
			FullProgressDialog.show(MainActivity.this, R.style.mobile_dialog_full_window_dialog, true);			
		}

		@Override
		public void onPageFinished(WebView pView, String pUrl) {
			super.onPageFinished(pView, pUrl);
			setScreenOrientation();
		}
	}

	/**
	 * The WebView layout stays hidden until a page reports 100 percent progress.
	 */
	private class MyChromeClient extends WebChromeClient {
	    @Override
	    public void onProgressChanged(WebView pView, int pNewProgress) {
	        super.onProgressChanged(pView, pNewProgress);
	        if (pNewProgress == 100) {
	        	FullProgressDialog.show(MainActivity.this, R.style.mobile_dialog_full_window_dialog, false);
	        	mWebViewLayout.setVisibility(View.VISIBLE);
	        }
	    }
	}
	
}
