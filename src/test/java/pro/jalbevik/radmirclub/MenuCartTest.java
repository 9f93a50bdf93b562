/*
 * Robolectric tests cover the menu tabs, goods pages, cart counts, combo menus, the order form and
 * spending points at a venue. Most checks compare flattened visible text: `texts` joins a view's
 * shown text with "|", and `rows` lists one such string per attached row, for example "[Steak|520,
 * Pasta|200]". `open` and `rowWith` find rows by the text they show. `menu` and `openGood` start
 * the app only when no activity is running yet, so tests that set up the database first can call
 * them afterwards. `balance` sets the seed user's points on the shared fake server.
 */
package pro.jalbevik.radmirclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jsibbold.zoomage.ZoomageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.categories.CategoryGridFragment;
import pro.jalbevik.radmirclub.dialog.AreYouSureDialog;
import pro.jalbevik.radmirclub.dialog.LoginDialog;
import pro.jalbevik.radmirclub.dialog.LowBalanceDialog;
import pro.jalbevik.radmirclub.dialog.QRTakeDialog;
import pro.jalbevik.radmirclub.dialog.SuccessResponseDialog;
import pro.jalbevik.radmirclub.fragments.BigPhotoFrament;
import pro.jalbevik.radmirclub.fragments.InfoFragment;
import pro.jalbevik.radmirclub.fragments.SelectMenuFragment;
import pro.jalbevik.radmirclub.goods.GoodDescriptionFragment;
import pro.jalbevik.radmirclub.orderform.AdressFragment;
import pro.jalbevik.radmirclub.orderform.ExpressFragment;

/** Issue 7: menu, goods, cart, combo menus, order form and spending points, from the main screen. */
public class MenuCartTest extends AppTestCase {

    @Test
    public void menuTabsShowKitchenGridBarListWithSummaryAndSingleHookahCategoryGoods() {
        // The kitchen tab shows the category grid.
        menu();
        assertEquals("[Hot dishes, Salads]", rows(R.id.gvCategories));
        // The hookah tab hides the category grid and lists its one category's goods directly.
        tap(screen(), R.id.btnKalian);
        assertEquals(View.GONE, find(R.id.gvCategories).getVisibility());
        assertEquals("[Fruit hookah|900]", rows(R.id.gridViewCaliany));
        tap(screen(), R.id.btnBar);
        // A bar row shows its category with a short summary of its goods.
        assertEquals("[Cocktails|Mojito...]", rows(R.id.lvBar));
        open(R.id.lvBar, "Cocktails");
        assertEquals("[Mojito|120]", rows(R.id.lvGoods));
    }

    @Test
    public void menuPackageOffOpensCategoriesAndOneKitchenCategoryShowsItsGoods() throws Exception {
        // With the menu package off, the menu button skips the menu/combo choice.
        withSetting("module_menu_package", 0, this::startToMain);
        // Deleting category 2 leaves one kitchen category, so its goods are shown directly and the
        // category grid is hidden.
        HelperFactory.getHelper().getCategoryDAO().deleteById(2);
        click(R.id.btnMenu);
        assertTrue(current() instanceof CategoryGridFragment);
        assertEquals(View.GONE, find(R.id.gvCategories).getVisibility());
        assertEquals("[Steak|520, Pasta|200]", rows(R.id.gridViewCaliany));
    }

    @Test
    public void goodsGridOpensDescriptionWithPricesBadgeAttributesInfoAndPhoto() throws Exception {
        startToMain();
        // Gives good 2, shown below as Pasta, a sale price of 180.
        HelperFactory.getHelper().getGoodsDAO().updateRaw("UPDATE goods SET sale = ? WHERE id = ?", "180", "2");
        openGood("Steak");
        View d = screen();
        waitFor(() -> ((ImageView) d.findViewById(R.id.ivImage)).getDrawable() != null);
        // The UAH price is the points price times 1.1 in both cases checked: 520 gives 572 and 200
        // gives 220.
        assertEquals("Steak|520|Price, UAH: 572|Beef, 250 g|Spicy", text(d, R.id.tvTitleNew1) + "|" + text(d, R.id.tvPrice)
                + "|" + text(d, R.id.tvUahPrice) + "|" + text(d, R.id.tvDescription) + "|" + texts(d.findViewById(R.id.rvAttributes)));
        assertEquals(View.GONE, d.findViewById(R.id.tvPriceSale).getVisibility());
        // Steak has no sale, so no sale price shows but the recommended badge does.
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_recomended).getVisibility());
        tap(d, R.id.infoBtn);
        frames();
        // The info button opens the right drawer with the good's full description.
        assertTrue(activity().mDrawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertEquals("Beef, 250 g|Served with vegetables", text(InfoFragment.getInstance().view, R.id.tvInfoDescription)
                + "|" + text(InfoFragment.getInstance().view, R.id.tvInfoMoreDescription));
        activity().mDrawerLayout.closeDrawers();
        // Tapping the photo opens the zoomable full-size photo; Close returns to the description.
        tap(d, R.id.ivImage);
        assertTrue(current() instanceof BigPhotoFrament);
        waitFor(() -> ((ZoomageView) find(R.id.ivBigPhoto)).getDrawable() != null);
        tap(screen(), R.id.btnClose);
        assertTrue(current() instanceof GoodDescriptionFragment);
        tap(d, R.id.backBtn);
        open(R.id.gvGoods, "Pasta");
        View p = screen();
        assertEquals("200|180|Price, UAH: 220", text(p, R.id.tvPrice) + "|" + text(p, R.id.tvPriceSale) + "|" + text(p, R.id.tvUahPrice));
        // With a sale, the normal price is struck through and the sale badge replaces the
        // recommended one.
        assertTrue((((TextView) p.findViewById(R.id.tvPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, p.findViewById(R.id.iv_sale).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.iv_recomended).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.attributes).getVisibility());
    }

    @Test
    public void cartCountsAddsChangesCountsAndRemovesRowAtOne() {
        openGood("Steak");
        tap(screen(), R.id.btnAddToCart);
        tap(screen(), R.id.btnAddToCart);
        // The description screen's cart badge counts units, here two of Steak.
        assertEquals("2", text(screen(), R.id.tvCartCount));
        tap(screen(), R.id.backBtn);
        open(R.id.gvGoods, "Pasta");
        tap(screen(), R.id.btnAddToCart);
        tap(screen(), R.id.backBtn);
        assertEquals("3", text(bar(), R.id.tvCartCount));
        tap(bar(), R.id.btnCart);
        // Cart rows read title, line total and count: two Steak at 520 make 1040.
        assertEquals("[Steak|1040|2, Pasta|200|1]", rows(R.id.rvItems));
        ViewGroup rv = (ViewGroup) find(R.id.rvItems);
        waitFor(() -> ((ImageView) rv.getChildAt(1).findViewById(R.id.ivImage)).getDrawable() != null);
        tap(rv.getChildAt(1), R.id.plusBtn);
        tap(rv.getChildAt(0), R.id.munisBtn);
        // Plus on Pasta and minus on Steak give Steak 520|1 and Pasta 400|2.
        assertEquals("[Steak|520|1, Pasta|400|2]", rows(R.id.rvItems));
        // Minus at a count of 1 removes the row instead of reaching 0, and the badge drops to 2.
        tap(rv.getChildAt(0), R.id.munisBtn);
        settle(500);
        assertEquals("[Pasta|400|2]", rows(R.id.rvItems));
        assertEquals("2", text(bar(), R.id.tvCartCount));
    }

    @Test
    public void comboMenuAddsChosenGoodPerCategoryAsOneCartRow() {
        JsonArray menuGoods = server.catalogue.getAsJsonArray("menu_good");
        // Adds Steak (good 1) to combo menu 1 only for the start sync. It is taken out again in
        // `finally` because the start has already imported it.
        JsonObject steakInLunch = new Gson().fromJson(
                "{id: 5, menu_id: 1, good_id: 1, last_update: '2019-05-01 10:00:00', deleted: 0}", JsonObject.class);
        menuGoods.add(steakInLunch);
        try {
            startToMain();
        } finally {
            menuGoods.remove(steakInLunch);
        }
        click(R.id.btnMenu);
        tap(screen(), R.id.btnComboMenu);
        open(R.id.gvCategories, "Business lunch");
        // Each combo category starts with its first good chosen.
        assertEquals("[Hot dishes|Pasta*|Steak, Salads|Caesar*]", combo());
        // The outer search finds the category row holding Steak; the inner one finds Steak's own
        // row inside that row's goods layout.
        View steak = rowWith(rowWith(find(R.id.lvGoods), "Steak").findViewById(R.id.linear_layout), "Steak");
        steak.findViewById(R.id.radioButton).performClick();
        settle(300);
        assertEquals("[Hot dishes|Pasta|Steak*, Salads|Caesar*]", combo());
        tap(screen(), R.id.menu_add_linear_layout);
        assertEquals("1", text(bar(), R.id.tvCartCount));
        tap(bar(), R.id.btnCart);
        // The combo goes to the cart as one row, listing the chosen good of each category under
        // the menu title.
        assertEquals("[Business lunch| • Steak| • Caesar|870|1]", rows(R.id.rvItems));
    }

    @Test
    public void orderFormTabsSwitchByTapAndBySwipeAndLeaveWithTheForm() {
        startToMain();
        tap(bar(), R.id.btnCart);
        tap(screen(), R.id.create_order_button);
        TabLayout tabs = (TabLayout) find(R.id.tab_layout);
        ViewPager pager = (ViewPager) find(R.id.pager);
        assertEquals("Самовывоз|Доставка ", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        settle(300);
        assertEquals(1, pager.getCurrentItem());
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Drags right from x = 40 in ten moves of 8% of the width, lifting at 80%. For a width of
        // 1000 the moves reach 120, 200 … 840. That swipes back to the first page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 40 + i * pager.getWidth() * 0.08f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 40 + pager.getWidth() * 0.8f, y, 0));
        settle(300);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getSelectedTabPosition());
        activity().onBackPressed();
        settle(300);
        // Leaving with Back removes both order-form pages from the fragment manager.
        for (Fragment f : activity().getAppFragmentManager().getFragments()) {
            assertFalse(f instanceof ExpressFragment || f instanceof AdressFragment);
        }
    }

    @Test
    public void recycledMenuCellsDropThePictureForAnItemWithoutOneEvenWhenItsCategoryIsGone() throws Exception {
        startToMain();
        // Clears the pictures of category 2 and good 2, and moves good 5 without a picture into
        // category 3. Each list then has a second item with no picture to rebind to.
        HelperFactory.getHelper().getCategoryDAO().updateRaw("UPDATE category SET imagepath = NULL WHERE id = ?", "2");
        HelperFactory.getHelper().getGoodsDAO().updateRaw("UPDATE goods SET imagepath = NULL WHERE id = ?", "2");
        HelperFactory.getHelper().getGoodsDAO().updateRaw("UPDATE goods SET imagepath = NULL, categoriesid = ? WHERE id = ?", "3", "5");
        menu();
        open(R.id.gvCategories, "Hot dishes");
        // The shown item's category is deleted before rebinding, so binding must still clear the
        // old picture.
        HelperFactory.getHelper().getCategoryDAO().deleteById(1);
        recycle(R.id.gvGoods);
        activity().onBackPressed();
        settle(300);
        tap(screen(), R.id.btnBar);
        open(R.id.lvBar, "Cocktails");
        HelperFactory.getHelper().getCategoryDAO().deleteById(3);
        recycle(R.id.lvGoods);
        activity().onBackPressed();
        settle(300);
        tap(screen(), R.id.btnKuhna);
        recycle(R.id.gvCategories);
    }

    @Test
    public void getForPointsSignsInThenServerTakesPointsAndQrShowsTakenId() throws Exception {
        openGood("Steak");
        // Points are spent at the venue stored in preferences.
        int venue = SharedPreferencesAPI.readInt("franchise_id");
        balance(venue, 600);
        // With venues 1 and 2, `3 - venue` is the other one (1 gives 2, 2 gives 1), and it is set
        // to 0 so only this venue can pay.
        balance(3 - venue, 0);
        // Signed out, the first tap brings up the login dialog; after signing in, the second tap
        // asks for confirmation.
        tap(screen(), R.id.btn_get);
        signIn();
        tap(screen(), R.id.btn_get);
        assertTrue(dialog() instanceof AreYouSureDialog);
        assertEquals("Get it for 520 points?", text(dialog().getWindow().getDecorView(), R.id.tvDescription));
        // Records the taken list's size so the new row can be found at that index.
        int taken = server.taken.size();
        tap(dialog().getWindow().getDecorView(), R.id.btnVkontakte);
        waitFor(() -> dialog() instanceof QRTakeDialog);
        // The server took 520 of the 600 points, leaving 80.
        assertEquals(80, server.balance(1, venue));
        JsonObject row = server.taken.get(taken);
        assertEquals("1|1|" + venue, row.get("user_id").getAsString() + "|" + row.get("good_id").getAsString() + "|" + row.get("franchise_id").getAsString());
        // The QR code in the dialog encodes the id of the new taken row.
        assertEquals(row.get("id").getAsString(), decodeQr(dialog()));
        tap(dialog().getWindow().getDecorView(), R.id.btnOk);
        // After OK, both the action bar and the screen show the new balance.
        waitFor(() -> "80".equals(text(bar(), R.id.tvUsedCard)) && "80".equals(text(screen(), R.id.tvUsedCard)));
    }

    @Test
    public void notEnoughPointsAtVenueOrInAllShowsLowBalance() {
        openGood("Steak");
        int venue = SharedPreferencesAPI.readInt("franchise_id");
        balance(venue, 100);
        // 100 at this venue is below 520, even though the two venues together hold 700.
        balance(3 - venue, 600);
        tap(screen(), R.id.btn_get);
        signIn();
        int taken = server.taken.size();
        tap(screen(), R.id.btn_get);
        tap(dialog().getWindow().getDecorView(), R.id.btnVkontakte);
        // Not enough points gives the low-balance dialog, and neither the balance nor the taken
        // list changes.
        waitFor(() -> dialog() instanceof LowBalanceDialog);
        assertEquals(100, server.balance(1, venue));
        assertEquals(taken, server.taken.size());
        tap(dialog().getWindow().getDecorView(), R.id.btnVkontakte);
        tap(screen(), R.id.backBtn);
        activity().onBackPressed();
        tap(screen(), R.id.btnKalian);
        open(R.id.gridViewCaliany, "Fruit hookah");
        tap(screen(), R.id.btn_get);
        // The hookah costs 900, more than the 700 in both venues together, so the low-balance
        // dialog shows at once without a confirmation step.
        assertTrue(dialog() instanceof LowBalanceDialog && dialog().isShowing());
    }

    /** Main screen, its menu button, then the menu in the menu/combo choice. */
    private void menu() {
        // Starts the app only when no activity is running yet, so tests that prepared the database
        // can call this afterwards.
        if (controller == null) startToMain();
        click(R.id.btnMenu);
        assertTrue(current() instanceof SelectMenuFragment);
        tap(screen(), R.id.btnMenu);
    }

    private void openGood(String title) {
        // Reuses the category grid when it is already on screen instead of going through the menu
        // again.
        if (controller == null || !(current() instanceof CategoryGridFragment)) menu();
        open(R.id.gvCategories, "Hot dishes");
        assertEquals("[Steak|520, Pasta|200]", rows(R.id.gvGoods));
        // Waits for a goods picture to load before opening a good.
        waitFor(() -> ((ImageView) find(R.id.gvGoods).findViewById(R.id.ivImage)).getDrawable() != null);
        open(R.id.gvGoods, title);
        assertTrue(current() instanceof GoodDescriptionFragment);
    }

    /** The seed user signs in from the open login dialog by phone, typed digit by digit through the mask. */
    private void signIn() {
        // Requires the login dialog to be already open, as it is after a protected tap.
        assertTrue(dialog() instanceof LoginDialog && dialog().isShowing());
        tap(dialog().getWindow().getDecorView(), R.id.btnEnter);
        EditText phone = dialog().findViewById(R.id.etPhone);
        // Typing one character at a time lets the input mask format the number, as the next
        // assertion checks.
        for (char c : "9001234567".toCharArray()) {
            phone.append("" + c);
        }
        assertEquals("+7 (900) 123-45-67", phone.getText().toString());
        ((EditText) dialog().findViewById(R.id.etPassword)).setText("secret");
        tap(dialog().getWindow().getDecorView(), R.id.btnVkontakte);
        // Dismissing the success dialog lets the following taps reach the screen.
        waitFor(() -> dialog() instanceof SuccessResponseDialog);
        dialog().dismiss();
    }

    /** Binds the first cell, its picture shown, to the item at position 1, as scrolling reuses a cell. */
    private void recycle(int listId) {
        AdapterView<?> list = (AdapterView<?>) find(listId);
        View cell = list.getChildAt(0);
        ImageView image = cell.findViewById(R.id.ivImage);
        waitFor(() -> image.getDrawable() != null);
        // Rebinding to position 1 reuses the same cell, just as scrolling would.
        list.getAdapter().getView(1, cell, list);
        settle(300);
        // The reused cell must drop the earlier picture because the new item has none.
        assertNull(image.getDrawable());
    }

    /** Sets the seed user's points at a venue in the running server. */
    private void balance(int venue, int points) {
        // Adds the difference between the target and the current balance: from 600 to a target of
        // 100, it adds -500.
        server.addPoints(1, venue, points - Math.max(0, server.balance(1, venue)));
    }

    private Fragment current() {
        // The fragment currently shown in the content frame.
        return activity().getAppFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View screen() {
        return current().getView();
    }

    private View bar() {
        // The action bar's custom view holds the cart button and the cart and points counters.
        return activity().getSupportActionBar().getCustomView();
    }

    private void tap(View root, int id) {
        root.findViewById(id).performClick();
        settle(300);
    }

    /** Taps the row of a list or grid that shows the title. */
    private void open(int listId, String title) {
        AdapterView<?> list = (AdapterView<?>) find(listId);
        View row = rowWith(list, title);
        // Passes the row's real adapter position and item id, as a user tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle(300);
    }

    private View rowWith(View list, String title) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            // Matches on any visible text containing the title, and searches only rows that are
            // attached.
            if (texts(row).contains(title)) return row;
        }
        // The failure message lists the rows that were shown, to make a missed title easy to find.
        throw new AssertionError(title + " not in " + rows(list.getId()));
    }

    /** The shown texts of each row of a list, grid or recycler view. */
    private String rows(int listId) {
        ViewGroup list = (ViewGroup) find(listId);
        assertNotNull(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows.toString();
    }

    /** The combo rows: category, then each good with * after the chosen one. */
    private String combo() {
        ViewGroup list = (ViewGroup) find(R.id.lvGoods);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder s = new StringBuilder(text(row, R.id.category_text_view));
            ViewGroup goods = row.findViewById(R.id.linear_layout);
            for (int j = 0; j < goods.getChildCount(); j++) {
                RadioButton radio = goods.getChildAt(j).findViewById(R.id.radioButton);
                // Each good is written as "|title", with "*" added when its radio button is
                // checked, for example "Hot dishes|Pasta*|Steak".
                s.append("|").append(text(goods.getChildAt(j), R.id.tvTitleNew1)).append(radio.isChecked() ? "*" : "");
            }
            rows.add(s.toString());
        }
        return rows.toString();
    }

    private static String texts(View view) {
        // Only the view's own visibility is checked, not its parents', and a hidden view
        // contributes nothing.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Removes one trailing space, so labels padded with a single space still compare equal.
        if (view instanceof TextView) return ((TextView) view).getText().toString().replaceAll(" $", "");
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = texts(((ViewGroup) view).getChildAt(i));
            // Empty children are skipped, so a row with title "Steak", price "520" and a hidden
            // sale price gives "Steak|520".
            if (!t.isEmpty()) s.append(s.length() > 0 ? "|" : "").append(t);
        }
        return s.toString();
    }
}
