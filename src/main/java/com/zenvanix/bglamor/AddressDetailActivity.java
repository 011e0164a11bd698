/*
 * Shows a form for creating or editing a shipping address and saves it through a RoboSpice
 * SpiceManager. Intent extras choose the mode and, when editing, the address that fills the form.
 * Country, state and, for the Russian Federation, city come from picker activities whose results
 * arrive in onActivityResult. A new country clears state and city, a new state clears city, and
 * the country also sets the phone prefix and whether the city is typed or picked. Saving validates
 * the fields, builds a ShippingAddress, and sends AddAddressRequest with a country code or
 * UpdateAddressRequest; a successful save closes the activity.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.api.request.AddAddressRequest;
import com.zenvanix.bglamor.api.request.UpdateAddressRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.ShippingAddress;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

public class AddressDetailActivity extends Activity implements OnClickListener {
	private String TAG = AddressDetailActivity.class.getSimpleName();
	
	/**
	 * Picks update over add when saving. setData reads it only once, in onCreate.
	 */
	private boolean mIsEditMode = false;
	/**
	 * Copied into every address that is built. It is 0 when the extra is absent.
	 */
	private int mAddressId = 0;
	/**
	 * The address being edited. It fills the form and supplies the isDefault flag on update.
	 */
	private ShippingAddress mShippingAddress = null;
	
	private EditText mFirstName;
	private EditText mMiddleName;
	private EditText mLastName;
	
	private View mCountryArea;
	private TextView mCountry;
	
	private View mStateArea;
	private TextView mState;
	
	/**
	 * The city has two widgets: mCity for free text and mCityShadow for a picked city. Pickers
	 * write both, so validation, which reads mCity, sees a picked city even while mCity is hidden.
	 */
	private View mCityArea;
	private EditText mCity;
	private TextView mCityShadow;
	private View mCityRightArrow;
	
	private EditText mAddress1;
	private EditText mAddress2;
	private EditText mZip;
	private EditText mMobile;
	/**
	 * The prefix is shown apart from the number; getPhoneNo joins the two with "-".
	 */
	private TextView mMobilePrefix;
	
	private TextView mSaveBtn;
	
	private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);
	
	private Dialog mLoadingDialog;
	private ImageView mRunGirl;
	private AnimationDrawable mRunGirlDrawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Without extras the activity opens in add mode with id 0 and no original address.
		mIsEditMode = intent.getBooleanExtra("edit_mode", false);	
		mAddressId = intent.getIntExtra("shipping_address_id", 0);
		mShippingAddress = (ShippingAddress) intent.getSerializableExtra("shipping_address_object");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_detail);
		
		// assemble action bar
		LBActionBar actionBar = (LBActionBar)findViewById(R.id.action_bar);
		actionBar.setTitle(R.string.address_actionbar_title);
		
		// The back button is created in code and sized wh by wh from a dimension resource; the
		// whole left panel, not just the image, handles the tap.
		RecyclerImageView backBtn = new RecyclerImageView(this);
		backBtn.setBackgroundResource(R.drawable.navigationbar_back);
		int wh = (int)getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wh, wh);
		LinearLayout panelLeft = actionBar.getPanelLeft();
		panelLeft.addView(backBtn, params);
		panelLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		initViews();
		setListeners();
		
		// setData must run before checkCityEditorStatus so the city mode follows the prefilled
		// country; in add mode the country is empty, so the city starts as a text field.
		setData();
		checkCityEditorStatus(getTextValue(mCountry.getText()));
		
		FlurryAgent.onPageView();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()) {
		    case R.id.address_country_area:{
		    	intent = new Intent(this, CountryListActivity.class);
		    	startActivityForResult(intent, Constants.REQUEST_CODE_SELECT_COUNTRY);
		    	
		    	break;
		    }
		    case R.id.address_state_area:{
		    	String curCountryName = getTextValue(mCountry.getText());
		        // With no country chosen, the tap on the state area is ignored without any
		        // message.
		        if(Utils.isTrimNotEmpty(curCountryName)) {
		        	intent = new Intent(this, StateListActivity.class);
		        	intent.putExtra("country_name", curCountryName);
			    	startActivityForResult(intent, Constants.REQUEST_CODE_SELECT_STATE);
		        }
		    	
		    	break;
		    }
		    case R.id.address_city_area:{
		    	String curCountryName = getTextValue(mCountry.getText());
		    	// The city area only has a listener for the Russian Federation, but the country is
		    	// checked again here; without a state a toast appears instead of the picker.
		    	if(Utils.isTrimNotEmpty(curCountryName) && "Russian Federation".equals(curCountryName)) {
		    		String curStateName = getTextValue(mState.getText());
			        if(Utils.isTrimNotEmpty(curStateName)) {
			        	intent = new Intent(this, CityListActivity.class);
			        	intent.putExtra("state_name", curStateName);
				    	startActivityForResult(intent, Constants.REQUEST_CODE_SELECT_CITY);
			        }
			        else
			        	Utils.showToast(this, R.string.address_select_state_hint);
		    	}
		    	
		    	break;
		    }
		    case R.id.save_address_btn:{
		    	if(validateAddressInfo()) {
		    		if(mIsEditMode)
		    			saveEditedAddress();
		    		else
		    			addNewAddress();
		    	}
		    	break;
		    }
		}
	}
	
	/**
	 * Fields are checked top to bottom, and the first empty one shows its toast and returns false,
	 * so only one message appears at a time. The middle name is not checked.
	 */
	private boolean validateAddressInfo() {
		String firstName = getTextValue(mFirstName.getText());
		if(Utils.isTrimEmpty(firstName)) {
			Utils.showToast(this, R.string.address_please_input_first_name);
			return false;
		}
		
		String lastName = getTextValue(mLastName.getText());
		if(Utils.isTrimEmpty(lastName)) {
			Utils.showToast(this, R.string.address_please_input_last_name);
			return false;
		}
		
		String country = getTextValue(mCountry.getText());
		if(Utils.isTrimEmpty(country)) {
			Utils.showToast(this, R.string.address_please_select_country);
			return false;
		}
		
		String state = getTextValue(mState.getText());
		if(Utils.isTrimEmpty(state)) {
			Utils.showToast(this, R.string.address_please_select_state);
			return false;
		}
		
		String city = getTextValue(mCity.getText());
		if(Utils.isTrimEmpty(city)) {
			Utils.showToast(this, R.string.address_please_select_input_city);
			return false;
		}
		
		String address1 = getTextValue(mAddress1.getText());
		if(Utils.isTrimEmpty(address1)) {
			Utils.showToast(this, R.string.address_please_input_address1);
			return false;
		}
		
		String address2 = getTextValue(mAddress2.getText());
		if(Utils.isTrimEmpty(address2)) {
			Utils.showToast(this, R.string.address_please_input_address2);
			return false;
		}
		
		String zip = getTextValue(mZip.getText());
		// The zip must be 5 or 6 characters of raw text: "22001" passes, while "2200" and
		// "2200123" fail.
		if(Utils.isTrimEmpty(zip) || zip.length() < 5 || zip.length() > 6) {
			Utils.showToast(this, R.string.address_please_input_zip);
			return false;
		}
		
		String mobile = getTextValue(mMobile.getText());
		if(Utils.isTrimEmpty(mobile)) {
			Utils.showToast(this, R.string.address_please_input_mobile);
			return false;
		}
		
		return true;
	}
	
	private void showLoading() {
		if(mLoadingDialog != null)
			mLoadingDialog.show();
		
		if(mRunGirl != null) {
			mRunGirlDrawable = (AnimationDrawable)mRunGirl.getBackground();
			mRunGirlDrawable.start();
		}
	}
	
	private void hideLoading() {
		if(mRunGirl != null) {
			mRunGirlDrawable = (AnimationDrawable)mRunGirl.getBackground();
			mRunGirlDrawable.stop();
		}
		
		if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
	/**
	 * Maps the three supported country names to codes; any other name, including an empty one,
	 * gives null.
	 */
	private String getCountryCode() {
		String countryName = getTextValue(mCountry.getText());
		return "Belarus".equals(countryName) ? "BY" 
				: "Russian Federation".equals(countryName) ? "RU"
					: "Ukraine".equals(countryName) ? "UA"
						: null;
	}
	
	private ShippingAddress assembleShippingAddress(boolean addMode) {
		ShippingAddress shippingAddress = new ShippingAddress();
		shippingAddress.id = mAddressId;
		
		// New addresses are always sent as default (1). Edits keep the original's flag and fall
		// back to 1 when there is no original.
		if(addMode)
			shippingAddress.isDefault = 1;
		else {
			if(mShippingAddress != null)
				shippingAddress.isDefault = mShippingAddress.isDefault;
			else
				shippingAddress.isDefault = 1;
		}
		
		shippingAddress.firstName = getTextValue(mFirstName.getText());
		// The middle name and address2 become "" rather than null when the editor text is null.
		shippingAddress.middleName = getTextValueWithoutNull(mMiddleName.getText());
		shippingAddress.lastName = getTextValue(mLastName.getText());
		shippingAddress.userPhone = getPhoneNo();
		shippingAddress.userCountry = getTextValue(mCountry.getText());
		shippingAddress.userState = getTextValue(mState.getText());
		shippingAddress.userCity = getTextValue(mCity.getText());
		shippingAddress.userAddress1 = getTextValue(mAddress1.getText());
		shippingAddress.userAddress2 = getTextValueWithoutNull(mAddress2.getText());
		shippingAddress.userZip = getTextValue(mZip.getText());
		
		return shippingAddress;
	}
	
	/**
	 * For example, prefix "+375" and number "123456" give "+375-123456". getPhoneWithoutPrefix
	 * reverses this when the form is filled.
	 */
	private String getPhoneNo() {
		return getTextValue(mMobilePrefix.getText()) + "-" + getTextValue(mMobile.getText());
	}
	
	private void addNewAddress() {
		showLoading();
		
		ShippingAddress shippingAddress = assembleShippingAddress(true);
		// Only the add request gets a country code; the update request sends just the address.
		String countryCode = getCountryCode();
		mSpiceManager.execute(new AddAddressRequest(shippingAddress, countryCode), 
				"add_new_address", DurationInMillis.ALWAYS_EXPIRED, new AddShippingAddressRequestListener());
	}
	
	private void saveEditedAddress() {
		showLoading();
		
		ShippingAddress shippingAddress = assembleShippingAddress(false);
		mSpiceManager.execute(new UpdateAddressRequest(shippingAddress), 
				"edit_address", DurationInMillis.ALWAYS_EXPIRED, new UpdateShippingAddressRequestListener());
	}
	
	/**
	 * Any other country name leaves the current prefix unchanged.
	 */
	private void setMobilePrefix(String countryName) {
		if("Belarus".equals(countryName))
			mMobilePrefix.setText("+375");
		else if("Russian Federation".equals(countryName))
			mMobilePrefix.setText("+7");
		else if("Ukraine".equals(countryName))
			mMobilePrefix.setText("+380");
	}
	
	/**
	 * The response body is not read: success only hides the loading dialog and closes the form.
	 */
	private class UpdateShippingAddressRequestListener implements RequestListener<String> {
		private void showFailed() {
			Utils.showToast(AddressDetailActivity.this, R.string.failed_to_edit_shipping_address);
		}
		
		private void showNoNetwork() {
			Utils.showToast(AddressDetailActivity.this, R.string.no_available_network);
		}
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoading();
			
			if(spiceException instanceof NoNetworkException)
				showNoNetwork();
			else
				showFailed();
		}

		@Override
		public void onRequestSuccess(String result) {
			hideLoading();
			
			onBackPressed();
		}
	}
	
	/**
	 * Same flow as the update listener, with its own failure text.
	 */
	private class AddShippingAddressRequestListener implements RequestListener<String> {
		private void showFailed() {
			Utils.showToast(AddressDetailActivity.this, R.string.failed_to_add_shipping_address);
		}
		
		private void showNoNetwork() {
			Utils.showToast(AddressDetailActivity.this, R.string.no_available_network);
		}
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoading();
			
			if(spiceException instanceof NoNetworkException)
				showNoNetwork();
			else
				showFailed();
		}

		@Override
		public void onRequestSuccess(String createShippingAddressJson) {
			hideLoading();
			
			onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-empty name is taken. If it differs from the current one, state and city are
		// cleared because they belonged to the old country, and then the prefix and city mode are
		// refreshed.
		if(requestCode == Constants.REQUEST_CODE_SELECT_COUNTRY) {
			if(resultCode == Constants.RESULT_CODE_COUNTRY_CONTENT) {
				if(data != null) {
					String countryName = data.getStringExtra("country_name");
					if(Utils.isTrimNotEmpty(countryName)) {
						String preCountryName = getTextValue(mCountry.getText());
						if(!countryName.equals(preCountryName)) {
							mState.setText(null);
							mCity.setText(null);
							mCityShadow.setText(null);
						}
						
						mCountry.setText(countryName);
						setMobilePrefix(countryName);
						checkCityEditorStatus(countryName);
					}
				}
			}
		}
		else if(requestCode == Constants.REQUEST_CODE_SELECT_STATE) {
			if(resultCode == Constants.RESULT_CODE_STATE_CONTENT) {
				String stateName = data.getStringExtra("state_name");
				if(Utils.isTrimNotEmpty(stateName)) {
					String preStateName = getTextValue(mState.getText());
					// Picking a different state clears the city, which belonged to the old state.
					// Picking the same state keeps it.
					if(!stateName.equals(preStateName)) {
						mCity.setText(null);
						mCityShadow.setText(null);
					}
					
					mState.setText(stateName);
				}
			}
		}
		else if(requestCode == Constants.REQUEST_CODE_SELECT_CITY) {
			if(resultCode == Constants.RESULT_CODE_CITY_CONTENT) {
				String cityName = data.getStringExtra("city_name");
				// If the picker returns no name, both city widgets show "Other".
				if(Utils.isTrimNotEmpty(cityName)) {
					mCity.setText(cityName);
					mCityShadow.setText(cityName);
				}else {
					mCity.setText("Other");
					mCityShadow.setText("Other");
				}
			}
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The Russian Federation shows the read-only city with an arrow and makes the area open
	 * CityListActivity. Any other country shows the text field, and removing the listener makes
	 * the area inert.
	 */
	private void checkCityEditorStatus(String countryName) {
		if(Utils.isTrimNotEmpty(countryName) && "Russian Federation".equals(countryName)) {
			mCity.setVisibility(View.GONE);
			mCityShadow.setVisibility(View.VISIBLE);
			mCityRightArrow.setVisibility(View.VISIBLE);
			
			mCityArea.setOnClickListener(this);
		}else {
			mCity.setVisibility(View.VISIBLE);
			mCityShadow.setVisibility(View.GONE);
			mCityRightArrow.setVisibility(View.GONE);
			
			mCityArea.setOnClickListener(null);
		}
	}
	
	private String getTextValue(CharSequence cs) {
		return cs != null ? cs.toString() : null;
	}
	
	private String getTextValueWithoutNull(CharSequence cs) {
		return cs != null ? cs.toString() : "";
	}
	
	private void setData() {
		// In add mode the form stays empty; in edit mode every field, the prefix and the number
		// without its prefix come from the original address.
		if(mIsEditMode) {
			mFirstName.setText(mShippingAddress.firstName);
			mMiddleName.setText(mShippingAddress.middleName);
			mLastName.setText(mShippingAddress.lastName);
			
			mCountry.setText(mShippingAddress.userCountry);
			mState.setText(mShippingAddress.userState);
			mCity.setText(mShippingAddress.userCity);
			mCityShadow.setText(mShippingAddress.userCity);
			
			mAddress1.setText(mShippingAddress.userAddress1);
			mAddress2.setText(mShippingAddress.userAddress2);
			mZip.setText(mShippingAddress.userZip);
			
			setMobilePrefix(mShippingAddress.userCountry);
			mMobile.setText(getPhoneWithoutPrefix(mShippingAddress.userPhone));
		}
	}
	
	private String getPhoneWithoutPrefix(String phone) {
		if(Utils.isTrimNotEmpty(phone)) {
			int pos = phone.indexOf("-");
			// pos > 0 means a phone with no "-" or with "-" first is left as is; "+7-12345"
			// becomes "12345".
			if(pos > 0)
				phone = phone.substring(pos + 1);
		}
		
		return phone;
	}
	
	private void initViews() {
		mFirstName = (EditText)findViewById(R.id.address_first_name);
		mMiddleName = (EditText)findViewById(R.id.address_middle_name);
		mLastName = (EditText)findViewById(R.id.address_last_name);
		
		mCountryArea = findViewById(R.id.address_country_area);
		mCountry = (TextView)findViewById(R.id.address_country);
		
		mStateArea = findViewById(R.id.address_state_area);
		mState = (TextView)findViewById(R.id.address_state);
		
		mCityArea = findViewById(R.id.address_city_area);
		mCity = (EditText)findViewById(R.id.address_city);
		mCityShadow = (TextView)findViewById(R.id.address_city_shadow);
		mCityRightArrow = findViewById(R.id.address_city_right_arrow);
		
		mAddress1 = (EditText)findViewById(R.id.address1);
		mAddress2 = (EditText)findViewById(R.id.address2);
		mZip = (EditText)findViewById(R.id.address_zip);
		mMobile = (EditText)findViewById(R.id.address_mobile);
		mMobilePrefix = (TextView)findViewById(R.id.address_mobile_prefix);
		
		mSaveBtn = (TextView)findViewById(R.id.save_address_btn);
		
		// The loading dialog is built once and reused; its run_girl image's background animation
		// is started and stopped by the loading helpers.
		mLoadingDialog = new Dialog(this, R.style.LoadingDialog);
		mLoadingDialog.setContentView(R.layout.run_girl);
		mRunGirl = (ImageView)mLoadingDialog.findViewById(R.id.run_girl);
	}
	
	/**
	 * The city area's listener is not set here, because checkCityEditorStatus adds or removes it
	 * depending on the country.
	 */
	private void setListeners() {
		mCountryArea.setOnClickListener(this);
		mStateArea.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// Started before any save can run, so both requests execute while the activity is started.
		mSpiceManager.start(this);
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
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
	}
}
