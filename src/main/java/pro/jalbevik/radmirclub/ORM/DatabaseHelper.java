/*
 * Owns the app's local SQLite database through ORMLite. It opens the file named by
 * Constants.DATABASE_NAME at Constants.DATABASE_VERSION and creates one table per entry of TABLES
 * on first use. On a version change it drops and rebuilds them all, so stored rows are lost. Each
 * getter lazily builds one typed DAO over the shared connection source and caches it in a field,
 * so callers reuse that object until close resets it. The DAO constructors are protected, so code
 * outside this package gets its DAOs from this helper.
 */
package pro.jalbevik.radmirclub.ORM;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.additional.Additional;
import pro.jalbevik.radmirclub.cart.model.ComboMenuItemCart;
import pro.jalbevik.radmirclub.cart.model.ItemCart;
import pro.jalbevik.radmirclub.cart.model.MenuItemCart;
import pro.jalbevik.radmirclub.categories.Category;
import pro.jalbevik.radmirclub.combocategories.ComboCategory;
import pro.jalbevik.radmirclub.combogoods.ComboGood;
import pro.jalbevik.radmirclub.events.Event;
import pro.jalbevik.radmirclub.events.EventStatus;
import pro.jalbevik.radmirclub.goods.Good;
import pro.jalbevik.radmirclub.model.Attribute;
import pro.jalbevik.radmirclub.model.Balance;
import pro.jalbevik.radmirclub.model.City;
import pro.jalbevik.radmirclub.model.Franchise;
import pro.jalbevik.radmirclub.model.GoodAttribute;
import pro.jalbevik.radmirclub.news.News;
import pro.jalbevik.radmirclub.notifications.Notification;
import pro.jalbevik.radmirclub.present.Present;

/**
 * Extending OrmLiteSqliteOpenHelper ties Android's open, create and upgrade callbacks to ORMLite's
 * ConnectionSource, and getConnectionSource() hands that source to every DAO built below.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "DatabaseHelper";


	private GoalDAO goalDao = null;
	/**
	 * Each field caches one DAO. Null means it has not been built yet or was reset by close, and
	 * the matching getter fills it on the next call.
	 */
	private NewsDAO newsDao = null;
	private PresentDAO presentDao = null;
	private CategoryDAO categoryDao = null;
	private GoodsDAO goodsDao = null;
	private NotificationsDAO notifivationsDao = null;
	private CalianyDAO calianyDao = null;
	private EventsDAO eventsDAO = null;
    private EventStatusDAO eventStatusDAO = null;
    private FrahchiseDAO frahchiseDAO = null;
    private CityDAO cityDAO = null;
    private BalanceDAO balanceDAO = null;
    private ItemCartDAO itemCartDAO = null;
    private AttributeDAO attributeDAO = null;
    private GoodAttributeDAO goodAttributeDAO = null;
    private ComboMenuDAO comboMenuDAO = null;
    private ComboGoodsDAO comboGoodsDao = null;
    private ComboItemCartDAO comboItemCartDAO = null;
    private MenuItemCartDAO menuItemCartDAO = null;


    /**
     * Every table, in the order onCreate builds them; onUpgrade drops the same ones.
     */
    private static final Class<?>[] TABLES = {
            Goal.class,
            Present.class,
            News.class,
            Category.class,
            Good.class,
            Additional.class,
            Notification.class,
            Event.class,
            EventStatus.class,
            Franchise.class,
            City.class,
            Balance.class,
            Attribute.class,//кнопки атрибутов
            GoodAttribute.class,//кнопки атрибута определенного продукта
            ItemCart.class,
            ComboCategory.class,//комболиста
            ComboGood.class,
            ComboMenuItemCart.class,
            MenuItemCart.class
    };

	public DatabaseHelper(Context context) {
        // The null argument selects SQLite's default cursor factory. When DATABASE_VERSION is
        // higher than the version stored in the file, Android calls onUpgrade on open instead of
        // onCreate.
        super(context, Constants.DATABASE_NAME, null, Constants.DATABASE_VERSION);
    }

    /**
     * Builds each table in TABLES order. createTable issues a plain create, so it fails if the
     * table already exists, which is why onUpgrade drops every table before calling this.
     */
    @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }

		} catch (SQLException e) {
			// The override cannot declare SQLException, so it is rethrown unchecked, and a failed
			// create surfaces during open rather than being ignored.
			throw new RuntimeException(e);
		}

	}

	/**
	 * oldVersion and newVersion are never read, so every version change takes the same path: drop
	 * everything, then rebuild.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		//update
		try {
			// Every table that onCreate builds is dropped first. The final true makes dropTable
			// ignore errors, so this step does not fail when a table is absent.
			for (Class<?> table : TABLES) {
				TableUtils.dropTable(connectionSource, table, true);
			}
			// Recreates the tables from the current entity definitions. No old rows are copied
			// over, so every table starts empty.
			onCreate(database, connectionSource);

		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

    /**
     * Every getter below follows this pattern. The first call builds the DAO over
     * getConnectionSource() and stores it, and later calls return the stored instance. If the DAO
     * constructor throws SQLException, the exception propagates and the field stays null, so the
     * next call tries again.
     */
    public BalanceDAO getBalanceDAO() throws SQLException {
        if (balanceDAO == null) {
            balanceDAO = new BalanceDAO(getConnectionSource(), Balance.class);
        }

        return balanceDAO;
    }

    public AttributeDAO getAttributeDAO() throws SQLException {
        if (attributeDAO == null) {
            attributeDAO = new AttributeDAO(getConnectionSource(), Attribute.class);
        }

        return attributeDAO;
    }

    public GoodAttributeDAO getGoodAttributeDAO() throws SQLException {
        if (goodAttributeDAO == null) {
            goodAttributeDAO = new GoodAttributeDAO(getConnectionSource(), GoodAttribute.class);
        }
        return goodAttributeDAO;
    }

    public ItemCartDAO getItemCartDAO() throws SQLException {
        if (itemCartDAO == null) {
            itemCartDAO = new ItemCartDAO(getConnectionSource(), ItemCart.class);
        }

        return itemCartDAO;
    }

    public CityDAO getCityDAO() throws SQLException {
        if (cityDAO == null) {
            cityDAO = new CityDAO(getConnectionSource(), City.class);
        }

        return cityDAO;
    }

    public EventStatusDAO getEventStatusDAO() throws SQLException {
        if (eventStatusDAO == null) {
            eventStatusDAO = new EventStatusDAO(getConnectionSource(), EventStatus.class);
        }

        return eventStatusDAO;
    }

    public FrahchiseDAO getFrahchiseDAO() throws SQLException {
        if (frahchiseDAO == null) {
            // FrahchiseDAO is built for the Franchise entity.
            frahchiseDAO = new FrahchiseDAO(getConnectionSource(), Franchise.class);
        }

        return frahchiseDAO;
    }

    public GoodsDAO getGoodsDAO() throws SQLException {
        if (goodsDao == null) {
            goodsDao = new GoodsDAO(getConnectionSource(), Good.class);
        }

        return goodsDao;
    }

    public EventsDAO getEventsDAO() throws SQLException {
        if (eventsDAO == null) {
            eventsDAO = new EventsDAO(getConnectionSource(), Event.class);
        }

        return eventsDAO;
    }

    public NotificationsDAO getNotificationsDAO() throws SQLException {
        if (notifivationsDao == null) {
            notifivationsDao = new NotificationsDAO(getConnectionSource(), Notification.class);
        }

        return notifivationsDao;
    }

    public ComboItemCartDAO getComboItemCartDAO() throws SQLException {
        if (comboItemCartDAO == null) {
            // ComboItemCartDAO is bound to ComboMenuItemCart rows.
            comboItemCartDAO = new ComboItemCartDAO(getConnectionSource(), ComboMenuItemCart.class);
        }

        return comboItemCartDAO;
    }

    public MenuItemCartDAO getMenuItemCartDAO() throws SQLException {
        if (menuItemCartDAO == null) {
            menuItemCartDAO = new MenuItemCartDAO(getConnectionSource(), MenuItemCart.class);
        }

        return menuItemCartDAO;
    }


	public NewsDAO getNewsDAO() throws SQLException {
		if (newsDao == null) {
			newsDao = new NewsDAO(getConnectionSource(), News.class);
		}

		return newsDao;
	}

	public PresentDAO getPresentDAO() throws SQLException {
		if (presentDao == null) {
			presentDao = new PresentDAO(getConnectionSource(), Present.class);
		}

		return presentDao;
	}

	public CategoryDAO getCategoryDAO() throws SQLException {
		if (categoryDao == null) {
			categoryDao = new CategoryDAO(getConnectionSource(), Category.class);
		}

		return categoryDao;
	}

	public CalianyDAO getCalianyDAO() throws SQLException {
		if (calianyDao == null) {
			// CalianyDAO works on the Additional table.
			calianyDao = new CalianyDAO(getConnectionSource(), Additional.class);
		}

		return calianyDao;
	}

    public ComboMenuDAO getComboMenuDAO() throws SQLException {
        if (comboMenuDAO == null) {
            // ComboMenuDAO works on ComboCategory rows.
            comboMenuDAO = new ComboMenuDAO(getConnectionSource(), ComboCategory.class);
        }

        return comboMenuDAO;
    }

    public ComboGoodsDAO getComboGoodsDAO() throws SQLException {
        if (comboGoodsDao == null) {
            comboGoodsDao = new ComboGoodsDAO(getConnectionSource(), ComboGood.class);
        }

        return comboGoodsDao;
    }

	/**
	 * After the superclass releases the connection, the fields named here are set to null, so
	 * their getters build fresh DAOs on the next call. The other cached fields keep their existing
	 * objects.
	 */
	@Override
	public void close() {
		super.close();
		goalDao = null;
		newsDao = null;
		presentDao = null;
		categoryDao = null;
		goodsDao = null;

		calianyDao = null;

        comboMenuDAO = null;

        comboGoodsDao = null;
	}
}
