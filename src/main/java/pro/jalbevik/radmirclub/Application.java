/*
 * Keeps a process-wide instance, starts the VK SDK with token tracking, and builds the custom
 * action bar used by MainActivity. onCreate publishes the instance, so getInstance returns null
 * until the framework has created the application. setCustomActionBar inflates the bar and stores
 * its views. updatePointsInActionBar and setTitleActionBar write into those stored views, so
 * calling either before the bar is set up throws a NullPointerException. A points refresh also
 * reaches any GoodDescriptionFragment registered through setGoodDescriptionFragment.
 */
package pro.jalbevik.radmirclub;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKSdk;

import java.util.Locale;

import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.goods.GoodDescriptionFragment;

public final class Application extends MultiDexApplication {
  public static final int LANG_EN = 2;
  public static final int LANG_RU = 1;
  public static final int LANG_UA = 3;
  private static Application instance;
  private View customActionBarView;
  private GoodDescriptionFragment goodDescriptionFragment;
  private TextView mTitleTextView;
  private TextView tvUsedCard;
  VKAccessTokenTracker vkAccessTokenTracker = new VKAccessTokenTracker() {
    public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
    }
  };

  /**
   * Maps the default locale's language to a LANG_ constant: Ukrainian gives 3 and Russian gives 1.
   * Any other language, for example German, falls through to 2.
   */
  public int getCurrentLanguage() {
    Locale locale = Locale.getDefault();
    return locale.getLanguage().equals(new Locale("uk").getLanguage()) ? LANG_UA : locale.getLanguage().equals(new Locale("ru").getLanguage()) ? LANG_RU : LANG_EN;
  }

  public static Application getInstance() {
    return instance;
  }

  public void onCreate() {
    super.onCreate();
    VKSdk.initialize(this);
    this.vkAccessTokenTracker.startTracking();
    instance = this;
  }

  public void onTerminate() {
    // Releases the ORM helper before the framework's own teardown runs.
    HelperFactory.releaseHelper();
    super.onTerminate();
  }

  public void setCustomActionBar(final MainActivity activity) {
    // Window.setStatusBarColor only exists from API 21, so older devices keep their default status
    // bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      colorizeInfoBar(activity);
    }
    activity.getWindowManager().getDefaultDisplay().getSize(new Point());
    ActionBar supportActionBar = activity.getSupportActionBar();
    supportActionBar.setDisplayShowHomeEnabled(false);
    supportActionBar.setDisplayShowTitleEnabled(false);
    this.customActionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
    this.customActionBarView.findViewById(R.id.slideMenuBtn).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        activity.getAppFragmentManager().popBackStack();
      }
    });
    this.tvUsedCard = this.customActionBarView.findViewById(R.id.tvUsedCard);
    // Runs only after tvUsedCard has been assigned above, because it writes into that view.
    updatePointsInActionBar();
    this.customActionBarView.findViewById(R.id.btnBalance).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        activity.showCityDialog(null, new OnFranchiseSelected() {
          public void onFranchiseSelected(int franchiseId) {
          }
        });
      }
    });
    this.mTitleTextView = this.customActionBarView.findViewById(R.id.title_text);
    this.mTitleTextView.setText("");
    supportActionBar.setCustomView(this.customActionBarView);
    supportActionBar.setDisplayShowCustomEnabled(true);
    ((Toolbar) this.customActionBarView.getParent()).setContentInsetsAbsolute(0, 0);
  }

  public void updatePointsInActionBar() {
    // A stored id of -1 shows zero. Any other id shows the points text saved under
    // Constants.POINTS, unchanged.
    if (SharedPreferencesAPI.getId() != -1) {
      this.tvUsedCard.setText(SharedPreferencesAPI.readString(Constants.POINTS));
    } else {
      this.tvUsedCard.setText("0");
    }
    // Passing null to setGoodDescriptionFragment stops these extra refreshes.
    if (this.goodDescriptionFragment != null) {
      this.goodDescriptionFragment.updatePointsIdDesriptionScreen();
    }
  }

  public void setTitleActionBar(String title) {
    this.mTitleTextView.setText(title);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public void colorizeInfoBar(Activity activity) {
    Window window = activity.getWindow();
    // The status bar color only applies while the window draws system bar backgrounds and is not
    // translucent, so both flag changes come before it.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_plagka_color));
  }

  public void setGoodDescriptionFragment(GoodDescriptionFragment goodDescriptionFragment) {
    this.goodDescriptionFragment = goodDescriptionFragment;
  }
}
