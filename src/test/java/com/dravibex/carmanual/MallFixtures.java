/*
 * Writes the preferences that the mall and maintenance screens read, and builds product entities
 * in the shape the stub server lists them. Every write goes through PreferenceConfig, the same
 * store the screens read.
 */
package com.dravibex.carmanual;

import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.MallProudctEntity;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.entity.UserInfoEntity;

/**
 * Test helper: the stored state the mall and maintenance screens read (default car, user) and products as the server
 * lists them.
 */
public final class MallFixtures {

    private MallFixtures() {
    }

    /** The seeded car of stubs/server/data.json: style 111. */
    public static void saveDefaultCar(int styleId) {
        UserCarEntity car = new UserCarEntity();
        car.setBrand_name("奥迪");
        car.setSerie_name("奥迪A4L");
        car.setStyle_name("2015款 35 TFSI 自动标准型");
        car.setStyle_id(styleId);
        PreferenceConfig.saveDefaultCar(car);
    }

    /** The seeded user 小王 (uid 1). */
    public static void logIn() {
        logIn("token-0001-xiaowang");
    }

    /** The seeded user 小王 (uid 1) holding the given token; another than the seeded one, the server refuses. */
    public static void logIn(String token) {
        UserInfoEntity user = new UserInfoEntity();
        user.setUid(1);
        user.setNick("小王");
        user.setToken(token);
        PreferenceConfig.saveUserInfo(user);
    }

    public static MallProudctEntity product(int id, String title, double price, double originalPrice) {
        MallProudctEntity product = new MallProudctEntity();
        product.setId(id);
        product.setTitle(title);
        product.setPrice(price);
        product.setOriginal_price(originalPrice);
        // The discount is price over original price, rounded to two places: 45 over 60 gives 75
        // and then 0.75, and 33 over 99 gives 33 and then 0.33.
        product.setDiscount(Math.round(price / originalPrice * 100) / 100.0);
        // The image path is built from the id, so each product gets its own.
        product.setImage("http://api.example/img/item/" + id + ".png");
        return product;
    }
}
