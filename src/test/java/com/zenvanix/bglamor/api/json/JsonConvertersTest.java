/*
 * Parses sample server replies with a plain Gson instance into the app's JSON classes. It then
 * converts them into the models the screens use and checks each field. The tests cover carousel
 * slots, the version reply, strategy content and product attributes. They also cover empty or
 * missing parts: absent slot groups give empty lists, a reply without versions is invalid, and an
 * absent attribute value joins to an empty string.
 */
package com.zenvanix.bglamor.api.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenvanix.bglamor.bean.SlotContent;
import com.zenvanix.bglamor.model.ProductAttribute;
import com.zenvanix.bglamor.model.StrategyContent;
import com.zenvanix.bglamor.model.Subject;
import com.zenvanix.bglamor.model.Verison;

import org.junit.Test;

/** Server replies parsed as the app's Gson converter does, then turned into the screens' objects. */
public class JsonConvertersTest {

	/**
	 * One slot with every field set, used both inside a slider reply and as a push payload;
	 * assertSlot checks each of its values.
	 */
	private static final String SLOT = "{\"id\":7,\"type\":4,\"contentId\":31,\"category\":\"dress\",\"name\":\"Sale\","
			+ "\"h5Url\":\"http://h5.example/sale\",\"image\":\"http://img.example/1.jpg\",\"bgColor\":\"#FFFFFF\","
			+ "\"status\":2,\"time\":60000}";

	private final Gson gson = new Gson();

	@Test
	public void sliderBannersBecomeSlotContents() {
		// A status of 0 with one slot in slider.list; the reply must be valid and yield exactly
		// that slot.
		SliderJson slider = gson.fromJson("{\"status\":0,\"slider\":{\"list\":[" + SLOT + "]}}", SliderJson.class);
		assertTrue(slider.isValid());
		assertEquals(1, slider.getBanners().size());
		assertSlot(slider.getBanners().get(0).toSlotContent());

		// a push payload carries the same keys and is parsed straight into SlotContent
		assertSlot(gson.fromJson(SLOT, SlotContent.class));
	}

	@Test
	public void absentSlotGroupsGiveEmptyLists() {
		// A missing slider object and a slider without a list must both give an empty list rather
		// than null, since size() is called on the result.
		assertEquals(0, gson.fromJson("{\"status\":0}", SliderJson.class).getBanners().size());
		assertEquals(0, gson.fromJson("{\"status\":0,\"slider\":{}}", SliderJson.class).getBanners().size());
	}

	@Test
	public void versionReplyBecomesVerison() {
		// The "{n}" in content must come through unchanged.
		CheckUpdateJson json = gson.fromJson("{\"status\":0,\"versions\":{\"versionCode\":5,\"version\":\"1.2.0\","
				+ "\"content\":\"Fixes{n}More\",\"status\":2,\"url\":\"http://dl.example/app.apk\",\"force\":1}}",
				CheckUpdateJson.class);
		assertTrue(json.isValid());
		Verison version = json.getVersion().toVersion();
		assertEquals(5, version.versionCode);
		assertEquals("1.2.0", version.version);
		assertEquals("Fixes{n}More", version.content);
		assertEquals(2, version.status);
		assertEquals("http://dl.example/app.apk", version.url);
		// force 1 makes the version not cancelable.
		assertFalse(version.cancelable());

		// Without a versions object the reply is invalid even with status 0.
		assertFalse(gson.fromJson("{\"status\":0}", CheckUpdateJson.class).isValid());
	}

	@Test
	public void strategyContentKeepsTypeAndContentInOrder() {
		// The content array holds an image part (type 1) and a text part (type 2); the subject
		// must keep both, in array order.
		SubjectJson json = gson.fromJson("{\"id\":3,\"title\":\"Look\",\"type\":2,\"content\":["
				+ "{\"type\":1,\"content\":\"http://img.example/a.jpg\"},{\"type\":2,\"content\":\"Wear it\"}]}",
				SubjectJson.class);
		Subject subject = json.toSubject();
		assertEquals(2, subject.content.size());
		StrategyContent image = subject.content.get(0).toContent();
		StrategyContent text = subject.content.get(1).toContent();
		assertEquals(1, image.getType());
		assertEquals("http://img.example/a.jpg", image.getContent());
		assertEquals(2, text.getType());
		assertEquals("Wear it", text.getContent());
	}

	@Test
	public void attributeValuesAreJoined() {
		// Values are joined with ", ": ["Cotton","Silk"] gives "Cotton, Silk". A missing
		// attributeValue gives "".
		ProductAttribute attribute = gson.fromJson("{\"attribute\":\"Material\",\"attributeValue\":[\"Cotton\",\"Silk\"]}",
				ProductAttributeJson.class).toAttribute();
		assertEquals("Material", attribute.attribute);
		assertEquals("Cotton, Silk", attribute.getAttributeValue());
		assertEquals("", gson.fromJson("{\"attribute\":\"Size\"}", ProductAttributeJson.class).toAttribute()
				.getAttributeValue());
	}

	/**
	 * Ids, contentId and time are compared as longs, matching the getters' types.
	 */
	private static void assertSlot(SlotContent slot) {
		assertEquals(7L, slot.getId());
		assertEquals(4, slot.getType());
		assertEquals(31L, slot.getContentId());
		assertEquals("dress", slot.getCategory());
		assertEquals("Sale", slot.getName());
		assertEquals("http://h5.example/sale", slot.getH5Url());
		assertEquals("http://img.example/1.jpg", slot.getImage());
		assertEquals("#FFFFFF", slot.getBgColor());
		assertEquals(2, slot.getStatus());
		assertEquals(60000L, slot.getTime());
	}
}
