/*
 * Runs the registration form, which collects name, email, password, phone, birthday, sex and a
 * photo, checks them, and sends them to the server on a background task. onCreateView builds the
 * view once and keeps it, then wires up the sex toggles, the phone mask and its confirmation, the
 * date picker and the photo picker. If a user was passed in through setUserForLogin before the
 * view is built, fillUserData prefills the form and hides the password block. register runs
 * checkFields, builds a User, converts the birthday from the display format to the server format,
 * and on success saves the returned user and refreshes the menu fragment. The date picker dialog
 * writes its result back through the static etBirthday field, which onDestroy clears.
 */
package pro.jalbevik.radmirclub.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.backend.Server;
import pro.jalbevik.radmirclub.user.User;

public class RegistrationFragment extends Fragment {

  private MainActivity mainActivity;
  private EditText etFirstName, etSecondName, etEmail, etPassowd, etPasswrodCheck, etPhone;
  /**
   * Static so that the static populateSetDate, called from SelectDateFragment, can reach it. It
   * points at the most recently built form and is set to null in onDestroy, so populateSetDate
   * needs a live fragment.
   */
  private static TextView etBirthday;
  private Button btnRegister, confirm_num;
  private ImageView ivPhoto;
  private ToggleButton male, female;
  /**
   * "1" means male and "2" means female. The value is sent unchanged as the user's sex on
   * registration.
   */
  private String sex = "1";
  private Uri photoUri;
  /**
   * Set to true only by a successful confirmation in the confirm dialog, and reset to false by any
   * change to the phone text. checkFields refuses to pass while it is false.
   */
  private boolean isPhoneVerified;
  private View view;
  private View warningPassword, warningPasswordCheck, warningPhone, warningBday;
  private View fPassword, fRePassword;

  /**
   * photoUri is the image that Server.registerUser receives with the registration.
   */
  public void setPhotoUri(Uri photoUri) {
    this.photoUri = photoUri;
  }

  /**
   * A user handed in to prefill the form. Its regtipeid is reused when registering, and it only
   * takes effect if set before the first onCreateView.
   */
  private User userForLogin = null;
  private File imageFile = null;

  /**
   * Server-side birthday format, for example "1990-05-12 00:00:00".
   */
  @SuppressLint("SimpleDateFormat")
  private static final SimpleDateFormat formatServer = new SimpleDateFormat(
      "yyyy-MM-dd HH:mm:ss");

  /**
   * Display format, localized: in an English locale a date shows as "12 May 1990", and register
   * parses the field back with this same format.
   */
  @SuppressLint("SimpleDateFormat")
  private static final SimpleDateFormat formatOur = new SimpleDateFormat(
      "dd MMMM yyyy", Locale.getDefault());

  /**
   * Storage Permissions variables
   */
  private static final int REQUEST_EXTERNAL_STORAGE = 1;
  /**
   * Both permissions are requested together, although only the write permission is checked.
   */
  private static String[] PERMISSIONS_STORAGE = {
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE};

  /**
   * Checks if the app has permission to write to device storage
   * <p/>
   * If the app does not has permission then the user will be prompted to grant permissions
   *
   * @param activity the activity
   */
  public static void verifyStoragePermissions(Activity activity) {
    // Check if we have write permission
    int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    if (permission != PackageManager.PERMISSION_GRANTED) {
      // We don't have permission so prompt the user
      ActivityCompat.requestPermissions(
          activity,
          PERMISSIONS_STORAGE,
          REQUEST_EXTERNAL_STORAGE
      );
    }
  }

  public ImageView getIvPhoto() {
    return ivPhoto;
  }

  public RegistrationFragment setUserForLogin(User user) {
    userForLogin = user;
    return this;
  }

  /**
   * Also derives photoUri from the file, so the same image is shown by fillUserData and uploaded
   * by register.
   */
  public RegistrationFragment setImageFile(File imageFile) {
    this.imageFile = imageFile;
    photoUri = Uri.fromFile(imageFile);
    return this;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host must be a MainActivity; any other activity makes this cast throw a
    // ClassCastException.
    mainActivity = (MainActivity) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A later call (for example when returning from the back stack) returns the same view, so the
    // typed fields keep their contents and listeners are not attached twice; everything below runs
    // only once.
    if (view != null) {
      return view;
    }
    // pickPhoto starts the picker from the activity, so the picked image comes back to the
    // activity, which holds this reference to the fragment.
    mainActivity.setRegFragment(this);
    view = inflater.inflate(R.layout.registration_fragment, container,
        false);
    view.findViewById(R.id.loadingfragment).setVisibility(View.GONE);
    male = view.findViewById(R.id.edit_male);
    female = view.findViewById(R.id.edit_female);

    // A stored sex of "1" or "0" selects male, anything else selects female. The listeners are
    // attached after this, so the sex field is set here to match the checked toggle.
    if (SharedPreferencesAPI.getSex().equalsIgnoreCase("1") || SharedPreferencesAPI.getSex().equalsIgnoreCase("0")) {
      male.setChecked(true);
      female.setChecked(false);
    } else {
      male.setChecked(false);
      female.setChecked(true);
      sex = "2";
    }

    // The two toggles act as a radio pair: checking one unchecks the other, and unchecking one
    // checks the other. The nested setChecked call fires the partner's listener, which sets the
    // same sex value, and the chain stops because the first toggle is already in that state.
    male.setOnCheckedChangeListener(new OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView,
          boolean isChecked) {
        if (isChecked) {
          female.setChecked(false);
          sex = "1";
        } else {
          female.setChecked(true);
          sex = "2";
        }
      }
    });
    female.setOnCheckedChangeListener(new OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView,
          boolean isChecked) {
        if (isChecked) {
          male.setChecked(false);
          sex = "2";
        } else {
          male.setChecked(true);
          sex = "1";
        }
      }
    });
    etFirstName = view.findViewById(R.id.etFirstName);
    etSecondName = view.findViewById(R.id.etSecondName);
    etEmail = view.findViewById(R.id.etEmail);
    etPhone = view.findViewById(R.id.etPhone);
    etPassowd = view.findViewById(R.id.etPassowd);
    etPasswrodCheck = view.findViewById(R.id.etPasswrodCheck);
    etBirthday = view.findViewById(R.id.etBirthday);
    etBirthday.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        selectDate();
      }
    });
    btnRegister = view.findViewById(R.id.btnRegister);
    ivPhoto = view.findViewById(R.id.ivPhoto);
    confirm_num = view.findViewById(R.id.confirm_num);
    confirm_num.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Sends the phone text as it is now. On success the button and the phone field are
        // disabled, so the confirmed number can no longer be edited and the flag stays true.
        mainActivity.showConfirmNumDialog(etPhone.getText().toString(),
            new OnNumConfirm() {
              @Override
              public void onSuccess() {
                mainActivity.showSuccessResponseDialog(getString(R.string.ok), getString(R.string.code_ok), false);
                confirm_num.setEnabled(false);
                confirm_num.setText(R.string.confirmed);
                isPhoneVerified = true;
                etPhone.setEnabled(false);
              }
            });
      }
    });

    //***************mask start*************
    String mask = SharedPreferencesAPI.readString(Constants.PHONE_MASK);
    // The phone mask comes from shared preferences. Any edit of the number clears
    // isPhoneVerified: only a confirmed code sets it.
    MaskedTextChangedListener listener = new MaskedTextChangedListener(mask, true, etPhone, null, new MaskedTextChangedListener.ValueListener() {
      @Override
      public void onTextChanged(boolean maskFilled, @NonNull final String extractedValue) {
        isPhoneVerified = false;
      }
    });

    // The same mask listener handles both text changes and focus changes, and the mask's
    // placeholder is shown as the hint.
    etPhone.addTextChangedListener(listener);
    etPhone.setOnFocusChangeListener(listener);
    etPhone.setHint(listener.placeholder());
    //*************** mask end*************

    warningPassword = view.findViewById(R.id.warningPassword);
    warningPasswordCheck = view.findViewById(R.id.warningPasswordCheck);
    warningPhone = view.findViewById(R.id.warningPhone);
    warningBday = view.findViewById(R.id.warningBday);
    fPassword = view.findViewById(R.id.fPassword);
    fRePassword = view.findViewById(R.id.fRePassword);
    ivPhoto.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        pickPhoto();
      }
    });
    btnRegister.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        register();
      }
    });

    // Prefill happens only on the first creation of the view.
    if (userForLogin != null) {
      fillUserData(userForLogin);
    }
    return view;
  }

  /**
   * Fills the form from a user whose name, sex, phone and birthday are already known. Hiding the
   * password blocks makes checkFields skip the password warnings. A birthday that does not parse
   * in the server format is logged and the field is left empty.
   */
  private void fillUserData(User user) {
    String name = user.getName();
    // Splits at the first space: "Ivan Petrov" gives "Ivan" and "Petrov". With no space, indexOf
    // is -1, so the first name is "" and the whole name goes to the second field.
    etFirstName.setText(name.substring(0, name.indexOf(" ") + 1).trim());
    etSecondName.setText(name.substring(name.indexOf(" ") + 1)
        .trim());
    if (imageFile != null) {
      Glide.with(getContext()).load(imageFile).into(ivPhoto);
    }
    // The sex listeners are already attached at this point, so checking a toggle here also updates
    // the sex field.
    if (user.getSex().equalsIgnoreCase("1")) {
      male.setChecked(true);
    } else {
      female.setChecked(true);
    }

    etPhone.setText(user.getPhone());
    try {
      String rawtime = user.getBirthday();
      if (rawtime != null && !rawtime.isEmpty()) {
        Date date = formatServer.parse(rawtime);
        etBirthday.setText(formatOur.format(date));
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    fPassword.setVisibility(View.GONE);
    fRePassword.setVisibility(View.GONE);
  }

  /**
   * The permission request is not awaited, and the picker opens at once. Because it is started
   * from the activity, the result arrives in the activity's onActivityResult under
   * SELECT_PHOTO_REQUEST_CODE_REGISTER.
   */
  private void pickPhoto() {
    verifyStoragePermissions(getActivity());
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");
    getActivity().startActivityForResult(intent, Constants.SELECT_PHOTO_REQUEST_CODE_REGISTER);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    etBirthday = null;
  }

  @SuppressLint("StaticFieldLeak")
  private void register() {
    if (checkFields()) {
      mainActivity.showProgress();
      final User user = new User();
      // The full name is the first and second fields joined by one space, which is the form
      // fillUserData splits apart again.
      user.setName(etFirstName.getText() + " " + etSecondName.getText());
      user.setEmail(etEmail.getText().toString());
      user.setPassword(etPassowd.getText().toString());
      user.setPhone(etPhone.getText().toString());
      try {
        if (!etBirthday.getText().toString().equalsIgnoreCase("")) {
          Date date = formatOur.parse(etBirthday.getText().toString());
          user.setBirthday(formatServer.format(date));
        } else {
          Date date = formatOur.parse(SharedPreferencesAPI.getBDay());
          user.setBirthday(formatServer.format(date));
        }
      } catch (ParseException e) {
        e.printStackTrace();
        mainActivity.hideProgress();
      }

      user.setSex(sex);
      // A prefilled user keeps its own regtipeid; a plain sign-up uses "3".
      if (userForLogin != null) {
        user.setRegtipeid(userForLogin.getRegtipeid());
      } else {
        user.setRegtipeid("3");
      }
      // The server call runs in doInBackground off the UI thread, while onPostExecute runs on the
      // UI thread, where it hides the progress indicator and shows a dialog.
      new AsyncTask<Void, Void, JSONObject>() {
        @Override
        protected JSONObject doInBackground(Void... arg0) {
          return Server.registerUser(user, photoUri, mainActivity);
        }

        protected void onPostExecute(final JSONObject json) {
          mainActivity.hideProgress();
          try {
            // A success value of 1 means the response carries a "user" object, which is copied
            // field by field and stored as the signed-in user through saveAuth. Any other value
            // shows the server's message as an error.
            if (json.getInt("success") == 1) {
              JSONObject userJSON = (JSONObject) json.get("user");
              User saveUser = new User();
              saveUser.setId(userJSON.getString("id"));
              saveUser.setName(userJSON.getString("name"));
              saveUser.setPhone(userJSON.getString("phone"));
              saveUser.setEmail(userJSON.getString("email"));
              saveUser.setPhoto(userJSON.getString("image"));
              saveUser.setRegtipeid(userJSON
                  .getString("regtipe_id"));
              saveUser.setBirthday(userJSON.getString("birthday"));
              // The "socialid" key may be missing from the response; in that case the
              // JSONException is ignored and the social id is left unset.
              try {
                saveUser.setSocialid(userJSON
                    .getString("socialid"));
              } catch (JSONException ignored) {

              }
              SharedPreferencesAPI.saveAuth(saveUser);
              mainActivity.showSuccessResponseDialog(getString(R.string.success),
                  json.getString("message"));
              mainActivity.getMenuFragment().updateUserData();
            } else {
              mainActivity.showErrorResponseDialog(getString(R.string.error), json.getString("message"));
              view.findViewById(R.id.loadingfragment).setVisibility(View.GONE);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          super.onPostExecute(json);
        }
      }.execute();
    }
  }

  /**
   * First shows or hides each warning, then decides the result separately. It returns true only
   * when all of these hold: the first name is non-empty, the phone is verified, the birthday is
   * non-empty and parses in the display format, and the password equals its check field. The
   * password must also be non-empty while its block is visible. When the block is hidden, both
   * fields are empty and therefore compare equal.
   */
  private boolean checkFields() {
    boolean isFine = false;
    if (etFirstName.getText().length() == 0) {
      view.findViewById(R.id.warningName).setVisibility(View.VISIBLE);
    } else {
      view.findViewById(R.id.warningName).setVisibility(View.GONE);
    }
    if (!isPhoneVerified) {
      warningPhone.setVisibility(View.VISIBLE);
    } else {
      warningPhone.setVisibility(View.GONE);
    }

    // Password checks apply only while the password block is visible.
    if (fPassword.getVisibility() != View.GONE) {
      if (etPasswrodCheck.getText().length() == 0) {
        warningPasswordCheck.setVisibility(View.VISIBLE);
      } else {
        warningPasswordCheck.setVisibility(View.GONE);
      }
      if (etPassowd.getText().length() == 0) {
        warningPassword.setVisibility(View.VISIBLE);
      } else {
        warningPassword.setVisibility(View.GONE);
      }

      if (!etPassowd.getText().toString().isEmpty()
          && !etPassowd.getText().toString().isEmpty()
          && etPassowd.getText()
          .toString()
          .equals(etPasswrodCheck.getText().toString())) {
        warningPassword.setVisibility(View.GONE);
        warningPasswordCheck.setVisibility(View.GONE);
      } else {
        warningPassword.setVisibility(View.VISIBLE);
        warningPasswordCheck.setVisibility(View.VISIBLE);
      }
    }

    // An empty birthday leaves date false, with no warning shown for it.
    boolean date = false;
    try {
      if (!etBirthday.getText().toString().equalsIgnoreCase("")) {

        Date birthday = formatOur.parse(etBirthday.getText().toString());
        formatServer.format(birthday);
        warningBday.setVisibility(View.GONE);
        date = true;

      }
    } catch (ParseException e) {
      warningBday.setVisibility(View.VISIBLE);
      date = false;
    }

    if ((etPassowd.getText().toString().equalsIgnoreCase("") && fPassword.getVisibility() != View.GONE) || !isPhoneVerified
        || etFirstName.getText().toString().isEmpty() || !date
        || !etPassowd.getText().toString()
        .equals(etPasswrodCheck.getText().toString())) {
      isFine = false;
    } else {
      isFine = true;
    }
    return isFine;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Closes the activity's login dialog if it is open, then sets the title.
    if (mainActivity.loginDialog != null) {
      mainActivity.loginDialog.dismiss();
    }
    mainActivity.application.setTitleActionBar(getString(R.string.register_title));
  }

  public void selectDate() {
    SelectDateFragment date = new SelectDateFragment();

        /* Show DatePicker Dialog */
    date.show(getFragmentManager(), "DatePicker");
  }

  /**
   * Turns picker values into display text. For example, 2000, 3, 7 builds "7/3/2000", which the
   * "dd/MM/yyyy" parser reads as 7 March 2000 and formatOur shows as "07 March 2000" in an English
   * locale. month must already be 1-based.
   */
  public static void populateSetDate(int year, int month, int day) throws ParseException {
    String date = day + "/" + month + "/" + year;
    SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
    Date d = parser.parse(date);
    String date_format = formatOur.format(d);
    etBirthday.setText(date_format);
  }

  public static class SelectDateFragment extends DialogFragment implements
      DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

      // The dialog opens on today's date.
      final Calendar calendar = Calendar.getInstance();
      int yy = calendar.get(Calendar.YEAR);
      int mm = calendar.get(Calendar.MONTH);
      int dd = calendar.get(Calendar.DAY_OF_MONTH);
      return new DatePickerDialog(
          getActivity(), this, yy, mm, dd);
    }

    public void onDateSet(DatePicker view, int yy, int mm, int dd) {
      // The picker's month is zero-based (January is 0), while populateSetDate expects 1-12.
      mm = mm + 1;
      try {
        populateSetDate(yy, mm, dd);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Called by the confirm dialog once the phone code has been accepted.
   */
  public interface OnNumConfirm {
    void onSuccess();
  }
}
