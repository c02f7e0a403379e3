// Stand-in for the app's API server (not available): the routes and the state they work on.
package stubserver;

import java.io.PrintStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Every route the client's *ApiInvoker classes call. A route gets the decoded bizData map and
 * the caller's token and returns the bizData of the answer; a business failure throws Fail
 * (answered as success=false with its msg), a route that needs a logged-in user throws Forbidden
 * (HTTP 403) when the token is missing or unknown. Users, customers, favorites, wallets and the
 * rest start empty and change only through these routes. All calls are serialised on this object.
 */
class Api {

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static class Forbidden extends RuntimeException {
    }

    static class NotFound extends RuntimeException {
    }

    // 用户
    static class User {
        String id, loginName, password, name = "", avatar = "", authStatus = "0", authRejectReson = "";
        String idCard, cashPwd, pushPlatform, pushToken, inviterId, createTime;
        Map<String, String> images = new HashMap<String, String>(); // 实名认证图片 type -> fileId
        long shareMoney, recommendMoney, teamMoney, withdrawn; // 分
        List<Map<String, Object>> ledger = new ArrayList<Map<String, Object>>();
        List<Card> cards = new ArrayList<Card>();
        List<String> favorites = new ArrayList<String>();
        Set<String> shared = new LinkedHashSet<String>();
    }

    static class Card {
        String id, holder, bankId, bankName, bankIcon, provinceId, cityId, bankCard;
        boolean isDefault;
    }

    static class Verify {
        String id, phone, flag, code;
        boolean used;
    }

    static class Customer {
        String id, agentId, name, phoneNo, gender, readFlag = "0", updateTime;
        long touch;
        List<CustomerHouse> houses = new ArrayList<CustomerHouse>();
    }

    static class CustomerHouse {
        String infoId, houseId, bigCode, smallCode, smallName, updateTime;
    }

    static class StoredFile {
        String name, uid, dir;
        byte[] data;
    }

    private final Catalogue cat;
    private final PrintStream log;
    private final String base;
    private final Random random = new SecureRandom();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private long seq = 1000;

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Verify> verifies = new HashMap<String, Verify>();
    private final Set<String> verified = new LinkedHashSet<String>(); // flag|phone
    private final List<Customer> customers = new ArrayList<Customer>();
    private final Map<String, Long> surplus = new HashMap<String, Long>(); // 活动剩余返现, 分
    private final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
    private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();

    Api(Catalogue cat, PrintStream log, String base) {
        this.cat = cat;
        this.log = log;
        this.base = base;
        for (Map<String, Object> c : cat.campaigns) {
            surplus.put(str(c, "id"), num(c.get("surplus"), 0));
        }
    }

    /** Runs one route; method is get/post/put/delete, path as the client names it ("customer/list"). */
    synchronized Object call(String method, String path, String token, Map<String, Object> b) {
        User u = token == null ? null : users.get(tokens.get(token));
        String route = method.toUpperCase() + " " + path;
        switch (route) {
            // 用户与账户
            case "POST token": return login(b);
            case "GET mobile/verify": return sendCode(b);
            case "GET verifycode/verify": return checkCode(b);
            case "POST users": return register(b);
            case "PUT forgetpwd": return forgetPwd(b);
            case "PUT avatar": return saveAvatar(need(u), b);
            case "PUT password": {
                need(u);
                if (!u.password.equals(str(b, "oldPassword"))) throw new Fail("原密码错误");
                u.password = required(b, "newPassword", "请输入新密码");
                return m();
            }
            case "POST password/verify":
                if (!need(u).password.equals(str(b, "password"))) throw new Fail("密码错误");
                return m();
            case "POST feedback": {
                String content = str(b, "content");
                if (blank(content)) throw new Fail("请输入反馈内容");
                feedbacks.add(m("userId", u == null ? null : u.id, "content", content.trim(), "createTime", now()));
                return m();
            }
            case "GET userprofile":
            case "GET wallet/myinfo": return userMap(need(u), token);
            case "PUT userprofile":
                need(u).name = required(b, "name", "请输入姓名");
                return m();
            case "PUT mobile": return modifyMobile(need(u), b);
            case "POST agent/validation/image": {
                need(u);
                String fileId = storeBase64(u, str(b, "imageData"), "idcard");
                u.images.put(String.valueOf(str(b, "type")), fileId);
                return m();
            }
            case "POST agent/validation": {
                need(u);
                String name = required(b, "name", "请输入真实姓名");
                String idCard = required(b, "idCard", "请输入身份证号码");
                if (u.images.isEmpty()) throw new Fail("请先上传身份证照片");
                u.name = name;
                u.idCard = idCard;
                u.authStatus = "3";
                u.authRejectReson = "";
                return m();
            }
            // 公用
            case "GET cities": return cities(b);
            case "POST pushtoken":
                need(u).pushPlatform = str(b, "platform");
                u.pushToken = str(sheet(b, "tokenPackage"), "channelId");
                return m();
            case "GET latestversion": return cat.latestVersion;
            // 首页、楼盘、收藏
            case "GET banner/ads": return list(cat.banners);
            case "GET houses": return houses(b);
            case "GET house/detail": return houseDetail(u, house(b));
            case "GET house/photoalbum": return list(items(house(b), "photoAlbums"));
            case "GET house/param": return sheet(house(b), "param");
            case "GET housetypes": return list(items(house(b), "houseTypes"));
            case "GET activities": return list(items(house(b), "activities"));
            case "GET favorites": return favorites(need(u), b);
            case "POST favorite": {
                need(u);
                String houseId = str(house(b), "houseId");
                if (!u.favorites.contains(houseId)) u.favorites.add(houseId);
                return m();
            }
            case "DELETE favorite":
                need(u).favorites.remove(str(b, "houseId"));
                return m();
            // 客户
            case "POST customers": return addCustomer(need(u), b);
            case "GET customer/exists": {
                need(u);
                String phoneNo = str(b, "phoneNo");
                for (Customer c : customers) {
                    if (c.agentId.equals(u.id) && c.phoneNo.equals(phoneNo)) {
                        return m("code", "1", "msg", "客户已经存在");
                    }
                }
                return m("code", "0", "msg", "客户不存在");
            }
            case "GET intentionhouses": return intentionHouses(need(u), b);
            case "PUT customer/houses": {
                Customer c = customer(need(u), str(b, "customerId"));
                for (String houseId : split(str(b, "houseIds"))) {
                    addHouse(c, houseId);
                }
                return m();
            }
            case "GET customer/list": return customerList(need(u), b);
            case "GET customer/detail": return customerDetail(customer(need(u), str(b, "customerId")));
            // 钱包
            case "GET mywallet": return wallet(need(u));
            case "GET assets/list": return assets(need(u), b);
            case "GET ownerbanks": {
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (Card c : need(u).cards) {
                    // "0" 为默认卡, "1" 为非默认 (客户端的约定)
                    items.add(m("id", c.id, "bankIcon", c.bankIcon, "bankName", c.bankName, "bankCard", c.bankCard,
                            "isDefault", c.isDefault ? "0" : "1"));
                }
                return list(items);
            }
            case "GET banks": return list(cat.banks);
            case "GET provinces": {
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> p : cat.provinces) {
                    items.add(pick(p, "provinceId", "provinceName"));
                }
                return list(items);
            }
            case "POST mybank": return addCard(need(u), b);
            case "PUT mybank/default": {
                Card card = null;
                for (Card c : need(u).cards) {
                    if (c.id.equals(str(b, "myBankId"))) card = c;
                }
                if (card == null) throw new Fail("银行卡不存在");
                makeDefault(u, card);
                return m();
            }
            case "POST withdrawals/password":
                if (need(u).cashPwd != null) throw new Fail("提现密码已设置");
                u.cashPwd = required(b, "password", "请输入提现密码");
                return m();
            case "POST withdrawals/password/verify":
                if (need(u).cashPwd == null || !u.cashPwd.equals(str(b, "password"))) throw new Fail("提现密码错误");
                return m();
            case "PUT withdrawals/password":
                need(u).cashPwd = required(b, "password", "请输入提现密码");
                return m();
            case "POST withdrawals": return withdraw(need(u), b);
            // 资讯
            case "GET channelmenus": {
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> c : cat.channels) {
                    if (c.get("cityId").equals(str(b, "cityCode"))) items.add(pick(c, "channelId", "title"));
                }
                return list(items);
            }
            case "GET dynamics": return dynamics(b);
            case "GET dynamic/detail": {
                Map<String, Object> d = Catalogue.find(cat.dynamics, "dynamicId", str(b, "dynamicId"));
                if (d == null) throw new Fail("资讯不存在");
                return dynamic(d);
            }
            // 分享与团队
            case "GET share/activities": return campaigns(need(u), b);
            case "POST activity/share": return share(need(u), str(b, "activityId"));
            case "GET team/users": return team(need(u), b);
            case "DELETE team/user": {
                User member = users.get(str(b, "userId"));
                if (member == null || !need(u).id.equals(member.inviterId)) throw new Fail("该成员不在您的团队中");
                member.inviterId = null;
                return m();
            }
            default:
                throw new NotFound();
        }
    }

    // ---------------------------------------------------------------- 用户

    private Object login(Map<String, Object> b) {
        User u = byPhone(str(b, "loginName"));
        if (u == null || !u.password.equals(str(b, "password"))) throw new Fail("手机号码或密码错误");
        return userMap(u, issueToken(u));
    }

    /** apiFlag "1": 注册或更换的新手机号 (must not be registered); "2": 找回密码 (must be registered). */
    private Object sendCode(Map<String, Object> b) {
        String phone = required(b, "phone", "请输入手机号码");
        String flag = str(b, "apiFlag");
        if ("1".equals(flag) && byPhone(phone) != null) throw new Fail("该手机号码已注册");
        if ("2".equals(flag) && byPhone(phone) == null) throw new Fail("该手机号码未注册");
        Verify v = new Verify();
        v.id = UUID.randomUUID().toString();
        v.phone = phone;
        v.flag = flag;
        v.code = String.format("%06d", random.nextInt(1000000));
        verifies.put(v.id, v);
        // 短信网关的替身: 验证码写入日志
        log.println("SMS " + phone + " code " + v.code);
        log.flush();
        return m("verifyId", v.id);
    }

    private Object checkCode(Map<String, Object> b) {
        String phone = str(b, "phone");
        Verify v = verifies.get(str(b, "verifyId"));
        if (v == null || !v.phone.equals(phone)) throw new Fail("请先获取验证码");
        if (v.used || !v.code.equals(str(b, "verifyCode"))) throw new Fail("验证码不正确");
        v.used = true;
        verified.add(v.flag + "|" + phone);
        return m();
    }

    /** The later step sends no verifyId, so it relies on "this phone was verified for this flag". */
    private void consumeVerified(String flag, String phone) {
        if (!verified.remove(flag + "|" + phone)) throw new Fail("手机号码未通过验证");
    }

    private Object register(Map<String, Object> b) {
        String phone = required(b, "loginName", "请输入手机号码");
        String password = required(b, "password", "请输入密码");
        if (byPhone(phone) != null) throw new Fail("该手机号码已注册");
        consumeVerified("1", phone);
        User u = new User();
        u.id = nextId();
        u.loginName = phone;
        u.password = password;
        u.createTime = now();
        // The client sends no inviter; an "agentid" (as in the team signup link) is honoured.
        User inviter = users.get(str(b, "agentid"));
        u.inviterId = inviter == null ? null : inviter.id;
        users.put(u.id, u);
        return userMap(u, issueToken(u));
    }

    private Object forgetPwd(Map<String, Object> b) {
        User u = byPhone(str(b, "phoneNum"));
        if (u == null) throw new Fail("该手机号码未注册");
        String password = required(b, "newPassword", "请输入新密码");
        consumeVerified("2", u.loginName);
        u.password = password;
        return m();
    }

    private Object modifyMobile(User u, Map<String, Object> b) {
        if (!u.loginName.equals(str(b, "oldMobile"))) throw new Fail("原手机号码不正确");
        String phone = required(b, "newMobile", "请输入新手机号码");
        if (byPhone(phone) != null) throw new Fail("该手机号码已注册");
        consumeVerified("1", phone);
        u.loginName = phone;
        return m();
    }

    private Object saveAvatar(User u, Map<String, Object> b) {
        u.avatar = base + "/fs/file/" + storeBase64(u, str(b, "avatar"), "avatar");
        return m("avatarUrl", u.avatar);
    }

    private String storeBase64(User u, String data, String kind) {
        byte[] bytes = blank(data) ? new byte[0] : Base64.getMimeDecoder().decode(data);
        if (bytes.length == 0) throw new Fail("图片数据为空");
        StoredFile f = new StoredFile();
        f.name = kind + ".jpg";
        f.uid = u.id;
        f.dir = kind;
        f.data = bytes;
        String id = kind + "-" + nextId() + ".jpg";
        files.put(id, f);
        return id;
    }

    private Map<String, Object> userMap(User u, String token) {
        return m("userId", u.id, "token", token, "loginName", u.loginName, "name", u.name, "avatar", u.avatar,
                "authStatus", u.authStatus, "authRejectReson", u.authRejectReson);
    }

    private String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.loginName.equals(phone)) return u;
        }
        return null;
    }

    private static User need(User u) {
        if (u == null) throw new Forbidden();
        return u;
    }

    // ---------------------------------------------------------------- 城市、楼盘、收藏

    /** Service cities (all, or by cityName with or without 市), or with provinceId the cities of that province. */
    private Object cities(Map<String, Object> b) {
        String provinceId = str(b, "provinceId");
        if (provinceId != null) {
            Map<String, Object> p = cat.province(provinceId);
            return list(p == null ? new ArrayList<Map<String, Object>>() : items(p, "cities"));
        }
        String name = str(b, "cityName");
        if (name == null) return list(cat.cities);
        name = name.trim();
        if (name.endsWith("市")) name = name.substring(0, name.length() - 1);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : cat.cities) {
            String n = str(c, "cityName");
            if (n.equals(name) || n.equals(name + "市")) items.add(c);
        }
        return list(items);
    }

    private Object houses(Map<String, Object> b) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> h : cat.houses) {
            if (h.get("cityId").equals(str(b, "cityCode"))) {
                items.add(pick(h, "houseId", "houseName", "regionName", "price", "discountActivity", "thumbUrl",
                        "houseQuality"));
            }
        }
        return page(items, b);
    }

    private Map<String, Object> house(Map<String, Object> b) {
        Map<String, Object> h = cat.house(str(b, "houseId"));
        if (h == null) throw new Fail("楼盘不存在");
        return h;
    }

    private Object houseDetail(User u, Map<String, Object> h) {
        Map<String, Object> d = pick(h, "houseId", "houseName", "price", "regionCode", "regionName", "address",
                "cooperation", "discount", "latitude", "longitude", "marketingSkill", "serviceRepresentativeName",
                "serviceRepresentativePhoneNo", "statusCode", "statusName", "thumbUrl", "isPub", "discountActivity",
                "discountDate", "shareUrl", "shareTitle", "commissionInfo", "houseType", "teamProgram",
                "recommendReason", "cashBackMemo");
        int recommended = 0;
        for (Customer c : customers) {
            for (CustomerHouse ch : c.houses) {
                if (ch.houseId.equals(h.get("houseId"))) recommended++;
            }
        }
        d.put("recommendNum", String.valueOf(recommended));
        d.put("isFavorite", u != null && u.favorites.contains(str(h, "houseId")) ? "1" : "0");
        d.put("activityList", items(h, "activities"));
        d.put("houseTypeList", items(h, "houseTypes"));
        return d;
    }

    private Object favorites(User u, Map<String, Object> b) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = u.favorites.size() - 1; i >= 0; i--) {
            Map<String, Object> h = cat.house(u.favorites.get(i));
            Map<String, Object> f = pick(h, "houseId", "houseName", "regionName", "price", "thumbUrl");
            f.put("discountInfo", h.get("discountActivity"));
            items.add(f);
        }
        return page(items, b);
    }

    // ---------------------------------------------------------------- 客户

    private Object addCustomer(User u, Map<String, Object> b) {
        Customer c = new Customer();
        c.name = required(b, "name", "请输入客户姓名");
        c.phoneNo = required(b, "phoneNo", "请输入客户手机号码");
        c.gender = str(b, "gender");
        c.id = nextId();
        c.agentId = u.id;
        List<String> houseIds = split(str(b, "houseIds"));
        if (houseIds.isEmpty()) throw new Fail("请选择意向房源");
        for (String houseId : houseIds) {
            addHouse(c, houseId);
        }
        customers.add(c);
        return m("customerId", c.id);
    }

    /** 报备: a new progress row in FILING for that house. */
    private void addHouse(Customer c, String houseId) {
        if (cat.house(houseId) == null) throw new Fail("楼盘不存在");
        for (CustomerHouse ch : c.houses) {
            if (ch.houseId.equals(houseId)) throw new Fail("该客户已推荐过此楼盘");
        }
        CustomerHouse ch = new CustomerHouse();
        ch.infoId = nextId();
        ch.houseId = houseId;
        ch.bigCode = "FILING";
        ch.smallCode = "FILING_PASS";
        ch.smallName = "(已通过)";
        ch.updateTime = now();
        c.houses.add(ch);
        c.updateTime = ch.updateTime;
        c.touch = ++seq;
        c.readFlag = "0";
    }

    private Customer customer(User u, String id) {
        for (Customer c : customers) {
            if (c.id.equals(id) && c.agentId.equals(u.id)) return c;
        }
        throw new Fail("客户不存在");
    }

    private Object intentionHouses(User u, Map<String, Object> b) {
        String type = str(b, "type");
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> h : cat.houses) {
            if (h.get("cityId").equals(str(b, "cityId"))) {
                Map<String, Object> i = pick(h, "houseId", "houseName", "regionCode", "regionName");
                i.put("type", type == null ? "0" : type);
                items.add(i);
            }
        }
        return list(items);
    }

    private Object customerList(User u, Map<String, Object> b) {
        String keyword = str(b, "keyword");
        List<Customer> mine = new ArrayList<Customer>();
        for (Customer c : customers) {
            if (c.agentId.equals(u.id) && matches(keyword, c.name, c.phoneNo)) {
                mine.add(c);
            }
        }
        Collections.sort(mine, new Comparator<Customer>() {
            public int compare(Customer a, Customer c) {
                return Long.compare(c.touch, a.touch);
            }
        });
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Customer c : mine) {
            CustomerHouse latest = c.houses.get(c.houses.size() - 1);
            Map<String, Object> h = cat.house(latest.houseId);
            items.add(m("id", c.id, "name", c.name, "phoneNo", c.phoneNo, "lastestUpdateTime", c.updateTime,
                    "latestHouseStatusCode", latest.bigCode, "latestHouseStatusName", bigName(latest.bigCode),
                    "latestHouseId", latest.houseId, "latestHouseName", h.get("houseName"), "readFlag", c.readFlag));
        }
        return page(items, b);
    }

    private Object customerDetail(Customer c) {
        c.readFlag = "1";
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (CustomerHouse ch : c.houses) {
            Map<String, Object> h = cat.house(ch.houseId);
            String url = base + "/page/house/" + ch.houseId + "?infoId=" + ch.infoId;
            rows.add(m("houseBigStatusCode", ch.bigCode, "houseBigStatusName", bigName(ch.bigCode),
                    "houseName", h.get("houseName"), "housesId", ch.houseId, "houseSmallStatusCode", ch.smallCode,
                    "houseSmallStatusName", ch.smallName, "infoId", ch.infoId, "regionCode", h.get("regionCode"),
                    "regionName", h.get("regionName"), "updateTime", ch.updateTime, "qrCodeShareUrl", url,
                    "qrCodeUrl", url));
        }
        return m("id", c.id, "name", c.name, "phoneNo", c.phoneNo, "gender", c.gender, "houseStatus", rows,
                "defineHouses", new ArrayList<Object>());
    }

    private static String bigName(String code) {
        switch (code) {
            case "WITHLOOK": return "到访";
            case "SUBSCRIBE": return "认购";
            case "SETTLEMENT": return "结佣";
            case "FINISHED": return "完成";
            default: return "报备";
        }
    }

    // ---------------------------------------------------------------- 钱包

    private Object wallet(User u) {
        long earned = u.shareMoney + u.recommendMoney + u.teamMoney;
        Card card = defaultCard(u);
        return m("totalAssets", yuan(earned), "shareMoney", yuan(u.shareMoney), "recommendMoney",
                yuan(u.recommendMoney), "teamMoney", yuan(u.teamMoney), "withdrawals", yuan(u.withdrawn),
                "isCashPwd", u.cashPwd == null ? "0" : "1", "avaliableMoney", yuan(earned - u.withdrawn),
                "defaultBankName", card == null ? "" : card.bankName, "defaultBankCard",
                card == null ? "" : card.bankCard);
    }

    private Object assets(User u, Map<String, Object> b) {
        String type = str(b, "assetType");
        String year = str(b, "queryYear");
        String month = str(b, "queryMonth");
        String prefix = year == null ? "" : month == null ? year + "-" : year + "-" + month + "-";
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = u.ledger.size() - 1; i >= 0; i--) {
            Map<String, Object> row = u.ledger.get(i);
            if ((blank(type) || type.equals(row.get("assetType"))) && str(row, "createTime").startsWith(prefix)) {
                items.add(row);
            }
        }
        return page(items, b);
    }

    private void addLedger(User u, String type, long cents, String content) {
        u.ledger.add(m("assetType", type, "createTime", now(), "money", yuan(cents), "content", content));
    }

    private Object addCard(User u, Map<String, Object> b) {
        Map<String, Object> bank = Catalogue.find(cat.banks, "bankId", str(b, "bankId"));
        if (bank == null) throw new Fail("请选择银行");
        Map<String, Object> province = cat.province(str(b, "province"));
        if (province == null) throw new Fail("请选择省份");
        if (Catalogue.find(items(province, "cities"), "cityId", str(b, "city")) == null) throw new Fail("请选择城市");
        Card card = new Card();
        card.holder = required(b, "name", "请输入持卡人姓名");
        card.bankCard = required(b, "bankCard", "请输入银行卡号");
        for (Card c : u.cards) {
            if (c.bankCard.equals(card.bankCard)) throw new Fail("该银行卡已添加");
        }
        card.id = nextId();
        card.bankId = str(bank, "bankId");
        card.bankName = str(bank, "bankName");
        card.bankIcon = str(bank, "bankIcon");
        card.provinceId = str(province, "provinceId");
        card.cityId = str(b, "city");
        u.cards.add(card);
        // "0" 为设为默认; 第一张卡也是默认卡
        if ("0".equals(str(b, "isDefault")) || defaultCard(u) == null) {
            makeDefault(u, card);
        }
        return m();
    }

    private static Card defaultCard(User u) {
        Card card = null;
        for (Card c : u.cards) {
            if (c.isDefault) card = c;
        }
        return card;
    }

    private static void makeDefault(User u, Card card) {
        for (Card c : u.cards) {
            c.isDefault = c == card;
        }
    }

    private Object withdraw(User u, Map<String, Object> b) {
        if (u.cashPwd == null) throw new Fail("请先设置提现密码");
        Card card = null;
        for (Card c : u.cards) {
            if (c.bankCard.equals(str(b, "bankCard"))) card = c;
        }
        if (card == null) throw new Fail("请选择银行卡");
        long yuan = num(b.get("money"), -1);
        if (yuan <= 0 || yuan % 100 != 0) throw new Fail("请输入100的整数倍金额");
        if (!u.cashPwd.equals(str(b, "password"))) throw new Fail("提现密码错误");
        long cents = yuan * 100;
        if (cents > u.shareMoney + u.recommendMoney + u.teamMoney - u.withdrawn) throw new Fail("可提现金额不足");
        u.withdrawn += cents;
        String tail = card.bankCard.length() > 4 ? card.bankCard.substring(card.bankCard.length() - 4) : card.bankCard;
        addLedger(u, "4", cents, "提现至" + card.bankName + "(尾号" + tail + ")");
        return m();
    }

    // ---------------------------------------------------------------- 资讯

    private Object dynamics(Map<String, Object> b) {
        String from = str(b, "publishBeginTime");
        String to = str(b, "publishEndTime");
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : cat.dynamics) {
            String t = str(d, "publishTime");
            if (d.get("channelId").equals(str(b, "menuCode")) && (from == null || t.compareTo(from) >= 0)
                    && (to == null || t.compareTo(to) <= 0)) {
                items.add(dynamic(d));
            }
        }
        Collections.sort(items, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> c) {
                return str(c, "publishTime").compareTo(str(a, "publishTime"));
            }
        });
        return page(items, b);
    }

    private static Map<String, Object> dynamic(Map<String, Object> d) {
        return pick(d, "dynamicId", "title", "desc", "publishTime", "detailUrl", "logoPath", "housesId", "houseName");
    }

    // ---------------------------------------------------------------- 分享、团队

    private Object campaigns(User u, Map<String, Object> b) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : cat.campaigns) {
            Map<String, Object> i = pick(c, "id", "title", "content", "icon", "shareUrl", "houseId");
            i.put("isShare", u.shared.contains(str(c, "id")) ? "1" : "0");
            i.put("shareMoney", num(c.get("shareMoney"), 0));
            i.put("surplus", surplus.get(str(c, "id")));
            items.add(i);
        }
        return page(items, b);
    }

    /** 分享返现: credits shareMoney to the wallet and takes it from the campaign's budget. */
    private Object share(User u, String id) {
        Map<String, Object> c = Catalogue.find(cat.campaigns, "id", id);
        if (c == null) throw new Fail("活动不存在");
        if (u.shared.contains(id)) throw new Fail("您已分享过该活动");
        long money = num(c.get("shareMoney"), 0);
        long left = surplus.get(id);
        if (left < money) throw new Fail("活动返现已领完");
        surplus.put(id, left - money);
        u.shared.add(id);
        u.shareMoney += money;
        addLedger(u, "1", money, "分享活动：" + c.get("title"));
        return m();
    }

    private Object team(User u, Map<String, Object> b) {
        String keyword = str(b, "keyword");
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        List<User> all = new ArrayList<User>(users.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            User t = all.get(i);
            if (u.id.equals(t.inviterId) && matches(keyword, t.name, t.loginName)) {
                items.add(m("id", t.id, "name", t.name, "phoneNum", t.loginName, "createDate", t.createTime));
            }
        }
        return page(items, b);
    }

    // ---------------------------------------------------------------- 文件服务

    synchronized String createFileMeta(String uid, String dir, String fileName) {
        StoredFile f = new StoredFile();
        f.uid = uid;
        f.dir = dir;
        f.name = fileName;
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, f);
        return id;
    }

    /** Stores the content of a file whose meta was created; false for an unknown id. */
    synchronized boolean upload(String id, byte[] data) {
        StoredFile f = files.get(id);
        if (f == null) return false;
        f.data = data;
        return true;
    }

    synchronized StoredFile file(String id) {
        StoredFile f = files.get(id);
        return f == null || f.data == null ? null : f;
    }

    /** The push token that user registered, or null. */
    synchronized String pushToken(String userId) {
        User u = users.get(userId);
        return u == null ? null : u.pushToken;
    }

    /** A title and text for the /page/ links in the catalogue, or null. */
    synchronized String[] pageText(String kind, String id) {
        Map<String, Object> x;
        switch (kind) {
            case "house":
                x = cat.house(id);
                return x == null ? null : new String[] {str(x, "houseName"), str(x, "recommendReason")};
            case "activity":
                for (Map<String, Object> h : cat.houses) {
                    x = Catalogue.find(items(h, "activities"), "activityId", id);
                    if (x != null) return new String[] {str(x, "activityTitle"), str(x, "activityContent")};
                }
                return null;
            case "dynamic":
                x = Catalogue.find(cat.dynamics, "dynamicId", id);
                return x == null ? null : new String[] {str(x, "title"), str(x, "desc")};
            case "version":
                x = cat.latestVersion;
                return id.equals(x.get("versionName")) ? new String[] {str(x, "versionName"), str(x, "description")} : null;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- 工具

    /** A full list in the paged shape: {items, pageInfo}. */
    static Map<String, Object> list(List<?> items) {
        return m("items", items, "pageInfo", m("currentPage", 1, "pageSize", items.size(), "totalCount", items.size(),
                "totalPage", items.isEmpty() ? 0 : 1));
    }

    /** One page (currentPage from 1, pageSize default 10; either may come as number or text). */
    static Map<String, Object> page(List<Map<String, Object>> all, Map<String, Object> b) {
        int current = (int) Math.max(1, num(b.get("currentPage"), 1));
        int size = (int) Math.max(1, num(b.get("pageSize"), 10));
        int from = Math.min(all.size(), (current - 1) * size);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(all.subList(from,
                Math.min(all.size(), from + size)));
        return m("items", items, "pageInfo", m("currentPage", current, "pageSize", size, "totalCount", all.size(),
                "totalPage", (all.size() + size - 1) / size));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> m, String key) {
        List<Map<String, Object>> l = (List<Map<String, Object>>) m.get(key);
        return l == null ? new ArrayList<Map<String, Object>>() : l;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> sheet(Map<String, Object> m, String key) {
        Map<String, Object> v = (Map<String, Object>) m.get(key);
        return v == null ? new LinkedHashMap<String, Object>() : v;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> pick(Map<String, Object> src, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            if (src.containsKey(k)) m.put(k, src.get(k));
        }
        return m;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : String.valueOf(v);
    }

    private static String required(Map<String, Object> b, String key, String msg) {
        String v = str(b, key);
        if (blank(v)) throw new Fail(msg);
        return v.trim();
    }

    /** No keyword, or a name or phone number holding it. */
    private static boolean matches(String keyword, String name, String phone) {
        return blank(keyword) || name.contains(keyword.trim()) || phone.contains(keyword.trim());
    }

    static boolean blank(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static long num(Object v, long def) {
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? def : Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static List<String> split(String ids) {
        List<String> l = new ArrayList<String>();
        if (ids != null) {
            for (String s : ids.split(",")) {
                if (!blank(s)) l.add(s.trim());
            }
        }
        return l;
    }

    private static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    private String now() {
        return timeFormat.format(new Date());
    }

    private String nextId() {
        return String.valueOf(++seq);
    }
}
