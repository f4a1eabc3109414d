// Stand-in for the app's backend (https://api.example/api/v1/...): the mall - item categories and the products that
// suit a style, deals, a product's sellers, specs and comments (kept in memory, newest first; posting needs uid +
// token).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubApiServer.Refusal;
import static stubserver.StubApiServer.Request;
import static stubserver.StubApiServer.data;
import static stubserver.StubApiServer.discount;
import static stubserver.StubApiServer.object;
import static stubserver.StubApiServer.page;
import static stubserver.StubApiServer.route;

final class MallApi {

    private MallApi() {
    }

    static void register() {
        route("GET", "/api/v1/suggest_item_categories", MallApi::categories);
        route("GET", "/api/v1/suggest_items", MallApi::suggestItems);
        route("GET", "/api/v1/groupon_items", MallApi::deals);
        route("GET", "/api/v1/source_items", MallApi::sources);
        route("GET", "/api/v1/items/detail", MallApi::detail);
        route("GET", "/api/v1/items/comments_list", MallApi::commentsList);
        route("POST", "/api/v1/items/post_comment", MallApi::postComment);
    }

    /** {item_categories: [{id, name, image, count}]}, count = the products of that category that suit the style. */
    static JsonElement categories(Request request) {
        int styleId = StubApiServer.style(request).id;
        JsonArray categories = new JsonArray();
        for (StubData.ItemCategory category : data.item_categories) {
            int count = 0;
            for (StubData.Product product : data.products) {
                if (product.item_category_id == category.id && product.style_ids.contains(styleId)) {
                    count++;
                }
            }
            categories.add(object("id", category.id, "name", category.name, "image", category.image, "count", count));
        }
        return object("item_categories", categories);
    }

    /** {items: [...]}: the products of the category that suit the style, paged. */
    static JsonElement suggestItems(Request request) {
        int styleId = StubApiServer.style(request).id;
        int categoryId = request.number("item_category_id");
        int page = request.page();
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (StubData.Product product : data.products) {
            if (product.item_category_id == categoryId && product.style_ids.contains(styleId)) {
                items.add(object("id", product.id, "title", product.title, "image", product.image,
                        "price", product.price, "original_price", product.original_price,
                        "discount", discount(product.price, product.original_price)));
            }
        }
        return object("items", page(items, page));
    }

    /** {items: [...]}: the deals, paged. */
    static JsonElement deals(Request request) {
        int page = request.page();
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (StubData.Deal deal : data.deals) {
            items.add(object("id", deal.id, "title", deal.title, "image", deal.image,
                    "price", deal.price, "original_price", deal.original_price,
                    "discount", discount(deal.price, deal.original_price),
                    "free_ship", deal.free_ship, "hot", deal.hot, "source", deal.source, "url", deal.url));
        }
        return object("items", page(items, page));
    }

    /** {source_items: [{type, openid, price, url}]}: the product's sellers, paged. */
    static JsonElement sources(Request request) {
        int itemId = product(request).id;
        int page = request.page();
        List<JsonElement> sources = new ArrayList<JsonElement>();
        for (StubData.Source source : data.sources) {
            if (source.item_id == itemId) {
                sources.add(object("type", source.type, "openid", source.openid, "price", source.price, "url", source.url));
            }
        }
        return object("source_items", page(sources, page));
    }

    /** {specs: [{key, value, url}]} of the product. */
    static JsonElement detail(Request request) {
        return object("specs", product(request).specs);
    }

    /** The product's comments, newest first, paged. */
    static JsonElement commentsList(Request request) {
        int itemId = product(request).id;
        return StubApiServer.comments("item", itemId, null, request.page());
    }

    /** Keeps the comment (or reply, with parent_comment_id) and answers it as listed. */
    static JsonElement postComment(Request request) {
        return StubApiServer.postComment(request, "item", product(request).id);
    }

    private static StubData.Product product(Request request) {
        StubData.Product product = data.product(request.number("item_id"));
        if (product == null) {
            throw new Refusal(404, "没有这个商品");
        }
        return product;
    }
}
