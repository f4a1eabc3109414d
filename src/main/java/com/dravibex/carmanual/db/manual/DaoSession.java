/*
 * Builds one session over a SQLite database that owns a ProductDao and a GrouponDao. Each DAO gets
 * its own copy of the shared DAO config and an identity scope of the chosen type. Once the session
 * is constructed, callers reach the two DAOs through the getters, and clear() empties both
 * identity scopes.
 */
package com.dravibex.carmanual.db.manual;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig productDaoConfig;
    private final DaoConfig grouponDaoConfig;

    private final ProductDao productDao;
    private final GrouponDao grouponDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session a private identity scope. The map must hold an entry for
        // ProductDao, or this line throws a NullPointerException.
        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        grouponDaoConfig = daoConfigMap.get(GrouponDao.class).clone();
        grouponDaoConfig.initIdentityScope(type);

        productDao = new ProductDao(productDaoConfig, this);
        grouponDao = new GrouponDao(grouponDaoConfig, this);

        // Registration maps each entity class to its DAO, so the base session's generic entity
        // operations can find it.
        registerDao(Product.class, productDao);
        registerDao(Groupon.class, grouponDao);
    }
    
    public void clear() {
        productDaoConfig.getIdentityScope().clear();
        grouponDaoConfig.getIdentityScope().clear();
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public GrouponDao getGrouponDao() {
        return grouponDao;
    }

}
