/*
 * Loads protocol XML files from a fixed local directory, passing null second.
 */
package com.calsalio.xml.protocol;

public class Main {

	public static void main(String[] args) {
		String xmlPath = "E:\\Het\\xml";
		ProtocolManager.getInstance().loadProtocolXmlPath(xmlPath, null);

	}

}
