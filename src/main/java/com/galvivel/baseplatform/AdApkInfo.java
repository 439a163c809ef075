/*
 * Serializable record of one offered app: its name, description, APK download URL, icon path and
 * package name.
 */
package com.galvivel.baseplatform;

import java.io.Serializable;

public class AdApkInfo implements Serializable {

	private static final long serialVersionUID = -1360745940881194725L;

	public String name;
	public String desc;
	public String apkUrl;
	public String iconPath;
	public String packageName;
}
