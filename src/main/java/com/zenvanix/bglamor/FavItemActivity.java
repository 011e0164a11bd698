/*
 * Shows the signed-in user's favourite products in a staggered grid that pages without end. Each
 * onResume reloads the first page behind the loading dialog in reset mode. Scrolling to the end
 * requests the next page, using the current item count as the offset, and appends it without the
 * dialog. mHasRequestedMore keeps load-more requests from overlapping until the load-more listener
 * returns. A tap opens ProductDetailActivity and logs a Flurry event; both requests need a
 * non-empty token and run through the SpiceManager started in onStart and stopped in onStop.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.dreamobi.staggeredview.StaggeredGridView;
import com.flurry.android.FlurryAgent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.adapter.FavItemAdapter;
import com.zenvanix.bglamor.api.json.FavProductListJson;
import com.zenvanix.bglamor.api.json.SpuJson;
import com.zenvanix.bglamor.api.request.FavProductListRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavItemActivity extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
	private String                   TAG = FavItemActivity.class.getSimpleName();
	
	private Dialog                   mLoadingDialog;
	private ImageView                mRunGirl;
	private AnimationDrawable        mRunGirlDrawable;
	
	private SpiceManager             mSpiceManager = new SpiceManager( BglamorService.class );
	
	/**
	 * onItemClick looks products up here by position, and onLoadMoreItems uses its size as the
	 * next offset, so both rely on the adapter changing this list in place.
	 */
	private List<Spu>                mSpus = new ArrayList<Spu>();
	private FavItemAdapter           mAdapter;
	
	/**
	 * The first onScroll that reports visible items is skipped, so a grid already showing every
	 * item does not fire a load-more straight away.
	 */
	private boolean                  mFirstScrollEvent = true;
	/**
	 * True while a load-more request is in flight; only the load-more listener clears it.
	 */
	private boolean                  mHasRequestedMore;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.fav_item_list );
		
		// Init the action bar.
		LBActionBar actionBar = (LBActionBar)findViewById( R.id.action_bar );
		// Title.
		actionBar.setTitle( R.string.favorite_product_actionbar_title );
		// Back button.
		RecyclerImageView backAction = new RecyclerImageView( this );
		backAction.setBackgroundResource( R.drawable.navigationbar_back );
		int wh = (int)getResources().getDimension( R.dimen.lb_action_bar_action_btn_wh );
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( wh, wh );
		LinearLayout leftPanel = actionBar.getPanelLeft();
		leftPanel.addView( backAction, params );
		leftPanel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				FavItemActivity.this.onBackPressed();
			}
		} );
		
		// Init the view.
		initViews();
		FlurryAgent.onPageView();
	}
	
	private void initViews()
	{
		StaggeredGridView staggeredGridView = (StaggeredGridView)findViewById( R.id.profile_fav_item_list );
		mAdapter = new FavItemAdapter( this, R.layout.fav_staggered_grid_item_view, mSpus );
		staggeredGridView.setAdapter( mAdapter );
		staggeredGridView.setOnScrollListener( this );
		staggeredGridView.setOnItemClickListener( this );
		
		mLoadingDialog = new Dialog( this, R.style.LoadingDialog );
		mLoadingDialog.setContentView( R.layout.run_girl );
		mRunGirl = (ImageView)mLoadingDialog.findViewById( R.id.run_girl );
	}
	
	private void showLoading()
	{
		if( mLoadingDialog != null ) {
			mLoadingDialog.show();
		}
		if( mRunGirl != null ) {
			mRunGirlDrawable = (AnimationDrawable)mRunGirl.getBackground();
			mRunGirlDrawable.start();
		}
	}
	
	private void hideLoading()
	{
		if( mRunGirl != null ) {
			mRunGirlDrawable = (AnimationDrawable)mRunGirl.getBackground();
			mRunGirlDrawable.stop();
		}
		if( mLoadingDialog != null ) {
			if( mLoadingDialog.isShowing() ) {
				mLoadingDialog.dismiss();
			}
		}
	}
	
	private void refreshFavProductList()
	{
		if( mSpiceManager != null ) {
			// Without a token nothing is requested and the grid keeps whatever it already shows.
			if( Utils.isNotEmpty( Setting.getToken() ) ) {
				showLoading();
				// Offset 0 with reset true makes the listener replace the whole list, or clear it
				// when the page is empty.
				mSpiceManager.execute(
						new FavProductListRequest( 0 ), "fav_product_list",
						DurationInMillis.ALWAYS_EXPIRED, 
						new FavProductListRequestListener( true ) );
			}
		}
	}
	
	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{}
	
	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
	{
		if( visibleItemCount != 0 )
		{
			if( mFirstScrollEvent )
			{
				mFirstScrollEvent = false;
			}
			else
			{
				if( !mHasRequestedMore )
				{
					// Counts the items up to the bottom of the screen. For example, first 10 with
					// 6 visible gives 16: a total of 16 triggers loading, while a total of 20 does
					// not.
					int lastInScreen = firstVisibleItem + visibleItemCount;
					if ( lastInScreen >= totalItemCount ) {
						mHasRequestedMore = true;
						onLoadMoreItems();
					}
				}
			}
		}
	}
	
	private void onLoadMoreItems()
	{
		if( mSpiceManager != null ) {
			if( Utils.isNotEmpty( Setting.getToken() ) ) {
				mSpiceManager.execute(
						new FavProductListRequest( mSpus.size() ), "fav_product_list_load_more",
						DurationInMillis.ALWAYS_EXPIRED, 
						new FavProductListRequestListener( false ) );
			}
		}
	}
	
	private class FavProductListRequestListener implements RequestListener<FavProductListJson>
	{
		/**
		 * True for a first-page refresh that replaces the list; false for a load-more page that is
		 * appended.
		 */
		private boolean reset;
		
		public FavProductListRequestListener( boolean reset ) {
			this.reset = reset;
		}
		
		@Override
		public void onRequestFailure( SpiceException spiceException )
		{
			hideLoading();
			resetRequestStatus();
			if( spiceException instanceof NoNetworkException ) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}
		
		@Override
		public void onRequestSuccess( FavProductListJson productListJson )
		{
			hideLoading();
			resetRequestStatus();
			if( productListJson.isValid() ) {
				SpuJson.List list = productListJson.getSpus();
				// An empty page clears the grid only on a refresh. An empty load-more page leaves
				// the list as it is, and because the flag was released, the next scroll to the end
				// asks again.
				if( list.size() == 0 ) {
					if( reset ) {
						clearProductList();
					}
				} else {
					if( reset ) {
						resetAndLoadProductList( list );
					} else {
						loadProductList( list );
					}
				}
			} else {
				showFailed();
			}
		}
		
		private void showFailed()
		{
			Utils.showToast( FavItemActivity.this, R.string.fail_to_get_fav_product_list );
		}
		
		private void showNoNetwork()
		{
			Utils.showToast( FavItemActivity.this, R.string.no_available_network );
		}
		
		private void resetRequestStatus()
		{
			// Only load-more requests own the flag, so a refresh finishing does not release an
			// outstanding load-more.
			if( !reset ) {
				mHasRequestedMore = false;
			}
		}
	}
	
	private void loadProductList( SpuJson.List list )
	{
		List<Spu> spus = new ArrayList<Spu>();
		for( int i = 0; i < list.size(); ++i )
		{
			Spu spu = list.get( i ).toSpu();
			spus.add( spu );
		}
		// addAll is used only above GINGERBREAD_MR1 (API 10); older platforms add the same items
		// one at a time.
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ) {
			mAdapter.addAll( spus );
		} else {
			for( Spu spu: spus ) {
				mAdapter.add( spu );
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void resetAndLoadProductList( SpuJson.List list )
	{
		mAdapter.clear();
		loadProductList( list );
	}
	
	private void clearProductList()
	{
		if( mAdapter != null ) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		// Ignores positions outside the list, such as a click arriving after the list was cleared
		// by a refresh.
		if( ( mSpus == null ) || ( position >= mSpus.size() ) || ( position < 0 ) ) {
			return;
		}
		Spu spu = mSpus.get( position );
		if( spu == null ) {
			return;
		}
		Intent intent = new Intent( this, ProductDetailActivity.class );
		intent.putExtra( "product_id", spu.id );
		startActivity( intent );
		// The product id is always logged; the user id is added only when a token shows the user
		// is signed in.
		Map<String, String> params = new HashMap<String, String>();
		params.put( "Id", String.valueOf( spu.id ) );
		String token = Setting.getToken();
		if( Utils.isNotEmpty( token ) ) {
			params.put( "User", String.valueOf(Setting.getUserId()) );
		}
		FlurryAgent.logEvent( "Click_FavProducts", params );
	}
	
	@Override
	protected void onStart()
	{
		mSpiceManager.start( this );
		super.onStart();
		FlurryAgent.onStartSession( this );
	}

	@Override
	protected void onStop()
	{
		mSpiceManager.shouldStop();
		super.onStop();
		FlurryAgent.onEndSession( this );
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		AppsFlyerLib.onActivityPause( this );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AppsFlyerLib.onActivityResume( this );
		
		// Reloads on every resume, so coming back from a product detail shows the current
		// favourites.
		refreshFavProductList();
	}
}
