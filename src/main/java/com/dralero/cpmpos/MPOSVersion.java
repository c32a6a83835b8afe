/*
 * Parses a raw device version reply on demand: each getter slices fixed byte offsets from the
 * stored array, logs the value and keeps it in a field. useAltLayout switches between two offset
 * layouts for the fields from byte 35 on, and the constructor sets it false. The array is kept by
 * reference, and the getters may be called in any order.
 */
package com.dralero.cpmpos;

import com.dralero.mpos.util.ArrayUtil;
import com.dralero.mpos.util.BCDHelper;
import com.dralero.mpos.util.ByteConvertUtil;
import com.dralero.mpos.util.LogUtil;

import java.io.Serializable;

/**
 * mpos 版本信息
 * 
 * 
 */
public class MPOSVersion  implements Serializable {

	private byte[] versionData;

	private String cmposSn;

	private String hardwareVer;

	private String softwareVer;

	private byte[] ksn;

	private int vendorId;

	private byte[] productId;

	private byte[] modulesStatus;

	private String model;

	private boolean initialized;

	public MPOSVersion(byte[] response) {
		LogUtil.d("MPOSVersion", "版本信息数据源:" + BCDHelper.toString(response));
		this.versionData = response;
		byte[] softwarever = new byte[2];
		System.arraycopy(this.versionData, 35, softwarever, 0, 2);
		new String(softwarever);
		useAltLayout = false;
	}

	/**
	 * Needs at least four characters: '1023' becomes '1.02 Build 03'.
	 */
	private String formatVersion(String ver) {
		StringBuilder sb = new StringBuilder();
		sb.append(ver.substring(0, 1)).append(".").append(ver.substring(1, 3)).append(" Build 0")
				.append(ver.substring(3, 4));
		return sb.toString();
	}

	/**
	 * 获取版本序列号
	 * 
	 * @return
	 */
	public String getCMPOSSN() {
		// The serial is the first 32 bytes cut at the first zero byte and decoded as GBK; with no
		// zero byte, all 32 are used.
		byte[] bytes_sn = new byte[32];
		System.arraycopy(this.versionData, 0, bytes_sn, 0, 32);
		//截取到第一个0为止；
		byte[] traData = new byte[0];
		for (int i = 0; i < bytes_sn.length; i++) {
			if (bytes_sn[i] == 0)
				break;
			else
				traData = ArrayUtil.append(traData, bytes_sn[i]);
		}
		LogUtil.d(BCDHelper.toString(traData));
		cmposSn = ByteConvertUtil.byteTostrGBK(traData);
		LogUtil.d("MPOSVersion", "解析出 MPOSSN:" + cmposSn);
		return cmposSn;
	}

	/**
	 * 获取 版本数据
	 * 
	 * @return
	 */
	public String getHardWarever() {
		byte[] hw_ver = new byte[2];
		// Bytes 33-34 hold the hardware version; their BCD string is formatted by formatVersion.
		System.arraycopy(this.versionData, 33, hw_ver, 0, 2);
		LogUtil.d("MPOSVersion", "解析出 Ver:" + BCDHelper.toString(hw_ver));
		hardwareVer = formatVersion(BCDHelper.toString(hw_ver));
		LogUtil.d("MPOSVersion", "解析出 hardwareVer:" + hardwareVer);
		return hardwareVer;
	}

	/**
	 * 获取密钥序列号
	 * 
	 * @return
	 */
	public byte[] getKSN() {
		ksn = new byte[8];
		// The KSN is eight bytes at offset 51, or at 37 in the alternate layout.
		if (useAltLayout)
			System.arraycopy(this.versionData, 37, ksn, 0, 8);
		else
			System.arraycopy(this.versionData, 51, ksn, 0, 8);
		LogUtil.d("MPOSVersion", "解析出密钥序列号:" + BCDHelper.toString(ksn));
		return ksn;
	}

	/**
	 * 获取 厂商标识
	 * 
	 * @return
	 */
	public int getVendorID() {
		if (useAltLayout)
			this.vendorId = this.versionData[47];
		else
			this.vendorId = this.versionData[61];
		LogUtil.d("MPOSVersion", "解析出 厂商标识:" + this.vendorId);
		return this.vendorId;
	}

	/**
	 * 获取 产品标识
	 * 
	 * @return
	 */
	public byte[] getProductId() {
		productId = new byte[2];
		if (useAltLayout)
			System.arraycopy(this.versionData, 45, productId, 0, 2);
		else
			System.arraycopy(this.versionData, 59, productId, 0, 2);
		LogUtil.d("MPOSVersion",
				"解析出 产品标识:" + ByteConvertUtil.byte2HexStr(productId));
		return productId;
	}

	// 为 true 时按另一组偏移解析版本数据
	private boolean useAltLayout;
	public String getSoftwareVer() {

		// The default layout reads 16 bytes from offset 35 as a string in the platform charset;
		// the alternate layout reads two BCD bytes through formatVersion.
		if (useAltLayout)
		{
			byte[] sw_ver = new byte[2];
			System.arraycopy(this.versionData, 35, sw_ver, 0, 2);
			softwareVer = formatVersion(BCDHelper.toString(sw_ver));
		} else
		{
			byte[] sw_ver = new byte[16];
			System.arraycopy(this.versionData, 35, sw_ver, 0, 16);
			softwareVer = new String(sw_ver);
		}

		LogUtil.d("MPOSVersion", "解析出 softwareVer:" + softwareVer);
		return softwareVer;
	}

	/**
	 * 获取个性化标志位
	 * 
	 * @return
	 */
	public boolean isInit() {
		// initialized only ever becomes true here, so once byte 32 has been 1, later calls keep
		// returning true.
		if (this.versionData[32] == 1) {
			this.initialized = true;
		}
		LogUtil.d(
				"MPOSVersion",
				"个性化标志位 = " + this.versionData[32]
						+ "\n    解析出 isInit:" + this.initialized);
		return this.initialized;
	}

	/**
	 * 获取硬件 模块状
	 * 
	 * @return
	 */
	public byte[] getModulesStatus() {
		modulesStatus = new byte[8];
		if (useAltLayout)
			System.arraycopy(this.versionData, 56, modulesStatus, 0, 8);
		else
			System.arraycopy(this.versionData, 70, modulesStatus, 0, 8);

		LogUtil.d("MPOSVersion",
				"解析出硬件模块状态:" + BCDHelper.toString(modulesStatus));
		return modulesStatus;
	}

	/**
	 * 获取设备型号
	 * 
	 * @return
	 */
	public String getMPOSModel() {
		byte[] mposModel = new byte[8];
		// The model is eight GBK bytes at offset 62, or at 48 in the alternate layout.
		if (useAltLayout)
			System.arraycopy(this.versionData, 48, mposModel, 0, 8);
		else
			System.arraycopy(this.versionData, 62, mposModel, 0, 8);

		this.model = ByteConvertUtil.byteTostrGBK(mposModel);

		LogUtil.d("MPOSVersion",
				"解析出设备型号:" + this.model);
		return model;
	}


	public void setKSN(byte[] ksn) {
		// The stored value is overwritten by the next getKSN call, which reads it again from the
		// version data.
		this.ksn = ksn;
	}
}
