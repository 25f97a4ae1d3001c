// Stand-in for the game API (http://ws.gamebox.cool/graphql) and the list files of the shop data hosts; part of
// stubserver.StubServer.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in servers (see StubServer): the one game catalogue, stubs/data/catalogue.json,
 * and everything computed from it: the game API's answers (stand-in for http://ws.gamebox.cool/graphql)
 * and the list files of the shop data hosts. main() rewrites those list files under stubs/data.
 */
final class Catalogue {

    /** Generated list files: path under stubs/data, and what they hold. */
    static final String[][] LIST_FILES = {
            {"qn5566.github.io/data/hitogame_2.txt", "popular"},
            {"shop-data.example/data/free_price_gb_2.txt", "free"},
            {"nsshop-data.example/data/party_price_gb.txt", "discounted"},
            {"nsshop-data.example/data/all_price_gb.txt", "games"},
            {"nsshop-data.example/data/dlc_price_gb.txt", "dlc"},
            {"nsshop-data.example/data/gballgame_dlc_new.txt", "dlc by game"},
    };

    static final String IMG = "https://nsshop-data.example/img/";

    private final Map<String, Object> root;
    private final Map<String, Object> countries;
    private final List<Object> items;

    Catalogue(File file) throws IOException {
        root = Json.obj(Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        countries = Json.obj(root.get("countries"));
        items = Json.list(root.get("items"));
    }

    // ------------------------------------------------------------------ prices

    private static double num(Object o) {
        return ((Number) o).doubleValue();
    }

    private static double round2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private long twd(double usd) {
        return Math.round(usd * num(root.get("twdPerUsd")));
    }

    /** One row of a game's price table: {code, name, usd, tw, usdDisc, twDisc, local, effUsd, effTw}. */
    private List<Object[]> prices(Map<String, Object> item) {
        List<Object[]> out = new ArrayList<>();
        double discount = num(item.get("discount"));
        for (Object c : Json.list(item.get("regions"))) {
            Map<String, Object> country = Json.obj(countries.get(c));
            double usd = round2(num(item.get("usd")) * num(country.get("factor")));
            double usdDisc = discount > 0 ? round2(usd * (100 - discount) / 100) : 0.0;
            double eff = discount > 0 ? usdDisc : usd;
            double local = eff * num(country.get("rate"));
            String localText = country.get("symbol") + (num(country.get("decimals")) == 0
                    ? String.format(Locale.ROOT, "%,d", Math.round(local))
                    : String.format(Locale.ROOT, "%,.2f", local));
            out.add(new Object[]{c, country.get("name"), usd, twd(usd), usdDisc, discount > 0 ? twd(usdDisc) : 0L,
                    localText, eff, twd(eff)});
        }
        out.sort((a, b) -> ((Long) a[8]).equals(b[8]) ? ((String) a[0]).compareTo((String) b[0])
                : Long.compare((Long) a[8], (Long) b[8]));
        return out;
    }

    private static boolean discounted(Map<String, Object> item) {
        return num(item.get("discount")) > 0;
    }

    private static boolean free(Map<String, Object> item) {
        return num(item.get("usd")) == 0;
    }

    private boolean historyLowest(Map<String, Object> item) {
        return discounted(item) && item.get("historyLow") == null;
    }

    private Map<String, Object> discountInfo(Object[] min) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("countryCode", min[0]);
        d.put("originUSDPrice", min[2]);
        d.put("originTWDPrice", min[3]);
        d.put("discountUSDPrice", min[4]);
        d.put("discountTWDPrice", min[5]);
        d.put("__typename", "DiscountInfo");
        return d;
    }

    // ------------------------------------------------------------------ rows

    Map<String, Object> item(String id) {
        for (Object o : items) {
            if (Json.obj(o).get("id").equals(id)) {
                return Json.obj(o);
            }
        }
        return null;
    }

    private String eShopUrl(Map<String, Object> item) {
        return Boolean.TRUE.equals(item.get("eShop")) ? "https://shop-data.example/eshop/" + item.get("id") : "";
    }

    private static String videoLink(Map<String, Object> item) {
        String v = (String) item.get("youtubeId");
        return v.isEmpty() ? "" : "https://www.youtube.com/watch?v=" + v;
    }

    /** A game as the list files and searchGames carry it; full adds the list files' extra sections. */
    Map<String, Object> row(Map<String, Object> item, boolean full) {
        Object[] min = prices(item).get(0);
        String img = IMG + item.get("id") + ".png";
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", item.get("id"));
        r.put("enTitle", item.get("enTitle"));
        r.put("twTitle", item.get("twTitle"));
        r.put("jpTitle", item.get("jpTitle"));
        r.put("imgUrl", img);
        r.put("minUSDPrice", min[7]);
        r.put("minTWPrice", min[8]);
        r.put("minPriceCountryCode", min[0]);
        r.put("isDiscount", discounted(item));
        r.put("discountUntil", item.get("discountUntil"));
        r.put("discountInfo", discounted(item) ? discountInfo(min) : null);
        r.put("isVotingName", false);
        r.put("nameSuggestNum", 0);
        r.put("votersNum", 0);
        r.put("isHistoryLowest", historyLowest(item));
        r.put("isAllChinese", item.get("isAllChinese"));
        r.put("rateScore", item.get("rateScore"));
        r.put("rateNum", item.get("rateNum"));
        r.put("chineseSupport", item.get("chineseSupport"));
        r.put("__typename", "Game");
        if (!full) {
            return r;
        }
        r.put("title", item.get("twTitle"));
        if (item.get("players") != null) {
            List<Object> p = Json.list(item.get("players"));
            String[] keys = {"local_max", "local_min", "offline_max", "offline_min", "online_max", "online_min"};
            Map<String, Object> detail = new LinkedHashMap<>();
            for (int k = 0; k < keys.length; k++) {
                detail.put(keys[k], p.get(k) == null ? null : String.valueOf(p.get(k)));
            }
            r.put("playerNumberDetail", detail);
        }
        List<Object> regions = Json.list(item.get("regions"));
        if ("game".equals(item.get("kind")) && !((String) item.get("chineseSupport")).isEmpty()) {
            Map<String, Object> home = new LinkedHashMap<>();
            home.put("release_date", item.get("releaseDate"));
            home.put("front_box_art", img);
            home.put("video_link", videoLink(item));
            r.put("0", home);
        }
        if ("game".equals(item.get("kind"))) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("game", item.get("twTitle"));
            g.put("game_type", String.join("、", strings(item.get("categories"))));
            g.put("game_dev", item.get("developer"));
            g.put("game_tw", item.get("twTitle"));
            g.put("game_en", item.get("enTitle"));
            g.put("game_cover", img);
            g.put("game_d1", item.get("description"));
            g.put("game_d2", "");
            r.put("1", g);
        }
        if (regions.contains("JP")) {
            Map<String, Object> jp = new LinkedHashMap<>();
            jp.put("title", item.get("jpTitle"));
            jp.put("iurl", img);
            r.put("2", jp);
        }
        if (regions.contains("US")) {
            Map<String, Object> us = new LinkedHashMap<>();
            us.put("release_date", item.get("releaseDate"));
            us.put("us_images", img);
            us.put("us_url", eShopUrl(item));
            r.put("3", us);
        }
        return r;
    }

    private static List<String> strings(Object list) {
        List<String> out = new ArrayList<>();
        for (Object o : Json.list(list)) {
            out.add(String.valueOf(o));
        }
        return out;
    }

    private List<Map<String, Object>> select(String which) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (which.equals("popular")) {
            for (Object id : Json.list(root.get("popular"))) {
                out.add(item((String) id));
            }
            return out;
        }
        for (Object o : items) {
            Map<String, Object> it = Json.obj(o);
            boolean game = "game".equals(it.get("kind"));
            if ((which.equals("games") && game) || (which.equals("free") && game && free(it))
                    || (which.equals("discounted") && game && discounted(it)) || (which.equals("dlc") && !game)) {
                out.add(it);
            }
        }
        return out;
    }

    /** The text of one generated list file (path as in LIST_FILES). */
    String listFile(String path) {
        String which = null;
        for (String[] f : LIST_FILES) {
            if (f[0].equals(path)) {
                which = f[1];
            }
        }
        if (which == null) {
            return null;
        }
        StringBuilder b = new StringBuilder("/* Stand-in for https://" + path + " (" + which
                + "), made up for this project. Generated from stubs/data/catalogue.json by stubserver.Catalogue:"
                + " edit the catalogue and regenerate, not this file. */\n");
        if (which.equals("dlc by game")) {
            b.append("{\"games\": {");
            String sep = "\n";
            for (Object o : items) {
                Map<String, Object> game = Json.obj(o);
                List<String> dlc = new ArrayList<>();
                for (Map<String, Object> d : select("dlc")) {
                    if (game.get("id").equals(d.get("parent"))) {
                        Object[] min = prices(d).get(0);
                        Map<String, Object> r = new LinkedHashMap<>();
                        for (String k : Arrays.asList("id", "enTitle", "twTitle", "jpTitle", "hkTitle")) {
                            r.put(k, d.get(k));
                        }
                        r.put("imgUrl", IMG + d.get("id") + ".png");
                        r.put("minUSDPrice", min[7]);
                        r.put("minTWPrice", min[8]);
                        r.put("minCUPrice", min[8]);
                        r.put("minPriceCountryCode", min[0]);
                        dlc.add("  " + Json.write(r));
                    }
                }
                if (!dlc.isEmpty()) {
                    b.append(sep).append(Json.write(game.get("id"))).append(": [\n")
                            .append(String.join(",\n", dlc)).append("\n]");
                    sep = ",\n";
                }
            }
            return b.append("\n}}\n").toString();
        }
        List<String> rows = new ArrayList<>();
        for (Map<String, Object> it : select(which)) {
            rows.add(Json.write(row(it, true)));
        }
        return b.append("[\n").append(String.join(",\n", rows)).append("\n]\n").toString();
    }

    // ------------------------------------------------------------------ game API

    private static final Pattern INLINE_ID = Pattern.compile("(?:gameID|gameId|id)\\s*:\\s*\"([^\"]*)\"");

    /**
     * Answers one POST to the game API. fetchGameDetail of an unknown id answers an empty body (what
     * the app treats as not found).
     */
    String graphql(String body) {
        Map<String, Object> req = Json.obj(Json.parse(body));
        String query = String.valueOf(req.get("query"));
        String op = String.valueOf(req.get("operationName"));
        Map<String, Object> vars = req.get("variables") instanceof Map ? Json.obj(req.get("variables")) : new LinkedHashMap<>();
        String id = null;
        for (String k : Arrays.asList("gameID", "gameId", "id", "game_id")) {
            if (id == null && vars.get(k) != null) {
                id = String.valueOf(vars.get(k));
            }
        }
        Matcher m = INLINE_ID.matcher(query);
        if (id == null && m.find()) {
            id = m.group(1);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (query.contains("fetchLowestPrices") || op.equals("fetchLowestPrices")) {
            data.put("fetchLowestPrices", lowestPrices(id));
        } else if (query.contains("searchGames") || op.equals("searchGames")) {
            Object title = vars.get("title");
            Object limit = vars.get("limit");
            Object page = vars.get("page");
            data.put("searchGames", search(title == null ? "" : String.valueOf(title),
                    limit == null ? 10 : (int) num(limit), page == null ? 1 : (int) num(page)));
        } else if (query.contains("fetchGameDetail") || op.equals("fetchGameDetail")) {
            Map<String, Object> item = id == null ? null : item(id);
            if (item == null) {
                return "";
            }
            data.put("fetchGameDetail", detail(item));
        } else {
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("message", "unknown query");
            return Json.write(Map.of("errors", List.of(err)));
        }
        return Json.write(Map.of("data", data));
    }

    private Map<String, Object> detail(Map<String, Object> item) {
        List<Object[]> prices = prices(item);
        Object[] min = prices.get(0);
        Map<String, Object> basic = new LinkedHashMap<>();
        for (String k : Arrays.asList("id", "enTitle", "twTitle", "jpTitle")) {
            basic.put(k, item.get(k));
        }
        basic.put("minUSDPrice", min[7]);
        basic.put("minTWPrice", min[8]);
        basic.put("minCUPrice", null);
        basic.put("minPriceCountryCode", min[0]);
        basic.put("imgUrl", IMG + item.get("id") + ".png");
        basic.put("isDiscount", discounted(item));
        basic.put("discountUntil", item.get("discountUntil"));
        basic.put("discountInfo", discounted(item) ? discountInfo(min) : null);
        basic.put("isVotingName", false);
        basic.put("nameSuggestNum", 0);
        basic.put("votersNum", 0);
        basic.put("isHistoryLowest", historyLowest(item));
        basic.put("isAllChinese", item.get("isAllChinese"));
        basic.put("__typename", "GameBasic");

        List<Object> priceList = new ArrayList<>();
        for (Object[] p : prices) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("countryCode", p[0]);
            e.put("countryName", p[1]);
            e.put("usdPrice", p[2]);
            e.put("twPrice", p[3]);
            e.put("usdDiscountPrice", p[4]);
            e.put("twDiscountPrice", p[5]);
            e.put("localPrice", p[6]);
            priceList.add(e);
        }
        List<Object> languages = new ArrayList<>();
        List<Object> releaseDates = new ArrayList<>();
        for (Object region : Json.list(item.get("releaseRegions"))) {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("region", region);
            l.put("langs", item.get("langs"));
            languages.add(l);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("region", region);
            r.put("value", item.get("releaseDate"));
            r.put("__typename", "ReleaseDate");
            releaseDates.add(r);
        }
        String players = "";
        if (item.get("players") != null) {
            long most = 1;
            for (Object p : Json.list(item.get("players"))) {
                most = p == null ? most : Math.max(most, ((Number) p).longValue());
            }
            players = most == 1 ? "1" : "1~" + most;
        }
        boolean hasDlc = false;
        for (Object o : items) {
            hasDlc |= item.get("id").equals(Json.obj(o).get("parent"));
        }
        List<Object> shots = new ArrayList<>();
        for (int k = 1; k <= num(item.get("screenshots")); k++) {
            shots.add(IMG + item.get("id") + "_s" + k + ".png");
        }

        Map<String, Object> d = new LinkedHashMap<>();
        d.put("basic", basic);
        d.put("prices", priceList);
        d.put("description", item.get("description"));
        d.put("releaseDate", item.get("releaseDate"));
        d.put("size", item.get("size"));
        d.put("hasDemo", item.get("hasDemo"));
        d.put("languages", languages);
        d.put("publisher", item.get("publisher"));
        d.put("developer", item.get("developer"));
        d.put("categories", item.get("categories"));
        d.put("youtubeId", item.get("youtubeId"));
        d.put("numberOfPlayers", players);
        d.put("rateScore", item.get("rateScore"));
        d.put("rateNum", item.get("rateNum"));
        d.put("eShopUrl", eShopUrl(item));
        d.put("tags", item.get("categories"));
        d.put("isVotingName", false);
        d.put("canSuggestName", false);
        d.put("hasDLC", hasDlc);
        // A string holding the array's text: the app strips [ ] " and splits on commas, and an array's
        // toString() on Android would escape every / as \/.
        d.put("screenshots", Json.write(shots));
        d.put("releaseDates", releaseDates);
        d.put("__typename", "GameDetail");
        return d;
    }

    private Map<String, Object> search(String title, int limit, int page) {
        String key = title.toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (Object o : items) {
            Map<String, Object> it = Json.obj(o);
            for (String k : Arrays.asList("enTitle", "twTitle", "jpTitle")) {
                if (((String) it.get(k)).toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(row(it, false));
                    break;
                }
            }
        }
        int from = Math.min(found.size(), Math.max(0, (page - 1) * limit));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("page", page);
        info.put("dataNumOfPage", limit);
        info.put("total", found.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("games", found.subList(from, Math.min(found.size(), from + limit)));
        out.put("listInfo", info);
        return out;
    }

    /** One entry with the history low; a free item's price is null, an unknown id gives no entry. */
    private List<Object> lowestPrices(String id) {
        Map<String, Object> item = id == null ? null : item(id);
        if (item == null) {
            return new ArrayList<>();
        }
        Map<String, Object> e = new LinkedHashMap<>();
        Map<String, Object> low = item.get("historyLow") == null ? null : Json.obj(item.get("historyLow"));
        Object[] min = prices(item).get(0);
        if (free(item)) {
            e.put("price", null);
            e.put("countryCode", null);
            e.put("countryName", null);
            e.put("date", null);
        } else if (low != null) {
            e.put("price", low.get("price"));
            e.put("countryCode", low.get("countryCode"));
            e.put("countryName", Json.obj(countries.get(low.get("countryCode"))).get("name"));
            e.put("date", low.get("date"));
        } else {
            e.put("price", min[8]);
            e.put("countryCode", min[0]);
            e.put("countryName", min[1]);
            e.put("date", discounted(item) ? root.get("priceDate") : item.get("releaseDate"));
        }
        e.put("__typename", "LowestPrice");
        List<Object> out = new ArrayList<>();
        out.add(e);
        return out;
    }

    // ------------------------------------------------------------------ generator

    /** Rewrites the generated list files under stubs/data (run from the Maven basedir). */
    public static void main(String[] args) throws IOException {
        File data = new File(StubServer.basedir(), "stubs/data");
        Catalogue c = new Catalogue(new File(data, "catalogue.json"));
        for (String[] f : LIST_FILES) {
            File out = new File(data, f[0]);
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), c.listFile(f[0]).getBytes(StandardCharsets.UTF_8));
            System.out.println("wrote " + out);
        }
    }
}
