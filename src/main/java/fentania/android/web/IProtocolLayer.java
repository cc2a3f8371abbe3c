package fentania.android.web;

/**
 * One layer of the request chain (business -> access -> authentication -> transmission). Each
 * layer wraps what it is given and posts it to the layer below; the reply travels back up as the
 * return value, "" meaning failure.
 */
public interface IProtocolLayer {

	/**
	 * Posts content through this layer.
	 */
	String Post(String content);

	/**
	 * Posts content with an identity query string ("?appid=..."), used between the
	 * authentication and the transmission layer.
	 */
	String Post(String identity, String content);
}
