// Stand-in for the card-reader vendor's discovered-device type (com.dralero.mpos.bluetooth.f): only the members the library calls.
package com.dralero.mpos.bluetooth;

/**
 * 搜索到的蓝牙设备
 */
public class f {

	public String name;

	public String address;

	public f(String name, String address) {
		this.name = name;
		this.address = address;
	}

	@Override
	public String toString() {
		return name + " " + address;
	}
}
