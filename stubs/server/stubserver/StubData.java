// Stand-in for the app's backend (https://api.example/api/...): the data the stub API server answers from,
// read from stubs/server/data.json; users, cars and comments change in memory while it runs.
package stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class StubData {

    static final String DEFAULT_PATH = "stubs/server/data.json";

    String auth_key;
    Env env;
    String shop_city;
    List<Brand> brands;
    List<Serie> series;
    List<Style> styles;
    List<Schedule> schedules;
    List<MaintainItem> maintain_items;
    List<ItemCategory> item_categories;
    List<Product> products;
    List<Source> sources;
    List<Deal> deals;
    List<User> users;
    List<Car> cars;
    List<Comment> comments;

    static final class Env {
        String alimm_id;
    }

    static final class Brand {
        int id;
        String name;
        String image;
        String alpha;
    }

    static final class Serie {
        int id;
        int brand_id;
        String name;
        String image;
        String alpha;
    }

    static final class Style {
        int id;
        int serie_id;
        String name;
        int year;
        int schedule_id;
    }

    static final class Schedule {
        int id;
        int meter_1;
        int time_1;
        int meter_2;
        int time_2;
        int meter_gap;
        int time_gap;
        int warranty_meter;
        int warranty_time;
        List<ScheduleEntry> maintains;
    }

    /** One maintenance item in a schedule, with its 4S shop price. */
    static final class ScheduleEntry {
        int mid;
        int meter_1;
        int time_1;
        int meter_2;
        int time_2;
        int meter_gap;
        int time_gap;
        String status;
        String amount;
        String price;
        String hour_fee;

        /** Whether this item is due at the given mileage: its first, second or a later interval service. */
        boolean dueAt(int meter) {
            return meter == meter_1 || meter == meter_2
                    || (meter_gap > 0 && meter > meter_2 && (meter - meter_2) % meter_gap == 0);
        }
    }

    static final class MaintainItem {
        int id;
        String name;
        int item_category_id;
        String image;
        String desc;
        List<Spec> specs;
    }

    static final class Spec {
        String key;
        String value;
        String url;
    }

    static final class ItemCategory {
        int id;
        String name;
        String image;
    }

    static final class Product {
        int id;
        int item_category_id;
        String title;
        String image;
        double price;
        double original_price;
        List<Integer> style_ids;
        List<Spec> specs;
    }

    static final class Source {
        int item_id;
        String type;
        String openid;
        double price;
        String url;
    }

    static final class Deal {
        int id;
        String title;
        String image;
        double price;
        double original_price;
        boolean free_ship;
        boolean hot;
        String source;
        String url;
    }

    static final class User {
        int uid;
        String phone;
        String password;
        String nick;
        String avatar;
        String token;
        int default_car_id;
        String oauth_source;
        String oauth_id;
    }

    static final class Car {
        int car_id;
        int uid;
        int style_id;
        String plate_number;
        long started_at;
        int drived_meter;
    }

    static final class Comment {
        int id;
        /** "maintain" (target_id = auto_part_id) or "item" (target_id = item_id). */
        String kind;
        int target_id;
        int style_id;
        String user_name;
        String avatar;
        String body;
        /** Unix seconds. */
        long create_at;
        int parent_id;
    }

    /** Reads stubs/server/data.json from the working directory. */
    static StubData load() {
        File file = new File(DEFAULT_PATH);
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, StubData.class);
        } catch (IOException e) {
            throw new IllegalStateException("stub API server data not found at " + file.getAbsolutePath()
                    + " (run from the project root)", e);
        }
    }

    /** The first element that the test accepts, or null. */
    static <T> T find(List<T> list, Predicate<T> test) {
        for (T element : list) {
            if (test.test(element)) {
                return element;
            }
        }
        return null;
    }

    Style style(int id) {
        return find(styles, style -> style.id == id);
    }

    Serie serie(int id) {
        return find(series, serie -> serie.id == id);
    }

    Brand brand(int id) {
        return find(brands, brand -> brand.id == id);
    }

    Schedule schedule(int id) {
        return find(schedules, schedule -> schedule.id == id);
    }

    MaintainItem maintainItem(int id) {
        return find(maintain_items, item -> item.id == id);
    }

    Product product(int id) {
        return find(products, product -> product.id == id);
    }

    User user(int uid) {
        return find(users, user -> user.uid == uid);
    }

    User userByPhone(String phone) {
        return find(users, user -> phone.equals(user.phone));
    }

    Car car(int carId) {
        return find(cars, car -> car.car_id == carId);
    }

    List<Car> carsOf(int uid) {
        List<Car> result = new ArrayList<Car>();
        for (Car car : cars) {
            if (car.uid == uid) {
                result.add(car);
            }
        }
        return result;
    }

    Comment comment(int id) {
        return find(comments, comment -> comment.id == id);
    }

    int nextUid() {
        int max = 0;
        for (User user : users) {
            max = Math.max(max, user.uid);
        }
        return max + 1;
    }

    int nextCarId() {
        int max = 0;
        for (Car car : cars) {
            max = Math.max(max, car.car_id);
        }
        return max + 1;
    }

    int nextCommentId() {
        int max = 0;
        for (Comment comment : comments) {
            max = Math.max(max, comment.id);
        }
        return max + 1;
    }
}
