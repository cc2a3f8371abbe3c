/*
 * Holds static state shared across the simple config code: the connected ssid and password written
 * by EcoBaoManager, network flags, protocol flag codes and a fixed-size table for scan
 * acknowledgements.
 */
package com.tordalia.simpleconfiglib;

import android.net.wifi.ScanResult;

public class  SCCtlOps {

	private final static String TAG = "SCCtlOps";
	public final static int		MAX_CLIENTS_NUM = 32;
	public static String		ConnectedSSID;
	public static String		ConnectedPasswd;
	public static String		StoredPasswd;
	public static boolean		IsOpenNetwork;
	public static boolean		DiscoveredNew = false;
	public static boolean		SetAble = true;
	public static boolean		isHiddenSSID = false;
	public static boolean		addNewNetwork = false;
	public static ScanResult  	reBuiltScanResult;
	
	/**
	 * Several codes share a value across groups, such as DiscoverACK and SaveProf at 0x01, so a
	 * number alone does not tell which code it is.
	 */
	public static class Flag{
		public static final int RequestFlag = 0x00;
		public static final int ResponseFlag = 0x20;
		
		public static final int Discover = 0x00;
		public static final int DiscoverACK = 0x01;
		public static final int DelProf = 0x02;
		public static final int DelProfACK = 0x03;
		public static final int RenameDev = 0x03;
		public static final int RenameDevACK = 0x04;

		public static final int SaveProf = 0x01;
		public static final int SaveProfACK = 0x02;
		public static final int ReturnACK = 0x04;

		public static final int CfgSuccessACK = 0x00;
		public static final int CfgSuccessACKSendBack = 0x05;
		
		public static final int Version = 0x0;

		private Flag() {}
	}

	/**
	 * Parallel arrays indexed by client slot 0 to 31. Each slot has a 6-byte MAC, a 2-byte type, a
	 * 4-byte IP buffer and a 64-byte name buffer, with String forms beside them.
	 */
	public static class ScanACK{
		public static byte[][]	Mac = new byte[MAX_CLIENTS_NUM][6];
		public static byte[]	Status = new byte[MAX_CLIENTS_NUM];
		public static byte[][]	Type = new byte[MAX_CLIENTS_NUM][2];
		public static byte[][]	IPBuf = new byte[MAX_CLIENTS_NUM][4];
		public static String[]	IP = new String[MAX_CLIENTS_NUM];
		public static byte[][]	NameBuf = new byte[MAX_CLIENTS_NUM][64];
		public static String[]	Name = new String[MAX_CLIENTS_NUM];
		public static int		MaxDevNum;

		private ScanACK() {}
	}
}
