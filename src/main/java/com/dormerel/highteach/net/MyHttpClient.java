package com.dormerel.highteach.net;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyHttpClient {

	/**
	 * The loop bound of 1 submits exactly one task, which calls testApp008; raising the bound
	 * would send that request concurrently from several threads, since a cached pool creates
	 * threads on demand.
	 */
	public static void main(String[] args) throws Exception {
		ExecutorService exe = Executors.newCachedThreadPool();
		for (int i = 0; i < 1; i++) {
			exe.execute(new Runnable() {

				@Override
				public void run() {

					testApp008();
				}
			});
		}
		// shutdown stops new submissions but neither waits nor interrupts, so the submitted
		// request still runs to completion and the JVM exits once the pool's non-daemon threads
		// finish.
		exe.shutdown();
	}

	/**
	 * Returns the map that was posted, not the server reply; the reply is only printed to standard
	 * output.
	 */
	public static Map<String, String> testApp001() {
		Map<String, String> xmlParams = new HashMap<String, String>();
		xmlParams.put("UID", "13800000000");
		xmlParams.put("UPWD", "123456");
		xmlParams.put("AID", "0001");
		xmlParams.put("VID", "001");
		xmlParams.put("SID", "123122322111");
		xmlParams.put("PID", "321233");
		xmlParams.put("UDID", "111111");
		String ret = HttpXmlClient
				.post("http://127.0.0.1:8080/csliyu_cms/App001Action.action",
						xmlParams);
		System.out.println(ret);
		return xmlParams;
	}

	/**
	 * Sends the same seven entries as testApp001, only to the App002 action.
	 */
	public static Map<String, String> testApp002() {
		Map<String, String> xmlParams = new HashMap<String, String>();
		xmlParams.put("UID", "13800000000");
		xmlParams.put("UPWD", "123456");
		xmlParams.put("AID", "0001");
		xmlParams.put("VID", "001");
		xmlParams.put("SID", "123122322111");
		xmlParams.put("PID", "321233");
		xmlParams.put("UDID", "111111");
		String ret = HttpXmlClient
				.post("http://127.0.0.1:8080/csliyu_cms/App002Action.action",
						xmlParams);
		System.out.println(ret);
		return xmlParams;
	}

	/**
	 * Adds profile entries to the shared keys; most carry the string "0", and USchool holds
	 * non-ASCII text, the only such value in this class.
	 */
	public static Map<String, String> testApp003() {
		Map<String, String> xmlParams = new HashMap<String, String>();
		xmlParams.put("UID", "13800000000");
		xmlParams.put("UPhoneNO", "0");
		xmlParams.put("UEmail", "0");
		xmlParams.put("UName", "0");
		xmlParams.put("USchool", "山东");
		xmlParams.put("ULocal", "0");
		xmlParams.put("USEX", "0");

		xmlParams.put("AID", "0001");
		xmlParams.put("VID", "001");
		xmlParams.put("SID", "123122322111");
		xmlParams.put("PID", "321233");
		xmlParams.put("UDID", "111111");
		String ret = HttpXmlClient
				.post("http://127.0.0.1:8080/csliyu_cms/App003Action.action",
						xmlParams);
		System.out.println(ret);
		return xmlParams;
	}

	/**
	 * Carries two password entries, UPWD1 and UPWD2, with different values; the path is the one in
	 * URLUtils.MODIFY_PWD_URL, but it is sent to the local host instead of URLUtils.URL.
	 */
	public static Map<String, String> testApp004() {

		Map<String, String> xmlParams = new HashMap<String, String>();
		xmlParams.put("UID", "13800000000");
		xmlParams.put("UPWD1", "123456");
		xmlParams.put("UPWD2", "654321");

		xmlParams.put("AID", "0001");
		xmlParams.put("VID", "001");
		xmlParams.put("SID", "123122322111");
		xmlParams.put("PID", "321233");
		xmlParams.put("UDID", "111111");
		String ret = HttpXmlClient
				.post("http://127.0.0.1:8080/csliyu_cms/App004Action.action",
						xmlParams);
		System.out.println(ret);
		return xmlParams;
	}

	/**
	 * Posts payment-style entries such as UAmt, UpayNo and Uchannel "01"; the path is the one in
	 * URLUtils.ADD_POINT_URL, sent to the local host.
	 */
	public static Map<String, String> testApp005() {
		Map<String, String> xmlParams = new HashMap<String, String>();
		xmlParams.put("UID", "13800000000");
		xmlParams.put("UAmt", "1");
		xmlParams.put("UpayNo", "0000001");
		xmlParams.put("Uchannel", "01");
		xmlParams.put("UIntegarl", "50");
		xmlParams.put("UAccno", "tester@mail.example");
		xmlParams.put("AID", "0001");
		xmlParams.put("VID", "001");
		xmlParams.put("SID", "123122322111");
		xmlParams.put("PID", "321233");
		xmlParams.put("UDID", "111111");

		String ret = HttpXmlClient
				.post("http://127.0.0.1:8080/csliyu_cms/App005Action.action",
						xmlParams);
		System.out.println(ret);
		return xmlParams;
	}

	/**
	 * Identical to testApp005 apart from the action number and Uchannel, which is "1" here instead
	 * of "01"; the two are different strings even though they read as the same number.
	 */
	public static Map<String, String> testApp006() {
		Map<String, String> xmlParams = new HashMap<String, String>();
		xmlParams.put("UID", "13800000000");
		xmlParams.put("UAmt", "1");
		xmlParams.put("UpayNo", "0000001");
		xmlParams.put("Uchannel", "1");
		xmlParams.put("UIntegarl", "50");
		xmlParams.put("UAccno", "tester@mail.example");
		xmlParams.put("AID", "0001");
		xmlParams.put("VID", "001");
		xmlParams.put("SID", "123122322111");
		xmlParams.put("PID", "321233");
		xmlParams.put("UDID", "111111");

		String ret = HttpXmlClient
				.post("http://127.0.0.1:8080/csliyu_cms/App006Action.action",
						xmlParams);
		System.out.println(ret);
		return xmlParams;
	}

	/**
	 * This is the method main runs; it sends Uchannel "0" and UIntegarl without any password or
	 * amount entries.
	 */
	public static Map<String, String> testApp008() {
		Map<String, String> xmlParams = new HashMap<String, String>();
		xmlParams.put("UID", "13800000000");
		xmlParams.put("Uchannel", "0");
		xmlParams.put("UIntegarl", "50");
		xmlParams.put("AID", "0001");
		xmlParams.put("VID", "001");
		xmlParams.put("SID", "123122322111");
		xmlParams.put("PID", "321233");
		xmlParams.put("UDID", "111111");

		String ret = HttpXmlClient
				.post("http://127.0.0.1:8080/csliyu_cms/App008Action.action",
						xmlParams);
		System.out.println(ret);
		return xmlParams;
	}

}
