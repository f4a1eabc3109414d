// Stand-in for the app's backend (https://api.example/api/v1/users/...): accounts (sign checked) and each user's
// cars (uid + token checked), kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

import static stubserver.StubApiServer.Refusal;
import static stubserver.StubApiServer.Request;
import static stubserver.StubApiServer.checkSign;
import static stubserver.StubApiServer.data;
import static stubserver.StubApiServer.object;
import static stubserver.StubApiServer.route;
import static stubserver.StubApiServer.signedInUser;

final class UserApi {

    private UserApi() {
    }

    static void register() {
        route("POST", "/api/v1/users/login", UserApi::login);
        route("POST", "/api/v1/users/oauth_login", UserApi::oauthLogin);
        route("POST", "/api/v1/users/register", UserApi::register);
        route("POST", "/api/v1/users/check_phone", UserApi::checkPhone);
        route("POST", "/api/v1/users/reset_password", UserApi::resetPassword);
        route("POST", "/api/v1/users/sync_default_car", UserApi::syncDefaultCar);
        route("GET", "/api/v1/users/car_list", UserApi::carList);
        route("POST", "/api/v1/users/add_car", UserApi::addCar);
        route("POST", "/api/v1/users/set_default_car", UserApi::setDefaultCar);
        route("POST", "/api/v1/users/update_car_info", UserApi::updateCarInfo);
        route("POST", "/api/v1/users/remove_car", UserApi::removeCar);
    }

    /** {user, default_car}; default_car is {} when the user has none. Wrong phone or password: 401. */
    static JsonElement login(Request request) {
        checkSign(request);
        StubData.User user = data.userByPhone(request.text("phone"));
        if (user == null || user.password == null || !user.password.equals(request.text("password"))) {
            throw new Refusal(401, "手机号或密码错误");
        }
        return loginAnswer(user);
    }

    /** Signs in the user of that platform account, making one on first use. */
    static JsonElement oauthLogin(Request request) {
        checkSign(request);
        String source = request.text("oauth_source");
        String oauthId = request.text("oauth_id");
        for (StubData.User user : data.users) {
            if (source.equals(user.oauth_source) && oauthId.equals(user.oauth_id)) {
                return loginAnswer(user);
            }
        }
        StubData.User user = newUser(null, null, request.text("nick"), request.get("avatar"));
        user.oauth_source = source;
        user.oauth_id = oauthId;
        return loginAnswer(user);
    }

    /** {user}; a phone already registered: 409. */
    static JsonElement register(Request request) {
        checkSign(request);
        String phone = request.text("phone");
        if (data.userByPhone(phone) != null) {
            throw new Refusal(409, "该手机号已注册");
        }
        StubData.User user = newUser(phone, request.text("password"), request.text("nick"), null);
        return object("user", userJson(user));
    }

    /** 200 when the phone is free, 409 when it is registered (the client goes by the status only). */
    static JsonElement checkPhone(Request request) {
        checkSign(request);
        String phone = request.text("phone");
        if (data.userByPhone(phone) != null) {
            throw new Refusal(409, "该手机号已注册");
        }
        return object("phone", phone, "registered", false);
    }

    /** Sets a registered phone's password; an unknown phone: 404. */
    static JsonElement resetPassword(Request request) {
        checkSign(request);
        StubData.User user = data.userByPhone(request.text("phone"));
        if (user == null) {
            throw new Refusal(404, "该手机号未注册");
        }
        user.password = request.text("password");
        return object("success", true);
    }

    /** Keeps the app's default car as the user's default: the user's car of that style, else a new car. */
    static JsonElement syncDefaultCar(Request request) {
        StubData.User user = signedInUser(request);
        StubData.Style style = StubApiServer.style(request);
        long startedAt = request.longNumber("started_at");
        StubData.Car car = null;
        for (StubData.Car own : data.carsOf(user.uid)) {
            if (own.style_id == style.id && (car == null || own.car_id == user.default_car_id)) {
                car = own;
            }
        }
        if (car == null) {
            car = newCar(user, style.id);
        }
        car.started_at = startedAt;
        car.plate_number = request.get("plate_number") == null ? "" : request.get("plate_number");
        user.default_car_id = car.car_id;
        return object("success", true, "car_id", car.car_id);
    }

    /** {cars: [...]}, the user's cars in the order added. */
    static JsonElement carList(Request request) {
        StubData.User user = signedInUser(request);
        JsonArray cars = new JsonArray();
        for (StubData.Car car : data.carsOf(user.uid)) {
            cars.add(carJson(car));
        }
        return object("cars", cars);
    }

    /** {success, car_id}; the first car a user adds becomes the default. */
    static JsonElement addCar(Request request) {
        StubData.User user = signedInUser(request);
        int styleId = StubApiServer.style(request).id;
        long startedAt = request.longNumber("started_at");
        StubData.Car car = newCar(user, styleId);
        car.started_at = startedAt;
        if (user.default_car_id == 0) {
            user.default_car_id = car.car_id;
        }
        return object("success", true, "car_id", car.car_id);
    }

    /** Makes the user's (first) car of that style the default; none of that style: 404. */
    static JsonElement setDefaultCar(Request request) {
        StubData.User user = signedInUser(request);
        int styleId = request.number("style_id");
        for (StubData.Car car : data.carsOf(user.uid)) {
            if (car.style_id == styleId) {
                user.default_car_id = car.car_id;
                return object("success", true, "car_id", car.car_id);
            }
        }
        throw new Refusal(404, "没有这个车型的车辆");
    }

    /** Sets the style, start, mileage and plate of one of the user's cars. */
    static JsonElement updateCarInfo(Request request) {
        StubData.User user = signedInUser(request);
        StubData.Car car = ownCar(user, request);
        int styleId = StubApiServer.style(request).id;
        long startedAt = request.longNumber("started_at");
        int drivedMeter = request.number("drived_meter");
        car.style_id = styleId;
        car.started_at = startedAt;
        car.drived_meter = drivedMeter;
        car.plate_number = request.get("plate_number") == null ? "" : request.get("plate_number");
        return object("success", true, "car_id", car.car_id);
    }

    /** Removes one of the user's cars; removing the default makes the next remaining car (if any) the default. */
    static JsonElement removeCar(Request request) {
        StubData.User user = signedInUser(request);
        StubData.Car car = ownCar(user, request);
        data.cars.remove(car);
        if (user.default_car_id == car.car_id) {
            List<StubData.Car> left = data.carsOf(user.uid);
            user.default_car_id = left.isEmpty() ? 0 : left.get(0).car_id;
        }
        return object("success", true, "car_id", car.car_id);
    }

    private static StubData.Car ownCar(StubData.User user, Request request) {
        StubData.Car car = data.car(request.number("car_id"));
        if (car == null || car.uid != user.uid) {
            throw new Refusal(404, "没有这辆车");
        }
        return car;
    }

    private static StubData.User newUser(String phone, String password, String nick, String avatar) {
        StubData.User user = new StubData.User();
        user.uid = data.nextUid();
        user.phone = phone;
        user.password = password;
        user.nick = nick;
        user.avatar = avatar;
        user.token = UUID.randomUUID().toString();
        data.users.add(user);
        return user;
    }

    private static StubData.Car newCar(StubData.User user, int styleId) {
        StubData.Car car = new StubData.Car();
        car.car_id = data.nextCarId();
        car.uid = user.uid;
        car.style_id = styleId;
        car.plate_number = "";
        data.cars.add(car);
        return car;
    }

    private static JsonObject loginAnswer(StubData.User user) {
        StubData.Car defaultCar = data.car(user.default_car_id);
        return object("user", userJson(user), "default_car", defaultCar == null ? new JsonObject() : carJson(defaultCar));
    }

    private static JsonObject userJson(StubData.User user) {
        return object("uid", user.uid, "nick", user.nick, "token", user.token, "avatar", user.avatar);
    }

    private static JsonObject carJson(StubData.Car car) {
        StubData.Style style = data.style(car.style_id);
        StubData.Serie serie = data.serie(style.serie_id);
        StubData.Brand brand = data.brand(serie.brand_id);
        return object("car_id", car.car_id, "style_id", style.id, "style_name", style.name,
                "brand_name", brand.name, "brand_image", brand.image,
                "serie_name", serie.name, "serie_image", serie.image,
                "plate_number", car.plate_number, "started_at", car.started_at, "drived_meter", car.drived_meter);
    }
}
