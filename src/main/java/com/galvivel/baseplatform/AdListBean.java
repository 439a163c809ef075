/*
 * Serializable list settings: a URL, repeat and landscape flags, and the app records that the list
 * carries.
 */
package com.galvivel.baseplatform;

import java.io.Serializable;
import java.util.List;

public class AdListBean implements Serializable {
	private static final long serialVersionUID = 2421473899119987768L;

	public String url;
	public boolean repeat;
	public boolean isLandscape;
	
	public List<AdApkInfo> adApkLists;

}
