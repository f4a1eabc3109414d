// Stand-in for the app's backend (https://api.example/api/...): app settings, the car catalogue (brands, series,
// styles), a style's maintenance manual and 4S prices, and the mileage advice computed from the schedule.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.Instant;
import java.time.ZoneId;

import static stubserver.StubApiServer.Refusal;
import static stubserver.StubApiServer.Request;
import static stubserver.StubApiServer.data;
import static stubserver.StubApiServer.object;
import static stubserver.StubApiServer.route;

final class CatalogApi {

    private CatalogApi() {
    }

    /**
     * Binds each GET path to its handler.
     */
    static void register() {
        route("GET", "/api/get_env", CatalogApi::env);
        route("GET", "/api/v1/brands", CatalogApi::brands);
        route("GET", "/api/v1/series", CatalogApi::series);
        route("GET", "/api/v1/styles", CatalogApi::styles);
        route("GET", "/api/v1/manual", CatalogApi::manual);
        route("GET", "/api/v1/4s_service", CatalogApi::shop);
        route("GET", "/api/v1/get_advise", CatalogApi::advise);
    }

    /** {alimm_id} */
    static JsonElement env(Request request) {
        return object("alimm_id", data.env.alimm_id);
    }

    /** [{id, name, image, alpha}] */
    static JsonElement brands(Request request) {
        JsonArray result = new JsonArray();
        for (StubData.Brand brand : data.brands) {
            result.add(object("id", brand.id, "name", brand.name, "image", brand.image, "alpha", brand.alpha));
        }
        return result;
    }

    /** The series of brand_id: [{id, name, image, alpha}] */
    static JsonElement series(Request request) {
        // A brand with no series, or an unknown id, gives an empty array.
        int brandId = request.number("brand_id");
        JsonArray result = new JsonArray();
        for (StubData.Serie serie : data.series) {
            if (serie.brand_id == brandId) {
                result.add(object("id", serie.id, "name", serie.name, "image", serie.image, "alpha", serie.alpha));
            }
        }
        return result;
    }

    /** The styles of serie_id: [{id, name, year}] */
    static JsonElement styles(Request request) {
        // Same filter as series, keyed on the series id.
        int serieId = request.number("serie_id");
        JsonArray result = new JsonArray();
        for (StubData.Style style : data.styles) {
            if (style.serie_id == serieId) {
                result.add(object("id", style.id, "name", style.name, "year", style.year));
            }
        }
        return result;
    }

    /** The style's schedule: its service mileages and months, warranty, and each item's own schedule. */
    static JsonElement manual(Request request) {
        // The request's style picks the schedule by schedule_id. Each entry is joined with its
        // maintain item for the item's name and category.
        StubData.Schedule schedule = data.schedule(StubApiServer.style(request).schedule_id);
        JsonArray maintains = new JsonArray();
        for (StubData.ScheduleEntry entry : schedule.maintains) {
            StubData.MaintainItem item = data.maintainItem(entry.mid);
            maintains.add(object("mid", entry.mid, "mname", item.name, "item_category_id", item.item_category_id,
                    "meter_1", entry.meter_1, "time_1", entry.time_1, "meter_2", entry.meter_2, "time_2", entry.time_2,
                    "meter_gap", entry.meter_gap, "time_gap", entry.time_gap, "status", entry.status));
        }
        return object("meter_1", schedule.meter_1, "time_1", schedule.time_1,
                "meter_2", schedule.meter_2, "time_2", schedule.time_2,
                "meter_gap", schedule.meter_gap, "time_gap", schedule.time_gap,
                "warranty_meter", schedule.warranty_meter, "warranty_time", schedule.warranty_time,
                "maintains", maintains);
    }

    /** The 4S shop's price of each item on the style's schedule: {city, service: [...]} */
    static JsonElement shop(Request request) {
        // Same schedule and join as manual, but each row carries the 4S amount, price and labour
        // fee instead of the mileage and months.
        StubData.Schedule schedule = data.schedule(StubApiServer.style(request).schedule_id);
        JsonArray service = new JsonArray();
        for (StubData.ScheduleEntry entry : schedule.maintains) {
            StubData.MaintainItem item = data.maintainItem(entry.mid);
            service.add(object("mid", entry.mid, "mname", item.name, "item_category_id", item.item_category_id,
                    "amount", entry.amount, "price", entry.price, "hour_fee", entry.hour_fee));
        }
        return object("city", data.shop_city, "service", service);
    }

    /**
     * The next service at or after the given distance on the style's schedule (meter_1, meter_2, then meter_2 plus
     * whole gaps), the items due there with their 4S prices, and, when time (the car's start, Unix seconds) is given,
     * the date of that service: time plus the schedule's months for it; else 0.
     */
    static JsonElement advise(Request request) {
        StubData.Schedule schedule = data.schedule(StubApiServer.style(request).schedule_id);
        int distance = request.number("distance");
        // Distances below 1 are refused with 400 before any advice is computed.
        if (distance < 1) {
            throw new Refusal(400, "里程须大于 0");
        }
        // Without time, suggest_time is 0.
        long time = request.get("time") == null ? 0 : request.longNumber("time");
        int meter;
        int months;
        // Example schedule: meter_1 5000, meter_2 10000, meter_gap 10000, time_2 6, time_gap 6.
        // Distance 4000 gives 5000, and distance 10000 gives meter_2 exactly.
        if (distance <= schedule.meter_1) {
            meter = schedule.meter_1;
            months = schedule.time_1;
        } else if (distance <= schedule.meter_2) {
            meter = schedule.meter_2;
            months = schedule.time_2;
        } else {
            // Ceiling division. Distance 23000 gives (13000 + 9999) / 10000 = 2, so meter is 30000
            // and months is 6 + 12 = 18. Distance 20000 gives (10000 + 9999) / 10000 = 1, so a
            // distance on a service point keeps that point.
            int gaps = (distance - schedule.meter_2 + schedule.meter_gap - 1) / schedule.meter_gap;
            meter = schedule.meter_2 + gaps * schedule.meter_gap;
            months = schedule.time_2 + gaps * schedule.time_gap;
        }
        JsonArray maintains = new JsonArray();
        for (StubData.ScheduleEntry entry : schedule.maintains) {
            // Only entries that dueAt accepts at the chosen mileage are listed.
            if (entry.dueAt(meter)) {
                StubData.MaintainItem item = data.maintainItem(entry.mid);
                // cycle_time and cycle_distance carry the entry's own time_gap and meter_gap.
                maintains.add(object("mid", entry.mid, "mname", item.name, "item_category_id", item.item_category_id,
                        "image", item.image, "price", entry.price, "hour_fee", entry.hour_fee, "amount", entry.amount,
                        "cycle_time", entry.time_gap, "cycle_distance", entry.meter_gap, "status", entry.status));
            }
        }
        // Calendar months are added to the date in the JVM's default zone, so the result depends
        // on that zone. A month end is clamped, so January 31 plus one month gives the last day of
        // February. The result is epoch seconds again.
        long suggestTime = time > 0
                ? Instant.ofEpochSecond(time).atZone(ZoneId.systemDefault()).plusMonths(months).toEpochSecond() : 0;
        return object("suggest_distance", meter, "suggest_time", suggestTime, "suggest_maintains", maintains);
    }
}
