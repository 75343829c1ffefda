/*
 * Holds one dictionary entry whose text fields are kept exactly as set, usually straight from the
 * database. Every text getter except getEnglish returns its field through removeAndDecode, which
 * URL-decodes it as UTF-8 and then shifts each character down by one. english, termIndex and
 * version are returned unchanged.
 */
package com.dormerel.highteach.query;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 英文单词实体类
 * 
 */
public class DictWord implements Serializable
{
	private String english;

	private String yinbiao;

	private String chinese;

	private String form;

	private String useMethod;

	private String analyse;

	private String commonError;

	private String cihui;

	private String example;

	private String classic;

	private int termIndex;

	private int version;

	private boolean secret = true;

	public String getEnglish()
	{
		return english;
	}

	public void setEnglish(String english)
	{
		this.english = english;
	}

	public String getYinbiao()
	{
		return removeAndDecode(yinbiao);

	}

	public void setYinbiao(String yinbiao)
	{
		this.yinbiao = yinbiao;
	}

	public String getChinese()
	{
		return removeAndDecode(chinese);
	}

	public void setChinese(String chinese)
	{
		this.chinese = chinese;
	}

	public String getForm()
	{
		return removeAndDecode(form);

	}

	public void setForm(String form)
	{
		this.form = form;
	}

	public String getUseMethod()
	{
		return removeAndDecode(useMethod);

	}

	public void setUseMethod(String useMethod)
	{
		this.useMethod = useMethod;
	}

	public String getAnalyse()
	{
		return removeAndDecode(analyse);

	}

	public void setAnalyse(String analyse)
	{
		this.analyse = analyse;
	}

	public String getCommonError()
	{
		return removeAndDecode(commonError);

	}

	public void setCommonError(String commonError)
	{
		this.commonError = commonError;
	}

	public String getCihui()
	{
		return removeAndDecode(cihui);

	}

	public void setCihui(String cihui)
	{
		this.cihui = cihui;
	}

	public String getExample()
	{
		return removeAndDecode(example);

	}

	public void setExample(String example)
	{
		this.example = example;
	}

	public String getClassic()
	{
		return removeAndDecode(classic);
	}

	public void setClassic(String classic)
	{
		this.classic = classic;
	}

	public int getTermIndex()
	{
		return termIndex;
	}

	public void setTermIndex(int termIndex)
	{
		this.termIndex = termIndex;

	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;

	}

	/**
	 * Returns "" for null or empty input. If UTF-8 is reported as unsupported, resultString stays
	 * "" and the result is "". URLDecoder also turns '+' into a space and throws
	 * IllegalArgumentException on a malformed '%' sequence, and that exception reaches the caller.
	 */
	public String removeAndDecode(String content)
	{
		String resultString = "";
		if (content == null || content.length() == 0)
		{
			return resultString;
		}
		// 解码
		try
		{
			resultString = URLDecoder.decode(content, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// 去除密文
		resultString = removeSecret(resultString);

		return resultString;
	}

	public String removeSecret(String content)
	{
		if (content == null)
		{
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		char[] charArray = content.toCharArray();
		for (int i = 0; i < charArray.length; i++)
		{
			buffer.append((char) (charArray[i] - 1) + "");
		}
		return buffer.toString();
	}
}
