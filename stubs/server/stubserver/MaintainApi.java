// Stand-in for the app's backend (https://api.example/api/v1/maintains/...): a maintenance item's detail for a style,
// and its comments (kept in memory, newest first; posting needs uid + token).
package stubserver;

import com.google.gson.JsonElement;

import static stubserver.StubApiServer.Refusal;
import static stubserver.StubApiServer.Request;
import static stubserver.StubApiServer.data;
import static stubserver.StubApiServer.object;
import static stubserver.StubApiServer.route;

final class MaintainApi {

    private MaintainApi() {
    }

    static void register() {
        route("GET", "/api/v1/maintains/detail", MaintainApi::detail);
        route("GET", "/api/v1/maintains/comments_list", MaintainApi::commentsList);
        route("POST", "/api/v1/maintains/post_comment", MaintainApi::postComment);
    }

    /** {name, desc, status, amount, cycle_time, cycle_distance, hour_fee, price, specs} of the item on the style. */
    static JsonElement detail(Request request) {
        StubData.Schedule schedule = data.schedule(StubApiServer.style(request).schedule_id);
        StubData.MaintainItem item = maintainItem(request);
        for (StubData.ScheduleEntry entry : schedule.maintains) {
            if (entry.mid == item.id) {
                return object("name", item.name, "desc", item.desc, "status", entry.status, "amount", entry.amount,
                        "cycle_time", entry.time_gap, "cycle_distance", entry.meter_gap,
                        "hour_fee", entry.hour_fee, "price", entry.price, "specs", item.specs);
            }
        }
        throw new Refusal(404, "该车型没有这个保养项目");
    }

    /** The comments on the item from owners of that style, newest first, paged. */
    static JsonElement commentsList(Request request) {
        int page = request.page();
        return StubApiServer.comments("maintain", maintainItem(request).id, StubApiServer.style(request).id, page);
    }

    /** Keeps the comment (or reply, with parent_comment_id) and answers it as listed. */
    static JsonElement postComment(Request request) {
        return StubApiServer.postComment(request, "maintain", maintainItem(request).id);
    }

    private static StubData.MaintainItem maintainItem(Request request) {
        StubData.MaintainItem item = data.maintainItem(request.number("auto_part_id"));
        if (item == null) {
            throw new Refusal(404, "没有这个保养项目");
        }
        return item;
    }
}
