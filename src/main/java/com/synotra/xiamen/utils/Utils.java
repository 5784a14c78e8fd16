/*
 * Static helpers that turn bus-route HTML into lists of string maps, decode response streams into
 * text, and format dates. Each HTML parser cleans the markup into a tree with HtmlCleaner,
 * evaluates one fixed XPath and builds a map per matching node. Exceptions are printed and the
 * parser returns what it had collected, so callers get an empty or partial result instead of an
 * error. The stream readers join lines with no separator and close the stream they are given, and
 * no state is shared between methods.
 */
package com.synotra.xiamen.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class Utils {
	
	
	/**
	 * Returns one map per route link whose href starts with /WebBus/Li; other links, and those
	 * lacking the markers below, are skipped.
	 */
	public static List<Map<String, String>> getXpathBus(String html,String lineName) {
		HtmlCleaner cleaner = new HtmlCleaner();
		List<Map<String,String>> data=new ArrayList<Map<String,String>>();
		// If cleaning or the XPath throws, nothing has been added yet and an empty list is
		// returned.
		try {
			TagNode node = cleaner.clean(html);// 从HTML字符串生成文档树

			Object[] links = node
					.evaluateXPath("//div[@class='swap']/div[@class='swap_wcity']/div/div[@class='list list-route']/a");// 得到所有线路链接
			for (Object o : links) {
				Map<String,String> mp=new HashMap<String,String>();
				TagNode obj = (TagNode) o;
				//加上一个获取名字
				String nameStr=obj.getText().toString().trim();
				//找lineid
				String atr=obj.getAttributeByName("href");
				if(atr.startsWith("/WebBus/Li")){
					try {
						// Offsets 7 and 10 are the lengths of "lineId=" and "direction="; for
						// "...lineId=12&amp;direction=1" this gives lineId 12 and lineAES 1.
						String lineId=atr.substring(atr.indexOf("lineId=")+7,atr.indexOf("&amp;direction"));
						// lineAES runs from after "direction=" to the end of the href, so any
						// later parameters would be included.
						String lineAES=atr.substring(atr.indexOf("direction=")+10,atr.length());
						// For link text "12路(A-B)" this gives linename "12路" and linenameDes
						// "A-B", the text between the first "(" and the first ")".
						String linename=nameStr.substring(0,nameStr.indexOf("("));
						String linenameDes=nameStr.substring(nameStr.indexOf("(")+1,nameStr.indexOf(")"));
						Log.d("UTIL", "message"+lineId+"aes"+lineAES) ;
						mp.put("linename", linename);
						mp.put("lineId", lineId);
						mp.put("lineAES", lineAES);
						mp.put("linenameDes", linenameDes);
						data.add(mp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Returns a map whose "up" key holds one map per station link, numbered by station_id from 1
	 * in document order; if parsing throws before the put, the map has no keys.
	 */
	public static Map<String,List<Map<String,String>>> getXpathStation(String html) {
		HtmlCleaner cleaner = new HtmlCleaner();
		Map<String,List<Map<String,String>>> back=new HashMap<String,List<Map<String,String>>>();
	
		List<Map<String, String>> up=new ArrayList<Map<String,String>>();
		List<Map<String, String>> down=new ArrayList<Map<String,String>>();
		try {
			TagNode node = cleaner.clean(html);
			System.out.print(node);
			// 得到所有站点链接
			Object[] links = node
					.evaluateXPath("//div[@class='swap_wcity']/div/div/div/div[@class='list-bus-station-content float-left']/a");
			int index=1;
			for (Object o : links) {
				Map<String,String> station=new HashMap<String,String>();
				TagNode link = (TagNode) o;
				String stationName=link.getText().toString().trim();
				station.put("station_id", String.valueOf(index));
				station.put("stationName",stationName);
				up.add(station);
				index++;
			}
			back.put("up",up);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return back;
	}
	
	/**
	 * Returns one map per bus slot whose first child tag has at least two child tags; "inout"
	 * comes from the second of these.
	 */
	public static List<Map<String, String>> getXpathBus( String html) {
		HtmlCleaner cleaner = new HtmlCleaner();
		List<Map<String,String>> data=new ArrayList<Map<String,String>>();
		
		try {
			TagNode node = cleaner.clean(html);
			System.out.print(node);
			// 每个站点对应的车辆显示区域
			Object[] slots = node
					.evaluateXPath("//div[@class='swap_wcity']/div/div/div/div[@class='list-bus-station-showBus float-left']");
			// index advances for every slot, including empty ones, so sno stays the slot's
			// position: if slot 1 is empty and slot 2 holds a bus, the only map has sno "2".
			int index=1;
			for (Object o : slots) {
				Map<String,String> bus=new HashMap<String,String>();
				TagNode slot = (TagNode) o;
				// A slot with no child tags throws here, and the outer catch then returns only the
				// maps built before it.
				TagNode firstChild=slot.getChildTagList().get(0);
				List<TagNode> tags=firstChild.getChildTagList();
				if(tags.size()>1){
					String inOrout=tags.get(1).getText().toString().trim();
					// "0" 表示车辆正开往该站，"1" 表示已到站
					if(inOrout.contains("开往")){
						bus.put("inout","0");
					}else {
						bus.put("inout", "1");
					}
					bus.put("sno", String.valueOf(index));
					data.add(bus);
				}
				index++;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Input must be gzip-compressed UTF-8, else the result is empty; readLine drops line breaks, so
	 * "a\nb" becomes "ab". The caller's stream is closed here.
	 */
	public static String convertStreamToString(InputStream is) {
		GZIPInputStream gzin = null;
		try {
			// The GZIPInputStream constructor reads the gzip header at once, so input that is not
			// gzip fails here.
			gzin = new GZIPInputStream(is);
		} catch (IOException e1) {
			
			e1.printStackTrace();
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		}  
		  
		InputStreamReader isr = null;  
		try {
			// UTF-8 is supported on every Java platform, so this catch is not reached in practice.
			isr = new InputStreamReader(gzin,"utf-8");
		} catch (UnsupportedEncodingException e1) {
			
			e1.printStackTrace();
		}  
		BufferedReader reader = new BufferedReader(isr);
		
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the InputStreamReader, the GZIPInputStream and
				// the caller's stream beneath them.
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	/**
	 * Reads the stream as plain UTF-8 without decompressing, drops line breaks, and closes the
	 * caller's stream; a read error returns the text read so far.
	 */
	public static String convertStreamToStringNoz(InputStream is) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is,"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			
			e1.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The whole text is also printed to standard output before it is returned.
		System.out.println(sb.toString());
		return sb.toString();
	}
	
	/**
	 * A null date yields an empty string; with pattern "HH:mm" a time of five past nine gives
	 * "09:05".
	 */
	public static String dateToString(Date date, String dateFormat) {
        String returnValue = "";

        if (date != null) {
            // A new formatter per call means no SimpleDateFormat instance is shared, since that
            // class is not thread-safe.
            SimpleDateFormat df = new SimpleDateFormat(dateFormat);
            returnValue = df.format(date);
        }

        return returnValue;
    }
}
