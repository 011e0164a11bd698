/*
 * Shows the user's shipping addresses and lets them pick a default or start adding a new one. The
 * list is fetched from the server in onResume, so it reloads on first show and again after
 * returning from the add screen. While a request runs, a loading dialog with an animated image is
 * shown. Tapping a row sends the chosen address id to the server and closes the screen once the
 * server accepts it. The SpiceManager is started in onStart, before onResume issues any request,
 * and is stopped in onStop.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.adapter.ShippingAddressAdapter;
import com.zenvanix.bglamor.api.json.AddressJson;
import com.zenvanix.bglamor.api.json.ShippingAddressListJson;
import com.zenvanix.bglamor.api.request.GetShippingAddressListRequest;
import com.zenvanix.bglamor.api.request.UpdateDefaultShippingAddressRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.ShippingAddress;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private String TAG = AddressListActivity.class.getSimpleName();
	
	private TextView mAddNewAddressBtn;
	
	private ListView mListView;
	
	private ShippingAddressAdapter mShippingAddressAdapter;
	
	private Dialog mLoadingDialog;
	private ImageView mRunGirl;
	private AnimationDrawable mRunGirlDrawable;
	
	/**
	 * Runs the list and default-address requests through BglamorService; it must be started
	 * (onStart) before execute is called.
	 */
	private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);
	
	/**
	 * Backing list handed to the adapter in initViews; onItemClick reads positions from this list.
	 */
	private List<ShippingAddress> mAddresses = new ArrayList<ShippingAddress>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Has to come before setContentView, because Android rejects window features requested
    	// after content is set; the screen uses LBActionBar instead of the system title.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_list);
		LBActionBar actionBar = (LBActionBar)findViewById(R.id.action_bar);
		actionBar.setTitle(R.string.address_actionbar_title);
		
		// actionbar -- left
		View backAction = new RecyclerImageView(this);
		backAction.setBackgroundResource(R.drawable.navigationbar_back);
		int wh = (int)getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wh, wh);
		LinearLayout leftPanel = actionBar.getPanelLeft();
		leftPanel.addView(backAction, params);
		// The listener is on the whole left panel, not just the back image, so a tap anywhere in
		// that panel acts as Back.
		leftPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressListActivity.this.onBackPressed();
			}
		});
		
		// Runs after the action bar is set up; the dialog and list built there must exist before
		// onResume calls refreshAddressList.
		initViews();
		FlurryAgent.onPageView();
	}

	private void initViews() {
		mAddNewAddressBtn = (TextView)findViewById(R.id.add_new_address);
		mAddNewAddressBtn.setOnClickListener(this);
		
		mListView = (ListView)findViewById(R.id.address_list);
		mShippingAddressAdapter = new ShippingAddressAdapter(AddressListActivity.this, R.layout.address_item, mAddresses);
		mListView.setAdapter(mShippingAddressAdapter);
		mListView.setOnItemClickListener(this);
		
		mLoadingDialog = new Dialog(AddressListActivity.this, R.style.LoadingDialog);
		mLoadingDialog.setContentView(R.layout.run_girl);
		// Only this image is kept; showLoading and hideLoading read its background as an
		// AnimationDrawable each time rather than caching it here.
		mRunGirl = (ImageView)mLoadingDialog.findViewById(R.id.run_girl);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new_address:
			Intent addNewAddressIntent = new Intent(AddressListActivity.this, AddressDetailActivity.class);
			// edit_mode is false here, so the detail screen is launched for a new address rather
			// than an existing one.
			addNewAddressIntent.putExtra("edit_mode", false);
			startActivity(addNewAddressIntent);
			break;

		default:
			break;
		}
	}
	
	private void showLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
		if (mRunGirl != null) {
			// Casts the background to AnimationDrawable, so the run_girl layout's image must carry
			// an animation-list background or this throws ClassCastException.
			mRunGirlDrawable = (AnimationDrawable)mRunGirl.getBackground();
			mRunGirlDrawable.start();
		}
	}
	
	private void hideLoading() {
		if (mRunGirl != null) {
			mRunGirlDrawable = (AnimationDrawable)mRunGirl.getBackground();
			mRunGirlDrawable.stop();
		}
		// Only dismisses a dialog that is showing, so hiding twice or hiding before showing does
		// nothing.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
	private class GetShippingAddressListRequestListener implements RequestListener<ShippingAddressListJson> {

		private void showFailed() {
			Utils.showToast(AddressListActivity.this, R.string.failed_to_get_shipping_address_list);
		}
		
		private void showNoNetwork() {
			Utils.showToast(AddressListActivity.this, R.string.no_available_network);
		}
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoading();
			// A NoNetworkException gets the no-network message; every other failure gets the
			// generic list-failure message.
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(ShippingAddressListJson shippingAddressListJson) {
			hideLoading();
			// A response can arrive without error and still be marked invalid; it is treated like
			// a failure and the current list is left untouched.
			if (shippingAddressListJson.isValid()) {
				loadAddresses(shippingAddressListJson);
			} else {
				showFailed();
			}
		}
	}
	
	public void refreshAddressList() {
		showLoading();
		// ALWAYS_EXPIRED means any cached copy under this key is never reused, so each resume goes
		// to the network.
		mSpiceManager.execute(new GetShippingAddressListRequest(), "get_shipping_address_list", DurationInMillis.ALWAYS_EXPIRED, new GetShippingAddressListRequestListener());
	}
	
	/**
	 * Converts every AddressJson into a ShippingAddress first and only then replaces the adapter
	 * contents, so the old rows stay visible until the new list is complete.
	 */
	private void loadAddresses(ShippingAddressListJson shippingAddressListJson) {
		AddressJson.List addressJsonList = shippingAddressListJson.getAddress();
		List<ShippingAddress> shippingAddresses = new ArrayList<ShippingAddress>();
		Iterator<AddressJson> iterator = addressJsonList.iterator();
		while (iterator.hasNext()) {
			AddressJson addressJson = iterator.next();
			shippingAddresses.add(addressJson.toShippingAddress());
		}
		mShippingAddressAdapter.clear();
		// Levels above GINGERBREAD_MR1 use addAll; older ones add each address one at a time.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mShippingAddressAdapter.addAll(shippingAddresses);
		} else {
			Iterator<ShippingAddress> addressIterator = shippingAddresses.iterator();
			while(addressIterator.hasNext()) {
				ShippingAddress shippingAddress = addressIterator.next();
				mShippingAddressAdapter.add(shippingAddress);
			}
		}
		mShippingAddressAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check stops a tap on a stale or empty list from throwing; null entries are
		// skipped.
		if (position >= 0 && position < mAddresses.size()) {
			ShippingAddress address = mAddresses.get(position);
			if (address != null) {
				setDefaultAddress(address.id);
			}
		}
	}
	
	private void setDefaultAddress(int addressId) {
		showLoading();
		mSpiceManager.execute(new UpdateDefaultShippingAddressRequest(addressId), 
				"update_default_shipping_address", 
				DurationInMillis.ALWAYS_EXPIRED, 
				new UpdateDefaultShippingAddressRequestListener());
	}
	
	private class UpdateDefaultShippingAddressRequestListener implements RequestListener<String> {

		private void showFailed() {
			Utils.showToast(AddressListActivity.this, R.string.failed_to_set_default_shipping_address);
		}
		
		private void showNoNetwork() {
			Utils.showToast(AddressListActivity.this, R.string.no_available_network);
		}
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoading();
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(String result) {
			hideLoading();
			// On success the screen closes right away, so the list is not refreshed here.
			onBackPressed();
		}
		
	}
	
	@Override
	protected void onStart() {
		mSpiceManager.start(AddressListActivity.this);
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		// shouldStop pairs with the start in onStart.
		mSpiceManager.shouldStop();
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppsFlyerLib.onActivityPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppsFlyerLib.onActivityResume(this);
		// Runs after super.onResume and the SpiceManager start in onStart, so the request is
		// issued on a started manager.
		refreshAddressList();
	}
}
