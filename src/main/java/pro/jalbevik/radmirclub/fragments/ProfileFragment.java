/*
 * Reuses the registration layout as an edit screen, hiding the loading view and confirmation
 * number as well. onCreateView fills the fields from SharedPreferencesAPI and wires a phone mask,
 * a two-toggle sex choice, a birthday date picker and a photo picker. The picker's result comes
 * back through MainActivity into setPhotoUri and getIvPhoto. save builds a User from the fields,
 * uploads it on an AsyncTask and reports on the UI thread. onAttach must run before onCreateView,
 * since every later step uses mainActivity.
 */
package pro.jalbevik.radmirclub.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.backend.Server;
import pro.jalbevik.radmirclub.user.User;

/**
 * The signed-in user's settings: the registration form filled from the stored user, without the
 * password fields. Saving sends it through Server.updateUser; on success the user is read back
 * from the server into the preferences and the menu header is refreshed.
 */
public class ProfileFragment extends Fragment {

    /**
     * Set in onAttach; the cast fails unless the host activity is MainActivity.
     */
    private MainActivity mainActivity;
    private EditText etFirstName, etSecondName, etEmail, etPhone;
    private TextView etBirthday;
    private ImageView ivPhoto;
    private ToggleButton male;
    /**
     * Null until MainActivity reports a picked photo; save passes it to updateUser as it is, null
     * when no new photo was chosen.
     */
    private Uri photoUri;
    /**
     * Null until the stored birthday parses or the user picks a date; while null, save falls back
     * to the stored string.
     */
    private Date birthday;

    /**
     * Server date-time text such as "1990-05-17 00:00:00". It parses the stored birthday and
     * formats the picked one back for save.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat formatServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Display form in the device locale. It is only used to format, never to parse, so the shown
     * text never feeds back into save.
     */
    private final SimpleDateFormat formatOur = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public ImageView getIvPhoto() {
        return ivPhoto;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this instance on every view creation, so MainActivity's picker result reaches
        // the newest fragment and its ivPhoto.
        mainActivity.setProfFragment(this);
        View view = inflater.inflate(R.layout.registration_fragment, container, false);
        view.findViewById(R.id.loadingfragment).setVisibility(View.GONE);
        view.findViewById(R.id.fPassword).setVisibility(View.GONE);
        view.findViewById(R.id.fRePassword).setVisibility(View.GONE);
        view.findViewById(R.id.confirm_num).setVisibility(View.GONE);
        etFirstName = view.findViewById(R.id.etFirstName);
        etSecondName = view.findViewById(R.id.etSecondName);
        etEmail = view.findViewById(R.id.etEmail);
        etPhone = view.findViewById(R.id.etPhone);
        etBirthday = view.findViewById(R.id.etBirthday);
        ivPhoto = view.findViewById(R.id.ivPhoto);
        male = view.findViewById(R.id.edit_male);
        final ToggleButton female = view.findViewById(R.id.edit_female);

        // The stored name is split at its first space into the two name fields.
        String name = SharedPreferencesAPI.getName();
        // For "Ivan Petrov Jr" space is 4, giving "Ivan" and "Petrov Jr". With no space indexOf
        // gives -1, and the whole name goes to the first field.
        int space = name.indexOf(' ');
        etFirstName.setText(space < 0 ? name : name.substring(0, space));
        etSecondName.setText(space < 0 ? "" : name.substring(space + 1));
        etEmail.setText(SharedPreferencesAPI.getEmail());

        // The mask comes from preferences under PHONE_MASK. The value callback is empty because
        // save reads etPhone's text directly.
        MaskedTextChangedListener listener = new MaskedTextChangedListener(
                SharedPreferencesAPI.readString(Constants.PHONE_MASK), true, etPhone, null,
                new MaskedTextChangedListener.ValueListener() {
                    @Override
                    public void onTextChanged(boolean maskFilled, @NonNull String extractedValue) {
                    }
                });
        etPhone.addTextChangedListener(listener);
        // The listener is added both as a text watcher and as a focus listener, so it formats
        // typing and also reacts when the field gains focus.
        etPhone.setOnFocusChangeListener(listener);
        etPhone.setHint(listener.placeholder());
        // Set after the listener is attached, so the stored phone passes through the mask
        // formatter.
        etPhone.setText(SharedPreferencesAPI.getPhone());

        // Same rule as the registration form: a stored sex of "1" or "0" is male. The toggles
        // act as a radio pair.
        boolean isMale = SharedPreferencesAPI.getSex().equalsIgnoreCase("1")
                || SharedPreferencesAPI.getSex().equalsIgnoreCase("0");
        // Any other stored value, such as the "2" that save writes, checks female.
        male.setChecked(isMale);
        female.setChecked(!isMale);
        // Checking one toggle unchecks the other and unchecking one checks the other, so exactly
        // one stays checked. The nested setChecked fires the listener once more, then stops
        // because the value it sets already matches.
        CompoundButton.OnCheckedChangeListener pair = (button, isChecked) ->
                (button == male ? female : male).setChecked(!isChecked);
        // Attached after the initial setChecked calls, so loading the stored value does not fire
        // it.
        male.setOnCheckedChangeListener(pair);
        female.setOnCheckedChangeListener(pair);

        try {
            // A malformed stored date only logs the ParseException, leaving birthday null and the
            // field empty.
            birthday = formatServer.parse(SharedPreferencesAPI.getBDay());
            etBirthday.setText(formatOur.format(birthday));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        etBirthday.setOnClickListener(v -> {
            // The picker opens on the current birthday, or on today when none is set.
            Calendar calendar = Calendar.getInstance();
            if (birthday != null) {
                calendar.setTime(birthday);
            }
            new DatePickerDialog(mainActivity, (picker, year, month, day) -> {
                // The dialog's month is zero-based, as GregorianCalendar expects, so 17 May
                // arrives as month 4. The resulting time is midnight.
                birthday = new GregorianCalendar(year, month, day).getTime();
                etBirthday.setText(formatOur.format(birthday));
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        String image = SharedPreferencesAPI.getImage();
        // Skips loading when the stored image is empty or its text contains "null", leaving
        // ivPhoto as the layout set it.
        if (!image.isEmpty() && !image.contains("null")) {
            Glide.with(this).load(image).into(ivPhoto);
        }
        // The picked photo comes back through MainActivity.onActivityResult, which calls
        // setPhotoUri and shows it in ivPhoto.
        ivPhoto.setOnClickListener(v -> {
            RegistrationFragment.verifyStoragePermissions(mainActivity);
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Started on the activity rather than the fragment, so the request code reaches
            // MainActivity.onActivityResult unchanged.
            mainActivity.startActivityForResult(intent, Constants.SELECT_PHOTO_REQUEST_CODE_UPDATE);
        });

        Button btnSave = view.findViewById(R.id.btnRegister);
        btnSave.setText(R.string.ok);
        btnSave.setOnClickListener(v -> save());
        return view;
    }

    @SuppressLint("StaticFieldLeak")
    private void save() {
        // hideProgress in onPostExecute clears this on both outcomes.
        mainActivity.showProgress();
        final User user = new User();
        user.setId("" + SharedPreferencesAPI.getId());
        // Joined with a space, then trimmed, so "Ivan" with an empty second name gives "Ivan" with
        // no trailing space.
        user.setName((etFirstName.getText() + " " + etSecondName.getText()).trim());
        user.setEmail(etEmail.getText().toString());
        user.setPhone(etPhone.getText().toString());
        // With no birthday set, the stored text is sent unchanged. Otherwise the chosen date is
        // sent in server form at midnight, e.g. "1990-05-17 00:00:00".
        user.setBirthday(birthday == null ? SharedPreferencesAPI.getBDay() : formatServer.format(birthday));
        // Loading also reads "0" as male, so a stored "0" becomes "1" after a save.
        user.setSex(male.isChecked() ? "1" : "2");
        // Read on the UI thread before the task starts; the background only uses it for getUser.
        final String language = "" + mainActivity.application.getCurrentLanguage();
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                // Runs on the worker thread.
                JSONObject json = Server.updateUser(user, photoUri, mainActivity);
                // The saved user is refreshed the way the other screens do it, through getUser.
                if (json.optInt("success") == 1) {
                    Server.getUser(user.getId(), language);
                }
                return json;
            }

            @Override
            protected void onPostExecute(JSONObject json) {
                mainActivity.hideProgress();
                // A missing "success" field reads as 0 and takes the error branch, showing the
                // server's message or an empty one.
                if (json.optInt("success") == 1) {
                    // Runs only after getUser has finished in doInBackground, so the header reads
                    // the refreshed user.
                    mainActivity.getMenuFragment().updateUserData();
                    mainActivity.showSuccessResponseDialog(mainActivity.getString(R.string.success),
                            json.optString("message"));
                } else {
                    mainActivity.showErrorResponseDialog(mainActivity.getString(R.string.error),
                            json.optString("message"));
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored after returning from another screen.
        mainActivity.application.setTitleActionBar(getString(R.string.settings));
    }
}
