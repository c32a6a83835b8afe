// Stand-in for the card-reader vendor's Bluetooth link listener (com.dralero.mpos.bluetooth.StateListener): only the members the library calls.
package com.dralero.mpos.bluetooth;

/**
 * 蓝牙连接状态：0 未连接，3 已连接，4 连接失败
 */
public interface StateListener {

	void onStateChange(int state);
}
