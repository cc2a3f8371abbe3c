package fentania.android.web;

/**
 * Top of a request chain: a business call builds its request, posts it to DownLayer and turns the
 * reply into its result. BusinessProvider wires DownLayer.
 */
public abstract class ProtocolBusinessLayer {

	protected IProtocolLayer DownLayer = null;

	public void setDownLayer(IProtocolLayer layer) {
		DownLayer = layer;
	}

	/**
	 * Runs the call. Each subclass states what it returns.
	 */
	public abstract Object execute();
}
