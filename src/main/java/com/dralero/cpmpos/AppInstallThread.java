/*
 * Runs the app update on its own thread. It reads the file once and resets the controller's shared
 * update state, then calls runUpdateStep until step passes 2 or hasError is set. It clears
 * installing when the loop ends or throws.
 */
package com.dralero.cpmpos;

import java.io.File;

/**
 * 下载正式程序
 *
 */
class AppInstallThread extends Thread {

	final MPOSController controller;

	private final File updateFile;

	AppInstallThread(MPOSController controller, File file) {
		this.controller = controller;
		this.updateFile = file;
	}

	@Override
	public void run() {
		byte[] updateData = controller.readFileBytes(updateFile);
		controller.hasError = false;
		controller.step = 0;
		controller.lastPercent = 0;
		controller.offset = 0;

		controller.installing = true;
		try {
			do {
				System.out.println("开始安装");
				controller.runUpdateStep(updateData);
			} while (controller.step <= 2 && !controller.hasError);
			controller.installing = false;

		} catch (Exception e) {
			e.printStackTrace();
			controller.installing = false;
		}
	}
}
