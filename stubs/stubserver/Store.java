// Replacement for the app's backend (with StoreServer): the in-memory shop state and the answer to
// every BglamorAPI call the app's request classes make, as the app's Gson reads them.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Loads the JSON seed file with Gson into memory, adds up each product's stock and sale counts
 * from its SKUs, and dates the seeded reviews and orders back from the start time. handle then
 * answers each parsed Req by its route key, mostly with a JsonObject carrying status 0 and
 * sometimes with the plain string "ok". Failures are thrown as Fail. me finds the signed-in user
 * by token and throws 401 when no user matches, while who also lets anonymous callers through.
 * State is kept only in memory, and new ids come from the shared nextId and nextOrderId counters.
 */
class Store {

	/** Non-zero statuses: 1 wrong password, 2 no such account (login) / account exists (register). */
	static final int WRONG_PASSWORD = 1, NO_ACCOUNT = 2, ACCOUNT_EXISTS = 2, LINES_FAILED = 3, CHARGE_NOT_MADE = 3,
			NOT_SIGNED_IN = 10, NOT_FOUND = 11, BAD_STATE = 12, BAD_PARAM = 13, NO_ROUTE = 404;
	static final int PAGE = 10, SUBJECT_PAGE = 5;

	/** An app-level failure: HTTP 200 with this status for object-typed calls, the HTTP code for String-typed ones. */
	static class Fail extends RuntimeException {
		final int http, status;

		Fail(int http, int status, String msg) {
			super(msg);
			this.http = http;
			this.status = status;
		}
	}

	static class Category { int id; String name, value, img; }

	static class Sku { int id, spuId, colorId, sizeId, stock, saleCount; String color, size, image, discountPrice; }

	static class Attr { String attribute; List<String> attributeValue; }

	static class Shipping { String amount, currency; int minDate, maxDate; }

	static class Product {
		long id, spuId;
		String title, buyUrl, shareUrl, sizeUrl, description, imageBrief, imageCarousel, imageIntroduce, price, discountPrice, tagStr;
		int stock, likeCount, shareCount, saleCount, commentCount, tag, merchantId, category, enableStatus, type;
		boolean isLiked;
		// seed only, never sent
		String categoryValue;
		boolean special;
		List<Sku> skus;
		List<Attr> attrs;
		Shipping shipping;
		List<Long> related;
	}

	static class Content { int type; String content; }

	static class Subject {
		long id;
		String title, description, image, shareUrl;
		int likeCount, shareCount, tag, type, category, commentCount;
		boolean isLiked;
		List<Content> content;
		List<Long> productIds; // seed only
	}

	static class Review { int id; long time; String image, comment, nickName; long productId, subjectId; }

	static class Slot { long id, contentId, time; int type, status; String category, name, h5Url, image, bgColor; }

	static class Address {
		int isDefault, id;
		String userCountry, userState, userCity, userAddress1, userAddress2, userZip, firstName, middleName, lastName, userPhone;
	}

	static class CartLine { int id, skuId, count; }

	static class OrderItem { String title, image, price, color, size; int spuId, skuId, count; }

	static class Order { String orderId; int orderStatus, addressId; long createTime; Address address; List<OrderItem> list; }

	static class Card { int id; String userId, quickpayId, cardNumber; }

	static class Feedback { int type; String email, content; }

	static class User {
		long id;
		String account, password, nickname, image, token, billingEmail;
		int sex, source;
		List<Address> addresses = new ArrayList<Address>();
		List<CartLine> cart = new ArrayList<CartLine>();
		List<Order> orders = new ArrayList<Order>();
		List<Card> cards = new ArrayList<Card>();
		List<Long> likedProducts = new ArrayList<Long>(), likedSubjects = new ArrayList<Long>();
	}

	static class Seed {
		String currency, notice, subNotice;
		Shipping shipping;
		List<Category> categories;
		List<Product> products;
		List<Subject> subjects;
		List<Review> reviews;
		List<Slot> slider;
		Slot seckillSlot;
		int seckillMinutes;
		List<Long> todaySale, tomorrowSale;
		JsonObject popup, payIndicator, pay;
		List<JsonObject> popupInfo;
		Map<String, JsonObject> versions;
		List<User> users;
	}

	final Gson gson = new Gson();
	final Seed seed;
	final long startTime = System.currentTimeMillis();
	final Map<Long, Product> products = new LinkedHashMap<Long, Product>();
	final Map<Integer, Sku> skus = new HashMap<Integer, Sku>();
	final Map<Long, Subject> subjects = new LinkedHashMap<Long, Subject>();
	final List<User> users;
	final List<Feedback> feedback = new ArrayList<Feedback>();
	/** Uploaded avatars by URL path. */
	final Map<String, StoreServer.Part> uploads = new HashMap<String, StoreServer.Part>();
	int nextId = 100000, nextOrderId;

	Store(String seedFile) throws Exception {
		Reader in = new InputStreamReader(Files.newInputStream(Paths.get(seedFile)), StandardCharsets.UTF_8);
		try {
			seed = gson.fromJson(in, Seed.class);
		} finally {
			in.close();
		}
		for (Product p : seed.products) {
			p.spuId = p.id;
			for (Sku s : p.skus) {
				s.spuId = (int) p.id;
				if (s.image == null) s.image = p.imageBrief;
				if (s.discountPrice == null) s.discountPrice = p.discountPrice;
				p.stock += s.stock;
				p.saleCount += s.saleCount;
				skus.put(s.id, s);
			}
			if (p.attrs == null) p.attrs = new ArrayList<Attr>();
			if (p.related == null) p.related = new ArrayList<Long>();
			products.put(p.id, p);
		}
		for (Subject s : seed.subjects) {
			if (s.content == null) s.content = new ArrayList<Content>();
			subjects.put(s.id, s);
		}
		for (int i = 0; i < seed.reviews.size(); i++) {
			Review r = seed.reviews.get(i);
			r.id = i + 1;
			r.time = startTime - (i + 1) * 3600000L;
			if (r.productId > 0) products.get(r.productId).commentCount++;
			else subjects.get(r.subjectId).commentCount++;
		}
		users = seed.users;
		nextOrderId = 10001;
		for (User u : users) {
			for (int i = 0; i < u.orders.size(); i++) {
				Order o = u.orders.get(i);
				o.orderId = String.valueOf(nextOrderId++);
				o.createTime = startTime - (u.orders.size() - i) * 86400000L;
				o.address = address(u, o.addressId);
				for (OrderItem it : o.list) fillItem(it, skus.get(it.skuId));
				if (o.orderStatus != 6) hold(o, 1);
			}
		}
	}

	// ---- helpers ----

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		return o;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static Fail bad(String what) {
		return new Fail(400, BAD_PARAM, what);
	}

	static int toInt(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static long toLong(String s, long def) {
		try {
			return s == null ? def : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** "12,15" or "[12,15]" into its ids. */
	static List<String> idList(String s) {
		List<String> l = new ArrayList<String>();
		if (s != null) for (String p : s.replace("[", "").replace("]", "").split(",")) if (!p.trim().isEmpty()) l.add(p.trim());
		return l;
	}

	static <T> List<T> page(List<T> l, int offset, int size) {
		int from = Math.max(0, Math.min(offset, l.size()));
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	/** Numeric value of a display price such as "1990 руб.". */
	static double num(String price) {
		String d = price == null ? "" : price.replace(',', '.').replaceAll("[^0-9.]", "");
		return d.isEmpty() ? 0 : Double.parseDouble(d);
	}

	String fmt(double v) {
		return (v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v)) + " " + seed.currency;
	}

	User who(Req r) {
		if (!blank(r.token)) for (User u : users) if (r.token.equals(u.token)) return u;
		return null;
	}

	User me(Req r) {
		User u = who(r);
		if (u == null) throw new Fail(401, NOT_SIGNED_IN, "not signed in");
		return u;
	}

	Product product(long id) {
		Product p = products.get(id);
		if (p == null) throw new Fail(404, NOT_FOUND, "no such product");
		return p;
	}

	Subject subject(long id) {
		Subject s = subjects.get(id);
		if (s == null) throw new Fail(404, NOT_FOUND, "no such collection");
		return s;
	}

	static Address address(User u, int id) {
		for (Address a : u.addresses) if (a.id == id) return a;
		return null;
	}

	static Order order(User u, String id) {
		for (Order o : u.orders) if (o.orderId.equals(id == null ? "" : id.trim())) return o;
		throw new Fail(404, NOT_FOUND, "no such order");
	}

	JsonObject spu(Product p, User u) {
		JsonObject o = gson.toJsonTree(p).getAsJsonObject();
		for (String k : new String[]{"categoryValue", "special", "skus", "attrs", "shipping", "related"}) o.remove(k);
		o.addProperty("isLiked", u != null && u.likedProducts.contains(p.id));
		return o;
	}

	JsonArray spus(List<Product> l, User u) {
		JsonArray a = new JsonArray();
		for (Product p : l) a.add(spu(p, u));
		return a;
	}

	List<Product> productsOf(List<Long> ids) {
		List<Product> l = new ArrayList<Product>();
		for (Long id : ids) if (products.containsKey(id)) l.add(products.get(id));
		return l;
	}

	JsonObject subjectJson(Subject s, User u) {
		JsonObject o = gson.toJsonTree(s).getAsJsonObject();
		o.remove("productIds");
		o.addProperty("isLiked", u != null && u.likedSubjects.contains(s.id));
		return o;
	}

	JsonArray subjectsJson(List<Subject> l, User u) {
		JsonArray a = new JsonArray();
		for (Subject s : l) a.add(subjectJson(s, u));
		return a;
	}

	JsonObject userInfo(User u) {
		if (u.token == null) u.token = UUID.randomUUID().toString();
		JsonObject user = new JsonObject();
		user.addProperty("id", u.id);
		user.addProperty("nickname", u.nickname);
		user.addProperty("image", u.image);
		user.addProperty("token", u.token);
		user.addProperty("billingEmail", u.billingEmail);
		JsonObject o = ok();
		o.add("user", user);
		return o;
	}

	JsonObject reviews(long productId, long subjectId, int offset, long systime, int size) {
		long until = systime > 0 ? systime : System.currentTimeMillis();
		List<Review> l = new ArrayList<Review>();
		for (Review r : seed.reviews) if (r.productId == productId && r.subjectId == subjectId) l.add(r);
		l.sort((a, b) -> Long.compare(b.time, a.time));
		int total = l.size();
		Iterator<Review> it = l.iterator();
		while (it.hasNext()) if (it.next().time > until) it.remove();
		JsonArray a = new JsonArray();
		for (Review r : page(l, offset, size)) {
			JsonObject o = gson.toJsonTree(r).getAsJsonObject();
			o.remove("productId");
			o.remove("subjectId");
			a.add(o);
		}
		JsonObject o = ok();
		o.addProperty("commentCount", total);
		o.add("comments", a);
		o.addProperty("systime", until);
		return o;
	}

	/** Remaining ms of the running flash sale; the sale starts again when one ends. */
	long saleLeft() {
		long period = seed.seckillMinutes * 60000L;
		return period - (System.currentTimeMillis() - startTime) % period;
	}

	JsonObject slots(List<Slot> l) {
		JsonArray a = new JsonArray();
		for (Slot s : l) {
			JsonObject o = gson.toJsonTree(s).getAsJsonObject();
			if (s.type == 5) o.addProperty("time", saleLeft());
			a.add(o);
		}
		JsonObject g = new JsonObject();
		g.add("list", a);
		return g;
	}

	void fillItem(OrderItem it, Sku s) {
		Product p = products.get((long) s.spuId);
		it.spuId = s.spuId;
		it.skuId = s.id;
		it.title = p.title;
		it.image = s.image;
		it.color = s.color;
		it.size = s.size;
		it.price = fmt(num(s.discountPrice) * it.count);
	}

	double amount(Order o) {
		double sum = 0;
		for (OrderItem it : o.list) sum += num(it.price);
		return sum;
	}

	void addToCart(User u, int skuId, int count) {
		for (CartLine l : u.cart) {
			if (l.skuId == skuId) {
				l.count += count;
				return;
			}
		}
		CartLine l = new CartLine();
		l.id = nextId++;
		l.skuId = skuId;
		l.count = count;
		u.cart.add(l);
	}

	int cartSize(User u) {
		int n = 0;
		if (u != null) for (CartLine l : u.cart) n += l.count;
		return n;
	}

	/** The user's orders named in orderIds, each waiting for payment (status 1). */
	List<Order> payable(User u, String orderIds) {
		List<Order> l = new ArrayList<Order>();
		for (String id : idList(orderIds)) {
			Order o = order(u, id);
			if (o.orderStatus != 1) throw new Fail(409, BAD_STATE, "order " + id + " is not waiting for payment");
			l.add(o);
		}
		if (l.isEmpty()) throw bad("no orderIds");
		return l;
	}

	JsonObject payInfo(User u, List<Order> orders, String methods) throws Exception {
		JsonObject pay = seed.pay;
		StringBuilder number = new StringBuilder();
		double sum = 0;
		for (Order o : orders) {
			number.append(number.length() == 0 ? "" : "_").append(o.orderId);
			sum += amount(o);
		}
		Address a = orders.get(0).address;
		JsonObject p = new JsonObject();
		for (String k : new String[]{"account", "terminal", "secureCode", "backUrl", "noticeUrl", "accountName", "productName"}) {
			p.addProperty(k, pay.get(k).getAsString());
		}
		p.addProperty("order_number", number.toString());
		p.addProperty("order_currency", "RUB");
		p.addProperty("order_amount", String.format(Locale.US, "%.2f", sum));
		p.addProperty("customer_id", String.valueOf(u.id));
		p.addProperty("methods", methods);
		p.addProperty("billing_firstName", a.firstName);
		p.addProperty("billing_lastName", a.lastName);
		p.addProperty("billing_email", u.billingEmail);
		p.addProperty("billing_phone", a.userPhone);
		p.addProperty("billing_country", a.userCountry);
		p.addProperty("billing_state", a.userState);
		p.addProperty("billing_city", a.userCity);
		p.addProperty("billing_address", (a.userAddress1 + " " + (a.userAddress2 == null ? "" : a.userAddress2)).trim());
		p.addProperty("billing_zip", a.userZip);
		String signed = pay.get("account").getAsString() + pay.get("terminal").getAsString() + number + "RUB"
				+ p.get("order_amount").getAsString() + u.id + pay.get("secureCode").getAsString();
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(signed.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		p.addProperty("signValue", hex.toString());
		return p;
	}

	/** Address a with the fields the request sends, checked; it takes a's place in the user's list (or is added). */
	void saveAddress(User u, Address a, Req r) {
		JsonObject o = gson.toJsonTree(a).getAsJsonObject();
		for (String k : new String[]{"firstName", "middleName", "lastName", "userPhone", "userCountry", "userState", "userCity",
				"userAddress1", "userAddress2", "userZip"}) {
			if (r.params.containsKey(k)) o.addProperty(k, r.params.get(k));
		}
		for (String k : new String[]{"firstName", "lastName", "userPhone", "userCountry", "userCity", "userAddress1"}) {
			if (blank(o.has(k) ? o.get(k).getAsString() : null)) throw bad(k + " is required");
		}
		Address n = gson.fromJson(o, Address.class);
		int i = u.addresses.indexOf(a);
		if (i < 0) u.addresses.add(n);
		else u.addresses.set(i, n);
		if (toInt(r.params.get("isDefault"), a.isDefault) == 1 || u.addresses.size() == 1) makeDefault(u, n);
		else n.isDefault = 2;
	}

	static void makeDefault(User u, Address a) {
		for (Address x : u.addresses) x.isDefault = x == a ? 1 : 2;
	}

	JsonObject summary(Order o) {
		OrderItem first = o.list.get(0);
		JsonObject s = new JsonObject();
		s.addProperty("orderId", o.orderId);
		s.addProperty("title", first.title);
		s.addProperty("spuId", first.spuId);
		s.addProperty("skuId", first.skuId);
		s.addProperty("image", first.image);
		s.addProperty("amount", fmt(amount(o)));
		s.addProperty("orderStatus", o.orderStatus);
		// action button: 1 pay (unpaid), 2 repurchase (5 to 12, as the order detail screen offers)
		s.addProperty("status", o.orderStatus == 1 ? 1 : o.orderStatus >= 5 ? 2 : 0);
		s.addProperty("createTime", o.createTime);
		return s;
	}

	JsonObject orderInfo(Order o) {
		Address a = o.address;
		JsonObject i = new JsonObject();
		i.addProperty("orderId", o.orderId);
		i.addProperty("orderStatus", o.orderStatus);
		String mid = blank(a.middleName) ? " " : " " + a.middleName + " ";
		i.addProperty("userName", a.firstName + mid + a.lastName);
		i.addProperty("userPhone", a.userPhone);
		i.addProperty("userCountry", a.userCountry);
		i.addProperty("userCity", a.userCity);
		i.addProperty("userState", a.userState);
		i.addProperty("userAddress", (a.userAddress1 + " " + (a.userAddress2 == null ? "" : a.userAddress2)).trim());
		i.addProperty("userZip", a.userZip);
		i.addProperty("createTime", o.createTime);
		i.add("list", gson.toJsonTree(o.list));
		i.addProperty("amount", fmt(amount(o)));
		return i;
	}

	/** Gives back (or takes again) the stock an order holds. */
	void hold(Order o, int sign) {
		for (OrderItem it : o.list) {
			Sku s = skus.get(it.skuId);
			s.saleCount += sign * it.count;
			products.get((long) s.spuId).saleCount += sign * it.count;
		}
	}

	// ---- the endpoints ----

	Object handle(Req r) throws Exception {
		Map<String, String> p = r.params;
		User u;
		JsonObject o;
		switch (r.key) {
			case "app/init":
				return "ok";
			case "login": {
				User found = null;
				for (User x : users) if (x.source == 0 && x.account.equalsIgnoreCase(String.valueOf(p.get("account")).trim())) found = x;
				if (found == null) throw new Fail(200, NO_ACCOUNT, "no such account");
				if (!found.password.equals(p.get("password"))) throw new Fail(200, WRONG_PASSWORD, "wrong password");
				return userInfo(found);
			}
			case "register": {
				String account = p.get("account");
				if (blank(account) || !account.contains("@") || blank(p.get("password"))) throw bad("account and password are required");
				for (User x : users) if (x.source == 0 && x.account.equalsIgnoreCase(account.trim())) throw new Fail(200, ACCOUNT_EXISTS, "account exists");
				u = new User();
				u.id = nextId++;
				u.account = account.trim();
				u.password = p.get("password");
				u.nickname = blank(p.get("nickname")) ? account.substring(0, account.indexOf('@')) : p.get("nickname");
				u.sex = toInt(p.get("sex"), 1);
				users.add(u);
				return userInfo(u);
			}
			case "thirdLogin": {
				int source = toInt(p.get("source"), 0);
				if (blank(p.get("account")) || source <= 0) throw bad("account and source are required");
				for (User x : users) if (x.source == source && x.account.equals(p.get("account"))) return userInfo(x);
				u = new User();
				u.id = nextId++;
				u.source = source;
				u.account = p.get("account");
				u.nickname = p.get("nickname");
				u.sex = toInt(p.get("sex"), 1);
				u.image = p.get("avator");
				users.add(u);
				return userInfo(u);
			}
			case "user/detail":
				return userInfo(me(r));
			case "user/update": {
				u = me(r);
				StoreServer.Part img = r.files.get("userImg");
				if (img != null) {
					String name = img.filename == null ? "" : img.filename;
					String path = "/img/avatar/" + u.id + "-" + (nextId++) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
					uploads.put(path, img);
					u.image = path;
				} else if (!blank(p.get("nickname"))) {
					u.nickname = p.get("nickname").trim();
				} else {
					throw bad("nothing to update");
				}
				return userInfo(u);
			}
			case "home/getAll": {
				u = who(r);
				long systime = toLong(p.get("systime"), 0);
				o = ok();
				o.addProperty("systime", systime > 0 ? systime : System.currentTimeMillis());
				o.add("slider", slots(seed.slider));
				o.add("seckill", slots(Collections.singletonList(seed.seckillSlot)));
				o.add("collections", subjectsJson(page(new ArrayList<Subject>(subjects.values()), toInt(p.get("offset"), 0), SUBJECT_PAGE), u));
				return o;
			}
			case "quickPay/add": {
				u = me(r);
				String qp = p.get("quickpayId"), card = p.get("cardNumber");
				if (blank(qp) || blank(card)) throw bad("quickpayId and cardNumber are required");
				for (String id : idList(p.get("orderIds"))) order(u, id);
				for (Card c : u.cards) if (c.quickpayId.equals(qp)) return ok();
				Card c = new Card();
				c.id = nextId++;
				c.userId = String.valueOf(u.id);
				c.quickpayId = qp;
				c.cardNumber = card;
				u.cards.add(c);
				return ok(); // the card is saved; the orders stay unpaid until the gateway says otherwise, which it never does here
			}
			case "popup/getInfo": {
				JsonArray info = new JsonArray();
				for (JsonObject i : seed.popupInfo) {
					Product pr = product(i.get("id").getAsLong());
					JsonObject x = spu(pr, null);
					JsonObject e = new JsonObject();
					for (String k : new String[]{"id", "price", "discountPrice", "title", "imageBrief", "likeCount", "shareCount", "saleCount", "tag", "tagStr"}) {
						if (x.has(k)) e.add(k, x.get(k));
					}
					for (Map.Entry<String, JsonElement> en : i.entrySet()) e.add(en.getKey(), en.getValue());
					info.add(e);
				}
				o = ok();
				o.add("popup", seed.popup);
				o.add("popupInfo", info);
				return o;
			}
			case "app/getVersionInfo": {
				JsonObject v = seed.versions.get(r.id);
				if (v == null) throw new Fail(404, NOT_FOUND, "no version info for " + r.id);
				o = ok();
				o.add("versions", v);
				return o;
			}
			case "comment/product/preview":
				product(r.longId());
				return reviews(r.longId(), 0, 0, 0, 3);
			case "comment/product/getList":
				product(r.longId());
				return reviews(r.longId(), 0, toInt(p.get("offset"), 0), toLong(p.get("systime"), 0), PAGE);
			case "comment/collection/getList":
				subject(r.longId());
				return reviews(0, r.longId(), toInt(p.get("offset"), 0), toLong(p.get("systime"), 0), PAGE);
			case "comment/product/add":
			case "comment/collection/add": {
				u = me(r);
				if (blank(p.get("comment"))) throw bad("comment is required");
				Review rv = new Review();
				if (r.key.startsWith("comment/product")) {
					rv.productId = r.longId();
					product(rv.productId).commentCount++;
				} else {
					rv.subjectId = r.longId();
					subject(rv.subjectId).commentCount++;
				}
				rv.id = seed.reviews.size() + 1;
				rv.time = System.currentTimeMillis();
				rv.image = u.image;
				rv.nickName = u.nickname;
				rv.comment = p.get("comment").trim();
				seed.reviews.add(rv);
				return "ok";
			}
			case "product/getSpecialProducts":
			case "product/getProducts": {
				u = who(r);
				String cat = p.get("category");
				List<Product> l = new ArrayList<Product>();
				for (Product pr : products.values()) {
					if ((!r.key.endsWith("SpecialProducts") || pr.special) && (cat == null || cat.equals(pr.categoryValue))) l.add(pr);
				}
				long systime = toLong(p.get("systime"), 0);
				o = ok();
				o.addProperty("systime", systime > 0 ? systime : System.currentTimeMillis());
				o.addProperty("notice", seed.notice);
				o.addProperty("subNotice", seed.subNotice);
				o.add("spus", spus(page(l, toInt(p.get("offset"), 0), PAGE), u));
				return o;
			}
			case "product/getInfo": {
				u = who(r);
				Product pr = product(r.longId());
				o = ok();
				o.add("spu", spu(pr, u));
				o.add("skus", gson.toJsonTree(pr.skus));
				o.add("shipping", gson.toJsonTree(pr.shipping != null ? pr.shipping : seed.shipping));
				o.add("attrs", gson.toJsonTree(pr.attrs));
				o.add("productRelation", spus(productsOf(pr.related), u));
				o.addProperty("cartSize", cartSize(u));
				return o;
			}
			case "cart/add": {
				u = me(r);
				Sku s = skus.get(r.intId());
				int count = toInt(p.get("count"), 0);
				if (s == null) throw new Fail(404, NOT_FOUND, "no such sku");
				if (products.get((long) s.spuId).enableStatus > 0) throw new Fail(409, BAD_STATE, "product is off shelf");
				if (count <= 0) throw bad("count must be positive");
				addToCart(u, s.id, count);
				return "ok";
			}
			case "cart/getList": {
				u = me(r);
				JsonArray cart = new JsonArray();
				for (CartLine l : u.cart) {
					Sku s = skus.get(l.skuId);
					Product pr = products.get((long) s.spuId);
					JsonObject c = new JsonObject();
					c.addProperty("id", l.id);
					c.addProperty("spuId", s.spuId);
					c.addProperty("skuId", s.id);
					c.addProperty("colorId", s.colorId);
					c.addProperty("color", s.color);
					c.addProperty("sizeId", s.sizeId);
					c.addProperty("size", s.size);
					c.addProperty("image", s.image);
					c.addProperty("title", pr.title);
					c.addProperty("price", pr.price);
					c.addProperty("discountPrice", s.discountPrice);
					c.addProperty("count", l.count);
					c.addProperty("calcPrice", num(pr.price));
					c.addProperty("calcDiscountPrice", num(s.discountPrice));
					cart.add(c);
				}
				o = ok();
				o.addProperty("type", 1);
				o.addProperty("currency", seed.currency);
				o.add("cart", cart);
				return o;
			}
			case "cart/delete": {
				u = me(r);
				Iterator<CartLine> it = u.cart.iterator();
				boolean found = false;
				while (it.hasNext()) {
					if (it.next().skuId == r.intId()) {
						it.remove();
						found = true;
					}
				}
				if (!found) throw new Fail(404, NOT_FOUND, "sku not in the cart");
				return "ok";
			}
			case "cart/updateCount": { // the app sends the SKU id here (see BglamorAPI.updateSkuCount callers)
				u = me(r);
				int count = toInt(p.get("count"), 0);
				if (count <= 0) throw bad("count must be positive");
				for (CartLine l : u.cart) {
					if (l.skuId == r.intId()) {
						l.count = count;
						return "ok";
					}
				}
				throw new Fail(404, NOT_FOUND, "sku not in the cart");
			}
			case "cart/getCartSize":
				u = me(r);
				o = ok();
				o.addProperty("cartSize", cartSize(u));
				return o;
			case "order/add": {
				u = me(r);
				Address a = address(u, toInt(p.get("addressId"), 0));
				if (a == null) throw new Fail(404, NOT_FOUND, "no such address");
				List<CartLine> lines = new ArrayList<CartLine>();
				JsonArray msg = new JsonArray();
				for (String id : idList(p.get("ids"))) {
					CartLine line = null;
					for (CartLine l : u.cart) if (String.valueOf(l.id).equals(id)) line = l;
					int fail = 0;
					if (line == null) {
						fail = 1;
					} else {
						Sku s = skus.get(line.skuId);
						if (products.get((long) s.spuId).enableStatus > 0) fail = 1;
						else if (s.stock - s.saleCount < line.count) fail = 2;
					}
					if (fail != 0) {
						JsonObject m = new JsonObject();
						m.addProperty("id", toInt(id, 0));
						m.addProperty("status", fail);
						msg.add(m);
					} else {
						lines.add(line);
					}
				}
				if (lines.isEmpty() && msg.size() == 0) throw bad("no cart lines");
				o = new JsonObject();
				JsonArray ids = new JsonArray();
				if (msg.size() == 0) {
					// one order for each merchant
					Map<Integer, Order> byMerchant = new LinkedHashMap<Integer, Order>();
					for (CartLine l : lines) {
						Sku s = skus.get(l.skuId);
						int merchant = products.get((long) s.spuId).merchantId;
						Order ord = byMerchant.get(merchant);
						if (ord == null) {
							ord = new Order();
							ord.orderId = String.valueOf(nextOrderId++);
							ord.orderStatus = 1;
							ord.createTime = System.currentTimeMillis();
							ord.addressId = a.id;
							ord.address = gson.fromJson(gson.toJsonTree(a), Address.class);
							ord.list = new ArrayList<OrderItem>();
							byMerchant.put(merchant, ord);
							u.orders.add(ord);
							ids.add(gson.toJsonTree(ord.orderId));
						}
						OrderItem it = new OrderItem();
						it.count = l.count;
						fillItem(it, s);
						ord.list.add(it);
						u.cart.remove(l);
					}
					for (Order ord : byMerchant.values()) hold(ord, 1);
				}
				o.addProperty("status", msg.size() == 0 ? 0 : LINES_FAILED);
				o.add("orderIds", ids);
				o.add("msg", msg);
				return o;
			}
			case "order/addToCart":
				u = me(r);
				for (OrderItem it : order(u, p.get("orderId")).list) addToCart(u, it.skuId, it.count);
				return "ok";
			case "order/getOrderCount": {
				u = me(r);
				int pay = 0, delivery = 0;
				for (Order ord : u.orders) {
					if (ord.orderStatus == 1) pay++;
					if (ord.orderStatus == 3) delivery++;
				}
				JsonObject c = new JsonObject();
				c.addProperty("payCount", pay);
				c.addProperty("deliveryCount", delivery);
				o = ok();
				o.add("count", c);
				return o;
			}
			case "order/getList": {
				u = me(r);
				int status = toInt(p.get("orderStatus"), 0);
				List<Order> l = new ArrayList<Order>();
				for (Order ord : u.orders) if (status == 0 || ord.orderStatus == status) l.add(ord);
				l.sort((a, b) -> Long.compare(b.createTime, a.createTime));
				JsonArray a = new JsonArray();
				for (Order ord : page(l, toInt(p.get("offset"), 0), PAGE)) a.add(summary(ord));
				o = ok();
				o.add("orders", a);
				return o;
			}
			case "order/getInfo":
				u = me(r);
				o = ok();
				o.add("orderInfo", orderInfo(order(u, p.get("orderId"))));
				return o;
			case "order/receiptOrder":
			case "order/cancelOrder": {
				u = me(r);
				Order ord = order(u, p.get("orderId"));
				boolean cancel = r.key.endsWith("cancelOrder");
				if (ord.orderStatus != (cancel ? 1 : 3)) throw new Fail(409, BAD_STATE, "order is in status " + ord.orderStatus);
				ord.orderStatus = cancel ? 6 : 4;
				if (cancel) hold(ord, -1);
				return "ok";
			}
			case "refund/doRefund": {
				u = me(r);
				Order ord = order(u, p.get("orderId"));
				if (ord.orderStatus == 2) ord.orderStatus = 7; // refund of a paid order
				else if (ord.orderStatus == 4) ord.orderStatus = 8; // return of a received order
				else throw new Fail(200, BAD_STATE, "order is in status " + ord.orderStatus);
				return ok();
			}
			case "quickPay/getList": {
				u = me(r);
				o = ok();
				o.add("quickPayList", gson.toJsonTree(u.cards));
				return o;
			}
			case "quickPay/getInfo":
				u = me(r);
				o = ok();
				o.add("quickPayInfo", payInfo(u, payable(u, p.get("orderIds")), "Credit Card"));
				return o;
			case "pay/doPay":
				u = me(r);
				o = ok();
				o.add("pay", payInfo(u, payable(u, p.get("orderIds")), ""));
				return o;
			case "user/addBillingEmail": {
				u = me(r);
				String email = p.get("email");
				if (blank(email) || !email.contains("@")) throw bad("not an e-mail address");
				u.billingEmail = email.trim();
				return ok();
			}
			case "quickPay/pay": {
				u = me(r);
				Card card = null;
				for (Card c : u.cards) if (c.quickpayId.equals(p.get("quickPayId"))) card = c;
				if (card == null) throw new Fail(404, NOT_FOUND, "no such saved card");
				payable(u, p.get("orderIds"));
				// no payment gateway here: the saved card is never charged
				throw new Fail(200, CHARGE_NOT_MADE, "the charge was not made");
			}
			case "pay/indicator":
				o = ok();
				o.add("indicator", seed.payIndicator);
				return o;
			case "pay/payIng": // the gateway took a one-off payment: orders wait for its notice (12, paying)
				u = me(r);
				for (Order ord : payable(u, p.get("orderIds"))) ord.orderStatus = 12;
				return ok();
			case "userLike/products": {
				u = me(r);
				List<Long> liked = new ArrayList<Long>(u.likedProducts);
				Collections.reverse(liked);
				o = ok();
				o.add("products", spus(page(productsOf(liked), toInt(p.get("offset"), 0), PAGE), u));
				o.addProperty("systime", System.currentTimeMillis());
				return o;
			}
			case "userLike/collections": {
				u = me(r);
				List<Subject> l = new ArrayList<Subject>();
				for (int i = u.likedSubjects.size() - 1; i >= 0; i--) l.add(subject(u.likedSubjects.get(i)));
				o = ok();
				o.add("collections", subjectsJson(page(l, toInt(p.get("offset"), 0), PAGE), u));
				return o;
			}
			case "sale/getTodaySeckill":
			case "sale/getTomorrowSeckill": {
				u = who(r);
				boolean today = r.key.endsWith("TodaySeckill");
				long systime = toLong(p.get("systime"), 0);
				JsonObject d = new JsonObject();
				d.addProperty("status", today ? 2 : 1);
				d.addProperty("time", saleLeft());
				d.add("list", spus(page(productsOf(today ? seed.todaySale : seed.tomorrowSale), toInt(p.get("offset"), 0), PAGE), u));
				o = ok();
				o.addProperty("systime", systime > 0 ? systime : System.currentTimeMillis());
				o.add(today ? "todaySeckill" : "tomorrowSeckill", d);
				return o;
			}
			case "address/getList":
				u = me(r);
				o = ok();
				o.add("addresses", gson.toJsonTree(u.addresses));
				return o;
			case "address/add": {
				Address a = new Address();
				a.id = nextId++;
				saveAddress(me(r), a, r);
				return "ok";
			}
			case "address/getDefault": {
				u = me(r);
				o = ok();
				for (Address a : u.addresses) if (a.isDefault == 1) o.add("address", gson.toJsonTree(a));
				return o;
			}
			case "address/update":
			case "address/updateDefault": {
				u = me(r);
				Address a = address(u, r.intId());
				if (a == null) throw new Fail(404, NOT_FOUND, "no such address");
				if (r.key.endsWith("Default")) makeDefault(u, a);
				else saveAddress(u, a, r);
				return "ok";
			}
			case "category/getList":
				o = ok();
				o.add("category", gson.toJsonTree(seed.categories));
				return o;
			case "home/getSlotInfo":
				o = ok();
				o.add("slider", slots(seed.slider));
				return o;
			case "collection/getInfo": {
				u = who(r);
				Subject s = subject(r.longId());
				o = ok();
				o.add("collection", subjectJson(s, u));
				o.add("products", spus(productsOf(s.productIds), u));
				o.addProperty("comment", s.commentCount);
				return o;
			}
			case "product/like":
			case "product/unlike": {
				u = me(r);
				Product pr = product(r.longId());
				pr.likeCount += like(u.likedProducts, pr.id, r.key.endsWith("/like"));
				return "ok";
			}
			case "collection/like":
			case "collection/unlike": {
				u = me(r);
				Subject s = subject(r.longId());
				s.likeCount += like(u.likedSubjects, s.id, r.key.endsWith("/like"));
				return "ok";
			}
			case "product/share":
				product(r.longId()).shareCount++;
				return "ok";
			case "collection/share":
				subject(r.longId()).shareCount++;
				return "ok";
			case "home/getSeckill":
				o = ok();
				o.add("seckill", slots(Collections.singletonList(seed.seckillSlot)).get("list").getAsJsonArray().get(0));
				return o;
			case "app/feedback": {
				Feedback f = new Feedback();
				f.type = toInt(p.get("type"), 2);
				f.email = p.get("email");
				f.content = p.get("content");
				if (blank(f.content)) throw bad("content is required");
				feedback.add(f);
				return ok();
			}
			default:
				throw new Fail(404, NO_ROUTE, "no such endpoint: " + r.key);
		}
	}

	/** One parsed request: route key ("cart/add"), the numeric path id if any, query/form/multipart fields. */
	static class Req {
		String key, id, token;
		Map<String, String> params = new HashMap<String, String>();
		Map<String, StoreServer.Part> files = new HashMap<String, StoreServer.Part>();

		long longId() {
			return toLong(id, -1);
		}

		int intId() {
			return toInt(id, -1);
		}
	}

	/** Methods the app types String: their answer is a JSON string, their failures an HTTP error. */
	static boolean stringTyped(String key) {
		return key.equals("app/init") || key.startsWith("comment/") && key.endsWith("/add") || key.startsWith("cart/") && !key.startsWith("cart/get")
				|| key.equals("order/addToCart") || key.equals("order/receiptOrder") || key.equals("order/cancelOrder")
				|| key.startsWith("address/") && !key.startsWith("address/get") || key.matches("(product|collection)/(like|unlike|share)");
	}

	/** Likes or unlikes id in a user's list; gives the change of its like count. */
	private static int like(List<Long> liked, long id, boolean like) {
		if (like == liked.contains(id)) {
			return 0;
		}
		if (like) {
			liked.add(id);
		} else {
			liked.remove(Long.valueOf(id));
		}
		return like ? 1 : -1;
	}
}
