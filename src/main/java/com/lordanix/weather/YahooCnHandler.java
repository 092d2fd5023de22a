/*
 * Turns a forecast page, decoded as GB2312 text, into Weather objects for today, tomorrow and the
 * day after. parse, parseMt and parseHt each cut their day's segment from the page with a regular
 * expression and take an image suffix from it. parseInfo then splits out the condition, the low
 * and high temperatures and the wind. A caller sets the city, calls one parse method and reads the
 * matching getter; the other two getters return null.
 */
package com.lordanix.weather;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

class YahooCnHandler {
	/**
	 * Copied into every Weather built here, so it must be set before a parse call or the forecast
	 * carries a null city.
	 */
	private String city;
	
	private Weather weather = null;
	private Weather weatherHt = null;
	private Weather weatherMt = null;
	
	//取得指定日期的下几天
	public static Date getDateAfter(Date d, int day)
	{
		// Calendar is lenient, so adding days past the month end rolls over: the 31st of a 31-day
		// month plus 1 becomes the 1st of the next month.
		Calendar now =Calendar.getInstance();
		now.setTime(d);
		now.set(Calendar.DATE,now.get(Calendar.DATE)+day);
		return now.getTime();
	}
	
	public static void main(String[] args) {
		String content = "<div class=\"today\">后天(28日)</div><div class=\"weather\"><img src=\"http://cache.soso.com/zdq/tb/s_a1.png\" onload=\"setPng(this,20,16);\">&nbsp;多云<div class=\"pd_l\">18℃～29℃<br/>东南风3-4级</div></div></li></ul></div></div><div style=\"visibility:hidden;\">";
		String pattern = "<div class=\"today\">后天(.*)<div style=\"visibility:hidden;\">" ;
		Pattern p = Pattern.compile(pattern); 
		Matcher m=p.matcher(content); 
		String info="";
		if (m.find()) info=m.group(1); 
		YahooCnHandler y = new YahooCnHandler();
		y.parseInfo(info);
	}

	public Weather getWeather() {
		return weather;
	}
	
	public Weather getWeatherHt() {
		return weatherHt;
	}

	public Weather getWeatherMt() {
		return weatherMt;
	}

	public void parse(InputStream input) throws IOException {
		String info = "";
		String infoImage = "";
		String content = IOUtils.toString(input, "gb2312"); 

		// The greedy (.*) without DOTALL captures, within one line, from the first today marker to
		// the last 明天 after it; no match leaves info empty.
		String pattern = "<li><div class=\"today\">今天(.*)明天" ;
		Pattern p = Pattern.compile(pattern); 
		Matcher m=p.matcher(content); 
		
		if (m.find()) {
			info=m.group(1);
		}
		
		// Group 1 is the text between the fixed image prefix and .png, and it is stored as the
		// Weather url.
		p = Pattern.compile("<img src=\"http://cache.soso.com/zdq/tb/s_a(.*).png\"");
		m=p.matcher(info); 
		if (m.find()) {
			infoImage=m.group(1);
		}
		
		String[] infoArray = parseInfo(info);
		// When parseInfo found no match these are "0", giving 0 for both and null text and wind; a
		// non-numeric group throws NumberFormatException.
		int low = Integer.valueOf(infoArray[1]);
		int high = Integer.valueOf(infoArray[2]);
		String text = infoArray[0];
		String wind = infoArray[3];
		String url = infoImage;
		Date date = new Date();
		
		// Publish time and forecast date are both the current moment, and image is always 0; the
		// image suffix travels in url.
		this.weather = new Weather(date, city, date, low, high, text, 0, wind, url);
	}
	
	public void parseHt(InputStream input) throws IOException {
		String info = "";
		String infoImage = "";
		String content = IOUtils.toString(input, "gb2312"); 
		String pattern = "<div class=\"today\">后天(.*)<div style=\"visibility:hidden;\">" ;
		Pattern p = Pattern.compile(pattern); 
		Matcher m=p.matcher(content); 
		
		if (m.find()) {
			info=m.group(1);
		}
		
		p = Pattern.compile("<img src=\"http://cache.soso.com/zdq/tb/s_a(.*).png\"");
		m=p.matcher(info); 
		if (m.find()) {
			infoImage=m.group(1);
		}
		
		String[] infoArray = parseInfo(info);
		int low = Integer.valueOf(infoArray[1]);
		int high = Integer.valueOf(infoArray[2]);
		String text = infoArray[0];
		String wind = infoArray[3];
		String url = infoImage;
		// Two days ahead, matching the 后天 segment; this value becomes both the date and the
		// publish time.
		Date date = getDateAfter(new Date(), 2); 
		
		this.weatherHt = new Weather(date, city, date, low, high, text, 0, wind, url);
	}
	
	private String[] parseInfo(String s) {
		String[] ret = new String[4];
		
		// Expects &nbsp;, the condition, low℃～high℃, <br/>, then the wind up to </div>; the \S*
		// groups admit no spaces. The sample in main yields 多云, 18, 29 and 东南风3-4级.
		String pattern = "&nbsp;(\\S*)<div class=\"pd_l\">(\\S*)℃～(\\S*)℃<br/>(\\S*)</div>" ;
		Pattern p = Pattern.compile(pattern); 
		Matcher m=p.matcher(s); 
		if(m.find()) {
			ret[0] = m.group(1);
			ret[1] = m.group(2);
			ret[2] = m.group(3);
			ret[3] = m.group(4);
		} else {
			ret[1] = "0";
			ret[2] = "0";
		}
		return ret;
	}

	public void parseMt(InputStream input) throws IOException {
		String info = "";
		String infoImage = "";
		String content = IOUtils.toString(input, "gb2312"); 
		String pattern = "<li><div class=\"today\">明天(.*)后天" ;
		Pattern p = Pattern.compile(pattern); 
		Matcher m=p.matcher(content); 
		if (m.find()) {
			info=m.group(1);
		}
		
		p = Pattern.compile("<img src=\"http://cache.soso.com/zdq/tb/s_a(.*).png\"");
		m=p.matcher(info); 
		if (m.find()) {
			infoImage=m.group(1);
		}
		
		String[] infoArray = parseInfo(info);
		int low = Integer.valueOf(infoArray[1]);
		int high = Integer.valueOf(infoArray[2]);
		String text = infoArray[0];
		String wind = infoArray[3];
		String url = infoImage;
		Date date = getDateAfter(new Date(), 1); 
		
		this.weatherMt = new Weather(date, city, date, low, high, text, 0, wind, url);
	}

	public void setCity(String city) {
		this.city = city;
	}
	

}
