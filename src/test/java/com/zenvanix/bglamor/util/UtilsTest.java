/*
 * Plain JUnit tests, run without a Robolectric runner, of the static helpers in Utils. They cover
 * parsing and formatting prices in rouble and dollar styles, lenient number parsing, card type by
 * first digit, and splitting a countdown into parts. They also check the daily check times, e-mail
 * and emptiness rules, the aliexpress URL and version tag helpers, and binding a reply map to
 * QuickPayResult. The round-trip asserts tie the price formatters to currencyPriceToDouble, so
 * changing one side breaks them.
 */
package com.zenvanix.bglamor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvanix.bglamor.bean.QuickPayResult;

import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** The rules in Utils that the cart, payment, countdown, registration and form screens rest on. */
public class UtilsTest {

	/**
	 * The tolerance for comparing doubles is well below one kopek or cent.
	 */
	private static final double DELTA = 0.0001;

	@Test
	public void displayPricesParseBackToTheirAmount() {
		assertEquals(1234.5, Utils.currencyPriceToDouble("1234,50 " + Constants.CURRENCY_RUB), DELTA);
		// Rouble style uses a comma as the decimal separator and accepts a space between thousands
		// groups.
		assertEquals(1234.5, Utils.currencyPriceToDouble("1 234,50 " + Constants.CURRENCY_RUB), DELTA);
		assertEquals(12.99, Utils.currencyPriceToDouble(Constants.CURRENCY_USD + "12.99"), DELTA);
		// Dollar style reads a comma as the thousands separator and accepts the "US $" prefix.
		assertEquals(1234.56, Utils.currencyPriceToDouble("US $1,234.56"), DELTA);
		assertEquals(0, Utils.currencyPriceToDouble(null), DELTA);
		// Null, or a bare currency sign with no digits, yields 0 rather than an exception.
		assertEquals(0, Utils.currencyPriceToDouble(Constants.CURRENCY_RUB), DELTA);
		// what the cart hands to the order screen comes back as the amount
		assertEquals(99.9, Utils.currencyPriceToDouble(Utils.getFormatedRUBDouble(99.9) + " " + Constants.CURRENCY_RUB), DELTA);
		assertEquals(99.9, Utils.currencyPriceToDouble(Constants.CURRENCY_USD + Utils.getFormatedUSDDouble(99.9)), DELTA);
	}

	@Test
	public void pricesAreFormattedWithTwoDecimalsInEachCurrencyStyle() {
		assertEquals("1234,50", Utils.getFormatedRUBDouble(1234.5));
		assertEquals("0,00", Utils.getFormatedRUBDouble(0));
		// 12.346 rounds to two decimals, giving "12,35"; roubles use a comma, dollars a dot.
		assertEquals("12,35", Utils.getFormatedRUBDouble(12.346));
		assertEquals("12.50", Utils.getFormatedUSDDouble(12.5));
		assertEquals("3.00", Utils.getFormatedUSDDouble(3));
	}

	@Test
	public void numbersFromTextNeverThrow() {
		assertEquals(42, Utils.parseInt("42"));
		assertEquals(0, Utils.parseInt(""));
		// A partly numeric string such as "4x" gives 0 rather than 4, so the whole text must
		// parse.
		assertEquals(0, Utils.parseInt("4x"));
		assertEquals(0, Utils.parseInt(null));
		assertEquals(2.5, Utils.parseDouble("2.5"), DELTA);
		assertEquals(0, Utils.parseDouble("free"), DELTA);
		assertTrue(Utils.isZero(Utils.parseDouble("0.00")));
		// isZero is true for a parsed "0.00" but false for 0.01, so its threshold lies below one
		// cent.
		assertFalse(Utils.isZero(0.01));
	}

	@Test
	public void cardTypeFollowsTheFirstDigit() {
		assertEquals(Constants.CARD_TYPE_VISA, Utils.getCardType("4111111111111111"));
		assertEquals(Constants.CARD_TYPE_MASTER_CARD, Utils.getCardType("5500005555555559"));
		// Only a leading 4 (Visa) or 5 (MasterCard) is recognised, so a leading 3 or 6 falls to
		// OTHER, as do null and "".
		assertEquals(Constants.CARD_TYPE_OTHER, Utils.getCardType("378282246310005"));
		assertEquals(Constants.CARD_TYPE_OTHER, Utils.getCardType("6411111111111111"));
		assertEquals(Constants.CARD_TYPE_OTHER, Utils.getCardType(null));
		assertEquals(Constants.CARD_TYPE_OTHER, Utils.getCardType(""));
	}

	@Test
	public void countdownSplitsIntoHoursMinutesAndSeconds() {
		// as the countdown callers do: each part is taken out before the next is read
		long millis = 3725000;
		// Worked example: 3725000 ms minus 1 × 3600000 leaves 125000, which is 2 minutes (120000),
		// leaving 5000, which is 5 seconds.
		long hour = Utils.getHour(millis);
		millis -= hour * Constants.HOUR_MILLIS;
		long minute = Utils.getMinute(millis);
		millis -= minute * Constants.MINUTE_MILLIS;
		long second = Utils.getSecond(millis);
		assertEquals(1, hour);
		assertEquals(2, minute);
		assertEquals(5, second);
		// Parts are truncated, not rounded, so 999 ms is 0 seconds.
		assertEquals(0, Utils.getSecond(999));

		// Each part is zero-padded to two digits.
		assertEquals("05", Utils.getTimeSectionStr(5));
		assertEquals("00", Utils.getTimeSectionStr(0));
		assertEquals("12", Utils.getTimeSectionStr(12));
	}

	@Test
	public void dailyCheckTimesLieAheadWithinADay() {
		long now = System.currentTimeMillis();
		long endOfDay = Utils.endOfDayInMillis();
		assertTrue(endOfDay > now && endOfDay - now <= 24 * Constants.HOUR_MILLIS);
		Calendar end = Calendar.getInstance();
		// endOfDay is the last millisecond of the day: one more lands exactly on midnight.
		end.setTimeInMillis(endOfDay + 1);
		assertEquals(0, end.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, end.get(Calendar.MINUTE));

		// The first check falls at 12:00 on the next noon still ahead, never in the past.
		long first = Utils.firstDotCheckOfDayInMillis();
		assertTrue(first > now && first - now <= 24 * Constants.HOUR_MILLIS);
		Calendar noon = Calendar.getInstance();
		noon.setTimeInMillis(first);
		assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, noon.get(Calendar.MINUTE));

		// For the second check, only that it lies ahead is asserted.
		assertTrue(Utils.secondDotCheckOfDayInMillis() > now);
	}

	@Test
	public void emailMustBeAWholeAddress() {
		assertTrue(Utils.isEmail("test@bglamor.test"));
		// A plus sign and subdomains are accepted; a top-level domain is required, and a leading
		// space is rejected because there is no trimming.
		assertTrue(Utils.isEmail("anna.k+shop@mail.example.ru"));
		assertFalse(Utils.isEmail("test@bglamor"));
		assertFalse(Utils.isEmail("test.bglamor.test"));
		assertFalse(Utils.isEmail("a@@b.com"));
		assertFalse(Utils.isEmail(" test@bglamor.test"));
		assertFalse(Utils.isEmail(""));
		assertFalse(Utils.isEmail(null));
	}

	@Test
	public void emptinessChecksTellBlankFromEmpty() {
		assertTrue(Utils.isEmpty(null));
		assertTrue(Utils.isEmpty(""));
		// isEmpty counts only null and "", while the trim variants also treat whitespace as blank.
		assertFalse(Utils.isEmpty(" "));
		assertTrue(Utils.isNotEmpty(new StringBuilder(" ")));
		assertFalse(Utils.isNotEmpty((CharSequence) null));

		assertTrue(Utils.isTrimEmpty(null));
		assertTrue(Utils.isTrimEmpty(" \t\n"));
		assertFalse(Utils.isTrimEmpty(" x "));
		assertTrue(Utils.isTrimNotEmpty(" x "));
		assertFalse(Utils.isTrimNotEmpty("   "));

		// The equality check is null-safe on both sides.
		assertTrue(Utils.equals(null, null));
		assertFalse(Utils.equals(null, "a"));
		assertFalse(Utils.equals("a", null));
		assertTrue(Utils.equals("12,00", "12,00"));
	}

	@Test
	public void aliexpressMobilePagesAreRecognisedUnderBothSchemes() {
		assertTrue(Utils.isAliexpressMobileUrl("http://m.aliexpress.com/item/1.html"));
		assertTrue(Utils.isAliexpressMobileUrl("https://m.aliexpress.com/"));
		// Only the m. host counts, under http or https.
		assertFalse(Utils.isAliexpressMobileUrl("http://www.aliexpress.com/"));
		assertFalse(Utils.isAliexpressMobileUrl(null));
	}

	@Test
	public void versionTagReplacesDots() {
		assertEquals("1_2_0", Utils.getVersionTag("1.2.0"));
		// A blank version gives null rather than a tag.
		assertEquals(null, Utils.getVersionTag(" "));
	}

	@Test
	public void gatewayReplyMapBecomesAQuickPayResult() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("quickpay_status", "1");
		map.put("quickpay_id", "qp-17");
		map.put("card_number", "4111********1111");
		// Values are given as strings: "1" and " 7 " become ints with the spaces trimmed, and the
		// unknown key is ignored.
		map.put("terminal", " 7 ");
		map.put("unknown_key", "ignored");
		QuickPayResult result = Utils.mapToObject(map, QuickPayResult.class);
		assertEquals(1, result.quickpay_status);
		assertEquals(7, result.terminal);
		assertEquals("qp-17", result.quickpay_id);
		assertTrue(result.isValid());

		// An Integer 0 status binds too, and isValid then reports false.
		map.put("quickpay_status", 0);
		assertFalse(Utils.mapToObject(map, QuickPayResult.class).isValid());
	}
}
