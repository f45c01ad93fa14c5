/*
 * Pcode query response; each item gives the cp, client id and redirect URL used for token lookups.
 */
package com.miui.video.core.feature.bss;

import com.miui.video.common.net.ResponseEntity;

import java.util.ArrayList;

public class PcodeEntity extends ResponseEntity{
	public ArrayList<PcodeItem> data;

	public static class PcodeItem {
		public long clientid;
		public String pcode;
		public String name;
		public String redirecturl;
		public String cp;
	}
}
