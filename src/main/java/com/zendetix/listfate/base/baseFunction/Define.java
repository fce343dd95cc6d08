/*
 * Public-field holders for a result code and message, and a variant that adds an id.
 */
package com.zendetix.listfate.base.baseFunction;

public class Define {
	public static class BASE {
		public String code;
		public String message;
	}

	public static class RESULT_ID extends BASE {
		public String id;
	}
}
