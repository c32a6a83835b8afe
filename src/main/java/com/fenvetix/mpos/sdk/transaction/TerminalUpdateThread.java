package com.fenvetix.mpos.sdk.transaction;

import com.fenvetix.mpos.sdk.connect.HttpClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载服务器给出的固件（firmwareUrl）到缓存目录，再写入读卡器。失败时 updateOk 置 false，等待中的交易以更新失败结束
 */
class TerminalUpdateThread extends Thread {
	final TransactionManager manager;

	TerminalUpdateThread(TransactionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		File file = new File(manager.context.getCacheDir(), "mpos_firmware.bin");
		manager.filePath = file.getAbsolutePath();
		HttpGet get = new HttpGet(manager.firmwareUrl);
		try {
			HttpResponse response = HttpClientFactory.getHttpClient().execute(get);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				get.abort();
				throw new Exception("固件下载失败：" + response.getStatusLine().getStatusCode());
			}
			InputStream in = response.getEntity().getContent();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			TransactionManager.posDevice.updateApp(file);
		} catch (Exception e) {
			e.printStackTrace();
			manager.updateOk = false;
		}
	}
}
