/*
 * Converts byte arrays into big-endian numbers of three widths and into uppercase hex text with
 * colon, space or no separators. The numeric methods return zero when the input is longer than
 * their type. The string methods return null for a null or empty array.
 */
package fentania.android.buletooth;

public class Convert {
	
	public static Long bytearrToLong(byte[] arr) 
	{
		Long val = 0L;
		
		if(arr.length>8)
			return(val);
				
		for (int i=0; i<arr.length; i++)
	    {
	        // Shifting before the OR makes the first byte the most significant, so {0x01,0x02}
	        // gives 258.
	        val = val << 8;
	        // Masking with 0xFF keeps a negative byte from sign-extending over the higher bits.
	        val = val | (arr[i] & 0xFF);
	    }		
		return(val);
	}

	public static int bytearrToint(byte[] arr) {
		int val = 0;
		
		if(arr.length>4)
			return(val);
		
		for (int i=0; i<arr.length; i++)
	    {
	        val = val << 8;
	        val = val | (arr[i] & 0xFF);
	    }
		return val;
	}
	
	public static short bytearrToShort(byte[] arr) {
		short val = 0;
		
		if(arr.length>2)
			return(val);
		
		for (int i=0; i<arr.length; i++)
	    {
	        // The shift is done in int, and the cast truncates it back to 16 bits.
	        val = (short)(val << 8);
	        val = (short)(val | (arr[i] & 0xFF));
	    }
		
		return val;
	}

	public static short bytearrToShort(byte[] arr, int startIndex,
			int aLength) {
	    short val = 0;
		
		if(aLength>2)
			return(val);
		
		// Returns zero rather than reading past the end of the array.
		if(arr.length<startIndex+aLength)
			return(val); //以避免错误引用数组下标
		
		
		for (int i=startIndex; i<(startIndex+aLength); i++)
	    {
	        val = (short)(val << 8);
	        val = (short)(val | (arr[i] & 0xFF));
	    }
		
		return val;
	}

	public static String byteToHex(byte b)
	{
		// %02X prints a byte as two unsigned digits, so -1 gives "FF".
		return String.format("%02X", b);
	}
	
	public static String bytearrToMac(byte[] arr) 
	{
		String result = null;
		if(arr==null)
			return(result);
		for (int i=0; i<arr.length; i++)
	    {
			// The separator goes before each byte except the first, so {0x0A,0x1B} becomes
			// "0A:1B".
			if(result!=null)
				result += ":";
			if(result==null)
				result = byteToHex(arr[i]);
			else
				result = result + byteToHex(arr[i]);
	    }		
		return(result);
	}

	public static String bytearrToString(byte[] arr) 
	{
		String result = null;
		
		if(arr==null)
			return(result);
		for (int i=0; i<arr.length; i++)
	    {
			if(result!=null)
				result += " ";
			if(result==null)
				result = byteToHex(arr[i]);
			else
				result = result + byteToHex(arr[i]);
	    }	
		
		
		return(result);
	}
	
	public static String bytearrToHexString(byte[] arr) 
	{
		String result = null;
		if(arr==null)
			return(result);
		for (int i=0; i<arr.length; i++)
	    {
			if(result==null)
				result = byteToHex(arr[i]);
			else
				result = result + byteToHex(arr[i]);
	    }		
		return(result);
	}
}
