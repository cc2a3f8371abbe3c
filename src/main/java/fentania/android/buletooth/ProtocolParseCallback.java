package fentania.android.buletooth;

/**
 * Receives each field ProtocolParse.deCode finds: its tag, its length and its value bytes.
 */
public interface ProtocolParseCallback {
	void OnParse(int tag, int idx, byte[] value);
}
