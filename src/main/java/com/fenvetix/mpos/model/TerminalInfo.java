package com.fenvetix.mpos.model;

/**
 * 服务器记录的终端固件信息
 */
public class TerminalInfo {

	public String TermVersion; // 最新固件版本
	public String TermDownUrl; // 固件下载地址
	public String TermUpdateType; // 更新方式，"2"为在终端上更新
}
