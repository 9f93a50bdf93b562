/*
 * Shows a choice screen with two images and two buttons. One button opens the category grid and
 * the other opens the combo menu list, each replacing the content frame and adding the change to
 * the back stack so that Back returns to this screen. onResume sets the action bar title.
 */
package pro.jalbevik.radmirclub.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.categories.CategoryGridFragment;
import pro.jalbevik.radmirclub.combocategories.ComboMenuListFragment;

public class SelectMenuFragment extends Fragment {

  private MainActivity mainActivity;
  public View view;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The host must be a MainActivity, because its beginTransaction and application are used
    // below.
    mainActivity = (MainActivity) getActivity();
    view = inflater.inflate(R.layout.fragment_select_menu, container, false);

    Glide.with(mainActivity).load(R.drawable.img_combo).into((ImageView) view.findViewById(R.id.ivCombo));
    Glide.with(mainActivity).load(R.drawable.img_menu).into((ImageView) view.findViewById(R.id.ivMenu));

    view.findViewById(R.id.btnMenu).setOnClickListener(v -> {
      mainActivity.beginTransaction()
          .replace(R.id.content_frame, new CategoryGridFragment())
          .addToBackStack(CategoryGridFragment.class.getName()).commit();
    });
    // Like the menu button, this names its back stack entry with CategoryGridFragment's class
    // name, so both entries carry the same name.
    view.findViewById(R.id.btnComboMenu).setOnClickListener(v -> {
      mainActivity.beginTransaction()
          .replace(R.id.content_frame, new ComboMenuListFragment())
          .addToBackStack(CategoryGridFragment.class.getName()).commit();
    });
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    mainActivity.application.setTitleActionBar(getString(R.string.select_menu_item));
  }
}
