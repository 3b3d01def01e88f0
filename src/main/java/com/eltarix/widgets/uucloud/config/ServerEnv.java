/*
 * Lists two server environments, REAL and TEST, each holding an isReal flag and two name strings.
 * The base-address getters choose between a pair of encrypted constants by isReal and return
 * CryptoUtil.decrypt of the chosen one, so each call decrypts again. The policy, superlink and
 * Android URLs append fixed paths to a decrypted base.
 */
package com.eltarix.widgets.uucloud.config;

import com.eltarix.widgets.uucloud.util.CryptoUtil;

public enum ServerEnv
{
	REAL(true, "", ""),
	TEST(false, "", "");
	
	boolean isReal;
	String displayName;
	String altName;
	
	ServerEnv(boolean isReal, String displayName, String altName) {
		this.isReal = isReal;
		this.displayName = displayName; 
		this.altName = altName;
	}

	public String getAuthBase() 
	{
		// Only isReal chooses between the two constants; the name fields play no part in any
		// getter.
		return isReal
				? CryptoUtil.decrypt("2669e36c3c485e209965132dff1a90b9e87dcbc54e558f6abf6206aefe9ac7a3143cb2451e4a1e021fd907f065303b0d4e9df30f8a50b1d52a548e77cbb7d1aaf7208ac0968f0a464e14aede1e913354") 
				: CryptoUtil.decrypt("1a70a363c0edac752cc720efeb404479dc98ec8e4c71ab9f33d1dbfaf32ee30c143cb2451e4a1e021fd907f065303b0d4e9df30f8a50b1d52a548e77cbb7d1aaf7208ac0968f0a464e14aede1e913354");
	}

	public String getHostRoot()
	{
		return isReal
				? CryptoUtil.decrypt("11de66c72e05111b3fc96c8b759b12ba0338a60c9c77317bb3be368291d3192a") 
				: CryptoUtil.decrypt("1a70a363c0edac752cc720efeb4044799c39120b0069568b4ea2cac57a9eb8ac");
	}
	
	public String getWebRoot()
	{
		return isReal
				? CryptoUtil.decrypt("4c3ba9e26f0cc32d709739b3d3af7dc80fccfd256b6daa0fe887ceba6375d70920fc6e3e40c5572ef02ee6aadb75f245")
				: CryptoUtil.decrypt("e276792c696a5a8cdbaca983253e457cfb761a8004485f014de04775afef636be53c23e743e7cfbbd8a4a95cb88b86f6");
	}

	public String getPolicyCreateUrl()
	{
		// Within each environment, the policy and superlink URLs decrypt the same base and differ
		// only in the appended path; the superlink result keeps a %s placeholder to be filled in
		// later.
		return (isReal
				? CryptoUtil.decrypt("cc6bc4ef095fb3156e5d7f550f0f6c40ef9c38e4af1215a63fb3dff7c91fb715")
				: CryptoUtil.decrypt("1a70a363c0edac752cc720efeb4044794ded64b6ff3fd9e9b0919ccd106a6c9c")) + "/policy/create/uma";
	}
	
	public String getSuperlinkUrl()
	{
		return (isReal
				? CryptoUtil.decrypt("cc6bc4ef095fb3156e5d7f550f0f6c40ef9c38e4af1215a63fb3dff7c91fb715") 
				: CryptoUtil.decrypt("1a70a363c0edac752cc720efeb4044794ded64b6ff3fd9e9b0919ccd106a6c9c")) + "/superlink/%s";
	}
	
	public String getAndroidV1Url()
	{
		// Each Android URL calls getHostRoot again and appends a version segment, "/1" or "/2",
		// followed by "/android".
		return getHostRoot() + "/1" + "/android";
	}
	
	public String getAndroidV2Url()
	{
		return getHostRoot() + "/2" + "/android";
	}
	
	public String getAndroidV2BackupUrl()
	{
		return getHostRoot() + "/2" + "/android";
	}
}
