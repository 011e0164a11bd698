/*
 * Lets the user change either the nickname or the avatar; the mode comes from the launching
 * intent's "edit_profile_what" extra. For the avatar, onCreate launches the camera or the gallery
 * with request code CROP. onActivityResult passes that image to the Crop library under
 * CROP_PICTURE, then uploads the cropped file. In nickname mode, the content view is shown and a
 * Save tap uploads only a changed, non-empty name. Temporary file paths are recorded in Setting
 * between these steps, and both uploads share one listener that finishes the activity.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zenvanix.bglamor.api.json.UserInfoJson;
import com.zenvanix.bglamor.api.request.UpdateUserAvatorRequest;
import com.zenvanix.bglamor.api.request.UpdateUserProfileRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class EditProfileActivity extends Activity
{
	/**
	 * Request codes for startActivityForResult. onActivityResult handles only CROP and
	 * CROP_PICTURE; results for TAKE_PICTURE or CHOOSE_PICTURE reach its default case and change
	 * nothing.
	 */
	private final static int         TAKE_PICTURE = 0;
	private final static int         CHOOSE_PICTURE = 1;
	private final static int         CROP = 2;
	private final static int         CROP_PICTURE = 3;
	@SuppressWarnings("unused")
	private final static int         SCALE = 5;
	
	private String                   TAG = EditProfileActivity.class.getSimpleName();
	private String                   mNickName;
	private View                     mContentView;
	private EditText                 mNickNameEditor;
	
	private Dialog                   mLoadingDialog;
	private ImageView                mRunGirl;
	private AnimationDrawable        mRunGirlDrawable;
	
	/**
	 * Usable only between onStart, where it is started, and onStop, where it is stopped.
	 */
	private SpiceManager             mSpiceManager = new SpiceManager( BglamorService.class );
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		// Get intent.
		Intent intent = getIntent();
		// A missing extra yields 0. Unless some edit-mode constant equals 0, that reaches the
		// switch's default case and finishes the activity.
		int editWhat = intent.getIntExtra( "edit_profile_what", 0 );
		mNickName = intent.getStringExtra( "edit_profile_nickname" );
		
		// Check nickName
		if( mNickName == null ) {
			// Normalised to empty so the editor and the later unchanged-name check always have a
			// string.
			mNickName = "";
		}
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.edit_profile );
		mContentView = findViewById( R.id.content_view );
		mNickNameEditor = (EditText)findViewById( R.id.edit_profile_nickname );
		mNickNameEditor.setText( mNickName );
		
		// Loading overlay shown during uploads. showLoading and hideLoading cast the run_girl
		// image's background to AnimationDrawable, so the layout must give it one.
		mLoadingDialog = new Dialog( this, R.style.LoadingDialog );
		mLoadingDialog.setContentView( R.layout.run_girl );
		mRunGirl = (ImageView)mLoadingDialog.findViewById( R.id.run_girl );
		
		// Init the action bar.
		LBActionBar actionBar = (LBActionBar)findViewById( R.id.action_bar );
		// Title.
		actionBar.setTitle( R.string.edit_profile_actionbar_title );
		// Back button.
		RecyclerImageView backAction = new RecyclerImageView( this );
		backAction.setBackgroundResource( R.drawable.navigationbar_back );
		int wh = (int)getResources().getDimension( R.dimen.lb_action_bar_action_btn_wh );
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( wh, wh );
		LinearLayout leftPanel = actionBar.getPanelLeft();
		leftPanel.addView( backAction, params );
		// The listener sits on the whole left panel, not only the back image, so a tap anywhere in
		// the panel goes back.
		leftPanel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				EditProfileActivity.this.onBackPressed();
			}
		} );
		// Save button.
		TextView saveAction = (TextView)
				LayoutInflater.from( this ).inflate( R.layout.lb_action_bar_text_btn, null );
		saveAction.setText( R.string.actionbar_save_action );
		LinearLayout rightPanel = actionBar.getPanelRight();
		rightPanel.addView( saveAction );
		rightPanel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				String newNickName = mNickNameEditor.getText().toString();
				// Three outcomes: an empty name shows a toast and stays open; an unchanged name
				// closes with no request; anything else is uploaded. For example, with "Amy"
				// loaded, Save on "Amy" just finishes, while "Amy2" sends
				// UpdateUserProfileRequest.
				if( Utils.isEmpty( newNickName ) ) {
					Utils.showToast( EditProfileActivity.this, R.string.empty_nickname );
				} else {
					if( Utils.equals( mNickName, newNickName ) ) {
						finish();
					} else {
						if( mSpiceManager != null ) {
							showLoading();
							// ALWAYS_EXPIRED means no cached result for "update_user_info" is
							// reused, so every Save goes to the network; the listener closes the
							// screen when it answers.
							mSpiceManager.execute(
									new UpdateUserProfileRequest( newNickName ), "update_user_info", 
									DurationInMillis.ALWAYS_EXPIRED, 
									new UpdateUserInfoRequestListener() );
						}
					}
				}
			}
		} );
		
		// The camera and album modes open the external picker at once and never reveal the content
		// view; only nickname mode makes it visible.
		switch( editWhat )
		{
			// Take a new picture.
			case Constants.EDIT_PROFILE_AVATOR_BY_CAMERA:
			{
				editByCamera( true );
				
				break;
			}
			
			// Pick a picture from the album.
			case Constants.EDIT_PROFILE_AVATOR_BY_PHOTO:
			{
				editByPhoto( true );
				
				break;
			}
			
			// Edit the nickname.
			case Constants.EDIT_PROFILE_NICKNAME:
			{
				if( mContentView != null )
				{
					mContentView.setVisibility( View.VISIBLE );
				}
				
				break;
			}
			
			// Unknown operation.
			default:
			{
				finish();
				
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// Any result other than RESULT_OK, such as a cancelled camera or crop screen, closes the
		// activity without uploading.
		if( resultCode == RESULT_OK )
		{
			switch( requestCode )
			{
				case CROP:
				{
					// A gallery pick returns the chosen image's Uri in data. When data or its Uri
					// is null, the source falls back to the temporary avatar path recorded before
					// launch, which is the file the camera was told to write.
					Uri srcUri = null;
					if( data != null ) {
						srcUri = data.getData();
						if( srcUri == null ) {
							try {
								String avatorPath = Setting.getTemporaryAvatorPath();
								srcUri = Uri.fromFile( new File( avatorPath ) );
							} catch( Exception e ) {}
						}
					} else {
						try {
							String avatorPath = Setting.getTemporaryAvatorPath();
							srcUri = Uri.fromFile( new File( avatorPath ) );
						} catch( Exception e ) {}
					}
					// Deletes any earlier crop file and records a new destination path in Setting.
					// The CROP_PICTURE branch reads that recorded path back instead of the crop
					// result intent.
					File temporaryCropAvatorFile = getTemporaryCropAvatorFile();
					Uri destUri = null;
					if( temporaryCropAvatorFile != null ) {
						destUri = Uri.fromFile( temporaryCropAvatorFile );
					}
					if( ( srcUri != null ) && ( destUri != null ) ) {
						// Asks for a square crop capped at 240x240 pixels; the cropper's result
						// returns here with CROP_PICTURE.
						Crop.of( srcUri, destUri ).asSquare().withMaxSize( 240, 240 ).start( this, CROP_PICTURE );
					} else {
						Log.e( TAG, "Empty src uri or dest uri while cropping" );
						finish();
					}
					
					break;
				}
				
				case CROP_PICTURE:
				{
					if( mSpiceManager != null ) {
						String finalCropAvatorPath = Setting.getTemporaryCropAvatorPath();
						// Uploads only if a crop path was recorded and that file now exists;
						// otherwise it shows the failure toast and finishes.
						boolean updatePending = Utils.isNotEmpty( finalCropAvatorPath );
						File finalCropAvatorFile = null;
						if( updatePending ) {
							finalCropAvatorFile = new File( finalCropAvatorPath );
							updatePending = finalCropAvatorFile.exists();
						}
						if( updatePending ) {
							showLoading();
							mSpiceManager.execute(
									new UpdateUserAvatorRequest( finalCropAvatorFile ), "update_user_info",
									DurationInMillis.ALWAYS_EXPIRED, 
									new UpdateUserInfoRequestListener() );
						} else {
							Utils.showToast( this, R.string.fail_to_update_profile );
							finish();
						}
					}
					
					break;
				}
				
				default:
				{
					break;
				}
			}
		} else {
			finish();
		}
	}
	
	private void showLoading()
	{
		if( mLoadingDialog != null ) {
			mLoadingDialog.show();
		}
		if( mRunGirl != null ) {
			mRunGirlDrawable = (AnimationDrawable)mRunGirl.getBackground();
			// Re-reads the background each time; the cast throws if the background is not an
			// AnimationDrawable.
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
			// Dismisses only a showing dialog, so calling this when nothing is shown merely stops
			// the animation.
			if( mLoadingDialog.isShowing() ) {
				mLoadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Serves both the nickname and avatar uploads. Every outcome hides the loading overlay, shows
	 * exactly one toast and finishes the activity, whether or not the update worked.
	 */
	private class UpdateUserInfoRequestListener implements RequestListener<UserInfoJson>
	{
		@Override
		public void onRequestFailure( SpiceException spiceException )
		{
			hideLoading();
			// A missing network gets its own message; every other exception shares the generic
			// failure toast.
			if( spiceException instanceof NoNetworkException ) {
				showNoNetwork();
			} else {
				showFailed();
			}
			EditProfileActivity.this.finish();
		}
		
		@Override
		public void onRequestSuccess( UserInfoJson userInfoJson )
		{
			hideLoading();
			// A response that arrives but reports isValid false is treated as a failure.
			if( userInfoJson.isValid() ) {
				showUpdated();
			} else {
				showFailed();
			}
			EditProfileActivity.this.finish();
		}
		
		private void showUpdated()
		{
			Utils.showToast( EditProfileActivity.this, R.string.succeed_to_update_profile );
		}
		
		private void showFailed()
		{
			Utils.showToast( EditProfileActivity.this, R.string.fail_to_update_profile );
		}
		
		private void showNoNetwork()
		{
			Utils.showToast( EditProfileActivity.this, R.string.no_available_network );
		}
	}
	
	/**
	 * Deletes the previous temporary avatar, then names a new file "<token>_<millis>.jpg". It goes
	 * in the external storage root, or in the app cache when no SD card is available, and its
	 * absolute path is recorded in Setting. For example, token "abc" at millis 1234 gives
	 * "abc_1234.jpg". The file itself is not created here.
	 */
	private File getTemporaryAvatorFile()
	{
		// Remove the former temporary avator if existed.
		String temporaryAvatorPath = Setting.getTemporaryAvatorPath();
		Utils.deleteFile( temporaryAvatorPath );
		// Memory card or internal memory.
		File file = null;
		if( Utils.isSDCardAvailable() ) {
			file = Environment.getExternalStorageDirectory();
		} else {
			file = getCacheDir();
		}
		// Get new file.
		File temporaryAvatorFile = new File( file, Setting.getToken() + "_" + System.currentTimeMillis() + ".jpg" );
		Setting.setTemporaryAvatorPath( temporaryAvatorFile.getAbsolutePath() );
		
		return temporaryAvatorFile;
	}
	
	private File getTemporaryCropAvatorFile()
	{
		// Remove the former temporary crop avator if existed.
		String temporaryCropAvatorPath = Setting.getTemporaryCropAvatorPath();
		Utils.deleteFile( temporaryCropAvatorPath );
		// Memory card or internal memory.
		File file = null;
		if( Utils.isSDCardAvailable() ) {
			file = Environment.getExternalStorageDirectory();
		} else {
			file = getCacheDir();
		}
		// Get new file.
		File temporaryCropAvatorFile = new File( file, Setting.getToken() + "_crop_" + System.currentTimeMillis() + ".jpg" );
		Setting.setTemporaryCropAvatorPath( temporaryCropAvatorFile.getAbsolutePath() );
		
		return temporaryCropAvatorFile;
	}
	
	/**
	 * Called only for its side effects: deleting the old temporary avatar and recording a fresh
	 * path that onActivityResult falls back to.
	 */
	private void setTemporaryAvatorFile()
	{
		getTemporaryAvatorFile();
	}
	
	/**
	 * Edit by camera.
	 */
	public void editByCamera( boolean isCrop )
	{
        Intent openCameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
        // isCrop selects CROP, whose result is forwarded to the cropper; onCreate always passes
        // true.
        int requestCode = isCrop ? CROP : TAKE_PICTURE;
        File temporaryAvatorFile = getTemporaryAvatorFile();
        Uri imageUri = Uri.fromFile( temporaryAvatorFile );
        
        // The camera writes the photo to this Uri, which is why the CROP branch can fall back to
        // the recorded path when data carries none.
        openCameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, imageUri );
        startActivityForResult( openCameraIntent, requestCode );
	}
	
	/**
	 * Edit by photo.
	 */
	public void editByPhoto( boolean isCrop )
	{
        Intent openAlbumIntent = new Intent( Intent.ACTION_GET_CONTENT );
        int requestCode = isCrop ? CROP : CHOOSE_PICTURE;
        setTemporaryAvatorFile();
        openAlbumIntent.setDataAndType( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                	"image/*" );
        startActivityForResult( openAlbumIntent, requestCode );
	}
	
	@Override
	protected void onStart()
	{
		// onActivityResult runs after onStart and before onResume, so uploads it issues find the
		// manager already started.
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
	}
}
