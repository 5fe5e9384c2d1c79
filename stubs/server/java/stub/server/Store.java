// Stand-in for the app's API server (here: its in-memory state and rules), written for local runs
// and tests. Every public method runs under this object's lock; failures are thrown as Fail and
// become {"status":{"code":N,"msg":...}} answers.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final int ROUND_SIZE = 5;          // questions per round
    static final int COOLDOWN_SECONDS = 3600; // wait after a round
    static final int REDEEM_GEMS = 3;         // gems spent to skip the wait
    static final int GEMS_PER_PICK = 1;       // gems the picked user earns
    static final int MAX_CHOICES = 12;        // candidates per question (3 groups of 4)
    static final long CODE_TTL_MS = 10 * 60 * 1000L;

    /** An error answer: non-zero code and a message the app shows to the user. */
    static final class Fail extends RuntimeException {
        final int code;
        private static final long serialVersionUID = 1L;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final class Contact {
        int id, recordid; String name; List<String> phones = new ArrayList<String>(); boolean invited;
    }

    static final class User {
        int uid, sex, age, school, grade, gems, answerNum;
        String phone, name, token, sig, avatar = "";
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        final Set<Integer> requestsFrom = new LinkedHashSet<Integer>(); // who asked me
        List<Contact> contacts = new ArrayList<Contact>();
        final Map<Integer, Integer> votes = new HashMap<Integer, Integer>(); // qid -> times picked
        int roundNo, roundIndex;
        List<Integer> roundQids;              // null = no round running
        long cdStart, cdUntil, lastInviteAt;  // millis
        final Map<Integer, List<List<Map<String, Object>>>> choices = new HashMap<Integer, List<List<Map<String, Object>>>>();
    }

    static final class Like {
        String mid, r1 = "", r2 = "";
        int liker, picked, qid, step = 1;
        long ctime;
        List<Map<String, Object>> candidates;
    }

    private static final class Verify { String phone, code; long expires; }

    private final PrintStream log;
    private final ImRelay im;
    private final Gson gson = new Gson();
    private final SecureRandom rnd = new SecureRandom();
    private final List<Map<String, Object>> questions;
    private final Map<Integer, Map<String, Object>> questionById = new HashMap<Integer, Map<String, Object>>();
    private final List<Map<String, Object>> schools = new ArrayList<Map<String, Object>>();
    private final Map<String, String> grades = new HashMap<String, String>();
    final List<Map<String, Object>> emoji;
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, User> byPhone = new HashMap<String, User>();
    private final Map<String, Verify> verifies = new HashMap<String, Verify>();
    private final Map<String, Like> likes = new LinkedHashMap<String, Like>();
    private final Map<Integer, Integer> answerTotals = new HashMap<Integer, Integer>();
    private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
    private int nextUid = 10001, nextContactId = 900001, nextMid = 1;

    Store(PrintStream log, ImRelay im) {
        this.log = log;
        this.im = im;
        questions = listOf(resource("questions.json"));
        for (Map<String, Object> q : questions) {
            q.put("qid", ((Number) q.get("qid")).intValue());
            questionById.put((Integer) q.get("qid"), q);
        }
        JsonObject s = gson.fromJson(resource("schools.json"), JsonObject.class);
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("grades").entrySet()) {
            grades.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement e : s.getAsJsonArray("schools")) {
            schools.add(m("school", e.getAsJsonObject().get("school").getAsString(),
                    "school_id", e.getAsJsonObject().get("school_id").getAsInt()));
        }
        emoji = listOf(resource("emoji.json"));
        for (Map<String, Object> e : emoji) e.put("id", ((Number) e.get("id")).intValue());
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static String resource(String name) {
        try {
            InputStream in = Store.class.getResourceAsStream(name);
            if (in == null) throw new IllegalStateException("missing resource " + name);
            StringBuilder sb = new StringBuilder();
            InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            char[] buf = new char[4096];
            for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
            r.close();
            return sb.toString();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Map<String, Object>> listOf(String json) {
        return gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** Digits only; a leading 86 country code on an 11-digit mobile number is dropped. */
    static String normPhone(String p) {
        if (p == null) return "";
        String d = p.replaceAll("[^0-9]", "");
        if (d.length() == 13 && d.startsWith("86")) d = d.substring(2);
        return d;
    }

    private static String checkPhone(String p) {
        String d = normPhone(p);
        if (d.length() < 5 || d.length() > 15) throw new Fail(1003, "手机号格式不正确");
        return d;
    }

    private static int toInt(String s, String what) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "参数错误: " + what);
        }
    }

    private static int id(String v, String key) {
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "参数错误: 缺少 " + key);
        return toInt(v, key);
    }

    private static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "参数错误: 缺少 " + key);
        return v.trim();
    }

    private User user(int uid) {
        User u = users.get(uid);
        if (u == null) throw new Fail(1006, "用户不存在");
        return u;
    }

    private String gradeName(int grade) {
        String g = grades.get(String.valueOf(grade));
        return g == null ? "" : g;
    }

    private String schoolName(int id) {
        for (Map<String, Object> s : schools) if (((Integer) s.get("school_id")) == id) return (String) s.get("school");
        return "";
    }

    private static String gender(int sex) { return sex == 1 ? "男生" : "女生"; }

    private List<Map<String, Object>> topGems(User u) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map.Entry<Integer, Integer> e : u.votes.entrySet()) {
            Map<String, Object> q = questionById.get(e.getKey());
            out.add(m("icon", q.get("emoji"), "text", q.get("title"), "qid", e.getKey(), "vote_num", e.getValue()));
        }
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return (Integer) b.get("vote_num") - (Integer) a.get("vote_num");
            }
        });
        return out.size() > 3 ? new ArrayList<Map<String, Object>>(out.subList(0, 3)) : out;
    }

    /** FriendModel JSON of user x as seen by viewer (also used for Pendding, which ignores extras). */
    private Map<String, Object> friendModel(User viewer, User x, String reason) {
        List<Map<String, Object>> top = topGems(x);
        return m("uid", x.uid, "name", x.name, "sex", x.sex, "age", x.age, "avatar", x.avatar,
                "gem_num", x.gems, "grade", String.valueOf(x.grade), "grade_name", gradeName(x.grade),
                "school_name", schoolName(x.school), "uniqname", "mx" + x.uid,
                "isfriend", viewer.friends.contains(x.uid), "isreg", true, "invited", false,
                "top_question", top.isEmpty() ? "" : top.get(0).get("text"), "reason", reason);
    }

    private Map<String, Object> pendding(User viewer, User x, String reason) {
        Map<String, Object> r = friendModel(viewer, x, reason);
        r.put("age", String.valueOf(x.age));
        return r;
    }

    private Map<String, Object> account(User u) {
        return m("uid", u.uid, "token", u.token, "sig", u.sig, "imuid", String.valueOf(u.uid),
                "nickname", u.name, "sex", u.sex);
    }

    /** Queues a server notice (from "admin") carrying the UTF-8 JSON payload for uid's IM identifier. */
    private void notice(int to, Map<String, Object> payload, String desc) {
        String json = gson.toJson(payload);
        im.send("admin", String.valueOf(to), Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), desc);
        log.println("IM admin -> " + to + ": " + json);
    }

    // ---------------------------------------------------------------- accounts

    synchronized User auth(String uid, String token) {
        User u = null;
        try {
            if (uid != null) u = users.get(Integer.parseInt(uid.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (u == null || u.token == null || token == null || !u.token.equals(token)) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        return u;
    }

    synchronized boolean checkSig(String identifier, String sig) {
        try {
            User u = users.get(Integer.parseInt(identifier));
            return u != null && u.sig != null && u.sig.equals(sig);
        } catch (RuntimeException e) {
            return false;
        }
    }

    synchronized boolean knownIdentifier(String identifier) {
        try {
            return users.containsKey(Integer.parseInt(identifier));
        } catch (RuntimeException e) {
            return false;
        }
    }

    synchronized Object isPhoneRegistered(Map<String, String> p) {
        return m("registered", byPhone.containsKey(checkPhone(req(p, "number"))));
    }

    synchronized Object phoneVerify(Map<String, String> p) {
        Verify v = new Verify();
        v.phone = checkPhone(req(p, "number"));
        v.code = String.format("%06d", rnd.nextInt(1000000));
        v.expires = System.currentTimeMillis() + CODE_TTL_MS;
        String token = randomHex(12);
        verifies.put(token, v);
        log.println("SMS to " + v.phone + ": " + v.code);
        return m("phone", v.phone, "verifytoken", token);
    }

    /** Checks verifytoken+verifycode for the phone; the code is used up only on success. */
    private String verified(Map<String, String> p) {
        String phone = checkPhone(req(p, "phone"));
        Verify v = verifies.get(p.get("verifytoken") == null ? "" : p.get("verifytoken").trim());
        String code = p.get("verifycode") == null ? "" : p.get("verifycode").trim();
        if (v == null || !v.phone.equals(phone) || !v.code.equals(code) || v.expires < System.currentTimeMillis()) {
            throw new Fail(1002, "验证码错误");
        }
        return phone;
    }

    synchronized Object create(Map<String, String> p) {
        String phone = verified(p);
        if (byPhone.containsKey(phone)) throw new Fail(1004, "该手机号已注册，请直接登录");
        String name = p.get("name") == null ? "" : p.get("name").trim();
        if (name.isEmpty()) throw new Fail(400, "请填写名字");
        verifies.remove(p.get("verifytoken").trim());
        User u = new User();
        u.uid = nextUid++;
        u.phone = phone;
        u.name = name;
        u.age = p.containsKey("age") ? toInt(p.get("age"), "age") : 0;
        u.sex = p.containsKey("sex") ? toInt(p.get("sex"), "sex") : 0;
        u.school = p.containsKey("school") ? toInt(p.get("school"), "school") : 0;
        u.grade = p.containsKey("grade") ? toInt(p.get("grade"), "grade") : 0;
        u.token = randomHex(16);
        u.sig = randomHex(16);
        users.put(u.uid, u);
        byPhone.put(phone, u);
        log.println("user " + u.uid + " created: " + name + " " + phone);
        return account(u);
    }

    synchronized Object login(User u) {
        return account(u);
    }

    synchronized Object phoneLogin(Map<String, String> p) {
        String phone = verified(p);
        User u = byPhone.get(phone);
        if (u == null) throw new Fail(1005, "该手机号未注册");
        verifies.remove(p.get("verifytoken").trim());
        if (u.token == null) {
            u.token = randomHex(16);
            u.sig = randomHex(16);
        }
        return account(u);
    }

    synchronized Object logout(User u) {
        u.token = null;
        u.sig = null;
        return m();
    }

    synchronized Object uploadAvatar(User u, byte[] body, String host) {
        if (body.length == 0) throw new Fail(400, "图片为空");
        boolean png = body.length > 4 && body[0] == (byte) 0x89 && body[1] == 'P';
        String name = u.uid + "-" + randomHex(6) + (png ? ".png" : ".jpg");
        avatars.put(name, body);
        u.avatar = "http://" + host + "/avatar/" + name;
        return m("avatar", u.avatar);
    }

    synchronized byte[] avatar(String name) {
        return avatars.get(name);
    }

    synchronized Object searchSchool(Map<String, String> p) {
        String kw = p.get("kw") == null ? "" : p.get("kw").trim();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : schools) if (((String) s.get("school")).contains(kw)) out.add(s);
        return m("schools", out);
    }

    synchronized Object syncContacts(User u, JsonArray arr) {
        Map<Integer, Contact> old = new HashMap<Integer, Contact>();
        for (Contact c : u.contacts) old.put(c.recordid, c);
        List<Contact> list = new ArrayList<Contact>();
        for (JsonElement e : arr) {
            JsonObject o = e.getAsJsonObject();
            Contact c = new Contact();
            c.recordid = o.has("recordid") ? o.get("recordid").getAsInt() : 0;
            c.name = o.has("screenName") && !o.get("screenName").isJsonNull() ? o.get("screenName").getAsString() : "";
            if (o.has("phonenumbers") && o.get("phonenumbers").isJsonArray()) {
                for (JsonElement n : o.getAsJsonArray("phonenumbers")) {
                    String d = normPhone(n.getAsString());
                    if (!d.isEmpty() && !c.phones.contains(d)) c.phones.add(d);
                }
            }
            Contact prev = old.get(c.recordid);
            c.id = prev != null ? prev.id : nextContactId++;
            c.invited = prev != null && prev.invited;
            list.add(c);
        }
        u.contacts = list;
        return m();
    }

    /** The registered user behind a contact (not u itself), or null. */
    private User contactUser(User u, Contact c) {
        for (String ph : c.phones) {
            User x = byPhone.get(ph);
            if (x != null && x != u) return x;
        }
        return null;
    }

    // ---------------------------------------------------------------- play

    private boolean cooling(User u, long now) {
        if (u.cdUntil > 0 && now >= u.cdUntil) u.cdUntil = 0;
        if (u.cdUntil == 0 && u.roundQids == null) {
            u.roundQids = new ArrayList<Integer>();
            for (int i = 0; i < ROUND_SIZE && i < questions.size(); i++) {
                u.roundQids.add((Integer) questions.get((u.roundNo * ROUND_SIZE + i) % questions.size()).get("qid"));
            }
            u.roundNo++;
            u.roundIndex = 0;
            u.choices.clear();
        }
        return u.cdUntil > 0;
    }

    private List<List<Map<String, Object>>> makeChoices(User u) {
        List<User> friends = new ArrayList<User>(), others = new ArrayList<User>();
        for (User x : users.values()) if (x != u) (u.friends.contains(x.uid) ? friends : others).add(x);
        Collections.shuffle(friends, rnd);
        Collections.shuffle(others, rnd);
        friends.addAll(others);
        List<Map<String, Object>> cands = new ArrayList<Map<String, Object>>();
        for (User x : friends) {
            if (cands.size() < MAX_CHOICES) cands.add(m("is_user", true, "uid", x.uid, "name", x.name));
        }
        List<Contact> contacts = new ArrayList<Contact>(u.contacts);
        Collections.shuffle(contacts, rnd);
        for (Contact c : contacts) {
            if (cands.size() < MAX_CHOICES && contactUser(u, c) == null && !c.name.isEmpty()
                    && !c.phones.contains(u.phone)) {
                cands.add(m("is_user", false, "uid", 0, "name", c.name));
            }
        }
        List<List<Map<String, Object>>> groups = new ArrayList<List<Map<String, Object>>>();
        for (int i = 0; i < cands.size(); i += 4) {
            groups.add(new ArrayList<Map<String, Object>>(cands.subList(i, Math.min(i + 4, cands.size()))));
        }
        if (groups.isEmpty()) groups.add(new ArrayList<Map<String, Object>>());
        return groups;
    }

    synchronized Object questions(User u) {
        long now = System.currentTimeMillis();
        Map<String, Object> r = m("status", 1, "gems", u.gems, "group_num", ROUND_SIZE,
                "group_identifier", u.uid + "-" + u.roundNo, "questions", new ArrayList<Object>(),
                "index", 0, "cdseconds", 0);
        if (cooling(u, now)) {
            r.put("status", 2);
            r.put("group_identifier", u.uid + "-" + u.roundNo);
            r.put("cdseconds", (int) ((u.cdUntil - now + 999) / 1000));
            return r;
        }
        List<Map<String, Object>> qs = new ArrayList<Map<String, Object>>();
        for (Integer qid : u.roundQids) {
            Map<String, Object> q = questionById.get(qid);
            List<List<Map<String, Object>>> groups = makeChoices(u);
            u.choices.put(qid, groups);
            Integer total = answerTotals.get(qid);
            qs.add(m("qid", qid, "title", q.get("title"), "emoji", q.get("emoji"), "from", "",
                    "answer_total", total == null ? 0 : total, "choices_group", groups));
        }
        r.put("group_num", qs.size());
        r.put("group_identifier", u.uid + "-" + u.roundNo);
        r.put("questions", qs);
        r.put("index", u.roundIndex);
        return r;
    }

    synchronized Object answer(User u, JsonObject a) {
        long now = System.currentTimeMillis();
        if (cooling(u, now)) throw new Fail(1008, "休息一下，冷却结束后再来答题吧");
        int qid = a.has("qid") ? a.get("qid").getAsInt() : -1;
        int pos = u.roundQids.indexOf(qid);
        if (pos < u.roundIndex) throw new Fail(1009, "题目已失效，请刷新");
        boolean skip = a.has("skip") && a.get("skip").getAsBoolean();
        int winner = a.has("winner") ? a.get("winner").getAsInt() : -1;
        if (!skip && winner > 0) {
            User target = users.get(winner);
            if (target == null || target == u) throw new Fail(400, "参数错误: winner");
            List<Integer> shown = new ArrayList<Integer>();
            if (a.has("answers") && a.get("answers").isJsonArray()) {
                for (JsonElement e : a.getAsJsonArray("answers")) shown.add(e.getAsInt());
            }
            like(u, target, qid, candidates(u, qid, winner, shown), now);
        }
        u.roundIndex = pos + 1;
        if (u.roundIndex >= u.roundQids.size()) {
            u.roundQids = null;
            u.cdStart = now;
            u.cdUntil = now + COOLDOWN_SECONDS * 1000L;
            return m("finished", true, "cdseconds", COOLDOWN_SECONDS);
        }
        return m("finished", false, "cdseconds", 0);
    }

    /** The four shown: the served group holding the winner, else built from the posted uids. */
    private List<Map<String, Object>> candidates(User u, int qid, int winner, List<Integer> shown) {
        List<List<Map<String, Object>>> groups = u.choices.get(qid);
        if (groups != null) {
            for (List<Map<String, Object>> g : groups) {
                for (Map<String, Object> c : g) if (((Integer) c.get("uid")) == winner) return g;
            }
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Set<Integer> seen = new HashSet<Integer>();
        for (int i = Math.max(0, shown.size() - 4); i < shown.size(); i++) {
            User x = users.get(shown.get(i));
            if (x != null && seen.add(x.uid)) out.add(m("is_user", true, "uid", x.uid, "name", x.name));
        }
        if (seen.add(winner)) out.add(m("is_user", true, "uid", winner, "name", users.get(winner).name));
        return out;
    }

    private void like(User liker, User picked, int qid, List<Map<String, Object>> cands, long now) {
        Like l = new Like();
        l.mid = String.valueOf(nextMid++);
        l.liker = liker.uid;
        l.picked = picked.uid;
        l.qid = qid;
        l.ctime = now / 1000;
        l.candidates = cands;
        likes.put(l.mid, l);
        picked.gems += GEMS_PER_PICK;
        Integer v = picked.votes.get(qid);
        picked.votes.put(qid, v == null ? 1 : v + 1);
        liker.answerNum++;
        Integer t = answerTotals.get(qid);
        answerTotals.put(qid, t == null ? 1 : t + 1);
        String title = (String) questionById.get(qid).get("title");
        notice(picked.uid, m("mid", l.mid, "data", m("title", title, "sex", liker.sex, "msg", ""),
                "step", 1, "type", "s2c"), "有一位" + gender(liker.sex) + "在「" + title + "」中选了你");
    }

    synchronized Object redeem(User u) {
        long now = System.currentTimeMillis();
        if (!cooling(u, now)) return m();
        if (u.lastInviteAt < u.cdStart) {
            if (u.gems < REDEEM_GEMS) throw new Fail(1007, "钻石不足，邀请好友可以免费跳过等待");
            u.gems -= REDEEM_GEMS;
        }
        u.cdUntil = 0;
        cooling(u, now);
        return m();
    }

    // ---------------------------------------------------------------- messages

    private Like likeFor(User u, String mid) {
        Like l = mid == null ? null : likes.get(mid.trim());
        if (l == null || (l.liker != u.uid && l.picked != u.uid)) throw new Fail(1010, "消息不存在");
        return l;
    }

    synchronized Object message(User u, String mid) {
        Like l = likeFor(u, mid);
        boolean launcher = l.liker == u.uid;
        User liker = users.get(l.liker), picked = users.get(l.picked);
        boolean hidden = !launcher && l.step < 3;
        Map<String, Object> peer = launcher ? m("name", picked.name, "sex", picked.sex, "uid", picked.uid)
                : hidden ? m("name", "", "sex", liker.sex, "uid", 0)
                : m("name", liker.name, "sex", liker.sex, "uid", liker.uid);
        String desc = launcher ? "你在这道题中选择了" + picked.name
                : (hidden ? "一位" + gender(liker.sex) : liker.name) + "在这道题中选择了你";
        List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : l.candidates) {
            answers.add(m("is_winner", ((Integer) c.get("uid")) == l.picked, "is_user", c.get("is_user"), "name", c.get("name")));
        }
        Map<String, Object> q = questionById.get(l.qid);
        return m("mid", l.mid, "desc", desc, "islauncher", launcher, "peer", peer, "r1_msg", l.r1, "r2_msg", l.r2,
                "question", m("qid", String.valueOf(l.qid), "title", q.get("title"), "emoji", q.get("emoji"), "answers", answers),
                "hidden", hidden, "step", l.step);
    }

    synchronized Object reply(User u, Map<String, String> p, int round) {
        Like l = likeFor(u, p.get("mid"));
        String msg = req(p, "msg");
        User liker = users.get(l.liker), picked = users.get(l.picked);
        User from = round == 1 ? picked : liker, to = round == 1 ? liker : picked;
        if (u != from) throw new Fail(1011, round == 1 ? "只有被选择的人可以回复" : "只有发起人可以回复");
        if (l.step != round) throw new Fail(1012, l.step < round ? "对方还没有回复" : "已经回复过了");
        if (round == 1) l.r1 = msg; else l.r2 = msg;
        l.step = round + 1;
        String title = (String) questionById.get(l.qid).get("title");
        notice(to.uid, m("mid", l.mid, "data", m("title", title, "sex", from.sex, "impeer", from.uid, "msg", msg,
                "nickname", from.name), "step", l.step, "type", "s2c"), from.name + ": " + msg);
        return m();
    }

    // ---------------------------------------------------------------- friends

    private List<User> waitingOf(User u) {
        List<User> out = new ArrayList<User>();
        for (User x : users.values()) if (x.requestsFrom.contains(u.uid)) out.add(x);
        return out;
    }

    synchronized Object friendStatus(User u) {
        List<Map<String, Object>> pending = new ArrayList<Map<String, Object>>(), waiting = new ArrayList<Map<String, Object>>();
        for (Integer id : u.requestsFrom) pending.add(pendding(u, users.get(id), "请求添加你为好友"));
        for (User x : waitingOf(u)) waiting.add(pendding(u, x, "等待对方同意"));
        return m("pending", pending, "waiting", waiting);
    }

    synchronized Object recommends(User u) {
        Set<Integer> skip = new HashSet<Integer>(u.friends);
        skip.addAll(u.requestsFrom);
        for (User x : waitingOf(u)) skip.add(x.uid);
        skip.add(u.uid);
        List<Map<String, Object>> school = new ArrayList<Map<String, Object>>(), grade = new ArrayList<Map<String, Object>>(),
                book = new ArrayList<Map<String, Object>>();
        for (Contact c : u.contacts) {
            User x = contactUser(u, c);
            if (x != null && skip.add(x.uid)) book.add(m("profile", friendModel(u, x, ""), "reason", "通讯录好友：" + c.name));
        }
        for (User x : users.values()) {
            if (skip.contains(x.uid)) continue;
            if (u.school != 0 && x.school == u.school) {
                school.add(m("profile", friendModel(u, x, ""), "reason", "同校 · " + schoolName(x.school)));
            } else if (u.grade != 0 && x.grade == u.grade) {
                grade.add(m("profile", friendModel(u, x, ""), "reason", "同年级 · " + gradeName(x.grade)));
            }
        }
        List<Map<String, Object>> cats = new ArrayList<Map<String, Object>>();
        if (!book.isEmpty()) cats.add(m("category_name", "通讯录好友", "items", book));
        if (!school.isEmpty()) cats.add(m("category_name", "同校同学", "items", school));
        if (!grade.isEmpty()) cats.add(m("category_name", "同年级同学", "items", grade));
        return m("items", cats);
    }

    synchronized Object searchFriend(User u, String kw) {
        kw = kw == null ? "" : kw.trim();
        if (kw.isEmpty()) throw new Fail(400, "请输入搜索内容");
        String digits = normPhone(kw);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (User x : users.values()) {
            if (x != u && (x.name.contains(kw) || ("mx" + x.uid).equalsIgnoreCase(kw) || x.phone.equals(digits))) {
                out.add(friendModel(u, x, x.phone.equals(digits) ? "手机号：" + kw : ""));
            }
        }
        for (Contact c : u.contacts) {
            if (contactUser(u, c) == null && (c.name.contains(kw) || (!digits.isEmpty() && c.phones.contains(digits)))) {
                out.add(contactModel(c));
            }
        }
        if (out.isEmpty()) throw new Fail(1006, "没有找到该用户");
        return m("items", out);
    }

    private Map<String, Object> contactModel(Contact c) {
        String phone = c.phones.isEmpty() ? "" : c.phones.get(0);
        return m("iid", c.id, "name", c.name, "phone", phone, "isreg", false, "isfriend", false,
                "invited", c.invited, "avatar", "", "reason", phone);
    }

    private void makeFriends(User a, User b) {
        a.friends.add(b.uid);
        b.friends.add(a.uid);
        a.requestsFrom.remove(b.uid);
        b.requestsFrom.remove(a.uid);
    }

    synchronized Object addFriend(User u, String fuid) {
        User x = user(id(fuid, "fuid"));
        if (x == u) throw new Fail(1016, "不能添加自己为好友");
        if (u.friends.contains(x.uid)) throw new Fail(1013, "你们已经是好友了");
        if (u.requestsFrom.contains(x.uid)) makeFriends(u, x); else x.requestsFrom.add(u.uid);
        notice(x.uid, m("mid", "f" + u.uid, "type", "addfriend"), u.name + "请求添加你为好友");
        return m();
    }

    synchronized Object agreeFriend(User u, String fuid) {
        User x = user(id(fuid, "fuid"));
        if (u.friends.contains(x.uid)) return m();
        if (!u.requestsFrom.contains(x.uid)) throw new Fail(1014, "没有该好友请求");
        makeFriends(u, x);
        notice(x.uid, m("mid", "f" + u.uid, "type", "addfriend"), u.name + "同意了你的好友请求");
        return m();
    }

    synchronized Object deleteFriend(User u, String fuid) {
        User x = user(id(fuid, "fuid"));
        if (!u.friends.remove(x.uid)) throw new Fail(1014, "你们还不是好友");
        x.friends.remove(u.uid);
        return m();
    }

    synchronized Object inviteList(User u) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Set<Integer> seen = new HashSet<Integer>();
        for (Contact c : u.contacts) {
            if (c.phones.contains(u.phone)) continue;
            User x = contactUser(u, c);
            if (x == null) {
                out.add(contactModel(c));
            } else if (!u.friends.contains(x.uid) && seen.add(x.uid)) {
                Map<String, Object> f = friendModel(u, x, x.phone);
                f.put("phone", x.phone);
                f.put("invited", c.invited);
                out.add(f);
            }
        }
        return m("items", out);
    }

    synchronized Object invite(User u, String iid) {
        int id = id(iid, "iid");
        for (Contact c : u.contacts) {
            User x = contactUser(u, c);
            if (c.id == id || (x != null && x.uid == id)) {
                c.invited = true;
                u.lastInviteAt = System.currentTimeMillis();
                log.println("invite from " + u.uid + " to " + c.name + " " + c.phones);
                return m();
            }
        }
        throw new Fail(1015, "联系人不存在");
    }

    synchronized Object friends(User u) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Integer id : u.friends) out.add(friendModel(u, users.get(id), ""));
        return m("items", out);
    }

    synchronized Object profile(User viewer, User x) {
        List<Map<String, Object>> fl = new ArrayList<Map<String, Object>>();
        for (Integer id : x.friends) {
            User f = users.get(id);
            fl.add(m("uid", f.uid, "name", f.name, "avatar", f.avatar, "status", "好友"));
        }
        return m("name", x.name, "age", x.age, "uniqname", "mx" + x.uid, "sex", x.sex, "avatar", x.avatar,
                "school_name", schoolName(x.school), "grade_name", gradeName(x.grade), "gem_num", x.gems,
                "phone", viewer == x ? x.phone : "", "friends_num", x.friends.size(), "answer_num", x.answerNum,
                "uid", x.uid, "friends", fl, "top_gems", topGems(x));
    }

    synchronized Object friendProfile(User u, String fuid) {
        return profile(u, user(id(fuid, "fuid")));
    }

    synchronized Object timeline(User u) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        List<Like> all = new ArrayList<Like>(likes.values());
        for (int i = all.size() - 1; i >= 0 && out.size() < 50; i--) {
            Like l = all.get(i);
            boolean mine = l.liker == u.uid || l.picked == u.uid
                    || u.friends.contains(l.liker) || u.friends.contains(l.picked);
            if (!mine) continue;
            User liker = users.get(l.liker), picked = users.get(l.picked);
            Map<String, Object> q = questionById.get(l.qid);
            out.add(m("uid", picked.uid, "name", picked.name, "avatar", picked.avatar, "ssex", liker.sex,
                    "rsex", picked.sex, "question", q.get("title"), "headdesc", "被一位" + gender(liker.sex) + "选中",
                    "desc", gradeName(liker.grade), "ctime", l.ctime));
        }
        return m("items", out);
    }
}
