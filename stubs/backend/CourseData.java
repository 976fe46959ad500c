// Stand-in for the course backend: its data and rules, loaded from the seed file.
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every call of appweb.php is one method here. A call returns the JsonResult envelope as a map;
 * a refused call throws Fail, which the server turns into status 0 with its message.
 */
class CourseData {

    static final long SMS_TTL = 5 * 60_000L;
    static final long SMS_RESEND = 60_000L;
    static final long AUTH_TTL = 30 * 60_000L;
    static final long POLICY_TTL = 30 * 60_000L;
    static final String[] QUALITIES = {"FD", "LD", "SD", "HD", "OD"};
    static final String[] QUALITY_NAMES = {"流畅", "标清", "高清", "超清", "原画"};

    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    static class User {
        long userid;
        String username, realname, phone, email, password, qq, sex, userintro_show, link_mob, weixin_unionid, faceurl;
        transient String token;
    }

    static class Video {
        String vid, title;
        int seconds;
        long bytes = 65536;
        Map<String, String> sizes = new HashMap<>();
    }

    static class FreeCourse {
        String id, name, title, photo;
        List<String> vids = new ArrayList<>();
    }

    static class Lesson {
        String id, title, replay_vid;
        int start, minutes;
    }

    static class ClassRoom {
        String id, name, lessonname, teachername, qi, photo, ketime, is_close_replay, replay_close_txt, endday;
        int app_status;
        long contact_userid;
        List<Lesson> lessons = new ArrayList<>();
    }

    static class Order {
        String orderid, classid;
        long userid;
        int paid;
    }

    static class Seed {
        List<Map<String, String>> countries;
        List<User> users;
        List<Video> videos;
        List<FreeCourse> free_courses;
        List<ClassRoom> classes;
        List<Order> orders;
        Map<String, String> customer_service, version, ad;
    }

    private static class Sms {
        String code;
        long sentAt;
    }

    private static class Grant {
        String key;
        long expires;
    }

    private final Seed seed;
    private final long startedAt = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private final String uploadSecret;
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, Grant> playAuths = new HashMap<>();

    CourseData(File seedFile) throws IOException {
        seed = new Gson().fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), Seed.class);
        for (User u : seed.users) {
            // Only the MD5 of a password is kept, as the app sends it.
            u.password = u.password == null || u.password.isEmpty() ? null : md5(u.password);
        }
        uploadSecret = randomHex(16);
    }

    synchronized Map<String, Object> call(String m, Map<String, String> p, String token, String base) {
        switch (m == null ? "" : m) {
            case "login": return login(p, base);
            case "login_sms": return loginSms(p, base);
            case "wechat": return wechat(p, token, base);
            case "send_sms": return sendSms(p);
            case "country_code": return countryCodes();
            case "change_pwd": return changePassword(p, token);
            case "customer_service": return ok("", absolute(seed.customer_service, base));
            case "upload_param": return uploadParam(p, token, base);
            case "userinfo": return ok("获取成功", userJson(user(p, token), true, base));
            case "userinfo_edit": return editUser(p, token);
            case "video_ad": return ok("", absolute(seed.ad, base));
            case "version": return ok("", absolute(seed.version, base));
            case "course_list": return courseList(p, token, base, false);
            case "course_live_list": return courseList(p, token, base, true);
            case "course_free_list": return freeCourseList(base);
            case "course_free_info": return freeCourseInfo(p);
            case "course_free_detail": return freeCourseDetail(p, base);
            case "live_classes": return liveClasses(p, token);
            case "replay_classes": return replayClasses(p, token);
            case "live_url": return liveUrl(p, base);
            case "live_path": return livePath(p, token, base);
            case "play_auth": return playAuth(p);
            case "lesson_list": return lessonList(p);
            case "replay_list": return replayList(p, token, base);
            case "class_user": return classUser(p, token, base);
            default: throw new Fail("未知接口: " + m);
        }
    }

    // ---- account ----

    private Map<String, Object> login(Map<String, String> p, String base) {
        String account = p.get("mobile");
        String password = p.get("password");
        for (User u : seed.users) {
            boolean named = account != null && (account.equals(u.phone) || account.equals(u.email));
            if (named && u.password != null && u.password.equalsIgnoreCase(String.valueOf(password))) {
                return signedIn(u, base);
            }
        }
        throw new Fail("账号或密码错误");
    }

    private Map<String, Object> loginSms(Map<String, String> p, String base) {
        String mobile = p.get("mobile");
        checkSms(mobile, p.get("code"));
        User u = find(x -> mobile.equals(x.phone));
        if (u == null) {
            // The first sign-in with a checked phone number opens an account for it.
            u = newUser("用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            u.phone = mobile;
        }
        return signedIn(u, base);
    }

    private Map<String, Object> wechat(Map<String, String> p, String token, String base) {
        String act = String.valueOf(p.get("act"));
        if (act.equals("wx_login")) {
            String unionId = unionId(p.get("code"));
            User u = find(x -> unionId.equals(x.weixin_unionid));
            if (u == null) {
                u = newUser("微信用户");
                u.weixin_unionid = unionId;
            }
            return signedIn(u, base);
        }
        User u = user(p, token);
        if (act.equals("bind_user")) {
            String unionId = unionId(p.get("code"));
            User other = find(x -> unionId.equals(x.weixin_unionid));
            if (other != null && other != u) {
                throw new Fail("该微信已绑定其他账号");
            }
            u.weixin_unionid = unionId;
            return ok("绑定成功", null);
        }
        if (act.equals("bind_mob")) {
            String mobile = p.get("mobile");
            User other = find(x -> mobile != null && mobile.equals(x.phone));
            if (other != null && other != u) {
                throw new Fail("该手机号已绑定其他账号");
            }
            checkSms(mobile, p.get("code"));
            u.phone = mobile;
            return ok("绑定成功", null);
        }
        throw new Fail("未知操作");
    }

    /**
     * The code is read as "wx:" followed by the union id itself, with no outside call, whereas
     * WeChat's own sign-in gives the app a one-time code that the server must exchange with
     * WeChat's OAuth service for an access token before the union id is known.
     */
    private String unionId(String code) {
        if (code == null || !code.startsWith("wx:") || code.length() == 3) {
            throw new Fail("微信授权失败");
        }
        return code.substring(3);
    }

    private Map<String, Object> sendSms(Map<String, String> p) {
        String mobile = p.get("mobile");
        String country = p.get("country");
        if (mobile == null || !mobile.matches("\\d{5,15}")) {
            throw new Fail("请输入正确的手机号");
        }
        if (seed.countries.stream().noneMatch(c -> c.get("id").equals(country))) {
            throw new Fail("不支持该国家或地区");
        }
        long now = System.currentTimeMillis();
        Sms last = smsCodes.get(mobile);
        if (last != null && now - last.sentAt < SMS_RESEND) {
            throw new Fail("发送太频繁，请稍后再试");
        }
        Sms sms = new Sms();
        sms.code = String.format("%06d", random.nextInt(1_000_000));
        sms.sentAt = now;
        smsCodes.put(mobile, sms);
        // The code is only printed on standard output and kept in smsCodes; no text message
        // reaches the phone, unlike a real SMS send.
        System.out.println("[SMS] +" + country + " " + mobile + ": code " + sms.code);
        return ok("验证码已发送", null);
    }

    private void checkSms(String mobile, String code) {
        Sms sms = mobile == null ? null : smsCodes.get(mobile);
        if (sms == null || System.currentTimeMillis() - sms.sentAt > SMS_TTL) {
            throw new Fail("验证码已过期，请重新获取");
        }
        if (!sms.code.equals(code)) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(mobile);
    }

    synchronized String smsCode(String mobile) {
        Sms sms = smsCodes.get(mobile);
        return sms == null ? null : sms.code;
    }

    private Map<String, Object> countryCodes() {
        List<String> names = new ArrayList<>();
        for (Map<String, String> c : seed.countries) {
            names.add(c.get("name"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("array1", names);
        data.put("array2", seed.countries);
        return ok("", data);
    }

    private Map<String, Object> changePassword(Map<String, String> p, String token) {
        User u = user(p, token);
        String old = p.get("oldpwd");
        String pwd = p.get("newpwd");
        if (pwd == null || pwd.isEmpty()) {
            throw new Fail("请输入新密码");
        }
        if (!pwd.equals(p.get("newpwd2"))) {
            throw new Fail("两次输入的密码不一致");
        }
        if (pwd.length() < 6) {
            throw new Fail("密码至少6位");
        }
        // An account opened by WeChat or SMS has no password yet and sets one without the old.
        if (u.password != null && (old == null || !u.password.equals(md5(old)))) {
            throw new Fail("原密码错误");
        }
        u.password = md5(pwd);
        return ok("密码修改成功", null);
    }

    // ---- profile ----

    private Map<String, Object> editUser(Map<String, String> p, String token) {
        User u = user(p, token);
        String field = String.valueOf(p.get("field"));
        String value = p.get(field);
        switch (field) {
            case "face":
                if (value == null || value.isEmpty()) {
                    throw new Fail("请上传头像");
                }
                u.faceurl = value;
                break;
            case "userintro_show":
                u.userintro_show = value == null ? "" : value;
                break;
            case "username":
                if (value == null || value.isEmpty() || value.length() > 20) {
                    throw new Fail("昵称需为1到20个字");
                }
                u.username = value;
                break;
            case "qq":
                if (value != null && !value.matches("\\d{5,12}")) {
                    throw new Fail("请输入正确的QQ号");
                }
                u.qq = value == null ? "" : value;
                break;
            case "mob":
                if (value != null && !value.matches("\\d{5,15}")) {
                    throw new Fail("请输入正确的手机号");
                }
                u.link_mob = value == null ? "" : value;
                break;
            default:
                throw new Fail("不支持修改该项");
        }
        return ok("修改成功", null);
    }

    private Map<String, Object> uploadParam(Map<String, String> p, String token, String base) {
        User u = user(p, token);
        String bucket = "avatars";
        String policyJson = new Gson().toJson(map("bucket", bucket,
                "save-key", "/" + bucket + "/" + u.userid + "/" + randomHex(8) + ".jpg",
                "expiration", (System.currentTimeMillis() + POLICY_TTL) / 1000));
        String policy = Base64.getEncoder().encodeToString(policyJson.getBytes(StandardCharsets.UTF_8));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bucket", bucket);
        data.put("host", base + "files");
        data.put("policy", policy);
        data.put("signature", md5(policy + "&" + uploadSecret));
        return ok("", data);
    }

    /**
     * Checks an upload's policy and signature as issued by upload_param; returns the path the
     * file is to be stored under.
     */
    synchronized String checkUpload(String bucket, String policy, String signature) {
        if (policy == null || signature == null || !signature.equals(md5(policy + "&" + uploadSecret))) {
            throw new Fail("签名错误");
        }
        Map<?, ?> fields = new Gson().fromJson(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8), Map.class);
        if (!bucket.equals(fields.get("bucket"))) {
            throw new Fail("空间名不符");
        }
        if (((Number) fields.get("expiration")).longValue() * 1000 < System.currentTimeMillis()) {
            throw new Fail("上传授权已过期");
        }
        return (String) fields.get("save-key");
    }

    // ---- courses ----

    private Map<String, Object> courseList(Map<String, String> p, String token, String base, boolean activeOnly) {
        User u = user(p, token);
        List<Object> list = new ArrayList<>();
        for (Order o : seed.orders) {
            ClassRoom c = classRoom(o.classid);
            if (o.userid == u.userid && (!activeOnly || c.app_status == 2)) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("id", o.orderid);
                info.put("orderid", o.orderid);
                info.put("class", classJson(c, base));
                info.put("lessoninfo", map("photo", absolute(c.photo, base)));
                list.add(info);
            }
        }
        return ok("", list);
    }

    private Map<String, Object> classJson(ClassRoom c, String base) {
        int finished = 0;
        Lesson next = null;
        for (Lesson l : c.lessons) {
            int state = state(l);
            if (state == 2) {
                finished++;
            } else if (next == null) {
                next = l;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("name", c.name);
        m.put("lessonname", c.lessonname);
        m.put("teachername", c.teachername);
        m.put("qi", c.qi);
        m.put("ketime", c.ketime);
        m.put("app_status", c.app_status);
        m.put("app_showtitle", c.name);
        m.put("app_showxueshi", "共" + c.lessons.size() + "课时");
        m.put("app_showtips", next == null ? "课程已结课" : "下节课: " + next.title);
        m.put("kaiketxt", next == null ? "已结束" : state(next) == 1 ? "直播中" : "未开始");
        m.put("is_close_replay", c.is_close_replay);
        m.put("count_finishNum", String.valueOf(finished));
        m.put("count_lessonNum", String.valueOf(c.lessons.size()));
        m.put("teacherInfo", map("name", c.teachername));
        return m;
    }

    private Map<String, Object> freeCourseList(String base) {
        List<Object> list = new ArrayList<>();
        for (FreeCourse f : seed.free_courses) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", f.id);
            m.put("name", f.name);
            m.put("title", f.title);
            m.put("photo", absolute(f.photo, base));
            m.put("keshi", String.valueOf(f.vids.size()));
            list.add(m);
        }
        return ok("", list);
    }

    private Map<String, Object> freeCourseInfo(Map<String, String> p) {
        FreeCourse f = freeCourse(p.get("lesson_id"));
        List<Object> list = new ArrayList<>();
        List<Video> videos = new ArrayList<>();
        for (String vid : f.vids) {
            Video v = video(vid);
            videos.add(v);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", v.vid);
            m.put("name", v.title);
            m.put("aliyun_vodid", v.vid);
            m.put("time", clock(v.seconds));
            m.put("sizelist", sizeList(v));
            list.add(m);
        }
        Map<String, Object> result = ok("", list);
        result.put("size_select", sizeSelect(videos));
        return result;
    }

    private Map<String, Object> freeCourseDetail(Map<String, String> p, String base) {
        FreeCourse f = freeCourse(p.get("id"));
        List<Object> list = new ArrayList<>();
        for (String vid : f.vids) {
            list.add(videoJson(video(vid), null, base));
        }
        return ok("", list);
    }

    private Map<String, Object> liveClasses(Map<String, String> p, String token) {
        Order o = order(user(p, token), p.get("orderid"));
        ClassRoom c = classRoom(o.classid);
        List<Object> list = new ArrayList<>();
        int can = 0;
        for (Lesson l : c.lessons) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderid", o.orderid);
            m.put("name", l.title);
            m.put("can_study", o.paid);
            m.put("classid", c.id);
            m.put("lesson_content_id", l.id);
            m.put("state", state(l));
            list.add(m);
            if (state(l) == 1 && o.paid == 1) {
                can = 1;
            }
        }
        Map<String, Object> result = ok("", list);
        result.put("can", can);
        result.put("replay_colsetime_txt", c.replay_close_txt);
        return result;
    }

    private Map<String, Object> replayClasses(Map<String, String> p, String token) {
        Order o = order(user(p, token), p.get("orderid"));
        ClassRoom c = replayable(o);
        List<Object> list = new ArrayList<>();
        List<Video> videos = new ArrayList<>();
        for (Lesson l : c.lessons) {
            if (state(l) == 2 && l.replay_vid != null) {
                Video v = video(l.replay_vid);
                videos.add(v);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("liveid", l.id);
                m.put("title", l.title);
                m.put("videoid", v.vid);
                m.put("duration", clock(v.seconds));
                m.put("sizelist", sizeList(v));
                list.add(m);
            }
        }
        Map<String, Object> result = ok("", list);
        result.put("size_select", sizeSelect(videos));
        result.put("replay_colsetime_txt", c.replay_close_txt);
        return result;
    }

    private Map<String, Object> liveUrl(Map<String, String> p, String base) {
        ClassRoom c = classRoom(p.get("classid"));
        if (c.app_status != 2) {
            throw new Fail("课程已过期");
        }
        return ok("", liveStream(c, base));
    }

    private Map<String, Object> livePath(Map<String, String> p, String token, String base) {
        Order o = order(user(p, token), p.get("orderid"));
        ClassRoom c = classRoom(o.classid);
        if (o.paid != 1) {
            throw new Fail("您还未购买该课程");
        }
        return ok("", liveStream(c, base));
    }

    private String liveStream(ClassRoom c, String base) {
        for (Lesson l : c.lessons) {
            if (state(l) == 1) {
                String key = "live-" + c.id;
                return base + "media/" + key + "?auth=" + grant(key);
            }
        }
        throw new Fail("当前没有正在直播的课程");
    }

    private Map<String, Object> playAuth(Map<String, String> p) {
        Video v = video(p.get("vid"));
        return ok("", grant(v.vid));
    }

    private String grant(String key) {
        Grant g = new Grant();
        g.key = key;
        g.expires = System.currentTimeMillis() + AUTH_TTL;
        String auth = randomHex(16);
        playAuths.put(auth, g);
        return auth;
    }

    /**
     * The length of the media for key if auth grants it and has not expired, else -1.
     */
    synchronized long mediaLength(String key, String auth) {
        Grant g = auth == null ? null : playAuths.get(auth);
        if (g == null || !g.key.equals(key) || g.expires < System.currentTimeMillis()) {
            return -1;
        }
        Video v = findVideo(key);
        return v == null ? 65536 : v.bytes;
    }

    synchronized Video findVideo(String vid) {
        for (Video v : seed.videos) {
            if (v.vid.equals(vid)) {
                return v;
            }
        }
        return null;
    }

    private Map<String, Object> lessonList(Map<String, String> p) {
        ClassRoom c = classRoom(p.get("classid"));
        List<Object> list = new ArrayList<>();
        int num = 1;
        for (Lesson l : c.lessons) {
            int state = state(l);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("num", num++);
            m.put("title", l.title);
            m.put("state", String.valueOf(state));
            m.put("statetxt", state == 0 ? "未开始" : state == 1 ? "直播中" : "已结束");
            list.add(m);
        }
        return ok("", list);
    }

    private Map<String, Object> replayList(Map<String, String> p, String token, String base) {
        Order o = order(user(p, token), p.get("orderid"));
        ClassRoom c = replayable(o);
        int finished = 0;
        List<Object> videos = new ArrayList<>();
        for (Lesson l : c.lessons) {
            if (state(l) == 2) {
                finished++;
                if (l.replay_vid != null) {
                    videos.add(videoJson(video(l.replay_vid), c.id, base));
                }
            }
        }
        Map<String, Object> uclass = new LinkedHashMap<>();
        uclass.put("id", c.id);
        uclass.put("teachername", c.teachername);
        uclass.put("lessonname", c.lessonname);
        uclass.put("qi", c.qi);
        uclass.put("lessonphoto", c.photo);
        uclass.put("http_lessonphoto", absolute(c.photo, base));
        uclass.put("count_finishNum", String.valueOf(finished));
        uclass.put("count_lessonNum", String.valueOf(c.lessons.size()));
        uclass.put("endday", c.endday);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uclass", uclass);
        data.put("can_online", 1);
        data.put("can_download", 1);
        data.put("videoList", videos);
        return ok("", data);
    }

    private Map<String, Object> classUser(Map<String, String> p, String token, String base) {
        User u = user(p, token);
        ClassRoom c = classRoom(p.get("classid"));
        if (seed.orders.stream().noneMatch(o -> o.userid == u.userid && o.classid.equals(c.id))) {
            throw new Fail("您还未购买该课程");
        }
        User contact = find(x -> x.userid == c.contact_userid);
        if (contact == null) {
            throw new Fail("该课程暂无联系人");
        }
        return ok("", userJson(contact, false, base));
    }

    private ClassRoom replayable(Order o) {
        ClassRoom c = classRoom(o.classid);
        if (o.paid != 1) {
            throw new Fail("您还未购买该课程");
        }
        if ("1".equals(c.is_close_replay)) {
            throw new Fail(c.replay_close_txt == null ? "回放已关闭" : c.replay_close_txt);
        }
        return c;
    }

    private Map<String, Object> videoJson(Video v, String classId, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", seed.videos.indexOf(v) + 1);
        m.put("vodid", v.vid);
        m.put("fname", v.title);
        m.put("uclassid", classId);
        m.put("isopen", "1");
        m.put("duration", String.valueOf(v.seconds * 1000L));
        m.put("fsize", v.bytes);
        m.put("fsize_MB", String.format("%.2f", v.bytes / 1048576.0));
        m.put("http_qiniu_key_m3u8", base + "hls/" + v.vid + ".m3u8");
        return m;
    }

    private Map<String, Object> sizeList(Video v) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String q : QUALITIES) {
            m.put("size_" + q, v.sizes.get(q));
        }
        return m;
    }

    private List<Object> sizeSelect(List<Video> videos) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < QUALITIES.length; i++) {
            String q = QUALITIES[i];
            if (videos.stream().anyMatch(v -> v.sizes.containsKey(q))) {
                list.add(map("size", q, "size_name", QUALITY_NAMES[i]));
            }
        }
        return list;
    }

    /**
     * 0 not started, 1 live now, 2 ended; a lesson's start is in minutes from the server's start.
     */
    private int state(Lesson l) {
        long begin = startedAt + l.start * 60_000L;
        long now = System.currentTimeMillis();
        return now < begin ? 0 : now < begin + l.minutes * 60_000L ? 1 : 2;
    }

    // ---- lookups ----

    /**
     * The calling user: the one holding token if the app sent one, else the one named by userid,
     * who must be signed in.
     */
    private User user(Map<String, String> p, String token) {
        String userid = p.get("userid");
        User u = token != null ? find(x -> token.equals(x.token)) : find(x -> String.valueOf(x.userid).equals(userid));
        if (u == null || u.token == null || (userid != null && !userid.equals(String.valueOf(u.userid)))) {
            throw new Fail("请先登录");
        }
        return u;
    }

    private User find(java.util.function.Predicate<User> test) {
        for (User u : seed.users) {
            if (test.test(u)) {
                return u;
            }
        }
        return null;
    }

    private User newUser(String name) {
        User u = new User();
        u.userid = seed.users.stream().mapToLong(x -> x.userid).max().orElse(1000) + 1;
        u.username = name;
        seed.users.add(u);
        return u;
    }

    private Map<String, Object> signedIn(User u, String base) {
        u.token = randomHex(16);
        return ok("登录成功", userJson(u, true, base));
    }

    private Map<String, Object> userJson(User u, boolean own, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", u.userid);
        m.put("uid", String.valueOf(u.userid));
        m.put("username", u.username);
        m.put("realname", u.realname);
        m.put("faceurl", absolute(u.faceurl, base));
        m.put("faceurl_s", absolute(u.faceurl, base));
        m.put("qq", u.qq);
        m.put("link_mob", u.link_mob);
        if (own) {
            m.put("token", u.token);
            m.put("phone", u.phone);
            m.put("email", u.email);
            m.put("sex", u.sex);
            m.put("userintro_show", u.userintro_show);
            m.put("weixin_unionid", u.weixin_unionid);
        }
        m.replaceAll((k, v) -> v == null ? "" : v);
        return m;
    }

    private Order order(User u, String orderid) {
        for (Order o : seed.orders) {
            if (o.orderid.equals(orderid) && o.userid == u.userid) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    private ClassRoom classRoom(String id) {
        for (ClassRoom c : seed.classes) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new Fail("课程不存在");
    }

    private FreeCourse freeCourse(String id) {
        for (FreeCourse f : seed.free_courses) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        throw new Fail("课程不存在");
    }

    private Video video(String vid) {
        Video v = findVideo(vid);
        if (v == null) {
            throw new Fail("视频不存在");
        }
        return v;
    }

    // ---- helpers ----

    static Map<String, Object> ok(String message, Object data) {
        return map("status", 1, "message", message, "data", data);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /**
     * A seed path beginning with "/" is served by this server, so it gets the caller's base.
     */
    private static String absolute(String url, String base) {
        return url != null && url.startsWith("/") ? base + url.substring(1) : url;
    }

    private static Map<String, String> absolute(Map<String, String> map, String base) {
        Map<String, String> m = new LinkedHashMap<>();
        map.forEach((k, v) -> m.put(k, absolute(v, base)));
        return m;
    }

    private static String clock(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
