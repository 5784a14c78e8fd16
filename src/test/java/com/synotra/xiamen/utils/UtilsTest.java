/*
 * Checks how Utils turns bus web pages into lists of string maps, and covers its stream and date
 * helpers, all under Robolectric. STATION_PAGE nests its content three divs inside a swap_wcity
 * div, the markup the station and bus-position tests feed in.
 */
package com.synotra.xiamen.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private static final String STATION_PAGE = "<div class='swap_wcity'><div><div><div>%s</div></div></div></div>";

	@Test
	public void routeListSkipsOtherLinksAndTextWithoutParentheses() {
		String html = "<div class='swap'><div class='swap_wcity'><div><div class='list list-route'>"
				+ "<a href='/WebBus/Line?lineId=12&amp;direction=1'> 1(A-B) </a>"
				+ "<a href='/News?id=3'>news(x)</a>"
				+ "<a href='/WebBus/Line?lineId=7&amp;direction=0'>7(C-D)</a>"
				+ "<a href='/WebBus/Line?lineId=8&amp;direction=0'>8</a>"
				+ "<a href='/WebBus/Line?lineId=9&amp;direction=0'>9(E-F)</a>"
				+ "</div></div></div></div>";
		// Of five links, the /News one and the one whose text "8" has no parentheses are dropped,
		// leaving 1, 7 and 9. For the first, the padded text is trimmed, split into "1" and "A-B",
		// and lineId and direction come from the query string, whose &amp; is read as &.
		List<Map<String, String>> routes = Utils.getXpathBus(html, "1");
		assertEquals(3, routes.size());
		assertEquals("1", routes.get(0).get("linename"));
		assertEquals("12", routes.get(0).get("lineId"));
		assertEquals("1", routes.get(0).get("lineAES"));
		assertEquals("A-B", routes.get(0).get("linenameDes"));
		assertEquals("7", routes.get(1).get("lineId"));
		assertEquals("0", routes.get(1).get("lineAES"));
		assertEquals("9", routes.get(2).get("lineId"));
	}

	@Test
	public void stationListNumbersUpStationsInPageOrder() {
		String html = String.format(STATION_PAGE, "<div class='list-bus-station-content float-left'>"
				+ "<a> 火车站 </a><a>轮渡</a></div>");
		// Stations are numbered from 1 in page order, with their names trimmed.
		List<Map<String, String>> up = Utils.getXpathStation(html).get("up");
		assertEquals(2, up.size());
		assertEquals("1", up.get(0).get("station_id"));
		assertEquals("火车站", up.get(0).get("stationName"));
		assertEquals("2", up.get(1).get("station_id"));
		assertEquals("轮渡", up.get(1).get("stationName"));
	}

	@Test
	public void busPositionsKeepStationNumberingAcrossEmptySlots() {
		String slot = "<div class='list-bus-station-showBus float-left'><div>%s</div></div>";
		// Three slots: the middle "-" slot holds no bus but still counts, so the second bus gets
		// sno 3. The word in the second span decides inout, giving 0 for the first slot's word and
		// 1 for the third's.
		String html = String.format(STATION_PAGE, String.format(slot, "<span>1</span><span>开往</span>")
				+ String.format(slot, "<span>-</span>") + String.format(slot, "<span>1</span><span>到站</span>"));
		List<Map<String, String>> buses = Utils.getXpathBus(html);
		assertEquals(2, buses.size());
		assertEquals("1", buses.get(0).get("sno"));
		assertEquals("0", buses.get(0).get("inout"));
		assertEquals("3", buses.get(1).get("sno"));
		assertEquals("1", buses.get(1).get("inout"));
	}

	@Test
	public void gzipStreamBecomesTextWithoutLineBreaks() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		gzip.write("厦门\n公交".getBytes("UTF-8"));
		gzip.close();
		// The gzip data is decoded as UTF-8 and the line break dropped.
		assertEquals("厦门公交", Utils.convertStreamToString(new ByteArrayInputStream(bytes.toByteArray())));
		// Bytes that are not gzip give an empty string rather than an exception.
		assertEquals("", Utils.convertStreamToString(new ByteArrayInputStream("厦门".getBytes("UTF-8"))));
	}

	@Test
	public void plainStreamBecomesTextWithoutLineBreaks() throws Exception {
		// Same result as the gzip case, without decompression.
		assertEquals("厦门公交", Utils.convertStreamToStringNoz(new ByteArrayInputStream("厦门\n公交".getBytes("UTF-8"))));
	}

	@Test
	public void dateToStringFormatsInPatternAndNullIsEmpty() {
		// GregorianCalendar months start at zero, so the month argument 11 prints as 12.
		assertEquals("2026-12-16 08:05", Utils.dateToString(new GregorianCalendar(2026, 11, 16, 8, 5).getTime(), "yyyy-MM-dd HH:mm"));
		// A null date gives an empty string, whatever the pattern.
		assertEquals("", Utils.dateToString(null, "yyyy"));
	}
}
