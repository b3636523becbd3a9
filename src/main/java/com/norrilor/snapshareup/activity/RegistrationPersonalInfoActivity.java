/*
 * Collects a new user's first and last name, birth date, gender and email for registration, then
 * checks them and passes them on to RegistrationActivity. The fields can be filled in advance from
 * the launching intent, from a Google+ sign-in or from a Facebook profile. Google sign-in uses a
 * GoogleApiClient that connects in onStart and disconnects in onStop; a failed connection is
 * resolved only after the user taps the Google button, and the outcome comes back through
 * onActivityResult. Facebook sign-in starts through FBUtil and reaches onSessionStateChange, where
 * a background task fetches the profile. Both paths set the shared id and avatar fields that go
 * out with the form values.
 */
package com.norrilor.snapshareup.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.fb.FBActivity;
import com.norrilor.snapshareup.fb.enums.FBWebServices;
import com.norrilor.snapshareup.fb.model.FBUserProfile;
import com.norrilor.snapshareup.fb.util.FBUtil;
import com.norrilor.snapshareup.utils.ConnectivityController;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.DateUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.utils.ShowAlertDialog;
import com.norrilor.snapshareup.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RegistrationPersonalInfoActivity extends FBActivity implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ConstantUtil {
	
	public static final String TAG = RegistrationPersonalInfoActivity.class.getName();
	
	/**
	 * Avatar URL set by the Google connection or the Facebook task; it stays null if neither
	 * finishes, and is sent on as it is.
	 */
	private String mImageUrl = null;
	private String mFacebookId = null;
	private String mGoogleId = null;
	private GoogleApiClient mGoogleApiClient;
	private ProgressDialog mGoogleDialog;
	/**
	 * True while a Google sign-in resolution screen is open, so onConnectionFailed neither stores
	 * a new result nor starts a second resolution.
	 */
	private boolean mGoogleIntentInProgress;
	/**
	 * Set when the user taps the Google button and cleared once connected or when the sign-in
	 * screen returns without RESULT_OK; while it is set, failures start a resolution and
	 * onActivityResult treats results as Google ones.
	 */
	private boolean mGoogleSignInClicked;
	/**
	 * Last failed connection result, kept for resolveSignInError.
	 */
	private ConnectionResult mGoogleConnectionResult;
	private static final int RC_GOOGLE_SIGN_IN = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registration_personal_info);
		
		// The Google button is hidden on BB10, but the client below is still built and connected
		// in onStart.
		if(ConstantUtil.CURRENT_PLATFORM == PLATFORMS.BB10){
			findViewById(R.id.google_plus).setVisibility(View.GONE);
			
		}
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_PROFILE).build();
		
	
		init(getIntent());
		ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel());
		TextView info1 = (TextView)findViewById(R.id.info_content1);
		info1.setText(getString(R.string.registration_info_text1)+" "+ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel()));
		
		
	}
	
	/**
	 * Copies any extras from a previous step into the form. A dob of -1 means none was sent, and
	 * only the first email in the array is shown. An empty email array throws on email[0]; the
	 * exception is logged, so the gender after it is left unset.
	 */
	private void init(Intent intent){
		try{
			
			
			String fName = intent.getStringExtra("intent_name");
			String lName = intent.getStringExtra("intent_lname");
			if(intent.hasExtra("intent_facebook_id")){
				mFacebookId = intent.getStringExtra("intent_facebook_id");
			}
			if(intent.hasExtra("intent_gplus_id")){
				mGoogleId = intent.getStringExtra("intent_gplus_id");
			}
			
			long dob = intent.getLongExtra("intent_dob", -1);
			String[] email = intent.getStringArrayExtra("intent_email");
			String gender = intent.getStringExtra("intent_gender");
			
			if(fName!=null)((TextView)findViewById(R.id.first_name)).setText(fName);
			if(lName!=null)((TextView)findViewById(R.id.last_name)).setText(lName);
			if(dob != -1){
				Calendar calendar = DateUtil.getCalendar(dob);
				int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
				int month = calendar.get(Calendar.MONTH) + 1;
				int year = calendar.get(Calendar.YEAR);
				
				((TextView)findViewById(R.id.dob)).setText(day_of_month+ (month>9?" / ":" / 0") + month+ " / "+year);
			}if(email!=null)((TextView)findViewById(R.id.field_email)).setText(email[0]);
			
			if(gender!=null){
				
				// Any gender value other than "F" selects male.
				if(gender.equals("F")){
					((RadioButton)findViewById(R.id.female)).setChecked(true);
				}else
					((RadioButton)findViewById(R.id.male)).setChecked(true);
				
			}
		}catch (Exception e) {
			Log.d(TAG, "Registration init", e);
		}
					
		

	}
	
	
	@Override
    protected void onStart() {
		
        super.onStart();
        
		mGoogleApiClient.connect();
    }
	
	@Override
	protected void onResume() {
		
		super.onResume();
		AppEventsLogger.activateApp(this, getString(R.string.app_id));
		// Listeners are attached in onResume and removed in onPause, so clicks are handled only
		// while the activity is in the foreground.
		findViewById(R.id.dob).setOnClickListener(this);
		
		findViewById(R.id.buttonNext).setOnClickListener(this);
		findViewById(R.id.google_plus).setOnClickListener(this);
		findViewById(R.id.facebook).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		findViewById(R.id.dob).setOnClickListener(null);
		
		findViewById(R.id.buttonNext).setOnClickListener(null);
		findViewById(R.id.google_plus).setOnClickListener(null);
		findViewById(R.id.facebook).setOnClickListener(null);

	}
	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		
		// The network is checked only on the Google path; the other buttons ignore this value.
		boolean isnetworkavailable = ConnectivityController.isNetworkAvailable(getApplicationContext());
			switch (v.getId()) {
		case R.id.google_plus:
			if (!isnetworkavailable) {
				ShowAlertDialog.showAlertDialog(this, "",
						getString(R.string.error_connection_prob));
			} else {
				if (mGoogleApiClient.isConnected()) {
					
					// An already connected client is reconnected, which fires onConnected again
					// and refills the form from the profile.
					mGoogleApiClient.reconnect();
				} else if (!mGoogleApiClient.isConnecting()) {
					Log.v(TAG, "user not connected");
					mGoogleSignInClicked = true;
					resolveSignInError();
				}
			}

			break;
		case R.id.facebook:
			FBUtil.onClickLogin(this);
			break;
		case R.id.dob:
			openDatePicker();
			break;
		// Checks run in order and the first failure shows a toast and breaks out, leaving the user
		// on this screen. Only the first name is length-checked: "ab " trims to "ab", length 2,
		// and is rejected, while the last name may be empty.
		case R.id.buttonNext:
			{
				String fName = ((TextView) findViewById(R.id.first_name))
						.getText().toString();
				String lName = ((TextView) findViewById(R.id.last_name))
						.getText().toString();

				fName = fName.trim();
				lName = lName.trim();
				if (fName.length()<3) {
					Toast.makeText(getApplication(),
							R.string.error_check_name, Toast.LENGTH_LONG)
							.show();
					break;
				}
				RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_gender);
				String sex;
				// No selected button counts as female here, since only an explicit male check
				// gives "M".
				if (radioGroup.getCheckedRadioButtonId() == R.id.male)
					sex = "M";
				else
					sex = "F";

				TextView dob = (TextView) findViewById(R.id.dob);
				String date = DateUtil
						.getDateInyyyyMMddWithHighphenAsSepFormat(dob.getText()
								.toString());
				if(date==null){
					Toast.makeText(getApplication(),
							R.string.error_check_date, Toast.LENGTH_LONG)
							.show();
					break;

				}
				long DOB = DateUtil.dateToMiliSec(date);

				// Age is measured from the parsed birth date to now; anyone under 13 is stopped
				// here.
				if (DateUtil.getNumberOfYearBwTwoDate(DOB, Calendar
						.getInstance().getTimeInMillis()) < 13) {
					Toast.makeText(getApplication(),
							R.string.error_age_below13, Toast.LENGTH_LONG)
							.show();
					break;
				}
				TextView emailView = (TextView) findViewById(R.id.field_email);

				String email = emailView.getText().toString();

				if (!StringUtil.isValidEmailAddress(email)) {
					Toast.makeText(getApplication(),
							R.string.error_check_email, Toast.LENGTH_LONG)
							.show();
					break;
				}
				// The email goes out as an array, the same extra type init reads back with
				// getStringArrayExtra.
				String[] emails = StringUtil.convertStringToStringArray(email);

				Intent intent = new Intent(this, RegistrationActivity.class);

				intent.putExtra("intent_name", fName);
				intent.putExtra("intent_lname", lName);
				intent.putExtra("intent_dob", DOB);
				intent.putExtra("intent_gender", sex);
				intent.putExtra("intent_email", emails);
				intent.putExtra("intent_avatar", mImageUrl);
				intent.putExtra("intent_facebook_id", mFacebookId);
				intent.putExtra("intent_gplus_id", mGoogleId);
				
				
				// The collected values travel to RegistrationActivity under the same extra names
				// init reads, and this screen closes.
				startActivityForResult(intent, ACTIVITY_REGISTRATION);
				finish();
			}

			break;
		default:
			break;
		}

		
		
	}

	private void openDatePicker() {
		// Defaults used when the field holds no parseable date.
		int day = 26, month = 5, year = 1990;
		try {

			TextView dobView = (TextView) findViewById(R.id.dob);
			String dobString = dobView.getText().toString();
			// Parses the "d / MM / yyyy" text written by init and onDateSet, for example "5 / 03 /
			// 1990" gives day 5, month 2 (DatePickerDialog months count from zero), year 1990.
			String[] dob = dobString.split(" / ");
			day = Integer.parseInt(dob[0]);
			month = Integer.parseInt(dob[1]);
			month = month - 1;
			year = Integer.parseInt(dob[2]);

		} catch (Exception e) {

			// Year is parsed last, so any failure leaves it at 1990; resetting day and month makes
			// every failure open at day 26, month index 5, 1990.
			day = 26;
			month = 5;
		}

		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						TextView dobView = (TextView) findViewById(R.id.dob);
						// The picker reports zero-based months, so one is added before writing the
						// same padded format init uses.
						int month = monthOfYear + 1;
						dobView.setText(dayOfMonth + (month > 9 ? " / " : " / 0") + month
								+ " / " + year);

					}
				}, year, month, day);
		dialog.show();

	}
	

	@Override
	public void onConnected(Bundle connectionHint) {

		// Connection succeeded, so later failures stop starting sign-in resolutions until the
		// button is tapped again.
		mGoogleSignInClicked = false;
		if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

			Person currentPerson = Plus.PeopleApi
					.getCurrentPerson(mGoogleApiClient);
			mGoogleId = currentPerson.getId();
			mImageUrl = currentPerson.getImage().getUrl();
			// replace the trailing size value of the image url with 200
			mImageUrl  =mImageUrl.substring(0, mImageUrl.length()-2)+INTENT_PROFILE_PIC_SIZE;
			if(currentPerson.getName().getGivenName() !=null)((TextView)findViewById(R.id.first_name)).setText(currentPerson.getName().getGivenName());
			if(currentPerson.getName().getFamilyName() !=null)((TextView)findViewById(R.id.last_name)).setText(currentPerson.getName().getFamilyName());
			
			
			
			// A gender value of 1 selects female; any other value selects male.
			if (currentPerson.getGender() == 1) {
				((RadioButton) findViewById(R.id.female)).setChecked(true);
			} else
				{((RadioButton) findViewById(R.id.male)).setChecked(true);
				}
			// A birthday that fails to parse is only printed; the date field keeps its previous
			// text.
			if(currentPerson.getBirthday()!=null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd", Locale.US);
			SimpleDateFormat formatter = new SimpleDateFormat("dd / mm / yyyy",Locale.US);
			Date testDate = null;
			
			try {
				testDate = sdf.parse(currentPerson.getBirthday());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
            
			if(testDate!=null)((TextView)findViewById(R.id.dob)).setText(formatter.format(testDate));
			}if(Plus.AccountApi.getAccountName(mGoogleApiClient) != null)((TextView)findViewById(R.id.field_email)).setText(Plus.AccountApi.getAccountName(mGoogleApiClient));
			if(mGoogleDialog!=null && mGoogleDialog.isShowing()){
				mGoogleDialog.dismiss();
			}
			((ImageView)findViewById(R.id.google_plus)).setImageDrawable(getResources().getDrawable(R.drawable.up_ic_google_right));
			// The Google button turns to its signed-in image and the Google registration flag is
			// stored.
			SharedPreferenceUtil.getInstance(this).setUserGoogleRegistered(true);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(TAG, "on connection suspended");
		// A suspended connection is simply restarted.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i(TAG, "on connection failed");
		
		
			// Any progress dialog opened after a sign-in screen is closed, since this attempt has
			// ended.
			if(mGoogleDialog!=null && mGoogleDialog.isShowing()){
				mGoogleDialog.dismiss();
			}
		
		// While a resolution screen is open, new failures are ignored; otherwise the result is
		// stored, and a resolution starts only if the user already tapped the Google button.
		if (!mGoogleIntentInProgress) {
			mGoogleConnectionResult = result;
			if (mGoogleSignInClicked) {
				resolveSignInError();
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		Log.v(TAG, "onactivityresult");
		// Without a pending Google sign-in, results go to the parent class, which covers the
		// Facebook login.
		if (!mGoogleSignInClicked) {
			super.onActivityResult(requestCode, responseCode, intent);
		} else {

			if (mGoogleSignInClicked) {

				// Any result except a cancel shows a cancellable progress dialog until onConnected
				// or onConnectionFailed closes it; cancelling it signs out of Google.
				if (responseCode != Activity.RESULT_CANCELED) {
					mGoogleDialog = ProgressDialog.show(this, "",
							this.getString(R.string.login));
					mGoogleDialog.setCancelable(true);
					mGoogleDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									logoutGooglePlus();

								}
							});
				}

				if (requestCode == RC_GOOGLE_SIGN_IN) {
					if (responseCode != Activity.RESULT_OK) {

						mGoogleSignInClicked = false;

					}

					// The resolution screen has closed, so the client connects again to learn
					// whether sign-in now succeeds.
					mGoogleIntentInProgress = false;
					if (!mGoogleApiClient.isConnecting()) {
						mGoogleApiClient.connect();
					}
				}

			}

		}
	}
	
	
	@Override
	public void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		Log.v(TAG, "on session tate changed");
		// Acts only on an open session when no Facebook token is stored yet, so the profile is
		// fetched once per stored token.
		if (session != null && session.isOpened() && state != null) {

			if (state == SessionState.OPENED
					&& com.norrilor.snapshareup.utils.SharedPreferenceUtil
							.getInstance(getApplicationContext())
							.getFBAccessToken(null) == null) {

				Log.i(TAG, "getting access token");
				String accessToken = session.getAccessToken();
				Log.i(TAG, "getting access token  " + (accessToken != null));
				// Request user data and show the results
				if (accessToken != null && isFinishing() == false) {
					com.norrilor.snapshareup.utils.SharedPreferenceUtil
							.getInstance(getApplicationContext())
							.setFBAccessToken(accessToken);
					Log.i(TAG, "shared prefrence");
					ImageView view = (ImageView) findViewById(R.id.facebook);

					new FBSignInAsyncTask(view).execute(accessToken);

				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Leaving this screen signs out of both Google and Facebook and removes the stored
		// Facebook data, so a later visit starts with no sign-in.
		super.onBackPressed();
		logoutGooglePlus();
		FBUtil.onClickLogout();
		com.norrilor.snapshareup.utils.SharedPreferenceUtil
				.getInstance(getApplicationContext()).removeUserFBInfo();
	}
	
	private void logoutGooglePlus() {

		try {
			if (mGoogleApiClient.isConnected()) {
				// The default account is cleared before disconnecting, so the next sign-in asks
				// for an account again.
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				mGoogleApiClient.disconnect();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error in Logout Google Plus", e);
		}

		
	}


	
	/**
	 * Starts the Google-supplied sign-in screen under RC_GOOGLE_SIGN_IN, answered in
	 * onActivityResult. It reads the result stored by onConnectionFailed, so it needs a failure to
	 * have come first; a result with no resolution does nothing.
	 */
	private void resolveSignInError() {
		if (mGoogleConnectionResult.hasResolution()) {
			try {
				mGoogleIntentInProgress = true;
				mGoogleConnectionResult.startResolutionForResult(this,
						RC_GOOGLE_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent. Return to the
				// default
				// state and attempt to connect to get an updated
				// ConnectionResult.
				mGoogleIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}
	
	/**
	 * Fetches the Facebook profile for a token off the main thread and fills the form from it on
	 * the main thread, showing a progress dialog meanwhile.
	 */
	public class FBSignInAsyncTask extends
			AsyncTask<String, Void, FBUserProfile> {
		private ProgressDialog mFacebookDialog;
		private ImageView view;
		
		public FBSignInAsyncTask(ImageView view) {
			this.view = view;
		}

		@Override
		protected void onPreExecute() {

			// Cancelling the dialog cancels the task and clears the Facebook session and stored
			// data, so the user can try again.
			mFacebookDialog = ProgressDialog.show(
					RegistrationPersonalInfoActivity.this, "",
					RegistrationPersonalInfoActivity.this.getString(R.string.login));
			mFacebookDialog.setCancelable(true);
			mFacebookDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
							FBUtil.onClickLogout();
							com.norrilor.snapshareup.utils.SharedPreferenceUtil
									.getInstance(getApplicationContext()).removeUserFBInfo();

						}
					});
			super.onPreExecute();

		}

		@Override
		protected FBUserProfile doInBackground(String... params) {
			
			FBUserProfile profile = FBUtil.getFBUserProfile(params[0]);
			// Null when Facebook gave no profile (no network, or the token refused).
			if (profile == null)
				return null;
			String id = profile.getId();
			// The avatar URL is built from the Facebook id, replacing any Google avatar picked
			// earlier.
			mImageUrl = FBWebServices.getUserThumbnailUrl(id);
			return profile;

		}

		@Override
		protected void onPostExecute(FBUserProfile profile) {

			super.onPostExecute(profile);
			// Without a profile the sign-in ends as a cancel of the dialog does, so it can be tried
			// again.
			if (profile == null) {
				mFacebookDialog.cancel();
				return;
			}
			String fName = profile.getFirst_name();

			String lName = profile.getLast_name();

			String gender = profile.getGender();

			mFacebookId = profile.getId();
			Log.v(TAG, fName + gender + lName);

			if(profile.getFirst_name() != null)((TextView)findViewById(R.id.first_name)).setText(profile.getFirst_name());
			if(profile.getLast_name() != null)((TextView)findViewById(R.id.last_name)).setText(profile.getLast_name());

			// Any gender other than "female", or none, selects male.
			if ("female".equals(profile.getGender()))
				((RadioButton) findViewById(R.id.female)).setChecked(true);
			else
				((RadioButton) findViewById(R.id.male)).setChecked(true);
			if(profile.getEmail() !=null)((TextView)findViewById(R.id.field_email)).setText(profile.getEmail());
			if(profile.getBirthday()!=null){
			// A birthday that fails to parse only prints the error, and the date field keeps its
			// previous text.
			SimpleDateFormat sdf = new SimpleDateFormat("mm/dd/yyyy", Locale.US);
			SimpleDateFormat formatter = new SimpleDateFormat("dd / mm / yyyy",Locale.US);
			Date testDate = null;
			
			try {
				testDate = sdf.parse(profile.getBirthday());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
            
			if(testDate!=null)((TextView)findViewById(R.id.dob)).setText(formatter.format(testDate));
			}
			// The Facebook button changes to its signed-in image only after a profile has been
			// read.
			view.setImageDrawable(getResources().getDrawable(R.drawable.up_ic_facebook_right));
			if(mFacebookDialog!=null && mFacebookDialog.isShowing()){
				mFacebookDialog.dismiss();
			}
		}

	}
	

}
