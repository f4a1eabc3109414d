/*
 * Builds the query or form parameters for each server call the app makes and hands them to
 * CarHttpClient, which picks the base path and sends the request asynchronously. Each method
 * returns at once, and the outcome arrives only through the supplied handler. Catalog calls send
 * only ids. Calls that personalise results add uid when a nickname is stored. Account calls always
 * add uid and token from PreferenceConfig. Login-style calls attach a sign that AuthUtil builds
 * from their own parameters. Every call shares CarHttpClient's single client and cookie store.
 */
package com.dravibex.carmanual.https;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.config.SysConstant;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.entity.UserInfoEntity;
import com.dravibex.carmanual.utils.AuthUtil;

public class CarApi {
    /**
     * 获取品牌信息
     *
     * @param responseHandler
     */
    public static void getBrands(AsyncHttpResponseHandler responseHandler) {
        // Sends no parameters; CarHttpClient.get appends the relative name brands to the versioned
        // base, and the brand list comes back only through responseHandler.
        RequestParams params = new RequestParams();
        CarHttpClient.get("brands", params, responseHandler);
    }

    /**
     * 取消所有请求
     */
    public static void cancelAll() {
        // Cancels every pending request on the shared client, not only catalog ones, so a call
        // from one screen also stops requests that another screen started.
        CarHttpClient.cancelAll();
    }

    /**
     * 获取app信息
     *
     * @param responseHandler
     */
    public static void getEnv(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // version_no passes SysConstant.SYS_API_VERSION to get_env, and the request goes through
        // getEnv, which uses the unversioned base rather than the one ending in v1.
        params.add("version_no", SysConstant.SYS_API_VERSION);
        CarHttpClient.getEnv("get_env", params, responseHandler);
    }

    /**
     * 获取车系信息
     *
     * @param brand_id        服务器返回下来的品牌id
     * @param responseHandler
     */
    public static void getSeries(int brand_id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The int id is sent as its decimal text, so brand_id 12 becomes "12"; no range is
        // checked, and 0 or a negative id is sent as it is.
        params.add("brand_id", String.valueOf(brand_id));
        CarHttpClient.get("series", params, responseHandler);
    }

    /*** 获取车型信息
     * @param serie_id        服务器返回下来的车系id
     * @param responseHandler
     */
    public static void getStyles(int serie_id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // serie_id is sent unchecked as decimal text, the same way getSeries sends brand_id.
        params.add("serie_id", String.valueOf(serie_id));
        CarHttpClient.get("styles", params, responseHandler);
    }

    /***
     * @param style_id  服务器返回下来的车型id
     * @param responseHandler
     */
    public static void getManual(int style_id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("style_id", String.valueOf(style_id));
        // uid is added only when a nickname is stored: TextUtils.isEmpty treats both a null and an
        // empty nick as empty, and the manual is then requested without uid. getUserInfo must
        // return an object, because it is dereferenced without a check.
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        if (!TextUtils.isEmpty(userInfoEntity.getNick())) {
            params.add("uid", String.valueOf(userInfoEntity.getUid()));
        }
        CarHttpClient.get("manual", params, responseHandler);
    }

    /*** 获取shop定点内容
     * @param style_id        传入style_id选择了车型是内容
     * @param responseHandler
     */
    public static void getShop(int style_id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // 4s_service is resolved under the versioned base like the other catalog calls; only
        // style_id is sent, with no uid.
        params.add("style_id", String.valueOf(style_id));
        CarHttpClient.get("4s_service", params, responseHandler);

    }
    /**** 获取买东西页面内容
     * @param style_id        传入style_id选择了车型是内容
     * @param responseHandler
     */
    public static void getMallCategories(int style_id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Only style_id is sent, so the category request carries nothing about the logged-in user.
        params.add("style_id", String.valueOf(style_id));
        CarHttpClient.get("suggest_item_categories", params, responseHandler);
    }

    /**
     * Requests one page of groupon_items; page is sent exactly as given, with no lower bound, no
     * style filter and no user id.
     */
    public static void getGroupon(int page, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(page));
        CarHttpClient.get("groupon_items", params, responseHandler);

    }

    public static void getSuggest(int style_id, int item_category_id, int page, AsyncHttpResponseHandler responseHandler) {
        // Combines style, category and page. For example, style 5, category 3, page 2 sends
        // style_id=5, item_category_id=3 and page=2, plus uid when a nick is stored.
        RequestParams params = new RequestParams();
        params.add("style_id", String.valueOf(style_id));
        params.add("item_category_id", String.valueOf(item_category_id));
        params.add("page", String.valueOf(page));
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        if (!TextUtils.isEmpty(userInfoEntity.getNick())) {
            params.add("uid", String.valueOf(userInfoEntity.getUid()));
        }
        CarHttpClient.get("suggest_items", params, responseHandler);
    }

    /**
     * 来源
     *
     * @param item_id
     * @param page
     * @param responseHandler
     */
    public static void getSource(int item_id, int page, AsyncHttpResponseHandler responseHandler) {
        // Pages through the source_items of one item; uid is attached under the same nickname rule
        // as getManual.
        RequestParams params = new RequestParams();
        params.add("item_id", String.valueOf(item_id));
        params.add("page", String.valueOf(page));
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        if (!TextUtils.isEmpty(userInfoEntity.getNick())) {
            params.add("uid", String.valueOf(userInfoEntity.getUid()));
        }
        CarHttpClient.get("source_items", params, responseHandler);

    }

    /**
     * advise，行车建议接口
     *
     * @param style_id
     * @param distance
     * @param time
     * @param responseHandler
     */
    public static void getAdvise(int style_id, int distance, long time, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("style_id", String.valueOf(style_id));
        params.add("style_id", String.valueOf(style_id));
        params.add("distance", String.valueOf(distance));
        // time is optional: 0 or below leaves the key out. For example, getAdvise(7, 3000, 0, h)
        // sends only the style, distance=3000 and, when a nick is stored, uid.
        if (time > 0) {
            params.add("time", String.valueOf(time));
        }
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        if (!TextUtils.isEmpty(userInfoEntity.getNick())) {
            params.add("uid", String.valueOf(userInfoEntity.getUid()));
        }
        CarHttpClient.get("get_advise", params, responseHandler);
    }

    /**
     * oauth_login
     *
     * @param oauth_id
     * @param oauth_source
     * @param nick
     * @param gender
     * @param avatar
     * @param responseHandler
     */
    public static void oauth_login(String oauth_id, String oauth_source, String nick, int gender, String avatar, AsyncHttpResponseHandler responseHandler) {
        // Each argument goes through String.valueOf, so a null string is sent as the text null
        // rather than skipped. The concatenation below renders null the same way, so the signed
        // string still matches what is sent.
        RequestParams params = new RequestParams();
        params.add("oauth_id", String.valueOf(oauth_id));
        params.add("oauth_source", String.valueOf(oauth_source));
        params.add("nick", String.valueOf(nick));
        params.add("gender", String.valueOf(gender));
        params.add("avatar", String.valueOf(avatar));
        // signNoKey joins the same five values as key=value pairs with &, in alphabetical key
        // order and without URL encoding. AuthUtil.getSign turns it into the sign parameter, so
        // renaming or reordering a field here changes the string that is signed.
        String signNoKey = "avatar=" + avatar
                + "&gender=" + String.valueOf(gender)
                + "&nick=" + nick
                + "&oauth_id=" + oauth_id
                + "&oauth_source=" + oauth_source;
        String sign = AuthUtil.getSign(signNoKey);
        params.add("sign", sign);
        CarHttpClient.postUser("oauth_login", params, responseHandler);
    }

    /**
     * register
     *
     * @param phone
     * @param nick
     * @param password
     * @param responseHandler
     */
    public static void register(String phone, String nick, String password, AsyncHttpResponseHandler responseHandler) {
        // Follows the oauth_login pattern: plain form parameters first, then a sign over the same
        // values.
        RequestParams params = new RequestParams();
        params.add("phone", String.valueOf(phone));
        params.add("password", String.valueOf(password));
        params.add("nick", String.valueOf(nick));
        // The keys are again in alphabetical order; for nick a, password b and phone c, the signed
        // string is nick=a&password=b&phone=c.
        String signNoKey = "nick=" + nick
                + "&password=" + password
                + "&phone=" + phone;
        String sign = AuthUtil.getSign(signNoKey);
        params.add("sign", sign);
        CarHttpClient.postUser("register", params, responseHandler);
    }

    /**
     * login
     *
     * @param phone
     * @param password
     * @param responseHandler
     */
    public static void login(String phone, String password, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("phone", String.valueOf(phone));
        params.add("password", String.valueOf(password));
        // Signed over the same two fields as reset_password. The form is posted under users/
        // through postUser, which attaches the shared cookie store, so any cookie the server sets
        // is kept for later calls.
        String signNoKey = "password=" + password
                + "&phone=" + phone;
        String sign = AuthUtil.getSign(signNoKey);
        params.add("sign", sign);
        CarHttpClient.postUser("login", params, responseHandler);
    }


    /**
     * sync_default_car，同步默认车辆信息
     * plate_number 车牌号码
     *
     * @param responseHandler
     */
    public static void sync_default_car(AsyncHttpResponseHandler responseHandler) {
        // Takes no arguments: the uid and token, and the default car's style, start time and
        // plate, all come from what PreferenceConfig has stored. A default car must therefore be
        // saved before calling, since the result of getDefaultCar is dereferenced directly.
        RequestParams params = new RequestParams();
        UserCarEntity userCarEntity = PreferenceConfig.getDefaultCar();
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        params.add("uid", String.valueOf(userInfoEntity.getUid()));
        params.add("token", String.valueOf(userInfoEntity.getToken()));
        params.add("style_id", String.valueOf(userCarEntity.getStyle_id()));
        params.add("started_at", String.valueOf(userCarEntity.getStarted_at()));
        params.add("plate_number", String.valueOf(userCarEntity.getPlate_number()));
        CarHttpClient.postUser("sync_default_car", params, responseHandler);
    }

    /**
     * 设置默认车辆
     *
     * @param style_id
     * @param responseHandler
     */
    public static void set_default_car(int style_id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Sends only the style plus the credentials; uid and token are always added, even when no
        // nick is stored.
        params.add("style_id", String.valueOf(style_id));
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        params.add("uid", String.valueOf(userInfoEntity.getUid()));
        params.add("token", String.valueOf(userInfoEntity.getToken()));
        CarHttpClient.postUser("set_default_car", params, responseHandler);
    }

    /**
     * add_car，将车型加入用户常用车，相当于收藏车型
     *
     * @param style_id
     * @param started_at
     * @param responseHandler
     */
    public static void add_car(int style_id, long started_at, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // started_at is the caller's long value, sent as decimal text; it is not read from the
        // stored default car.
        params.add("style_id", String.valueOf(style_id));
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        params.add("uid", String.valueOf(userInfoEntity.getUid()));
        params.add("started_at", String.valueOf(started_at));
        params.add("token", String.valueOf(userInfoEntity.getToken()));
        CarHttpClient.postUser("add_car", params, responseHandler);
    }

    /**
     * remove_car，将车辆从用户常用车中移除
     *
     * @param car_id
     * @param responseHandler
     */
    public static void remove_car(int car_id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // car_id identifies one car in the user's list rather than a style; uid and token are
        // always sent with it.
        params.add("car_id", String.valueOf(car_id));
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        params.add("uid", String.valueOf(userInfoEntity.getUid()));
        params.add("token", String.valueOf(userInfoEntity.getToken()));
        CarHttpClient.postUser("remove_car", params, responseHandler);
    }

    /**
     * update_car_info
     *
     * @param userCarEntity
     * @param responseHandler
     */
    public static void update_car_info(UserCarEntity userCarEntity, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        // The car fields below are read from the given entity rather than from the stored default
        // car, so the entity may describe any car in the user's list.
        params.add("uid", String.valueOf(userInfoEntity.getUid()));
        params.add("token", String.valueOf(userInfoEntity.getToken()));
        params.add("car_id", String.valueOf(userCarEntity.getCar_id()));
        params.add("style_id", String.valueOf(userCarEntity.getStyle_id()));
        params.add("started_at", String.valueOf(userCarEntity.getStarted_at()));
        params.add("drived_meter", String.valueOf(userCarEntity.getDrived_meter()));
        // plate_number is always present: a null or an empty plate sends an empty string, so the
        // key is never omitted and never holds the text null.
        if (!TextUtils.isEmpty(userCarEntity.getPlate_number())) {
            params.add("plate_number", String.valueOf(userCarEntity.getPlate_number()));
        } else {
            params.add("plate_number", "");
        }
        CarHttpClient.postUser("update_car_info", params, responseHandler);
    }


    /***
     * car_list，获取车辆列表信息
     * @param responseHandler
     */

    public static void car_list(AsyncHttpResponseHandler responseHandler) {
        // car_list is a GET under users/, sent through getUser, so the credentials travel as query
        // parameters.
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(userInfoEntity.getUid()));
        params.add("token", String.valueOf(userInfoEntity.getToken()));
        CarHttpClient.getUser("car_list", params, responseHandler);
    }

    /**
     * check_phone
     *
     * @param phone
     * @param responseHandler
     */
    public static void check_phone(String phone, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Signed over the phone alone; for phone abc, the signed string is phone=abc. The result
        // is posted to users/check_phone.
        params.add("phone", String.valueOf(phone));
        String signNoKey = "phone=" + phone;
        String sign = AuthUtil.getSign(signNoKey);
        params.add("sign", sign);
        CarHttpClient.postUser("check_phone", params, responseHandler);
    }

    /**
     * reset_password
     *
     * @param phone
     * @param password
     * @param responseHandler
     */
    public static void reset_password(String phone, String password, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Signed exactly like login, over password and then phone; only the endpoint differs.
        params.add("phone", String.valueOf(phone));
        params.add("password", String.valueOf(password));
        String signNoKey = "password=" + password
                + "&phone=" + phone;
        String sign = AuthUtil.getSign(signNoKey);
        params.add("sign", sign);
        CarHttpClient.postUser("reset_password", params, responseHandler);
    }

    /**
     * 对应详情的接口
     *
     * @param style_id
     * @param auto_part_id
     * @param response_handler
     */
    public static void maintain_detail(int style_id, int auto_part_id, AsyncHttpResponseHandler response_handler) {
        RequestParams params = new RequestParams();
        // detail is resolved under maintains/ by getMaintains, so it does not collide with the
        // items detail call. uid follows the same nickname rule as getManual.
        params.add("auto_part_id", String.valueOf(auto_part_id));
        params.add("style_id", String.valueOf(style_id));

        UserInfoEntity user_info = PreferenceConfig.getUserInfo();
        if (!TextUtils.isEmpty(user_info.getNick())) {
            params.add("uid", String.valueOf(user_info.getUid()));
        }

        CarHttpClient.getMaintains("detail", params, response_handler);
    }

    /**
     * 增保养评论时调用的接口
     *
     * @param auto_part_id
     * @param body
     * @param parent_comment_id
     * @param response_handler
     */
    public static void post_maintain_comment(int auto_part_id, String body, int parent_comment_id, AsyncHttpResponseHandler response_handler) {
        RequestParams params = new RequestParams();
        // uid and token are always sent. style_id comes from the stored default car rather than
        // from a parameter, so a comment is tied to whichever car is the default when it is
        // posted.
        UserInfoEntity user_info = PreferenceConfig.getUserInfo();
        params.add("uid", String.valueOf(user_info.getUid()));
        params.add("token", String.valueOf(user_info.getToken()));
        UserCarEntity user_car = PreferenceConfig.getDefaultCar();
        params.add("style_id", String.valueOf(user_car.getStyle_id()));
        params.add("body", String.valueOf(body));
        params.add("auto_part_id", String.valueOf(auto_part_id));
        // A parent_comment_id of 0 or below marks a top-level comment and the key is left out; a
        // positive id, such as 42, makes the post a reply to that comment.
        if (parent_comment_id > 0) {
            params.add("parent_comment_id", String.valueOf(parent_comment_id));
        }
        CarHttpClient.postMaintains("post_comment", params, response_handler);
    }


    /**
     * 增保养评论列表时调用的接口
     *
     * @param style_id
     * @param auto_part_id
     * @param page
     * @param response_handler
     */
    public static void maintain_comments_list(int style_id, int auto_part_id, int page, AsyncHttpResponseHandler response_handler) {

        RequestParams params = new RequestParams();
        PreferenceConfig.getDefaultCar();
        // No credentials are sent here: only part, page and style, with style_id taken from the
        // argument.
        params.add("auto_part_id", String.valueOf(auto_part_id));
        params.add("page", String.valueOf(page));
        params.add("style_id", String.valueOf(style_id));
        CarHttpClient.getMaintains("comments_list", params, response_handler);
    }

    /**
     * 商品评论时调用的接口
     *
     * @param item_id
     * @param body
     * @param parent_comment_id
     * @param response_handler
     */
    public static void post_items_comment(int item_id, String body, int parent_comment_id, AsyncHttpResponseHandler response_handler) {
        // Mirrors post_maintain_comment, but keys the comment by item_id and posts under items/;
        // style_id again comes from the default car.
        RequestParams params = new RequestParams();
        UserInfoEntity user_info = PreferenceConfig.getUserInfo();
        params.add("uid", String.valueOf(user_info.getUid()));
        params.add("token", String.valueOf(user_info.getToken()));
        UserCarEntity user_car = PreferenceConfig.getDefaultCar();
        params.add("style_id", String.valueOf(user_car.getStyle_id()));
        params.add("body", String.valueOf(body));
        params.add("item_id", String.valueOf(item_id));
        // As above, an id of 0 or below posts a top-level comment.
        if (parent_comment_id > 0) {
            params.add("parent_comment_id", String.valueOf(parent_comment_id));
        }
        CarHttpClient.postItems("post_comment", params, response_handler);
    }

    /**
     * 商品评论列表时调用的接口
     *
     * @param item_id
     * @param page
     * @param response_handler
     */
    public static void items_comments_list(int item_id, int page, AsyncHttpResponseHandler response_handler) {
        RequestParams params = new RequestParams();
        // Paged listing under items/comments_list with no user data; page is sent as given.
        params.add("item_id", String.valueOf(item_id));
        params.add("page", String.valueOf(page));
        CarHttpClient.getItems("comments_list", params, response_handler);
    }

    /**
     * 商品详情接口
     *
     * @param item_id
     * @param response_handler
     */
    public static void item_detail(int item_id, AsyncHttpResponseHandler response_handler) {
        RequestParams params = new RequestParams();
        // uid is attached only when a nick is stored, as in maintain_detail, and the request goes
        // to items/detail.
        params.add("item_id", String.valueOf(item_id));
        UserInfoEntity user_info = PreferenceConfig.getUserInfo();
        if (!TextUtils.isEmpty(user_info.getNick())) {
            params.add("uid", String.valueOf(user_info.getUid()));
        }
        CarHttpClient.getItems("detail", params, response_handler);
    }

}
