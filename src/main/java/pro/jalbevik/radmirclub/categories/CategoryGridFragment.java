/*
 * Shows menu categories from the database filtered by type and switches between a category grid, a
 * goods grid and a bar list. All categories are loaded once in onCreateView, and sortCategory then
 * refills the shared categories list that both the grid and bar adapters read, so each filter must
 * be followed by notifyDataSetChanged on the adapter in view. The three buttons pick types 5, 4
 * and 3. For types 5 and 3 a single matching category skips the category grid and shows its goods
 * directly. Clicks replace the content frame with a goods or detail fragment and add it to the
 * back stack.
 */
package pro.jalbevik.radmirclub.categories;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.goods.Good;
import pro.jalbevik.radmirclub.goods.GoodDescriptionFragment;
import pro.jalbevik.radmirclub.goods.GoodListFragment;
import pro.jalbevik.radmirclub.goods.GoodsGridAdapter;
import pro.jalbevik.radmirclub.goods.GoodsGridFragment;

public final class CategoryGridFragment extends Fragment {

	private View view;
	private MainActivity mainActivity;
	private GridView gvCategories,gvGoods;
	private ListView lvBar;
	private CategoryGridAdapter adapter;
	private GoodsGridAdapter goodsGridAdapter;
	private BarAdapter barAdapter;
	private Application application;
	private List<Category> categories = new ArrayList<>();
	private List<Category> allCategories;
	private List<Good> goods = new ArrayList<>();

	View createFooter() {
		return getActivity().getLayoutInflater().inflate(R.layout.footer, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle bundle) {
		// The inflated view is kept in a field, so returning from the back stack reuses it with
		// its adapters, listeners and current filter instead of rebuilding them.
		if (view != null) {
			return view;
		}
		view = inflater.inflate(R.layout.activity_categories, group, false);

		mainActivity = (MainActivity) getActivity();
		application = (Application) mainActivity.getApplication();

		gvCategories = view.findViewById(R.id.gvCategories);

		gvGoods = view.findViewById(R.id.gridViewCaliany);

		lvBar = view.findViewById(R.id.lvBar);
		try {
			// Read once; later filtering works on this in-memory list, not on new queries.
			allCategories = HelperFactory.getHelper().getCategoryDAO().getAllCategory();
		} catch (SQLException e2) {
			e2.printStackTrace();
		}

		// Both adapters wrap the same categories list object, so refilling it in sortCategory
		// changes what either one shows.
		adapter = new CategoryGridAdapter(mainActivity, categories);
		goodsGridAdapter = new GoodsGridAdapter(mainActivity, goods);

		barAdapter = new BarAdapter(mainActivity, categories);

		lvBar.setAdapter(barAdapter);
		

		lvBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// Reads from the grid adapter, which holds the same list as the bar adapter, so
				// the position maps to the tapped bar row.
				final Category category = adapter.getItem(position);
				final String title = application.getCurrentLanguage() == Application.LANG_RU ? category
						.getTitle_ru() : category.getTitle_en();
				
				mainActivity
						.beginTransaction()
						.replace(
								R.id.content_frame,
								new GoodListFragment().setGoodsId(
										category.getId()).setTitle(title))
						.addToBackStack(GoodListFragment.class.getName())
						.commit();
			}
		});
		// we need check size of categories and if value is 1 we go inside this
		// category and show his goods for querry 5;
		gvGoods.setAdapter(goodsGridAdapter);
		gvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long l) {
				// Opens the detail fragment for the good at the tapped position of the goods grid.
				mainActivity
						.beginTransaction()
						.replace(
								R.id.content_frame,
								new GoodDescriptionFragment()
										.setGood(goodsGridAdapter.getItem(position)))
						.addToBackStack(GoodDescriptionFragment.class.getName())
						.commit();
			}
		});
		gvCategories.setAdapter(adapter);
		gvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long l) {
				// Category grid taps open a goods grid fragment for that category, while bar list
				// taps open a list fragment.
				final Category category = adapter.getItem(position);
				final String title = application.getCurrentLanguage() == Application.LANG_RU ? category
					.getTitle_ru() : category.getTitle_en();

					mainActivity
					.beginTransaction()
					.replace(
					R.id.content_frame,
					new GoodsGridFragment().setGoodsId(
					category.getId()).setTitle(title))
					.addToBackStack(GoodsGridFragment.class.getName())
					.commit();
			}
		});

		// The initial state matches the btnKuhna selection: type 5 with its checked icon.
		sortCategory(5);
		// With exactly one category of the type, its goods are listed straight away in place of a
		// one-cell category grid.
		if(categories.size()==1)
		{
			try {
				initGoodsGrid(5);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			gvCategories.setVisibility(View.GONE);
			gvGoods.setVisibility(View.VISIBLE);
		}
		else {
			gvCategories.setVisibility(View.VISIBLE);
			gvGoods.setVisibility(View.GONE);
		}
		final ImageView ivKuhna = view.findViewById(R.id.ivKuhna);
		final ImageView ivBar = view.findViewById(R.id.ivBar);
		final ImageView ivKalian = view.findViewById(R.id.ivKalian);
		Glide.with(mainActivity).load(R.drawable.kuhna_cheked).into(ivKuhna);
		Glide.with(mainActivity).load(R.drawable.bar).into(ivBar);
		Glide.with(mainActivity).load(R.drawable.kalian).into(ivKalian);

		view.findViewById(R.id.btnKuhna).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//set standart icos
				Glide.with(mainActivity).load(R.drawable.kuhna_cheked).into(ivKuhna);
				Glide.with(mainActivity).load(R.drawable.bar).into(ivBar);
				Glide.with(mainActivity).load(R.drawable.kalian).into(ivKalian);
				sortCategory(5);
				if(categories.size()==1)
				{
					try {
						initGoodsGrid(5);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					gvCategories.setVisibility(View.GONE);
					gvGoods.setVisibility(View.VISIBLE);
				}
				else {
					gvCategories.setVisibility(View.VISIBLE);
					gvGoods.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				gvCategories.deferNotifyDataSetChanged();
				lvBar.setVisibility(View.GONE);
			}
		});

		view.findViewById(R.id.btnBar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Glide.with(mainActivity).load(R.drawable.kuhna).into(ivKuhna);
				Glide.with(mainActivity).load(R.drawable.bar_checked).into(ivBar);
				Glide.with(mainActivity).load(R.drawable.kalian).into(ivKalian);
				gvCategories.setVisibility(View.GONE);
				gvGoods.setVisibility(View.GONE);
				lvBar.setVisibility(View.VISIBLE);
				// Bar categories always go to the list, whatever their count, and both grids are
				// hidden.
				sortCategory(4);
				barAdapter.notifyDataSetChanged();
				lvBar.deferNotifyDataSetChanged();

			}
		});

		view.findViewById(R.id.btnKalian).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Glide.with(mainActivity).load(R.drawable.kuhna).into(ivKuhna);
				Glide.with(mainActivity).load(R.drawable.bar).into(ivBar);
				Glide.with(mainActivity).load(R.drawable.kalian_checked).into(ivKalian);
				sortCategory(3);
				if(categories.size()==1)
				{
					try {

						initGoodsGrid(3);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					gvCategories.setVisibility(View.GONE);
					gvGoods.setVisibility(View.VISIBLE);
				}
				else {
					gvCategories.setVisibility(View.VISIBLE);
					gvGoods.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				gvCategories.deferNotifyDataSetChanged();
				lvBar.setVisibility(View.GONE);
				// Only this button resets the action bar title here; the others leave the one set
				// in onResume.
				mainActivity.application.setTitleActionBar(getResources().getString(R.string.menu));
			}
		});

		return view;
	}

	/**
	 * Replaces goods with the goods of each category of the given type, so with several matches
	 * the last one wins; callers run it only when sortCategory found a single match.
	 */
	private void initGoodsGrid(int value) throws SQLException
	{
		for(Category c:allCategories)
		{
			if(c.getType()==value)
			{
				goods.clear();
				goods.addAll(HelperFactory.getHelper().getGoodsDAO().getGoodsByCategoryId(c.getId()));
				goodsGridAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the action bar title each time the fragment comes back to the foreground.
		mainActivity.application.setTitleActionBar(getString(R.string.select_menu_item));
	}
	/**
	 * Clears and refills the shared categories list, in allCategories order, with the categories
	 * of the given type; callers must notify the adapter afterwards, and a type with no match
	 * leaves the list empty.
	 */
	public void sortCategory(int type) {
		categories.clear();
		for (Category c : allCategories) {
			if (type == c.getType()) {
				categories.add(c);
			}
		}
	}

}
