/*
 * Wraps an MPOSCommand and turns its raw device replies into listener callbacks. Most methods
 * forward straight to the command object. The PIN, swipe and PBOC methods send a start command,
 * wait for a result code, then fetch and slice the reply bytes before notifying the
 * MPOSStateChangedListener. The app update is a three-step state machine: updateApp starts an
 * AppInstallThread, which calls runUpdateStep over and over, and handleUpdateResponse moves step
 * and offset on from each device reply.
 */
package com.dralero.cpmpos;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import com.dralero.command.CommandTransceiver;
import com.dralero.command.MPOSCommand;
import com.dralero.exception.MPOSException;
import com.dralero.mpos.bluetooth.BluetoothSocketManager;
import com.dralero.mpos.bluetooth.StateListener;
import com.dralero.mpos.util.BCDHelper;
import com.dralero.mpos.util.ByteConvertUtil;
import com.dralero.mpos.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The update state fields below are package-private because AppInstallThread resets them before
 * each install and polls step and hasError between steps.
 */
public class MPOSController  implements IMPOSController{
	/**
	 * 标签
	 */
	private static String tag = "MPOSController";

	/**
	 * Every request to the device in this class goes through this instance.
	 */
	private MPOSCommand command;

	/**
	 * Gets the progress, result and error callbacks; the update, PIN, swipe and PBOC paths call it
	 * without a null check.
	 */
	private MPOSStateChangedListener listener;

	private IMPOSController.CMPOSState cmposState;

	/**
	 * The context argument is not kept.
	 */
	public MPOSController(Context context, MPOSStateChangedListener listener) {
		this.listener = listener;
		command = new MPOSCommand();
	}

	/**
	 * Puts the socket and state listener on the shared BluetoothSocketManager instance before the
	 * command is created; this controller keeps no reference to either.
	 */
	public MPOSController(Context context, MPOSStateChangedListener listener, BluetoothSocket socket, StateListener stateListener) {
		this.listener = listener;
		BluetoothSocketManager.getInstance().setSocket(socket);
		BluetoothSocketManager.getInstance().setListener(stateListener);
		command = new MPOSCommand();
	}

	/**
	 * 填充长度
	 * 
	 * @param srcString
	 *            源数据
	 * @param length
	 *            总长度
	 * @return
	 */
	private String padLeft(String srcString, int length) {
		// Prepends '0' one character at a time until the string reaches length; e.g. '37' with
		// length 4 becomes '0037', and a string already that long comes back unchanged.
		int curLen = srcString.length();
		while (curLen < length) {
			StringBuffer temp = new StringBuffer();
			temp.append("0").append(srcString);
			srcString = temp.toString();
			curLen = srcString.length();
		}
		return srcString;

	}

	/**
	 * Byte offset into the update file, taken from the last four bytes of each successful reply;
	 * used both for the next chunk and for progress percentages.
	 */
	int offset;

	/**
	 * Update state: 0 sends the start request, 1 sends data chunks, 2 sends the finish request,
	 * and reaching 3 ends the install loop.
	 */
	int step;

	/**
	 * Last progress reported, in units of five percent (6 means 30%), so each five-percent step is
	 * reported once.
	 */
	int lastPercent = 0;

	/**
	 * Set on a null reply or a non-'00' response code; this stops the install loop.
	 */
	boolean hasError = false;

	/**
	 * True while an AppInstallThread is running; updateApp starts no new thread while it is set.
	 */
	boolean installing = false;

	/**
	 * Bytes sent per chunk in step 1.
	 */
	private int blockSize = 1000;

	/**
	 * 下载正式程序 由新线程处理
	 * 
	 * @param updateFile
	 * @throws Exception
	 */
	public void updateApp(final File updateFile) throws Exception {
		// A missing file throws FileNotFoundException; an existing file while installing is true
		// is ignored without notice.
		if (updateFile.exists()) {
			System.out.println("准备进入安装");
			if (!installing) {
				System.out.println("进入安装线程");
				new AppInstallThread(this, updateFile).start();
			}
		} else {
			throw new FileNotFoundException();
		}
	}

	/**
	 * 读取文件的字节数据
	 * 
	 * @param file
	 * @return 文件的byte[]
	 */
	byte[] readFileBytes(File file) {
		// Sizes the buffer from file.length and fills it with 1024-byte reads until read returns
		// -1. Returns null only if opening the file fails; a read error is printed and the partly
		// filled array is returned.
		FileInputStream in = null;
		byte[] file_byte = null;
		int i = 0;
		int position = 0;
		try {
			in = new FileInputStream(file);
			file_byte = new byte[(int) file.length()];
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		try {
			while (i != -1) {
				byte[] temp = new byte[1024];
				i = in.read(temp, 0, temp.length);
				if (i > 0) {
					System.arraycopy(temp, 0, file_byte, position, i);
					position += i;
				}
			}
			in.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return file_byte;
	}

	/**
	 * Writes the array length as a four-digit decimal string and converts it with BCDHelper; e.g.
	 * 37 bytes gives '0037'.
	 */
	private byte[] lengthToBcd(byte[] cmd) {
		String length_temp = String.valueOf(cmd.length);
		String Length = padLeft(length_temp, 4);
		return BCDHelper.toBCD(Length);
	}

	/**
	 * 更新步骤
	 * @param file 新的应用程序
	 * @throws Exception
	 */
	final void runUpdateStep(byte[] file) throws Exception {
		byte[] rsp_tlvs = null;
		// Steps 0 and 2 send request states 1 and 3 with a zero four-byte offset and no data; step
		// 1 sends the chunk at offset with request state 2. A step outside 0 to 2 sends nothing
		// and leaves rsp_tlvs null.
		switch (step) {
		case 0:
			rsp_tlvs = update_app(
					(byte) 1,
					new byte[4], null);
			break;
		case 1:
			rsp_tlvs = buildUpdateChunk(file);
			break;
		case 2:
			rsp_tlvs = update_app(
					(byte) 3,
					new byte[4], null);
			break;
		}
		// A null reply reports the percentage reached so far as failed and sets hasError, which
		// ends the AppInstallThread loop.
		if (rsp_tlvs == null) {
			int percent = offset * 100 / file.length;
			listener.onUpdateResult(percent, false);
			hasError = true;
		} else {
			handleUpdateResponse(file, rsp_tlvs);

		}
	}

	/**
	 * 构造更新数据
	 * @param file 下位机数据
	 * @return 返回要更新的数据
	 * @throws Exception
	 */
	private byte[] buildUpdateChunk(byte[] file) throws Exception {
		// When fewer than blockSize bytes remain, only file.length % blockSize bytes are copied;
		// e.g. a 2500-byte file at offset 2000 gives 2000 + 1000 > 2500, so a 500-byte chunk.
		// Otherwise a full 1000-byte chunk is taken from offset.
		byte[] trunk;
		if (offset + blockSize > file.length) {
			int last_bytes = file.length % blockSize;
			trunk = new byte[last_bytes];
			System.arraycopy(file, offset, trunk, 0, last_bytes);
		} else {
			trunk = new byte[blockSize];
			System.arraycopy(file, offset, trunk, 0, blockSize);
		}
		// The offset goes with the chunk as four bytes, the same width the reply's offset is read
		// back in.
		byte[] temp_offset = ByteConvertUtil.intToByteArray(offset);
		return update_app(
				(byte) 2,
				temp_offset, trunk);
	}

	private void handleUpdateResponse(byte[] file, byte[] rsp_tlvs) {
		// Byte 0 of the reply echoes the request state and bytes 1 and 2 hold a two-character
		// response code; the last four bytes are read as the new offset, so the reply needs at
		// least four bytes.
		byte rsp_state = rsp_tlvs[0];
		byte[] res = { rsp_tlvs[1], rsp_tlvs[2] };
		String rsp_code = new String(res);

		// Only '00' counts as success; any other code reports failure and sets hasError.
		if ("00".equals(rsp_code)) {
			// The echoed state must equal step + 1, the request state runUpdateStep sent. On a
			// mismatch, failure is reported but hasError stays false and step is unchanged, so the
			// thread sends the same step again.
			if (rsp_state != step + 1) {
				int percent = offset * 100 / file.length;
				listener.onUpdateResult(percent, false);
			} else {
				byte[] temp_offset = new byte[4];
				System.arraycopy(rsp_tlvs, rsp_tlvs.length - 4, temp_offset,
						0, 4);
				// The device's offset replaces the local one, so the next chunk starts wherever
				// the device reports.
				offset = ByteConvertUtil.byteArrayToInt(temp_offset);
				if (step == 1) {
					LogUtil.d("controller", step + "偏移量" + offset);
					// Step 1 moves on only when the device confirms the whole file; otherwise the
					// loop sends the next chunk.
					if (offset == file.length) {
						step += 1;
					} else {
						// Integer division rounds down to five-percent units: offset 3000 of 10000
						// gives 30 / 5 = 6, which is reported as 30 only if 6 exceeds lastPercent.
						int progress = offset * 100 / file.length / 5;
						LogUtil.d("controller", lastPercent + "进度"
								+ (progress * 5) + "i" + progress);
						if (progress > lastPercent) {
							listener.onUpdateResult(progress * 5, true);
							lastPercent = progress;// 仅以5为单位响应进度
						}
					}
				} else {
					// Steps 0 and 2 advance on any matching success; after step 2 the step becomes
					// 3 and the thread's loop exits.
					step += 1;
				}
				// 100 is reported as soon as the upload is confirmed, before the step 2 finish
				// request is sent.
				if (step == 2) {
					listener.onUpdateResult(100, true);
				}
			}
		} else {
			int percent = offset * 100 / file.length;
			listener.onUpdateResult(percent, false);
			hasError = true;
		}

	}

	@Override
	public MPOSVersion getMPOSVerion() throws Exception {
		// The raw version reply is parsed lazily by fixed offsets inside MPOSVersion.
		return new MPOSVersion(command.getMPOSVerion());
		
	}

	@Override
	public boolean reset() throws Exception {
		return command.reset();
	}

	@Override
	public boolean setTime(byte[] time) throws Exception {
		// Rejects any time array that is not exactly 14 bytes with error code 4, before the device
		// is contacted.
		if (time.length != 14) {
			throw new MPOSException((byte) 4, "非法数据");
		}
		return command.setTime(time);
	}

	@Override
	public boolean updateAID(int type, byte[] app) throws Exception, MPOSException {
		return command.updateAID(type, app);
	}

	@Override
	public boolean updateCA(int len, byte[] capk) throws Exception, MPOSException {
		return command.updateCA(len, capk);
	}

	@Override
	public byte[] update_app(byte request_state, byte[] offset, byte[] data) throws Exception {
		System.out.println("走到update_app");
		return command.update_app(request_state, offset, data);
	}

	@Override
	public byte[] getTime() throws Exception {
		return command.getTime();
	}

	@Override
	public void startInputPIN_DUKPT(byte[] cardNumber, int tmo,
			int max_len, int min_len) throws Exception {
		// Nothing is reported if the start command fails. Result 2 gives onPinEnterDetected(2), 3
		// gives onTimeout(2) and 51 gives no callback. Any other code fetches the PIN data for
		// onInputPinCompleted, preceded by onPinEnterDetected(0) for codes 0 and 1.
		if (command.startInputPIN_DUKPT(cardNumber, tmo, max_len, min_len)) {
			int ret = command.reportInputPinResult(tmo);
			if (ret == 2) {
				listener.onPinEnterDetected(2);
			} else if (ret == 3) {
				listener.onTimeout(2);
			} else if (ret == 51) {
				
			} else {
				if(ret == 0 || ret == 1){
					listener.onPinEnterDetected(0);
				}
				listener.onInputPinCompleted(command.getPinDUKPTData());
			}
		}
	}


	@Override
	public boolean endPBOC(int interfacemode) throws Exception,
			MPOSException {
		return command.endPBOC(interfacemode);
	}

	@Override
	public boolean checkMac(int algType, int keyIndex, byte[] mac, byte[] data) throws Exception {
		return command.checkMac(algType, keyIndex, mac, data);
	}

	@Override
	public boolean disperseTDKey(byte TDKType, int mkeyIdx, int tdkIdx, int tdkLen, byte[] tdk, byte[] tdk_CHECKVALUE,
			int makIdx, int makLen, byte[] mak, byte[] makCHECKVALUE, int pikIdx, int pikLen, byte[] pik,
			byte[] pikCHECKVALUE) throws Exception {
		return command.disperseTDKey(TDKType, mkeyIdx, tdkIdx, tdkLen, tdk, tdk_CHECKVALUE, makIdx, makLen, mak,
				makCHECKVALUE, pikIdx, pikLen, pik, pikCHECKVALUE);
	}

	@Override
	public boolean disperseTMK(byte mKeyType, int mkeyIdx, byte[] mkey) throws Exception {
		return command.disperseTMK(mKeyType, mkeyIdx, mkey);
	}

	@Override
	public boolean doPrint(byte[] data) throws Exception {
		return  command.doPrint(data);
	}

	@Override
	public boolean cache_data(byte data_type, byte[] data_cache)
			throws Exception {


		return false;
	}

	@Override
	public byte[] read_data() throws Exception {

		return null;
	}

	@Override
	public boolean setting_data(byte[] app_data_len, byte[] data_cache)
			throws Exception {

		return false;
	}

	@Override
	public boolean clean_cache() throws Exception {

		return false;
	}

	@Override
	public byte[] query_e_cash(byte timeout_ms) throws Exception {



		byte[] l_cash = null;


		return l_cash;
	}

	public static MPOSStateChangedListener getMPOSStateChangedListener() {
		// Returns a new DefaultMPOSStateChangedListener on each call, not tied to any controller.
		return new DefaultMPOSStateChangedListener();
	}

	@Override
	public IMPOSController.CMPOSState getCMPOSState() {
		return cmposState;
	}


	@Override
	public void startPBOC(byte[] pboc_data, byte[] money , byte operator) throws Exception,
			MPOSException {
		// Either pboc_data or money must be given; when pboc_data is non-null it is sent as it is
		// and money is ignored.
		if(pboc_data == null && money == null){
			throw new MPOSException((byte) 4, "非法参数");
		}else{
			if(pboc_data == null){
				// With only money given, money must be six bytes and is packed into a 37-byte
				// request built from fixed blocks.
				if(money.length != 6){
					throw new MPOSException((byte) 4, "非法参数");
				}else{
					// First nine-byte block: three fixed header bytes followed by the six money
					// bytes.
					byte[] money_data = new byte[9];
					money_data[0] = (byte) 0x9F;
					money_data[1] = 0x02;
					money_data[2] = 0x06;
					System.arraycopy(money, 0, money_data, 3, money.length);
					
					// The second nine-byte block carries only its three header bytes; its other
					// six bytes stay zero.
					byte[] date_data = new byte[9];
					date_data[0] = (byte) 0x9F;
					date_data[1] = 0x03;
					date_data[2] = 0x06;
					
					byte[] other_data = new byte[3];
					other_data[0] = -100;
					other_data[1] = 1;
					other_data[2] = 2;
					
					// The last byte of this three-byte block is replaced by operator, so its first
					// value 2 is never sent.
					other_data[2] = operator;
					
					byte[] unpre_time = new byte[4];
					unpre_time[0] = (byte) -33;
					unpre_time[1] = (byte) 124;
					unpre_time[2] = 1;
					unpre_time[3] = 1;
					
					byte[] apploc = new byte[4];
					apploc[0] = (byte) -33;
					apploc[1] = (byte) 113;
					apploc[2] = 1;
					apploc[3] = 6;

					byte[] loctype = new byte[4];
					loctype[0] = (byte) -33;
					loctype[1] = (byte) 114;
					loctype[2] = 1;
					loctype[3] = 0;
					
					byte[] codetype = new byte[4];
					codetype[0] = (byte) -33;
					codetype[1] = (byte) 115;
					codetype[2] = 1;
					codetype[3] = 0;
					
					// 9 + 9 + 3 + 4 + 4 + 4 + 4 = 37 bytes; the copies below lay the blocks end to
					// end at offsets 0, 9, 18, 21, 25, 29 and 33.
					pboc_data = new byte[9+9+3+4+4+4+4];
					
					System.arraycopy(money_data, 0, pboc_data, 0, 9);
					System.arraycopy(date_data, 0, pboc_data, 9, 9);
					System.arraycopy(other_data, 0, pboc_data, 18, 3);
					System.arraycopy(unpre_time, 0, pboc_data, 21, 4);
					System.arraycopy(apploc, 0, pboc_data, 25, 4);
					System.arraycopy(loctype, 0, pboc_data, 29, 4);
					System.arraycopy(codetype, 0, pboc_data, 33, 4);
				}
				}
		
		byte[] temp_length = new byte[pboc_data.length+2];
		
		System.arraycopy(lengthToBcd(pboc_data), 0, temp_length, 0, 2);
		System.arraycopy(pboc_data, 0, temp_length, 2, pboc_data.length);
		
		// A failed start gives no callback; a false result report gives onPbocDetected(7).
		if (command.startPBOC(pboc_data)) {
			if (command.reportPBOCResult(60))
			{
				LogUtil.d("CMPOSController","读取标准流程结果成功");
				byte[] pboc_result = command.getPBOCData();
				// Byte 0 of the result picks the path: hex 'FE' gives onCardSwipeDetected(3).
				// Otherwise bytes 1 to 8 are the uid and everything from byte 9 on is passed as
				// extra data, so the result must be at least nine bytes.
				String trans_mode = ByteConvertUtil.byte2HexStr(new byte[]{pboc_result[0]});
				if (trans_mode.equalsIgnoreCase("FE")) {
					listener.onCardSwipeDetected(3);
				} else {
					byte[] uid = new byte[8];
					System.arraycopy(pboc_result, 1, uid, 0, 8);
					int exdatalen = pboc_result.length - 9;
					byte[] exData = new byte[exdatalen];
					System.arraycopy(pboc_result, 9, exData, 0, exData.length);
					LogUtil.d("CMPOSController","读取标准流程结果成功，长度"+exData.length);
					listener.onStartPbocReslut(exData, trans_mode, uid);
				}
			}
			else {
				listener.onPbocDetected(7);
			}
		}
	}
	}

	@Override
	public void terminalShow(int line2_meg_headmode,
			String line2_meg_filename, int line3_meg_headmode,
			String line3_meg_filename, int line4_meg_headmode,
			String line4_meg_filename, int delay_time) throws Exception {
		// All three line texts are required; a null one throws error code 4 naming which line,
		// before anything is sent. The texts are encoded as GBK.
		if (line2_meg_filename == null) {
			throw new MPOSException((byte) 4, "非法参数：二");
		}
		if (line3_meg_filename == null) {
			throw new MPOSException((byte) 4, "非法参数：三");
		}
		if (line4_meg_filename == null) {
			throw new MPOSException((byte) 4, "非法参数：四");
		}
		byte[] line2_meg_dat = line2_meg_filename.getBytes("GBK");
		byte[] line3_meg_dat = line3_meg_filename.getBytes("GBK");
		byte[] line4_meg_dat = line4_meg_filename.getBytes("GBK");
		command.displayOnTerminal(line2_meg_headmode, line2_meg_dat,
				line3_meg_headmode, line3_meg_dat, line4_meg_headmode,
				line4_meg_dat, delay_time);
	}

	public void startInputPIN(byte[] cardno, int tmo, int minPin,
			int maxPin, String panel_message, String amount, String pan)
			throws Exception {
		// panel_message is GBK-encoded and copied into a ten-byte buffer padded with zeros on the
		// right; a null message gives ten zero bytes, and more than ten bytes throws error code 4.
		byte[] panels = new byte[10];
		byte[] amounts = new byte[10];
		byte if_panel = 0x00;
		byte[] pans = null;

		if (panel_message == null) {
			panels = new byte[10];
		} else {
			panels = panel_message.getBytes("GBK");
		}

		int len = panels.length;
		if (len > 10) {
			throw new MPOSException((byte) 4,
					"非法数据：交易类型");
		}
		System.arraycopy(panels, 0, amounts, 0, len);

		// A non-null pan sets the flag byte to 1 and is sent as GBK bytes; otherwise the flag
		// stays 0 and pans stays null.
		if (pan != null) {
			if_panel = 0x01;
			pans = pan.getBytes("GBK");
		}

		// amount must be a hex string for ByteConvertUtil.hexStr2Bytes.
		byte[] data_amount = ByteConvertUtil.hexStr2Bytes(amount);
		if (command.startInputPIN_DUKPT(cardno, tmo, minPin, maxPin,
				amounts, data_amount, if_panel, pans)) {
			// Result codes map to callbacks exactly as in startInputPIN_DUKPT.
			int ret = command.reportInputPinResult(tmo);
			if (ret == 2) {
				listener.onPinEnterDetected(2);
			} else if (ret == 3) {
				listener.onTimeout(2);
			} else if (ret == 51) {
				
			} else {
				if(ret == 0 || ret == 1){
					listener.onPinEnterDetected(0);
				}
				listener.onInputPinCompleted(command.getPinDUKPTData());
			}
		}
	}

	@Override
	public void startSwipeDUKPT(byte card_mode, byte[] cardno_encryption,
			int cardno_minlen, int tmo, byte[] input_panel,
			byte[] input_amount, byte[] input_time, int input_pin_time,
			byte[] discount_panel, int is_inputpin) throws Exception {
		if (command.startSwipeDUKPT(card_mode, cardno_encryption,
				cardno_minlen, tmo, input_panel, input_amount,
				input_time, input_pin_time, discount_panel, is_inputpin)) {
			int result = command.reportSwipeResult(tmo);
			// Result 4 gives onCardSwipeDetected(4), 5 gives onCardSwipeDetected(1), 3 gives
			// onTimeout(1) and 51 gives no callback. Any other code parses the swipe data, after
			// onCardSwipeDetected(0) for codes 6 and 0.
			if (result == 4) {
				listener.onCardSwipeDetected(4);
			} else if (result == 3) {
				listener.onTimeout(1);
			} else if (result == 5) {
				listener.onCardSwipeDetected(1);
			} else if (result == 51) {
				
			} else {
				if(result == 6 || result == 0){
					listener.onCardSwipeDetected(0);
				}
				
				byte[] swipeResult = command.getSwipeDUKPTData();
				// At least 39 bytes are required; the last eight are the PIN key serial and the
				// rest is card data.
				if(swipeResult.length < 39)
					throw new MPOSException((byte) 13, "终端执行结果异常");
				
				byte[] card_data = new byte[swipeResult.length-8];//卡数据
				System.arraycopy(swipeResult, 0, card_data, 0, card_data.length);
				
				byte[] pinKSN = new byte[8];//密码序列号
				System.arraycopy(swipeResult, card_data.length, pinKSN, 0, 8);
				
				LogUtil.d(tag, "刷卡结果：" + BCDHelper.toString(card_data));
				
				int position = 0;
				// Card data layout: bytes 0-7 and 8-15 are fixed eight-byte fields, and byte 16 is
				// a length that shifts every later field.
				byte[] track1 = new byte[8];
				System.arraycopy(card_data, position, track1, 0, track1.length);
				position+=track1.length;
				
				byte[] track1_1 = new byte[8];
				System.arraycopy(card_data, position, track1_1, 0, track1_1.length);
				position+=track1_1.length;
				
				// 以第16字节的长度值为基准偏移后续字段
				int cardnolen = card_data[position];
				// Worked example with length byte 0 and type length 2: card number at 17-26, name
				// at 27-28, type length at 29, track length at 32, track from 33.
				byte[] cardno = new byte[10];
				checkRange(card_data, cardnolen+17, cardno.length);
				System.arraycopy(card_data, cardnolen+17, cardno, 0, cardno.length);
				
				byte[] cardname = new byte[2];
				checkRange(card_data, cardnolen+27, cardname.length);
				System.arraycopy(card_data, cardnolen+27, cardname, 0, cardname.length);

				checkRange(card_data, cardnolen+29, 1);
				int carktypelen = card_data[cardnolen+29];

				int tracksum;
				// A type length of -1 (byte 0xFF) means no type field: the track length is read
				// right after it and the type length is treated as zero.
				if (carktypelen == -1) {
					checkRange(card_data, cardnolen+30, 1);
					tracksum = card_data[cardnolen+30];
					carktypelen = 0;
				} else {
					checkRange(card_data, cardnolen+carktypelen+30, 1);
					tracksum = card_data[cardnolen+carktypelen+30];
				}
				// Every offset is checked with checkRange first, because the signed length bytes
				// can push it outside card_data.
				checkRange(card_data, cardnolen+carktypelen+31, tracksum);
				byte[] track = new byte[tracksum];
				System.arraycopy(card_data, cardnolen+carktypelen+31, track, 0, tracksum);
				
				// Every 'F' is removed from the card number's BCD string;
				// CommandTransceiver.cBuffer is passed on as it stands.
				listener.onSwipeCompletedWithAll(BCDHelper.toString(track1), BCDHelper.toString(track1_1), BCDHelper.toString(cardno).replace("F", ""), 
						BCDHelper.toString(cardname), track, CommandTransceiver.cBuffer, pinKSN);
			}
		}
	}

	/**
	 * Comparing start with data.length - length avoids overflow in start + length; e.g. 40 bytes
	 * with start 35 and length 8 fails because 35 > 32. Any failure throws error code 13, the same
	 * as a short swipe result.
	 */
	private static void checkRange(byte[] data, int start, int length) throws MPOSException {
		if (start < 0 || length < 0 || start > data.length - length) {
			throw new MPOSException((byte) 13, "终端执行结果异常");
		}
	}

	@Override
	public void secondPBOC(byte[] second_data) throws Exception,
			MPOSException {
		byte[] temp_length = new byte[second_data.length+2];
		
		System.arraycopy(lengthToBcd(second_data), 0, temp_length, 0, 2);
		System.arraycopy(second_data, 0, temp_length, 2, second_data.length);
		
		// As in startPBOC, second_data is sent as given. A failed start gives no callback, a false
		// result report gives onPbocDetected(7), and otherwise the raw reply goes to
		// onSecondPbocReslut.
		if (command.secondPBOC(second_data)) {
			if (command.reportSecondPBOCResult(60))
			{
				byte[] result = command.getSecondPBOCData();
				listener.onSecondPbocReslut(result);
			} else {
				listener.onPbocDetected(7);
			}
		}

	}
}
