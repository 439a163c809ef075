/*
 * Holds the server endpoints, shared preference keys and handler result codes used across the
 * package. HOST comes from the baseplatform.host system property and is read once when the class
 * initializes. Changing the property later therefore leaves HOST and the URLs built from it
 * unchanged. Callers must replace the {id} and {type} placeholders before making a request.
 */
package com.galvivel.baseplatform;

/**
 * @info 常量类
 */
public class Constants {
	
	/**
	 * 广告服务地址，可以用系统属性baseplatform.host指定
	 */
	public static final String HOST = System.getProperty("baseplatform.host", "http://203.0.113.10:8080/AutoApkSys");
	
	/**
	 * 数据请求URL
	 */
	public static final String ADLIST = HOST + "/advert_api?id={id}";

	/**
	 * 广告卸载类反馈
	 */
	public static final String ADUNINSTALL = HOST + "/down_num?id={id}&type={type}";
	
	public static final String INSTALL_PACKAGE_NAME = "installPackageName";
	
	/**
	 * 保存在sharedpreference
	 */
	/** 
	 * 服务端广告数据保存
	 */
	public static final String SPREF_HAS_SAVED_URL = "hasSavedUrl";
	/**
	 * 服务端的广告列表数据是否横版
	 */
	public static final String SPREF_SAVED_IS_LANDSCAPE = "savedIsLandscape";
	/**
	 * 已经下载的swf，不重复下载
	 */
	public static final String SPREF_HAS_DOWNLOADED_SWF = "hasDownloadedSwf";
	/**
	 * 已经安装过自己的app，不重复安装（卸载再安装除外）
	 */
	public static final String SPREF_HAS_INSTALLED_MY_APP = "hasInstalledMyApp";
	/**
	 * 点击过的下载packagename集合，Set(String)
	 */
	public static final String SPREF_HAS_CLICKED_DOWN_PACKAGE_SET = "hasClickedDownPackageSet";
	
	/**
	 * handler值
	 */
	public static final int HANDLER_OK = 0;
	public static final int HANDLER_EXCEPTION = -1;

}
