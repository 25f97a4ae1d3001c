// Stand-in for https://shop-data.example/app/db/database.php; part of stubserver.StubServer.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in servers (see StubServer): stand-in for
 * https://shop-data.example/app/db/database.php. Takes the app's form fields (fuc selects the
 * function, type the sub-function), keeps what it is sent in memory and answers JSON arrays that
 * MainActivity, InfoActivity, LoginFragment and RegistFragment parse.
 */
final class Database {

    /** account -> {pass, nick} */
    private final Map<String, String[]> accounts = new HashMap<>();
    /** game -> comment rows, oldest first */
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    /** game -> rating rows, oldest first */
    private final Map<String, List<Map<String, Object>>> ratings = new HashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    /** push sign-up rows in the order added */
    private final List<Map<String, Object>> pushes = new ArrayList<>();

    synchronized void clear() {
        accounts.clear();
        comments.clear();
        ratings.clear();
        views.clear();
        pushes.clear();
    }

    private static Map<String, Object> res(String id, String res) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("res", res);
        return m;
    }

    private static String f(Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? "" : v;
    }

    synchronized String answer(Map<String, String> form) {
        String type = f(form, "type");
        List<Object> out = new ArrayList<>();
        switch (f(form, "fuc")) {
            case "register": {
                String acc = f(form, "user_acc");
                if (acc.isEmpty() || accounts.containsKey(acc)) {
                    out.add(res("0", "帳號已存在"));
                } else {
                    accounts.put(acc, new String[]{f(form, "user_pass"), f(form, "user_nickname")});
                    Map<String, Object> m = res("1", "註冊成功");
                    m.put("user_acc", acc);
                    m.put("user_nickname", f(form, "user_nickname"));
                    out.add(m);
                }
                break;
            }
            case "login": {
                String[] a = accounts.get(f(form, "user_acc"));
                if (a == null || !a[0].equals(f(form, "user_pass"))) {
                    out.add(res("0", "帳號或密碼錯誤"));
                } else {
                    Map<String, Object> m = res("1", "登入成功");
                    m.put("user_acc", f(form, "user_acc"));
                    m.put("user_nickname", a[1]);
                    out.add(m);
                }
                break;
            }
            case "comm": {
                List<Map<String, Object>> list = comments.computeIfAbsent(f(form, "game_en"), k -> new ArrayList<>());
                if (type.equals("add")) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (String k : new String[]{"user_acc", "name", "email", "comm", "time", "game_title"}) {
                        m.put(k, f(form, k));
                    }
                    list.add(m);
                    out.add(res("1", "comm_succ"));
                } else {
                    out.addAll(list);
                }
                break;
            }
            case "hito": {
                int n = views.merge(f(form, "game_en"), 1, Integer::sum);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("game_en", f(form, "game_en"));
                m.put("hito", String.valueOf(n));
                out.add(m);
                break;
            }
            case "recomm": {
                List<Map<String, Object>> list = ratings.computeIfAbsent(f(form, "game_title"), k -> new ArrayList<>());
                if (type.equals("add")) {
                    boolean rated = false;
                    for (Map<String, Object> r : list) {
                        rated |= r.get("user_acc").equals(f(form, "user_acc"));
                    }
                    if (rated) {
                        out.add(res("1", "recomm_err"));
                    } else {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("user_acc", f(form, "user_acc"));
                        m.put("user_name", f(form, "user_name"));
                        m.put("rate_comm", f(form, "comm"));
                        double rate;
                        try {
                            rate = Double.parseDouble(f(form, "rate"));
                        } catch (NumberFormatException e) {
                            rate = 0;
                        }
                        m.put("rate", rate);
                        m.put("time", f(form, "time"));
                        list.add(m);
                        out.add(res("1", "recomm_succ"));
                    }
                } else {
                    out.addAll(list);
                }
                break;
            }
            case "push": {
                if (type.equals("add")) {
                    String token = f(form, "token");
                    String game = f(form, "game_id");
                    if (token.isEmpty() || game.isEmpty()) {
                        out.add(res("1", "添加失敗"));
                        break;
                    }
                    pushes.removeIf(p -> p.get("push_token").equals(token) && p.get("game_id").equals(game));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("game_id", game);
                    m.put("user_acc", f(form, "user_acc"));
                    m.put("push_token", token);
                    m.put("time", f(form, "time"));
                    pushes.add(m);
                    out.add(res("1", "添加成功"));
                } else if (type.equals("remove")) {
                    pushes.removeIf(p -> p.get("push_token").equals(f(form, "token")) && p.get("game_id").equals(f(form, "game_id")));
                    out.add(res("1", "刪除成功"));
                } else {
                    for (Map<String, Object> p : pushes) {
                        if (p.get("push_token").equals(f(form, "push_token"))) {
                            out.add(p);
                        }
                    }
                }
                break;
            }
            default:
                out.add(res("0", "unknown fuc"));
        }
        return Json.write(out);
    }
}
