package com.dralero.command;

/**
 * 取消等待时是否同时标记读卡器需要复位
 */
public class ReportSettings {

	public static boolean isReport = false;
}
