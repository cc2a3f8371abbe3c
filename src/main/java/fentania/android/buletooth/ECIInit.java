/*
 * Builds the reply to an init request. As in ECIAuth, the request is decoded with a callback that
 * keeps nothing. The constructor fills the reply fields with fixed bytes and the current local
 * time, and createRsp encodes them. The time is read once, at construction, unless setTime
 * replaces it.
 */
package fentania.android.buletooth;

import java.util.Calendar;

public class ECIInit {

	private ProtocolParse protocolParse = null;
	private ProtocolParseCallback callback = null;
	private byte[] userID_High = null;
	private byte[] userID_Low = null;
	private byte[] challengeAnswer = null;
	private byte[] time = null;
	private byte[] baseRsp = null;
	
	public final short TAG_USERID_HIGH = 0x10;
	public final short TAG_USERID_LOW = 0x18;
	public final short TAG_CHALLENGEANSWEr = 0x20;
	/**
	 * 0x8A01 is above Short.MAX_VALUE, so the cast is required and the stored short is negative.
	 */
	public final short TAG_TIME = (short) 0x8A01;
	public final short TAG_BASERSP = 0x0a;
	

	public ECIInit(byte[] org){
		LogManager.printf("ECIInit.Create");
		
		callback = new ProtocolParseCallback(){
		       public void OnParse(int tag, int idx, byte[] value){
		       } 
		};
		
		int year, month, day, hour, minute, second, weekDay;
		Calendar c = Calendar.getInstance();
		// Each value must fit one byte: the year is kept as an offset from 2000, the month is
		// shifted from Calendar's 0-11 to 1-12, and the weekday from 1-7 to 0-6, with Sunday as 0.
		year = c.get(Calendar.YEAR) - 2000;
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
		weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
		
		protocolParse = new ProtocolParse(callback);
		protocolParse.deCode(org);
		
		byte[] dat = new byte[]{8, 0};
		baseRsp = dat;
		userID_High = new byte[1];
		userID_Low = new byte[]{ -103, -33, -46, -39, 1 };
		challengeAnswer = new byte[]{ -47, -69, -54, -65, 7 };
		// Order is second, minute, hour, day, month, year, weekday, smallest unit first.
		time = new byte[]{ (byte) second, (byte)minute, (byte)hour, (byte)day, (byte)month, (byte)year, (byte)weekDay };
	}
	
	/**
	 * Tags go out as base response, user id high, user id low, challenge answer, time; the middle
	 * three use enCode_fix instead of enCode.
	 */
	public byte[] createRsp(){
		byte[] dat = new byte[1024];
		int pos = 0;
		LogManager.printf("ECIInit.createRsp");
		pos = protocolParse.enCode(TAG_BASERSP, baseRsp, dat, pos);
		pos = protocolParse.enCode_fix(TAG_USERID_HIGH, userID_High, dat, pos);
		pos = protocolParse.enCode_fix(TAG_USERID_LOW, userID_Low, dat, pos);
		pos = protocolParse.enCode_fix(TAG_CHALLENGEANSWEr, challengeAnswer, dat, pos);
		pos = protocolParse.enCode(TAG_TIME, time, dat, pos);
		
		byte[] dstData = new byte[pos];
		System.arraycopy(dat, 0, dstData, 0, pos);
		return dstData;
	}

	public byte[] getUserID_High() {
		LogManager.printf("ECIInit.getUserID_High");
		return userID_High;
	}
	public void setUserID_High(byte[] userID_High) {
		LogManager.printf("ECIInit.setUserID_High");
		this.userID_High = userID_High;
	}
	public byte[] getUserID_Low() {
		LogManager.printf("ECIInit.getUserID_Low");
		return userID_Low;
	}
	public void setUserID_Low(byte[] userID_Low) {
		LogManager.printf("ECIInit.setUserID_Low");
		this.userID_Low = userID_Low;
	}
	public byte[] getChallengeAnswer() {
		LogManager.printf("ECIInit.getChallengeAnswer");
		return challengeAnswer;
	}
	public void setChallengeAnswer(byte[] challengeAnswer) {
		LogManager.printf("ECIInit.setChallengeAnswer");
		this.challengeAnswer = challengeAnswer;
	}
	public byte[] getTime() {
		LogManager.printf("ECIInit.getTime");
		return time;
	}
	public void setTime(byte[] time) {
		LogManager.printf("ECIInit.setTime");
		this.time = time;
	}
	
}
