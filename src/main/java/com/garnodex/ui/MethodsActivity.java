/*
 * Lists the payment methods the server returns, lets the user pick one, and opens either the
 * card-entry screen or a web payment page for it. onCreate starts two requests that share
 * doHttpListener. The IP reply sets billing_ip, and the methods reply replaces mData and refreshes
 * the adapter. If the request info already names a method that the server lists, that reply opens
 * it directly. Request fields such as methods, billing_ip, cart_info, cart_api and signValue are
 * kept in the GarnoDex singleton's request info and are read later for signing and posting.
 */
package com.garnodex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnodex.GarnoDex;
import com.garnodex.http.GarnoDexDoHttp;
import com.garnodex.util.CommonUtil;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MethodsActivity extends Activity {
	/**
	 * Rows built by getData, each with the keys methodName, itemTitle, itemImgUrl and
	 * supportCardTypes; the adapter reads this field directly, so replacing it and then calling
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<Map<String, Object>> mData;
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialogForWechatAndAlipay;

	/**
	 * Layouts, ids and strings are all looked up by name through MResource, so the names passed
	 * here must match the resource names exactly.
	 */
	private String getResString(String resString) {
		return this.getString(MResource.getStringID(this.getApplication(), resString));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtnValue = true;

		// Back always ends this screen: the listener, if one is set, gets an error result with the
		// user-cancel code, and the activity finishes with result code 26.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GarnoDex.GarnoDexListener payListener = GarnoDex.getListener();
			if (payListener != null) {
				Map<String, Object> rtn = new HashMap<String, Object>();
				rtn.put("result", false);
				rtn.put("errorCode", GarnoDex.OceanErrorCode.OPErrorCodeUserCancel);
				rtn.put("desc", "GarnoDex UserCancel");

				payListener.onResult(null, true, rtn);
			}

			Intent intentCallback = new Intent();
			this.setResult(26, intentCallback);

			this.finish();
		} else {
			rtnValue = super.onKeyDown(keyCode, event);
		}

		return rtnValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With null input getData returns an empty list, so the list starts with no rows until the
		// methods reply arrives.
		mData = getData(null);
		Context ctx = this.getApplication();
		this.setContentView(MResource.getLayoutID(ctx, "activity_methods"));
		ListView listView = (ListView) this.findViewById(MResource.getIdByName(ctx, "id", "methodsListView"));
		PayMethodsAdapter adapter = new PayMethodsAdapter(this);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// methodName holds the server's name even when a showName replaced the shown
				// title, so the Credit Card check below compares the server name.
				String payMethod = (String) mData.get(position).get("methodName");

				// Stored in the request info so that later signing and posting carry the chosen
				// method.
				GarnoDex.getInstance().setReqInfoValue("methods", payMethod);
				// Only Credit Card forwards its card types; every other method passes an empty
				// string.
				doAction(payMethod, payMethod.equalsIgnoreCase("Credit Card") ? (String) mData.get(position).get("supportCardTypes") : "");
			}
		});

		// 1.Get Location IP.
		GarnoDexDoHttp http = new GarnoDexDoHttp(doHttpListener);
		http.reqType = GarnoDex.OceanReqType.OceanReqTypeGetIP;
		http.doHttp(this);

		// 2.Get all of payment methods.
		progressDialog = ProgressDialog.show(this, this.getResString("Loading"), this.getResString("Wait"), true, false);
		GarnoDexDoHttp http2 = new GarnoDexDoHttp(doHttpListener);
		http2.reqType = GarnoDex.OceanReqType.OceanReqTypePayMethods;
		http2.doHttp(this);

		this.getAppInfo();

		// Default billing_ip; the GetIP branch of doHttpListener sets billing_ip again when its
		// reply is handled, using the server value when the code is 0000.
		GarnoDex.getInstance().setReqInfoValue("billing_ip", "192.168.1.1");
	}

	/**
	 * When isError is false, rtn stays null and the listener gets only respInfo; when it is true,
	 * rtn carries result false, the code and the message.
	 */
	private void sendResponse(boolean isError, Object respInfo, GarnoDex.OceanErrorCode errorCode, String message) {
		GarnoDex.GarnoDexListener payListener = GarnoDex.getListener();
		if (payListener != null) {
			Map<String, Object> rtn = null;

			if (isError) {
				rtn = new HashMap<String, Object>();
				rtn.put("result", isError == false);
				rtn.put("errorCode", errorCode);
				rtn.put("desc", message);
			}

			payListener.onResult(respInfo, isError, rtn);
		}

		Intent intentCallback = new Intent();
		this.setResult(28, intentCallback);

		this.finish();
	}

	private void doAction(String method, String supportCardTypes) {
		if (method.equalsIgnoreCase("Credit Card")) {
			Intent intent = new Intent(this.getApplication(), CreditCardActivity.class);
			intent.putExtra("supportCardTypes", supportCardTypes);

			// finish is called before startActivity, so this list leaves the back stack and back
			// on the next screen does not return here.
			this.finish();

			startActivity(intent);
		} else if (method.equalsIgnoreCase("Alipay") || method.equalsIgnoreCase("WX")) {
			// Alipay and WeChat are not handled here.
		} else {
			// WEB - with WebView
			String url = null;
			if (GarnoDex.getInstance().getTestMode()) {
				url = "https://secure.payment-gateway.example/gateway/service/test";
			} else {
				url = "https://secure.payment-gateway.example/gateway/service/pay";
			}

			// The signature is computed over the current request info and stored as signValue
			// before getPostString runs, so the posted fields are built after signValue is set.
			String signValue = CommonUtil.getSignValue(GarnoDex.getReqInfo(), GarnoDex.OceanSignType.OceanSignTypeWeb);
			GarnoDex.getInstance().setReqInfoValue("signValue", signValue);
			String postString = CommonUtil.getPostString(GarnoDex.getReqInfo());
			byte[] bData;

			try {
				// These UTF-8 bytes become the POST body that WebPayActivity sends with postUrl.
				bData = postString.getBytes("UTF-8");

				Intent intent = new Intent(this.getApplication(), WebPayActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("data", bData);
				this.finish();
				startActivity(intent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private Map<String, Object> containMethod(List<Map<String, Object>> data, String method) {
		Map<String, Object> rtnValue = null;
		String supportCardTypes;

		if (data == null) {
			return rtnValue;
		} else {
			for (int i = 0; i < data.size(); i++) {
				Map<String, Object> tmp = data.get(i);
				String methodName = (String) tmp.get("name");

				if (methodName.equals(method)) {
					String methodIcon = (String) tmp.get("logoUrl");
					if (!methodIcon.endsWith("/")) {
						methodIcon = methodIcon + "/";
					}

					String url = methodIcon + methodName + "@3x.png";

					supportCardTypes = (String) tmp.get("cardType");
					if (supportCardTypes == null) {
						supportCardTypes = "";
					}

					rtnValue = new HashMap<String, Object>();

					rtnValue.put("itemTitle", methodName);
					rtnValue.put("itemImgUrl", url);
					rtnValue.put("supportCardTypes", supportCardTypes);

					break;
				}
			}

			return rtnValue;
		}
	}

	/**
	 * Builds one row per server entry in the same way as containMethod. itemTitle uses showName
	 * when it is non-empty, while methodName keeps the server name; a null list gives an empty
	 * list.
	 */
	private List<Map<String, Object>> getData(List<Map<String, Object>> data) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String supportCardTypes;

		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				Map<String, Object> tmp = data.get(i);
				Map<String, Object> map = new HashMap<String, Object>();

				String methodName = (String) tmp.get("name");
				String methodIcon = (String) tmp.get("logoUrl");
				if (!methodIcon.endsWith("/")) {
					methodIcon = methodIcon + "/";
				}

				String url = methodIcon + methodName + "@3x.png";
				String showName = (String) tmp.get("showName");
				// Stored before methodName is replaced by showName, so this key always keeps the
				// server name.
				map.put("methodName", methodName);
				if ((showName != null) && (showName.length() > 0)) {
					methodName = showName;
				}

				map.put("itemTitle", methodName);
				map.put("itemImgUrl", url);

				supportCardTypes = (String) tmp.get("cardType");
				if (supportCardTypes == null) {
					supportCardTypes = "";
				}

				map.put("supportCardTypes", supportCardTypes);

				list.add(map);
			}
		}

		return list;
	}

	public class PayMethodsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public PayMethodsAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row gets its views looked up once and cached in a ViewHolder tag; a recycled
			// row reuses them.
			if (convertView == null) {
				Context ctx = MethodsActivity.this.getApplication();
				holder = new ViewHolder();
				convertView = mInflater.inflate(MResource.getLayoutID(MethodsActivity.this.getApplication(),"activity_methods_item"), null);
				holder.img = (ImageView) convertView.findViewById(MResource.getIdByName(ctx,"id", "itemImg"));
				holder.title = (TextView) convertView.findViewById(MResource.getIdByName(ctx,"id", "itemTitle"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String imageURL = (String) mData.get(position).get("itemImgUrl");

			Picasso.with(MethodsActivity.this).load(imageURL.replace(" ", "%20")).into(holder.img);
			holder.title.setText((String) mData.get(position).get("itemTitle"));

			return convertView;
		}
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
	}

	/**
	 * Handles both requests started in onCreate and tells them apart by reqType; an errCode of
	 * 0000 marks success.
	 */
	private GarnoDexDoHttp.DoHttpListener doHttpListener = new GarnoDexDoHttp.DoHttpListener() {
		@Override
		public void onFinish(GarnoDex.OceanReqType reqType, final Object respData, final String errCode) {
			if (reqType.compareTo(GarnoDex.OceanReqType.OceanReqTypeGetIP) == 0) {
				if (errCode.equals("0000")) {
					GarnoDex.getInstance().setReqInfoValue("billing_ip", (String) respData);
				} else {
					GarnoDex.getInstance().setReqInfoValue("billing_ip", "192.168.1.1");
				}
			}

			if (reqType.compareTo(GarnoDex.OceanReqType.OceanReqTypePayMethods) == 0) {
				if (errCode.equals("0000")) {
					List<Map<String, Object>> data = (List<Map<String, Object>>) respData;
					String method = GarnoDex.getInstance().getReqInfoValue("methods");
					// Pre-selection: if the request info already names a method that is in the
					// server list, the user is sent straight to it, just as a tap would do.
					Map<String, Object> rtnValue = containMethod(data, method);

					if (rtnValue != null) {
						GarnoDex.getInstance().setReqInfoValue("methods", method);
						doAction(method, method.equalsIgnoreCase("Credit Card") ? (String) rtnValue.get("supportCardTypes") : "");
					}

					// The list is refreshed even when doAction has just finished this activity.
					mData = getData(data);
					ListView listView = (ListView) findViewById(MResource.getIdByName(getApplication(),"id", "methodsListView"));
					BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
					adapter.notifyDataSetChanged();
				}

				// The loading dialog from onCreate is dismissed whether the methods request
				// succeeded or not; the GetIP reply never touches it.
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Sets cart_info to the app label and cart_api to "version;package;deviceId". If a step
	 * throws, the fields read before it keep their values and the rest stay empty, so a failing
	 * getDeviceId gives "version;package;".
	 */
	private void getAppInfo() {
		String appName = "";
		String appVersion = "";
		String appPackage = "";
		String deviceId = "";

		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo pkg = manager.getPackageInfo(this.getPackageName(), 0);
			appName = pkg.applicationInfo.loadLabel(getPackageManager()).toString();
			appVersion = pkg.versionName;
			appPackage = pkg.packageName;

			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		GarnoDex.getInstance().setReqInfoValue("cart_info", appName);
		String cart_api = appVersion + ";" + appPackage + ";" + deviceId;
		GarnoDex.getInstance().setReqInfoValue("cart_api", cart_api);
	}
}
