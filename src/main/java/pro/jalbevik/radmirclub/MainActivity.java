/*
 * Hosts every screen of the app in one activity: a content frame plus left and right drawers,
 * filled by fragment transactions that share one cross-fade animation, and a set of helper methods
 * that open the app's dialogs. Facebook and VK logins both end in the same way: profile data fills
 * the drawer header, a User is posted to the backend through Server.socialLogin in an AsyncTask,
 * and the reply updates stored auth and the UI before the push token is registered.
 * onActivityResult routes each result to the Facebook callback manager, then to the VK SDK, then
 * to the gallery photo handlers for the registration and profile fragments. State shared across
 * calls includes the cached fragment manager, the progress dialog, the current login dialog and
 * the two flags that turn a social login into a post of a selfie instead.
 */
package pro.jalbevik.radmirclub;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKBatchRequest;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.backend.RetrofitApi;
import pro.jalbevik.radmirclub.backend.Server;
import pro.jalbevik.radmirclub.cart.CartFragment;
import pro.jalbevik.radmirclub.categories.Category;
import pro.jalbevik.radmirclub.dialog.AreYouSureDialog;
import pro.jalbevik.radmirclub.dialog.AreYouSureGetPresentDialog;
import pro.jalbevik.radmirclub.dialog.CityDialog;
import pro.jalbevik.radmirclub.dialog.ConfirmCodeDialog;
import pro.jalbevik.radmirclub.dialog.EnterDialog;
import pro.jalbevik.radmirclub.dialog.ErrorResponseDialog;
import pro.jalbevik.radmirclub.dialog.ExitLoginDialog;
import pro.jalbevik.radmirclub.dialog.FeedbackDialog;
import pro.jalbevik.radmirclub.dialog.ForgotPassDialog;
import pro.jalbevik.radmirclub.dialog.FranchiseDialog;
import pro.jalbevik.radmirclub.dialog.LanguageDialog;
import pro.jalbevik.radmirclub.dialog.LoginDialog;
import pro.jalbevik.radmirclub.dialog.LowBalanceDialog;
import pro.jalbevik.radmirclub.dialog.OldPasswordDialog;
import pro.jalbevik.radmirclub.dialog.PickCountryDialog;
import pro.jalbevik.radmirclub.dialog.QRTakeDialog;
import pro.jalbevik.radmirclub.dialog.SuccessResponseDialog;
import pro.jalbevik.radmirclub.dialog.TicketDialog;
import pro.jalbevik.radmirclub.dialog.UpdateVersionDialog;
import pro.jalbevik.radmirclub.events.PostEventFragment;
import pro.jalbevik.radmirclub.fragments.InfoFragment;
import pro.jalbevik.radmirclub.fragments.LoadingFragment;
import pro.jalbevik.radmirclub.fragments.MainFragment;
import pro.jalbevik.radmirclub.fragments.MenuListFragment;
import pro.jalbevik.radmirclub.fragments.ProfileFragment;
import pro.jalbevik.radmirclub.fragments.RegistrationFragment;
import pro.jalbevik.radmirclub.goods.Good;
import pro.jalbevik.radmirclub.model.Country;
import pro.jalbevik.radmirclub.notifications.NotificationFragment;
import pro.jalbevik.radmirclub.user.User;

public final class MainActivity extends AppCompatActivity {
	/**
	 * Static flag read only by the drawer listener: when the left drawer closes, the right drawer
	 * is unlocked only while this is true.
	 */
	public static boolean isDescriptionScreen;
	public FragmentManager fragmentManager;
	public DrawerLayout mDrawerLayout;
	private MenuListFragment menuFragment;
	private MainFragment mainFragment;
	private ProfileFragment profFragment;
	private RegistrationFragment regFragment;
	private EnterDialog enterDialog;
	/**
	 * Set by vkSelfieLogin and facebookSelfiewLogin and cleared by the matching login callback,
	 * which then calls previewSelfieFragment to share instead of logging the user in.
	 */
	private boolean vkLoginForPosting = false;
	private boolean facebookLoginForPosting = false;
	private PostEventFragment previewSelfieFragment;
	/**
	 * Created in onCreate and fed every activity result in onActivityResult, which is how the
	 * Facebook LoginManager callback registered in onCreate receives its outcome.
	 */
	private CallbackManager fbcallbackManager;
	private ProgressDialog progressDialog;
	/**
	 * When set and it has history, the back key navigates inside this WebView before any fragment
	 * is popped.
	 */
	private WebView webView;
	/**
	 * Holds at most one login dialog: showLoginDialog cancels the previous one before replacing
	 * it, and both login flows cancel it after a successful sign-in.
	 */
	public Dialog loginDialog;

	public CallbackManager getFbcallbackManager() {
		return fbcallbackManager;
	}

	/**
	 * Must be called before the VK login starts so that onActivityResult sends the new token to
	 * the given fragment's shareVK rather than to the profile login.
	 */
	public void vkSelfieLogin(PostEventFragment previewSelfieFragment) {
		vkLoginForPosting = true;
		this.previewSelfieFragment = previewSelfieFragment;
	}

	/**
	 * Must be called before the Facebook login starts so that the LoginManager callback calls
	 * shareFB on the given fragment and skips the profile login.
	 */
	public void facebookSelfiewLogin(PostEventFragment previewSelfieFragment) {
		facebookLoginForPosting = true;
		this.previewSelfieFragment = previewSelfieFragment;
	}

	public MenuListFragment getMenuFragment() {
		return menuFragment;
	}

	public MainFragment getMainFragment() {
		return mainFragment;
	}

	public void setRegFragment(RegistrationFragment regFragment) {
		this.regFragment = regFragment;
	}

	@Override
	public void onBackPressed() {
		// Back handling runs in priority order: WebView history, then the exit dialog when the
		// back stack is empty, then a pop of the top fragment.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			if (fragmentManager.getBackStackEntryCount() == 0) {
				showExitLoginDialog();
			} else {
				mDrawerLayout.closeDrawer(GravityCompat.START);
				try {
					// popBackStackImmediate throws IllegalStateException when the fragment manager
					// has already saved its state, so the fallback below waits 350 ms and puts
					// mainFragment back with a commit that allows state loss.
					fragmentManager.popBackStackImmediate();
				} catch (IllegalStateException e) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							beginTransaction()
									.replace(R.id.content_frame, mainFragment)
									.commitAllowingStateLoss();
						}
					}, 350);
				}
			}
		}
	}

	/**
	 * Every transaction made here uses fade_in/fade_out for enter, exit, pop-enter and pop-exit,
	 * so all screen changes cross-fade the same way.
	 */
	public FragmentTransaction beginTransaction() {
		return fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
	}

	/**
	 * Cast of getApplication() to the app's own Application class, assigned in onCreate and used
	 * later for the action bar points and the current language.
	 */
	public Application application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState stops the fragment manager from restoring
		// fragments from an earlier instance, so the activity always builds its screens again from
		// the branches below.
		super.onCreate(null);
		// The field must be set before any beginTransaction call, because beginTransaction reads
		// fragmentManager directly and not through the lazy getter.
		fragmentManager = getAppFragmentManager();
		getSupportActionBar().hide();
		// Sets up the database helper before any DAO use, such as updateCart and afterLoading.
		HelperFactory.setHelper(getApplicationContext());
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_main_with_fragment);
		application = (Application) getApplication();
		application.setCustomActionBar(this);
		fbcallbackManager = CallbackManager.Factory.create();
		// Runs after setContentView, because generateDrawer looks up R.id.drawer_layout in the
		// inflated layout.
		generateDrawer();
		// Launched from a notification: the action bar is shown, the menu drawer is attached, and
		// NotificationFragment fills the content; mainFragment is created but not attached, so
		// later calls on it, such as the back fallback or the login callbacks, have an instance.
		if (getIntent().getBooleanExtra("notif", false)) {
			getSupportActionBar().show();
			if (menuFragment == null) {
				menuFragment = new MenuListFragment();
				beginTransaction()
						.replace(R.id.left_drawer, menuFragment)
						.commitAllowingStateLoss();
			}
			if (mainFragment == null) {
				mainFragment = new MainFragment();
			}
			beginTransaction()
					.replace(R.id.content_frame, new NotificationFragment())
					.commitAllowingStateLoss();
		} else {
			// Normal launch shows LoadingFragment; afterLoading is the method that later replaces
			// it with the main screen and fills both drawers.
			beginTransaction()
					.replace(R.id.content_frame, new LoadingFragment())
					.commit();
		}
		Util.getHashFacebook(this);
		// This callback receives Facebook results only because onActivityResult passes them to
		// fbcallbackManager.
		LoginManager.getInstance().registerCallback(fbcallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(final LoginResult loginResult) {
						// A login started for posting ends here: the selfie is shared, the flag is
						// cleared, and no profile request is made.
						if (facebookLoginForPosting) {
							previewSelfieFragment.shareFB();
							facebookLoginForPosting = false;
							return;
						}
						Log.d("Login", "Success");
						// Profile login runs as a chain of requests: Graph /me with the fields set
						// below, then /me/picture, then the backend socialLogin, each started from
						// the completion of the one before.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(
											final JSONObject object,
											GraphResponse response) {
										try {
											Bundle params = new Bundle();
											// With redirect=false the Graph API answers
											// /me/picture with JSON holding data.url instead of
											// the image bytes, which is what the code below reads.
											params.putBoolean("redirect", false);
											new GraphRequest(AccessToken
													.getCurrentAccessToken(),
													"/me/picture", params,
													HttpMethod.GET,
													new GraphRequest.Callback() {
														@SuppressLint("StaticFieldLeak")
														@Override
														public void onCompleted(
																GraphResponse response) {
															try {
																((TextView) getMenuFragment().view
																		.findViewById(R.id.tvUserName))
																		.setText(object
																				.getString("name"));
																// Glide loads the avatar URL from the picture
																// response into the drawer header's ivLogo; the name
																// was set just above from the /me result.
																Glide.with(
																		MainActivity.this)
																		.load(response
																				.getJSONObject()
																				.getJSONObject(
																						"data")
																				.getString(
																						"url"))
																		.into((ImageView) getMenuFragment().view
																				.findViewById(R.id.ivLogo));
																final User user = new User();
																// Registration type "2" marks a Facebook account;
																// the VK path uses "1".
																user.setRegtipeid("2");
																user.setSocialid(object.getLong("id") + "");
																user.setPhoto(response.getJSONObject().getJSONObject("data").getString("url"));
																user.setName(object.getString("name"));
																// Gender is sent as a code: "male" becomes "1",
																// "female" becomes "2", and a missing or other value
																// becomes an empty string.
																String sex = "";
																if (object.optString("gender").equalsIgnoreCase("male")) {
																	sex = "1";
																} else if (object.optString("gender").equalsIgnoreCase("female")) {
																	sex = "2";
																}
																user.setSex(sex);
																// A birthday that is missing or cannot be parsed is
																// ignored and leaves the user's birthday unset,
																// without stopping the login.
																try {
																	user.setBirthday(Util.parseDateFromFacebook(object));
																} catch (Exception e) {
																}

																new AsyncTask<Void, Void, JSONObject>() {
																	@Override
																	protected JSONObject doInBackground(Void... params) {
																		// Runs on a background thread; onPostExecute below
																		// handles the reply on the UI thread.
																		return Server.socialLogin(user);
																	}

																	@Override
																	protected void onPostExecute(JSONObject result) {
																		try {
																			// Event statuses and saved auth are updated first,
																			// so that updateUserData, the points in the action
																			// bar and the first-present state all read the new
																			// user.
																			Server.syncEventStatuses(result.getJSONArray("events_status"));
																			SharedPreferencesAPI.saveAuth(SharedPreferencesAPI.parseUserFromJson(result.getJSONObject("user")));
																			getMenuFragment().updateUserData();
																			application.updatePointsInActionBar();
																			mainFragment.updateFirstPresentVisible();
																			hideProgress();
																			showSuccessResponseDialog(getString(R.string.success), result.getString("message"));
																		} catch (JSONException | SQLException e) {
																			e.printStackTrace();
																		}
																		// Placed after the catch, so the push token is
																		// registered even when parsing the reply fails.
																		registerToken();
																		super.onPostExecute(result);
																	}
																}.execute();
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													}).executeAsync();
											// Runs as soon as the picture request is started, not
											// when it completes, so the login dialog closes while
											// the backend login is still in progress.
											loginDialog.cancel();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
						// Only these four fields are read from the /me result: id, name, gender
						// and the birthday given to Util.parseDateFromFacebook.
						Bundle parameters = new Bundle();
						parameters.putString("fields",
								"id,name,birthday,gender");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
						// Cancel and error both just close the progress dialog; the login dialog
						// stays open.
						hideProgress();
					}

					@Override
					public void onError(FacebookException exception) {
						hideProgress();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the Facebook login session every time the activity is destroyed.
		LoginManager.getInstance().logOut();
	}

	private void showExitLoginDialog() {
		new ExitLoginDialog(MainActivity.this).show();
	}

	public void showUpdateVersionDialog() {
		new UpdateVersionDialog(MainActivity.this).show();
	}

	public void showTicketDialog(int ticketId) {
		new TicketDialog(MainActivity.this, ticketId).show();
	}

	public void showProgress() {
		// A dialog that is already showing is reused, so nested calls show only one; a new dialog
		// cannot be cancelled by the user and stays until hideProgress.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.processing));
			progressDialog.setMessage(getString(R.string.wait_please));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public void hideProgress() {
		// Dismisses the latest dialog made by showProgress, if one exists.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void updateActionBar(int mod) {
		View v = getSupportActionBar().getCustomView();
		final ImageView imb = v.findViewById(R.id.imbtn);
		View slideMenuBtn = v.findViewById(R.id.slideMenuBtn);
		// The cart badge is refreshed on every mode change, before the button's action is chosen.
		updateCart();
		switch (mod) {
		// RESUME_STATE shows the menu icon, which toggles the left drawer; PAUSE_STATE shows a
		// back arrow, which closes the drawer and pops one back stack entry; any other mode leaves
		// the icon and click listener as they were.
		case Constants.RESUME_STATE:
			Glide.with(this).load(R.drawable.menu_btn).into(imb);
			slideMenuBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
						mDrawerLayout.closeDrawer(GravityCompat.START);
					} else {
						mDrawerLayout.openDrawer(GravityCompat.START);
					}
				}
			});
			break;
		case Constants.PAUSE_STATE:
			Glide.with(this).load(R.drawable.back_arrow).into(imb);
			slideMenuBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDrawerLayout.closeDrawer(GravityCompat.START);
					getAppFragmentManager().popBackStack();
				}
			});
			break;
		}
	}

	public void updateCart() {
		View action_bar = getSupportActionBar().getCustomView();
		final TextView tv = action_bar.findViewById(R.id.tvCartCount);
		RelativeLayout btnCart = action_bar.findViewById(R.id.btnCart);
		try {
			int count = 0;
			// The badge shows single items plus combo items, so 2 cart rows and 1 combo row give
			// "3"; a total of zero hides the badge.
			count += HelperFactory.getHelper().getItemCartDAO().getCount();
			count += HelperFactory.getHelper().getComboItemCartDAO().getCount();
			if (count > 0) {
				tv.setText(Integer.toString(count));
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The cart opens on the back stack, so back returns to the screen it was opened from.
		btnCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTransaction()
						.replace(R.id.content_frame, new CartFragment())
						.addToBackStack(CartFragment.class.getName())
						.commit();
			}
		});
	}

	public void showFeedbackDialog(int franchiseId) {
		new FeedbackDialog(MainActivity.this, franchiseId).show();
	}

	public void showSuccessResponseDialog(String title, String message) {
		// Success dialogs can be closed unless the three-argument form is called with false.
		showSuccessResponseDialog(title, message, true);
	}

	public void showSuccessResponseDialog(String title, String message,
			Boolean allowedToClose) {
		new SuccessResponseDialog(MainActivity.this, title, message, allowedToClose)
				.show();
	}

	public void showErrorResponseDialog(String title, String message) {
		new ErrorResponseDialog(MainActivity.this, title, message).show();
	}

	public void showLowBalanceDialog() {
		new LowBalanceDialog(MainActivity.this).show();
	}

	public void showAreYouSureGetPresentDialog(String title, String message,
			String count) {
		new AreYouSureGetPresentDialog(MainActivity.this, title, message, count)
				.show();
	}

	public void showAreYouSureDialog(String title, String message,
			String accept, String cnl) {
		new AreYouSureDialog(MainActivity.this, title, message, accept, cnl)
				.show();
	}

	public void showQRDialog(String message) {
		// Progress is shown and then hidden straight away around the QR dialog, on the same
		// thread.
		showProgress();
		new QRTakeDialog(MainActivity.this, message).show();
		hideProgress();
	}

	public void showPickCountry(List<Country> list,
			LoadingFragment loadingFragment) {
		new PickCountryDialog(MainActivity.this, list, loadingFragment).show();
	}

	public void showCityDialog(OnCitySelected onCitySelected,
			OnFranchiseSelected onFranchiseSelected) {
		new CityDialog(MainActivity.this, onCitySelected, onFranchiseSelected)
				.show();
	}

	public void showLanguageDialog(OnLanguageSelected onLanguageSelected) {
		new LanguageDialog(MainActivity.this, onLanguageSelected).show();
	}

	public void showFranchiseDialog(OnFranchiseSelected onFranchiseSelected,
			int cityId) {
		new FranchiseDialog(MainActivity.this, cityId, onFranchiseSelected)
				.show();
	}

	private void generateDrawer() {
		mDrawerLayout = findViewById(R.id.drawer_layout);
		// Widen the edge swipe area of both drawers
		try {
			// The edge size is read and written by reflection on the drawer's private drag helper
			// fields; with a 20 px default the new size is 100 px.
			Field mDragger = mDrawerLayout.getClass().getDeclaredField("mLeftDragger");
			mDragger.setAccessible(true);
			ViewDragHelper draggerObj = (ViewDragHelper) mDragger.get(mDrawerLayout);
			Field mEdgeSize = draggerObj.getClass().getDeclaredField("mEdgeSize");
			mEdgeSize.setAccessible(true);
			int edge = mEdgeSize.getInt(draggerObj);
			mEdgeSize.setInt(draggerObj, edge * 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Field mDragger = mDrawerLayout.getClass().getDeclaredField("mRightDragger");
			mDragger.setAccessible(true);
			ViewDragHelper draggerObj = (ViewDragHelper) mDragger.get(mDrawerLayout);
			Field mEdgeSize = draggerObj.getClass().getDeclaredField("mEdgeSize");
			mEdgeSize.setAccessible(true);
			int edge = mEdgeSize.getInt(draggerObj);
			mEdgeSize.setInt(draggerObj, edge * 5);
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Keeps only one drawer usable at a time: opening either one locks the other closed, and
		// closing one may unlock the other.
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			public void onDrawerSlide(View v, float arg) {
			}

			public void onDrawerOpened(View v) {
				// Opening the left drawer locks the right; opening the right locks the left.
				if (v.equals(findViewById(R.id.left_drawer))) {
					mDrawerLayout.setDrawerLockMode(
							DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
							GravityCompat.END);
				} else {
					mDrawerLayout.setDrawerLockMode(
							DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
							GravityCompat.START);
				}
				invalidateOptionsMenu();
			}

			public void onDrawerClosed(View v) {
				// Closing the right drawer always unlocks the left; closing the left unlocks the
				// right only while isDescriptionScreen is true.
				if (v.equals(findViewById(R.id.right_drawer))) {
					mDrawerLayout.setDrawerLockMode(
							DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
				} else {
					if (isDescriptionScreen) {
						mDrawerLayout.setDrawerLockMode(
								DrawerLayout.LOCK_MODE_UNLOCKED,
								GravityCompat.END);
					}
				}
				invalidateOptionsMenu();
			}

			public void onDrawerStateChanged(int status) {
			}
		});
	}

	/**
	 * Lazily caches the support fragment manager, so fragmentManager and this getter return the
	 * same instance.
	 */
	public FragmentManager getAppFragmentManager() {
		if (fragmentManager == null) {
			fragmentManager = super.getSupportFragmentManager();
		}

		return fragmentManager;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Facebook gets every result first; VKSdk.onActivityResult returns false for results that
		// are not VK login results, and only then does super handle it.
		if (fbcallbackManager != null) {
			fbcallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		if (!VKSdk.onActivityResult(requestCode, resultCode, data,
				new VKCallback<VKAccessToken>() {
					@Override
					public void onResult(VKAccessToken res) {
						res.saveTokenToSharedPreferences(
								MainActivity.this, "token");
						// A VK login started for posting shares the selfie and returns; the token
						// is saved to shared preferences under "token" before this branch in both
						// cases.
						if (vkLoginForPosting) {
							previewSelfieFragment.shareVK();
							vkLoginForPosting = false;
							return;
						}
						VKRequest request1 = VKApi.users().get(
								VKParameters.from(res.userId));
						VKRequest request2 = VKApi
								.users()
								.get(VKParameters
										.from("fields",
												"photo_100,bdate,sex,phone,email"));
						// Both users.get requests run as one batch, and the responses keep the
						// request order: index 0 gives id and names, index 1 gives photo_100,
						// bdate and sex.
						final VKBatchRequest batch = new VKBatchRequest(
								new VKRequest[] { request1, request2 });
						batch.executeWithListener(new VKBatchRequest.VKBatchRequestListener() {
									@SuppressLint("StaticFieldLeak")
									@Override
									public void onComplete(
											VKResponse[] responses) {
										super.onComplete(responses);
										try {
											JSONObject name = new JSONObject(
													responses[0].responseString)
													.getJSONArray("response")
													.getJSONObject(0);
											((TextView) getMenuFragment().view
													.findViewById(R.id.tvUserName))
													.setText(name
															.getString("first_name")
															+ " "
															+ name.getString("last_name"));
											JSONObject photo = new JSONObject(
													responses[1].responseString)
													.getJSONArray("response")
													.getJSONObject(0);
											Glide.with(MainActivity.this)
													.load(photo.getString("photo_100"))
													.into((ImageView) getMenuFragment().view
																	.findViewById(R.id.ivLogo));
											String sex = "";
											String date = "";
											try {
												// bdate is read before sex, so a user without a
												// birthday also ends up with an empty sex code and
												// an empty date.
												date = photo.getString("bdate");
												// The VK sex value numbers the genders the other way
												// round from the Facebook path, so "2" maps to "1"
												// and "1" maps to "2", giving the backend the same
												// codes from both networks.
												if (photo.getString("sex")
														.equalsIgnoreCase("2")) {
													sex = "1";
												} else if (photo.getString("sex")
														.equalsIgnoreCase("1")) {
													sex = "2";
												}
												// Turns a VK date such as "5.3.1990" into
												// "1990-03-05 00:00:00"; a date without a year fails
												// to parse and is sent as an empty string.
												date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
														new SimpleDateFormat("dd.MM.yyyy").parse(date));
											} catch (Exception e) {
												date = "";
											}
											final User user = new User();
											// Registration type "1" marks a VK account.
											user.setRegtipeid("1");
											user.setSocialid(name.getInt("id") + "");
											user.setPhoto(photo.getString("photo_100"));
											user.setName(name.getString("first_name") + " " + name.getString("last_name"));
											user.setSex(sex);
											user.setBirthday(date);

											new AsyncTask<Void, Void, JSONObject>() {
												@Override
												protected JSONObject doInBackground(Void... params) {
													return Server.socialLogin(user);
												}

												@Override
												protected void onPostExecute(JSONObject result) {
													try {
														Server.syncEventStatuses(result.getJSONArray("events_status"));
														SharedPreferencesAPI.saveAuth(SharedPreferencesAPI.parseUserFromJson(result.getJSONObject("user")));
														getMenuFragment().updateUserData();
														application.updatePointsInActionBar();
														mainFragment.updateFirstPresentVisible();
														// Unlike the Facebook path, the VK path also
														// refreshes event statuses on the main fragment.
														mainFragment.updateEventStatus();
														hideProgress();
														showSuccessResponseDialog(getString(R.string.success), result.getString("message"));
													} catch (JSONException e) {
														e.printStackTrace();
													} catch (SQLException e) {
														e.printStackTrace();
													}
													registerToken();
													super.onPostExecute(result);
												}
											}.execute();
											// Cancels the login dialog right after the backend
											// request starts; any error before this line leaves
											// the dialog open.
											loginDialog.cancel();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onError(VKError error) {
										super.onError(error);
									}
								});
					}

					@Override
					public void onError(VKError error) {
					}
				})) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		// Photo picks are handled after the SDK handlers, whichever of them claimed the result;
		// only RESULT_OK results are used.
		switch (requestCode) {
		case Constants.SELECT_PHOTO_REQUEST_CODE_REGISTER:
			if (resultCode == RESULT_OK) {
				try {
					Uri selectedImage = data.getData();
					// Requires setRegFragment to have been called; the Uri is kept on the fragment
					// and the decoded bitmap is shown as a preview.
					regFragment.setPhotoUri(selectedImage);
					regFragment.getIvPhoto().setImageBitmap(decodePickedPhoto(selectedImage));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case Constants.SELECT_PHOTO_REQUEST_CODE_UPDATE:
			if (resultCode == RESULT_OK) {
				try {
					Uri selectedImage = data.getData();
					// Requires setProfFragment to have been called, and works the same way as the
					// registration case.
					profFragment.setPhotoUri(selectedImage);
					profFragment.getIvPhoto().setImageBitmap(decodePickedPhoto(selectedImage));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Reads the picture the gallery handed back; the stream is closed when done.
	 */
	private Bitmap decodePickedPhoto(Uri uri) throws IOException {
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			// decodeStream returns null when the data cannot be decoded, which leaves the
			// ImageView empty.
			return BitmapFactory.decodeStream(in);
		}
	}

	public void afterLoading() {
		// The category summaries are built on a plain background thread while the fragment
		// transactions below run at once on the UI thread; neither waits for the other.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Category> categoriesList = HelperFactory.getHelper()
							.getCategoryDAO().getAllCategory();
					for (Category category : categoriesList) {
						// Only type 4 categories get a summary: the first two goods' titles in the
						// current language, joined by ", ", plus "...", so "Tea, Coffee..." or
						// "Tea..." for one good and "..." for none.
						if (category.getType() == 4) {
							List<Good> goodsList = HelperFactory.getHelper()
									.getGoodsDAO()
									.getGoodsByCategoryId(category.getId());
							String goodsTitles = "";
							if (goodsList.size() > 0
									&& goodsList.get(0) != null) {
								if (application.getCurrentLanguage() == Application.LANG_RU) {
									goodsTitles = goodsList.get(0).getTitle_ru();
								} else {
									goodsTitles = goodsList.get(0).getTitle_en();
								}
							}
							if (goodsList.size() > 1 && goodsList.get(1) != null) {
								if (application.getCurrentLanguage() == Application.LANG_RU) {
									goodsTitles = goodsTitles + ", "
											+ goodsList.get(1).getTitle_ru();
								} else {
									goodsTitles = goodsTitles + ", "
											+ goodsList.get(1).getTitle_en();
								}
							}
							goodsTitles = goodsTitles + "...";
							category.setGoods(goodsTitles);
							HelperFactory.getHelper().getCategoryDAO()
									.update(category);
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// New menu and main fragments replace any earlier ones, and the right drawer gets
		// InfoFragment.
		menuFragment = new MenuListFragment();
		mainFragment = new MainFragment();
		beginTransaction()
				.replace(R.id.content_frame, mainFragment)
				.commitAllowingStateLoss();
		beginTransaction()
				.replace(R.id.left_drawer, menuFragment)
				.commitAllowingStateLoss();
		beginTransaction()
				.replace(R.id.right_drawer, new InfoFragment())
				.commitAllowingStateLoss();
		// The right drawer starts locked closed; the drawer listener unlocks it later only under
		// the isDescriptionScreen rule.
		mDrawerLayout.setDrawerLockMode(
				DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.RIGHT);
	}

	public void setProfFragment(ProfileFragment profFragment) {
		this.profFragment = profFragment;

	}

	public void registerToken() {
		// Sends the stored user id as a string, the Android platform constant and the current
		// Firebase token to the backend.
		RetrofitApi.registrationToken(SharedPreferencesAPI.getId() + "", Server.ANDROID_PLATFORM,
				FirebaseInstanceId.getInstance().getToken());
	}

	public void showLoginDialog() {
		mDrawerLayout.closeDrawer(GravityCompat.START);
		// Any earlier login dialog is cancelled first, so the field always refers to the one being
		// shown.
		if (loginDialog != null) {
			loginDialog.cancel();
		}
		loginDialog = new LoginDialog(this);
		loginDialog.show();
	}

	@SuppressLint("StaticFieldLeak")
	public void showConfirmNumDialog(final String num, final RegistrationFragment.OnNumConfirm listener) {
		// The SMS request runs in the background; the progress dialog is hidden before the reply
		// is read.
		showProgress();
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				return Server.sendSMSForValidation(num);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				hideProgress();
				try {
					// success == 1 opens the code dialog with the code returned by the server and
					// the caller's listener; any other value shows the server's message as an
					// error.
					if (result.getInt("success") == 1) {
						showDialogToConfirmCode(num, result.getString("code"), listener);
					} else {
						showErrorResponseDialog(
								getString(R.string.error),
								result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	@SuppressLint("StaticFieldLeak")
	public void showConfirmPasswordNumDialog(final String num) {
		showProgress();
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				return Server.sendSMSForChangePassword(num);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				hideProgress();
				try {
					if (result.getInt("success") == 1) {
						final String smsCode = result.getString("code");
						// Both the SMS code and the user's stored password are taken from the same
						// reply; after the code is confirmed, OldPasswordDialog receives the
						// number and that password.
						final String oldPassword = result.getJSONObject("user").getString("password");
						showDialogToConfirmCode(
								num,
								smsCode,
								new RegistrationFragment.OnNumConfirm() {
									@Override
									public void onSuccess() {
										showOldPasswordDialog(num, oldPassword);
									}
								});
					} else {
						showErrorResponseDialog(
								getString(R.string.error),
								result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}.execute();

	}

	private void showDialogToConfirmCode(String num, String smsCode, RegistrationFragment.OnNumConfirm listener) {
		new ConfirmCodeDialog(this, num, smsCode, listener).show();
	}

	public void showEnterDialog() {
		// Precondition: showLoginDialog must have run first; the login dialog is hidden, not
		// cancelled, so it can be shown again.
		loginDialog.hide();
		if (enterDialog != null) {
			enterDialog.cancel();
		}
		enterDialog = new EnterDialog(this);
		enterDialog.show();
	}

	public void showForgotPassDialog() {
		new ForgotPassDialog(this).show();
	}

	private void showOldPasswordDialog(String num, String password) {
		new OldPasswordDialog(this, num, password).show();
	}

	/**
	 * Stored for onBackPressed, which goes back through this WebView's history first.
	 */
	public void setWebView(WebView mWebView) {
		this.webView = mWebView;
	}

	public WebView getWebView() {
		return webView;
	}
}
