/*
 * Runs a device-side protocol session on its own HandlerThread. Received bytes are queued, a fixed
 * header is parsed, the request body is dispatched by command id, and the reply is written into a
 * send buffer. Outgoing data leaves in 20-byte chunks, and each send-result message triggers the
 * next chunk, switching between the reply buffer and the local push buffer when one runs empty.
 * Parsing and sending run on the handler thread, and other code feeds it through sendMessage.
 * Every request and reply body except authentication is AES-CBC encrypted with the session key.
 */
package fentania.android.buletooth;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WeiXinProtocol {
	private FIFOBuffer sendBuffer = null;
	private FIFOBuffer sendLocalBuffer = null;
	private FIFOBuffer recvBuffer = null;
	private FIFOBuffer currBuffer = null;

	public final int MESSAGE_SENDRESULT = 0x80000001;
	public final int MESSAGE_RECVDATA = 0x80000002;
	public final int MESSAGE_SENDDATA = 0x80000003;
	public final int MESSAGE_SENDLOCALDATA = 0x80000004;

	private HandlerThread mMessageThreadHandler = null;
	private Handler mMesssageHandler = null;
	/**
	 * Shared across instances so that each instance gets a distinct thread-name suffix.
	 */
	private static int id = 1;
	private String MESSAGE_QUEUE_NAME = "WeiXinProtocolQueue_";

	private DeviceLinker mDeviceLinker = null;

	// 请求
	private final short ECI_req_auth = 10001;
	private final short ECI_req_sendData = 10002;
	private final short ECI_req_init = 10003;
	// 回复
	private final short ECI_resp_auth = 20001;
	private final short ECI_resp_sendData = 20002;
	private final short ECI_resp_init = 20003;
	// 主动发的命令
	private final short ECI_push_recvData = 30001;
	private final short ECI_push_switchView = 30002;
	private final short ECI_push_switchBackgroud = 30003;

	// AES 密钥（同时用作 iv）
	private byte[] __sessionkey = new byte[16];
	// 加密后的 sessionkey，认证回复中发给设备
	private byte[] __sessionkeyencrypt = new byte[32];

	public WeiXinProtocol(DeviceLinker deviceLinker) {
		mDeviceLinker = deviceLinker;
		sendBuffer = new FIFOBuffer(1024);
		recvBuffer = new FIFOBuffer(1024);
		sendLocalBuffer = new FIFOBuffer(1024);

		// Replies to device requests go out first; getSendData switches to sendLocalBuffer once
		// this buffer is empty.
		currBuffer = sendBuffer;

		LogManager.printf("WeiXinProtocol.Create");
		MESSAGE_QUEUE_NAME += id;
		id++;

		if (mMessageThreadHandler == null) {
			mMessageThreadHandler = new HandlerThread(MESSAGE_QUEUE_NAME);
			mMessageThreadHandler.start();

			mMesssageHandler = new Handler(mMessageThreadHandler.getLooper()) {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// A send result and a send request both push the next 20-byte chunk, so a
					// reply longer than 20 bytes goes out one chunk per completed send.
					case MESSAGE_SENDRESULT:
					case MESSAGE_SENDDATA:
						byte[] data = getSendData();
						if (data != null)
							mDeviceLinker.SendMessage(mDeviceLinker.MESSAGE_SENDDATA, data.clone());
						break;
					case MESSAGE_RECVDATA:
						// Bytes accumulate here until parseHead finds a whole packet.
						recvBuffer.write((byte[]) msg.obj);
						parse();
						break;
					case MESSAGE_SENDLOCALDATA:
						creaatePushData((byte[]) msg.obj);
						break;
					default:
						super.handleMessage(msg);
						break;
					}
				}

			};
		}
	}

	public void Release() {
		LogManager.printf("WeiXinProtocol:realise");
		mMessageThreadHandler.quit();
		mMessageThreadHandler = null;
		mMesssageHandler = null;
		mDeviceLinker = null;

		sendBuffer = null;
		sendLocalBuffer = null;

		recvBuffer = null;
	}

	public void Clear() {
		if (sendBuffer != null)
			sendBuffer.clear();
		if (recvBuffer != null)
			recvBuffer.clear();
		if (sendLocalBuffer != null)
			sendLocalBuffer.clear();
	}

	private void SendToDevice() {
		try {
			byte[] data = getSendData();
			if (data == null)
				return;
			mDeviceLinker.SendMessage(mDeviceLinker.MESSAGE_SENDDATA, data);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads up to 20 bytes from currBuffer. When it is empty, switches to the other buffer and
	 * tries once more, returning null only if both are empty. The returned array is always 20
	 * bytes long, even if fewer bytes were read.
	 */
	private byte[] getSendData() {
		try {
			byte[] value = new byte[20];
			int ret = 0;
			LogManager.printf("WeiXinProtocol.getSendData");
			ret = currBuffer.read(value, value.length);
			if (ret > 0)
				return value;
			else if (ret == 0) {
				if (currBuffer == sendBuffer)
					currBuffer = sendLocalBuffer;
				else
					currBuffer = sendBuffer;
			}
			ret = currBuffer.read(value, value.length);
			if (ret > 0)
				return value;
			return null;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sending starts only once a complete packet has been handled; later chunks follow from send
	 * results.
	 */
	private void parse() {
		try {
			LogManager.printf("WeiXinProtocol.parse");
			if (parseHead() != true)
				return;
			SendToDevice();
		} catch (Exception e) {
		}

	}

	/**
	 * Builds an encrypted push packet with sequence 0, replaces any pending local data in
	 * sendLocalBuffer, then starts sending.
	 */
	private void creaatePushData(byte[] data) {
		try {
			ECISendLocalData sendPushData = new ECISendLocalData();
			byte[] data1 = sendPushData.encode(data);
			byte[] key = encrypt_aes(data1);// 加密推送数据
			BPFixHead head = new BPFixHead();
			head.setnCmdId(ECI_push_recvData);
			head.setnLength((short) key.length);
			head.setbVer((byte) 1);
			head.setMagicNumber((byte) 0xfe);
			head.setNseq((short) 0x00);
			sendLocalBuffer.clear();
			sendLocalBuffer.write(head.DeSerialize());
			sendLocalBuffer.write(key);
			SendToDevice();
		} catch (Exception e) {
		}

	}

	private Boolean parseHead() {
		try {
			// The header is only peeked, so nothing is consumed until the whole packet has
			// arrived. Its length field counts the header plus the body.
			byte[] head_data = new byte[BPFixHead.getSize()];
			LogManager.printf("WeiXinProtocol.parseHead");
			if (recvBuffer.length() < BPFixHead.getSize())
				return false;
			recvBuffer.peek(head_data, head_data.length);

			BPFixHead head = BPFixHead.Serialize(head_data);// 解析头结点
			// A wrong magic byte discards everything received, so the next bytes to arrive are
			// read as a fresh header.
			if ((byte) head.getMagicNumber() != (byte) 0xfe) {
				recvBuffer.clear();
				return false;
			}
			if (recvBuffer.length() < head.getnLength())
				return false;
			recvBuffer.read(head_data, head_data.length);
			Boolean ret = ParseBody(head);// 解析包体
			// Any bytes after this packet are dropped, so one packet is handled per parse call.
			recvBuffer.clear();
			return ret;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * The auth request body is read without decryption, and the reply is sent unencrypted. Only
	 * the command id and length of the request header are changed.
	 */
	private void rspAuth(BPFixHead head, byte[] body) {
		try {
			LogManager.printf("WeiXinProtocol.rspAuth");
			ECIAuth auth = new ECIAuth(body);
			head.setnCmdId(ECI_resp_auth);
			auth.setSessionKey(__sessionkeyencrypt);
			auth.setCustomData(new byte[] { 0x55, (byte) 0xaa, 0, 0, 0 });
			body = auth.createRsp();
			head.setnLength((short) (body.length & 0xffff));
			sendBuffer.clear();
			sendBuffer.write(head.DeSerialize());
			sendBuffer.write(body);

		} catch (Exception e) {
		}
	}

	/**
	 * The reply reuses the request header, so every field except the command id and length carries
	 * over. Nothing is queued if decryption fails.
	 */
	private void rspInit(BPFixHead head, byte[] body) {
		try {
			head.setnCmdId(ECI_resp_init);
			byte[] initInfo = descrypt_aes(body);
			if (initInfo == null)
				return;
			LogManager.printf("WeiXinProtocol.rspInit");
			ECIInit init = new ECIInit(initInfo);
			body = init.createRsp();

			body = encrypt_aes(body);// 加密初始化返回包

			head.setnLength((short) (body.length & 0xffff));
			sendBuffer.clear();
			sendBuffer.write(head.DeSerialize());
			sendBuffer.write(body);
		} catch (Exception e) {
		}
	}

	private void rspSendData(BPFixHead head, byte[] body) {
		try {
			head.setnCmdId(ECI_resp_sendData);
			byte[] SendDataInfo = descrypt_aes(body);
			if (SendDataInfo == null)
				return;
			LogManager.printf("WeiXinProtocol.rspSendData");
			ECISendData sendData = new ECISendData(SendDataInfo,
					mDeviceLinker.getDevice().id);
			// HTML chat view data is forwarded to the linker as Base64 inside a DeviceInfo, and no
			// reply packet is queued. Every other type gets an encrypted reply.
			if (sendData.GetDeviceDataType() == EmDeviceDataType.EDDT_wxDeviceHtmlChatView) {
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.Setid(mDeviceLinker.getDevice().id);
				deviceInfo.Setbase64Data(Base64.encodeToString(
						sendData.GetData(), Base64.NO_WRAP));
				mDeviceLinker.SendMessage(mDeviceLinker.MESSAGE_JSONDATA, deviceInfo);
			} else {
				body = sendData.createRsp();
				if (body == null)
					return;
				body = encrypt_aes(body);
				head.setnLength((short) (body.length & 0xffff));
				if (sendBuffer == null)
					return;
				sendBuffer.clear();
				sendBuffer.write(head.DeSerialize());
				sendBuffer.write(body);
			}
		} catch (Exception e) {
		}
	}

	private Boolean ParseBody(BPFixHead head) {

		try {
			LogManager.printf("WeiXinProtocol.ParseBody");
			// nLength counts the header too, so the body size is nLength minus the header size.
			byte[] data = new byte[head.getnLength() - BPFixHead.getSize()];
			recvBuffer.read(data, data.length);
			switch (head.getnCmdId()) {
			case ECI_req_auth:
				rspAuth(head, data);
				break;
			case ECI_req_sendData:
				rspSendData(head, data);
				break;
			case ECI_req_init:
				rspInit(head, data);
				break;
			default:
				break;
			}

			// Returns true even when handling throws, so parse still tries to send whatever is in
			// the buffers.
			return true;
		} catch (Exception e) {
			return true;
		}

	}

	/**
	 * Entry point for other threads: the work runs later on the handler thread, in the order the
	 * messages were posted. Exceptions are swallowed, so after Release the null handler throws
	 * here and the message is dropped.
	 */
	public void sendMessage(int what, final Object obj) {
		try {
			Message msg = mMesssageHandler.obtainMessage(what, obj);
			LogManager.printf("WeiXinProtocol.sendMessage");
			mMesssageHandler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when the cipher cannot be created or initialised, or when the input is not a
	 * valid padded block sequence. rspInit and rspSendData treat null as "no reply".
	 */
	private byte[] descrypt_aes(byte[] encrypted) {
		try {
			LogManager.printf("WeiXinProtocol.descrypt_aes");
			SecretKeySpec skeySpec = new SecretKeySpec(__sessionkey, "AES");
			IvParameterSpec iv = new IvParameterSpec(__sessionkey);// 使用CBC模式，需要一个向量iv，可增加加密算法的强度

			Cipher cipher = null;

			try {
				cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return null;
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
				return null;
			}
			try {
				cipher.init(cipher.DECRYPT_MODE, skeySpec, iv);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				return null;
			}
			byte[] ret = null;
			try {
				ret = cipher.doFinal(encrypted);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
			return ret;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Uses the same key and IV as descrypt_aes and returns null on any cipher failure. When that
	 * happens, the callers throw inside their try blocks as soon as they read the length, so no
	 * packet is queued.
	 */
	@SuppressLint("TrulyRandom")
	private byte[] encrypt_aes(byte[] cleartext) {
		LogManager.printf("WeiXinProtocol.encrypt_aes");
		SecretKeySpec skeySpec = new SecretKeySpec(__sessionkey, "AES");
		IvParameterSpec iv = new IvParameterSpec(__sessionkey);// 使用CBC模式，需要一个向量iv，可增加加密算法的强度

		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			return null;
		}
		try {
			cipher.init(cipher.ENCRYPT_MODE, skeySpec, iv);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return null;
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
			return null;
		}
		byte[] ret = null;
		try {
			ret = cipher.doFinal(cleartext);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
