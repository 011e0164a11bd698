package com.zenvanix.bglamor.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zenvanix.bglamor.Bglamor;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: text checks, prices, times, toasts, images, sizes in pixels,
 * device flags and files.
 */
public class Utils {

	private static final Pattern EMAIL_PATTERN =
			Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * Below this total memory (bytes) a device counts as a lower-memory one.
	 */
	private static final long LOWER_MEMORY_SIZE = 1536L * 1024 * 1024;

	/**
	 * Below this total memory (bytes) a device counts as short of memory.
	 */
	private static final long LACKED_MEMORY_SIZE = 768L * 1024 * 1024;

	private static final double ZERO_TOLERANCE = 0.000001;

	/* Text and string checks */

	/**
	 * Null-safe: two nulls are equal, a null and a string are not.
	 */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isAliexpressMobileUrl(String url) {
		return url != null && (url.startsWith(Constants.MOBILE_ALIEXPRESS_HTTP_PREFIX)
				|| url.startsWith(Constants.MOBILE_ALIEXPRESS_HTTPS_PREFIX));
	}

	/**
	 * The text as typed: surrounding blanks make it invalid, and null is invalid.
	 */
	public static boolean isEmail(String s) {
		return s != null && EMAIL_PATTERN.matcher(s).matches();
	}

	/**
	 * True for null or "". Whitespace counts as text.
	 */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	/**
	 * True for null, "" or whitespace only.
	 */
	public static boolean isTrimEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isTrimNotEmpty(String s) {
		return !isTrimEmpty(s);
	}

	/* Numbers, prices, card type */

	/**
	 * The amount of a display price such as "1234,50 руб.", "1 234,50 руб." or "US $12.99". When
	 * both a comma and a dot remain, the later one is the decimal separator and the other groups
	 * digits. No number, or null, gives 0.
	 */
	public static double currencyPriceToDouble(String displayPrice) {
		if (displayPrice == null) {
			return 0;
		}
		String s = displayPrice.replaceAll("[^0-9.,]", "");
		// Strip separators left at either end, such as the dot of "руб.".
		s = s.replaceAll("^[.,]+", "").replaceAll("[.,]+$", "");
		int comma = s.lastIndexOf(',');
		int dot = s.lastIndexOf('.');
		if (comma >= 0 && dot >= 0) {
			if (comma > dot) {
				s = s.replace(".", "").replace(',', '.');
			} else {
				s = s.replace(",", "");
			}
		} else {
			s = s.replace(',', '.');
		}
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Constants.CARD_TYPE_VISA for a number starting with 4, CARD_TYPE_MASTER_CARD for 5, otherwise
	 * CARD_TYPE_OTHER (also for null or blank). Leading blanks are skipped.
	 */
	public static int getCardType(String cardNumber) {
		if (isTrimEmpty(cardNumber)) {
			return Constants.CARD_TYPE_OTHER;
		}
		String number = cardNumber.trim();
		if (number.startsWith(Constants.VISA_CARD_NO_PREFIX)) {
			return Constants.CARD_TYPE_VISA;
		}
		if (number.startsWith(Constants.MASTER_CARD_NO_PREFIX)) {
			return Constants.CARD_TYPE_MASTER_CARD;
		}
		return Constants.CARD_TYPE_OTHER;
	}

	/**
	 * Two decimals with a comma, e.g. 1234.5 gives "1234,50"; the caller appends the currency.
	 */
	public static String getFormatedRUBDouble(double amount) {
		return String.format(Locale.US, "%.2f", amount).replace('.', ',');
	}

	/**
	 * Two decimals with a dot, e.g. 12.5 gives "12.50"; the caller puts the currency in front.
	 */
	public static String getFormatedUSDDouble(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	public static boolean isZero(double d) {
		return Math.abs(d) < ZERO_TOLERANCE;
	}

	/**
	 * A comma counts as the decimal separator. Null or text that is no number gives 0.
	 */
	public static double parseDouble(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Double.parseDouble(s.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Null, "" or text that is no whole number gives 0.
	 */
	public static int parseInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/* Dates, times, count-downs, daily check times */

	/**
	 * The last millisecond of today.
	 */
	public static long endOfDayInMillis() {
		Calendar calendar = startOfToday();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis() - 1;
	}

	/**
	 * The first daily check point of the order dot: noon today, or noon tomorrow once today's has
	 * passed.
	 */
	public static long firstDotCheckOfDayInMillis() {
		Calendar calendar = startOfToday();
		long noon = calendar.getTimeInMillis() + Constants.HALF_DAY;
		if (System.currentTimeMillis() >= noon) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			noon = calendar.getTimeInMillis() + Constants.HALF_DAY;
		}
		return noon;
	}

	/**
	 * The second daily check point of the order dot: the end of today.
	 */
	public static long secondDotCheckOfDayInMillis() {
		return endOfDayInMillis();
	}

	private static Calendar startOfToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * An epoch-millisecond time as an English date, e.g. "Mar 5, 2016".
	 */
	public static String getEnglishDateStr(long time) {
		return new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(new Date(time));
	}

	/**
	 * An epoch-millisecond order time as "yyyy-MM-dd HH:mm".
	 */
	public static String getOrderTimeStr(long createTime) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(createTime));
	}

	/**
	 * Whole hours in a millisecond amount: 3,725,000 gives 1.
	 */
	public static long getHour(long millis) {
		return millis / Constants.HOUR_MILLIS;
	}

	/**
	 * Whole minutes in a millisecond amount: 125,000 gives 2.
	 */
	public static long getMinute(long millis) {
		return millis / Constants.MINUTE_MILLIS;
	}

	/**
	 * Whole seconds in a millisecond amount: 5,000 gives 5.
	 */
	public static long getSecond(long millis) {
		return millis / Constants.TIME_UNIT_MILLIS;
	}

	/**
	 * A counter part as at least two digits: 5 gives "05", 12 gives "12".
	 */
	public static String getTimeSectionStr(long value) {
		return String.format(Locale.US, "%02d", value);
	}

	/* Toasts */

	public static void showToast(Context ctx, int stringResId) {
		if (ctx != null) {
			Toast.makeText(ctx, stringResId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context ctx, String text) {
		if (ctx != null) {
			Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
		}
	}

	/* Images */

	/**
	 * Loads the image at url into the view, replacing any earlier load for that view. A blank url
	 * clears the view.
	 */
	public static void loadImage(Context ctx, ImageView view, String url) {
		if (ctx == null || view == null) {
			return;
		}
		if (isTrimEmpty(url)) {
			Picasso.with(ctx).cancelRequest(view);
			view.setImageDrawable(null);
			return;
		}
		Picasso.with(ctx).load(url).into(view);
	}

	/**
	 * As loadImage, with the picture resized and centre-cropped to width x height px.
	 */
	public static void loadResizedImage(Context ctx, ImageView view, String url, int width, int height) {
		if (ctx == null || view == null) {
			return;
		}
		if (isTrimEmpty(url)) {
			Picasso.with(ctx).cancelRequest(view);
			view.setImageDrawable(null);
			return;
		}
		if (width > 0 && height > 0) {
			Picasso.with(ctx).load(url).resize(width, height).centerCrop().into(view);
		} else {
			Picasso.with(ctx).load(url).into(view);
		}
	}

	/**
	 * Shows a drawable resource, cancelling a URL load still pending for the view.
	 */
	public static void setImage(Context ctx, ImageView view, int drawableResId) {
		if (ctx == null || view == null) {
			return;
		}
		Picasso.with(ctx).cancelRequest(view);
		view.setImageResource(drawableResId);
	}

	/* Layout sizes (pixels) */

	private static int screenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	private static int dpToPx(Context ctx, float dp) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f);
	}

	/**
	 * 16sp in px.
	 */
	public static float getActionBarActionTextSize(Context ctx) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, ctx.getResources().getDisplayMetrics());
	}

	/**
	 * 85% of the screen width.
	 */
	public static int getCustomDialogWidth(Context ctx) {
		return (int) (screenWidth(ctx) * 0.85f);
	}

	public static int getDimen(Resources res, int dimenResId) {
		return res.getDimensionPixelSize(dimenResId);
	}

	/**
	 * Half the width (a 2:1 image).
	 */
	public static int getFavSubjectImageHeight(int width) {
		return width / 2;
	}

	public static int getFavSubjectImageWidth(Activity activity) {
		return screenWidth(activity);
	}

	/**
	 * The text part of a flash-sale row: 5/9 of the screen width (400 of 720).
	 */
	public static int getFlashSaleItemContentWidth() {
		return Bglamor.getWidth() * 5 / 9;
	}

	public static int getFlashSaleItemWidth(Activity activity) {
		return screenWidth(activity);
	}

	/**
	 * Half the screen width (2:1 banners).
	 */
	public static int getHomeCarouselImageHeight(Context ctx) {
		return screenWidth(ctx) / 2;
	}

	/**
	 * A square cell of the two-column product grid.
	 */
	public static int getProductImageHeight(Activity activity) {
		return screenWidth(activity) / 2;
	}

	/**
	 * 40dp in px; used for both sides.
	 */
	public static int getReviewAvatorWH(Context ctx) {
		return dpToPx(ctx, 40);
	}

	/**
	 * The preview list spans the screen.
	 */
	public static int getReviewsPreviewListWidth(Context ctx) {
		return screenWidth(ctx);
	}

	/**
	 * Half the screen width.
	 */
	public static int getSeckillGroupHeight(Context ctx) {
		return screenWidth(ctx) / 2;
	}

	/**
	 * Half the screen width (2:1 poster).
	 */
	public static int getStrategyPosterHeight() {
		return Bglamor.getWidth() / 2;
	}

	/**
	 * A square cell of the two-column product grid under a strategy.
	 */
	public static int getStrategyProductImageHeight(Activity activity) {
		return screenWidth(activity) / 2;
	}

	/**
	 * Half the screen width (2:1 image).
	 */
	public static int getSubjectImageHeight(Activity activity) {
		return screenWidth(activity) / 2;
	}

	/**
	 * Half the screen width (2:1 poster).
	 */
	public static int getSubjectPosterHeight() {
		return Bglamor.getWidth() / 2;
	}

	/**
	 * Makes the list as tall as all its rows measured at the given width, plus the dividers.
	 */
	public static void setListViewHeight(ListView listView, int width) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			totalHeight += item.getMeasuredHeight();
		}
		if (count > 1) {
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
		} else {
			params.height = totalHeight;
		}
		listView.setLayoutParams(params);
	}

	/* Device / configuration */

	/**
	 * The push tag of a version name: dots become underscores, e.g. "1.2.0" gives "1_2_0". Blank
	 * gives null.
	 */
	public static String getVersionTag(String versionName) {
		if (isTrimEmpty(versionName)) {
			return null;
		}
		return versionName.trim().replaceAll(Constants.DOT_REG, Constants.CHAR_UNDERLINE);
	}

	/**
	 * The home carousel is left out on devices short of memory (see isMemoryLackedDevice).
	 */
	public static boolean isHomeCarouselEnabled() {
		return !Bglamor.isMemoryLackedDevice();
	}

	/**
	 * memorySize is the total memory in bytes as stored by Setting.setMemoryInfo; 0 means unknown and
	 * counts as low.
	 */
	public static boolean isLowerMemoryDevice(long memorySize) {
		return memorySize < LOWER_MEMORY_SIZE;
	}

	/**
	 * As isLowerMemoryDevice, with the smaller threshold; 0 (unknown) counts as lacking.
	 */
	public static boolean isMemoryLackedDevice(long memorySize) {
		return memorySize < LACKED_MEMORY_SIZE;
	}

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/* Files */

	/**
	 * Deletes everything inside dir, sub-folders included; dir itself stays. Null is ignored.
	 */
	public static void deleteAll(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteAll(child);
			}
			child.delete();
		}
	}

	/**
	 * Deletes the file at path if there is one. Null or "" is ignored.
	 */
	public static void deleteFile(String path) {
		if (isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/* Map to object */

	/**
	 * A new type (no-arg constructor) whose fields take the map's values under their names. Text
	 * values are converted for int and long fields; fields without a key, or with a null value, keep
	 * their defaults.
	 */
	public static <T> T mapToObject(Map map, Class<T> type) throws Exception {
		T object = type.newInstance();
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			Object value = map.get(field.getName());
			if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || value == null) {
				continue;
			}
			field.setAccessible(true);
			field.set(object, toFieldValue(value, field.getType()));
		}
		return object;
	}

	private static Object toFieldValue(Object value, Class<?> fieldType) {
		if (fieldType == String.class) {
			return value.toString();
		}
		if (fieldType == int.class || fieldType == Integer.class) {
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
		}
		if (fieldType == long.class || fieldType == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
		}
		return value;
	}
}
