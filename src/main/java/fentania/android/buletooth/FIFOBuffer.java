/*
 * A fixed-size byte ring buffer. write fills at bufferIn, while read and peek take from bufferOut,
 * and both indexes wrap to 0 at bufferSize. bufferCnt tells a full buffer from an empty one when
 * the indexes meet.
 */
package fentania.android.buletooth;

public class FIFOBuffer {

	private byte[] Buffer = null;
	private int bufferSize = 0;
	private int bufferIn = 0;
	private int bufferOut = 0;
	private int bufferCnt = 0;

	
	public FIFOBuffer(int size){
		LogManager.printf("FIFOBuffer.Create");
		
		bufferSize = size;
		bufferIn = 0;
		bufferOut = 0;
		bufferCnt = 0;
		Buffer = new byte[size];
	}
	
	public void write(byte[] dat){
		LogManager.printf("FIFOBuffer.write");
		
		if(dat == null){
			return ;
		}
		// An array that does not fit entirely is dropped silently, never written in part. Example:
		// size 4 holding 3 bytes accepts 3 more after 2 are read, filling slots 3, 0, 1.
		if(bufferCnt + dat.length > bufferSize){
			return;
		}
		
		for(int i = 0; i < dat.length; i++){
			Buffer[bufferIn] = dat[i];
			bufferIn ++;
			if(bufferIn >= bufferSize){
				bufferIn = 0;
			}
		}
		
		bufferCnt += dat.length;
		
	}
	
	
	/**
	 * outdata needs room for min(len, length()) bytes; the return value is how many were copied.
	 */
	public int read(byte[] outdata, int len){
		LogManager.printf("FIFOBuffer.read");
		
		int readLen = 0;
		if(bufferCnt == 0){
			return 0;
		}
		
		readLen = len>bufferCnt ? bufferCnt : len ;
		for(int i = 0; i < readLen; i++){
			outdata[i] = Buffer[bufferOut];
			bufferOut ++;
			if(bufferOut >= bufferSize){
				bufferOut = 0;
			}
		}
		bufferCnt -= readLen;
		return readLen;
	}
	

	public int peek(byte[] outdata, int len){
		LogManager.printf("FIFOBuffer.peek");
		
		int readLen = 0;
		if(bufferCnt == 0){
			return 0;
		}
		
		readLen = len>bufferCnt ? bufferCnt : len ;
		int bufferOutTemp = bufferOut;
		for(int i = 0; i < readLen; i++){
			outdata[i] = Buffer[bufferOutTemp];
			bufferOutTemp ++;
			if(bufferOutTemp >= bufferSize){
				bufferOutTemp = 0;
			}
		}
		return readLen;
	}
	
	public void clear(){
		LogManager.printf("FIFOBuffer.clear");
		
		// Only resets the indexes; the old bytes stay in the array until overwritten.
		bufferIn = 0;
		bufferOut = 0;
		bufferCnt = 0;
	}
	
	public int length(){
		LogManager.printf("FIFOBuffer.length");

		return bufferCnt ;
	}
}
