// Stand-in for the app's back end (the real SOAP services under /RMIF/ cannot be had):
// every method of the six services, answered from the data in Db (see shared/BACKEND.md).
package rmif;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import javax.crypto.Cipher;

import rmif.Db.*;
import rmif.RmifServer.Fault;

class Handlers {
    private static final Set<String> OPEN = Set.of("ApplyAESEncryptKey", "Login1", "GetLastVersionInfoJson", "GetAppAboutInfo");

    private final Db db;
    private final Gson gson = new Gson();
    private final SecureRandom rnd = new SecureRandom();
    private Map<String, String> p;
    private User user;
    private Client me;
    private String host;

    Handlers(Db db) {
        this.db = db;
    }

    /** Answers one call: the result first, then named outputs, as name/value pairs. */
    List<Object[]> call(String method, Map<String, String> params, String host) {
        synchronized (db) {
            this.p = params;
            this.host = host;
            user = null;
            me = null;
            if (!OPEN.contains(method)) {
                String name = db.sessions.get(s("AuthKey"));
                user = name == null ? null : db.user(name);
                if (user == null) throw new Fault("soap:Client", "AuthKey 无效或已过期，请重新登录");
                me = db.client(user.ClientID);
            }
            return dispatch(method);
        }
    }

    private List<Object[]> dispatch(String m) {
        switch (m) {
            // ---- userlogin.asmx ----
            case "ApplyAESEncryptKey": return applyAesKey();
            case "Login1": return login();
            case "Login_GetCurrentUserJson": {
                Map<String, Object> u = map("UserName", user.UserName, "RealName", user.RealName, "ClientID", user.ClientID,
                        "ClientType", me == null ? 0 : me.ClientType, "OfficialCityName", user.OfficialCityName,
                        "LocationAuthentication", user.LocationAuthentication);
                return r(gson.toJson(u));
            }
            case "Login_GetNewMsg": return r(unreadMessages());
            case "Logout":
                db.sessions.remove(s("AuthKey"));
                return r(0);
            case "ChangePassword":
                if (!user.Password.equals(s("OldPassword"))) return r(-2);
                if (s("NewPassword").trim().isEmpty()) return r(-3);
                user.Password = s("NewPassword");
                return r(0);
            // ---- AppUpdateService.asmx ----
            case "GetLastVersionInfoJson": {
                AppVersion v = db.Version;
                return r(gson.toJson(map("CurrentVersion", v.CurrentVersion, "VersionName", v.VersionName,
                        "UpdateContent", v.UpdateContent, "DownloadURL", abs(v.DownloadURL))));
            }
            case "GetAppAboutInfo": return r(db.About);
            // ---- EBMIFService.asmx: clients, deliveries, orders ----
            case "Client_GetClientInfoJson": {
                Client c = db.client(i("ClientID"));
                return r(c == null ? "" : gson.toJson(c));
            }
            case "Client_GetDownStreamClientsJson": return downStream();
            case "Delivery_GetRetailerCountByDelivery": return deliveryCounts();
            case "Delivery_GetTotalDeliveryListJson": return deliveries(-1, 0, false);
            case "Delivery_GetPreparingJson": return deliveries(-1, 1, false);
            case "Delivery_GetLoadingJson": return deliveries(-1, 2, false);
            case "Delivery_GetNeedSignInJson": return deliveries(-1, 3, true);
            case "Delivery_GetSignInJson": return deliveries(-1, 4, true);
            case "Delivery_GetDeliveryJson": {
                Delivery d = db.delivery(i("DeliveryID"));
                return r(d == null ? "" : gson.toJson(deliveryJson(d)));
            }
            case "Delivery_GetDeliveryListByStateJson": return deliveries(-1, i("State"), false);
            case "Delivery_GetDeliveryListByClassifyStateJson": return deliveries(i("Classify"), i("State"), false);
            case "Delivery_LoadingNoOrder": return loadingNoOrder();
            case "Delivery_BatLoadingByCodeJson": return batLoading();
            case "Delivery_Loading": return deliveryLoading();
            case "Delivery_Depart": return deliveryDepart();
            case "Delivery_BatSignInByCodeJson": return batSignIn();
            case "Delivery_SignAll": return signAll();
            case "Order_GetOrderListByStateJson": return orders();
            // ---- EBMIFService.asmx: inventory, checks, put-ins ----
            case "Inventory_GetCurrentClientInventoryJson": {
                List<Integer> whs = new ArrayList<>();
                for (WareHouse w : me.WareHouses) whs.add(w.ID);
                return r(gson.toJson(inventory(whs)));
            }
            case "Inventory_GetInventoryJson": {
                Client owner = db.warehouseOwner(i("WareHouse"));
                boolean may = owner != null && (owner.ID == me.ID || owner.Supplier == me.ID);
                return r(gson.toJson(may ? inventory(List.of(i("WareHouse"))) : new ArrayList<>()));
            }
            case "CheckInventory_New": return checkNew();
            case "CheckInventory_GetCheckJson": {
                Check c = db.check(i("CheckID"));
                return r(c == null || c.Client != me.ID ? "" : gson.toJson(checkJson(c, true)));
            }
            case "CheckInventory_CanCheckToday":
                for (Check c : db.Checks)
                    if (c.Client == me.ID && c.State == 2 && c.ConfirmDate.equals(Db.today()))
                        return r(-1, "Message", "今天已确认过盘点，明天再盘");
                return r(0, "Message", "");
            case "CheckInventory_BatCheckByCodeJson": return batCheck();
            case "CheckInventory_Confirm": return checkState(1, 2);
            case "CheckInventory_Cancel": return checkState(1, 3);
            case "CheckInventory_UnConfirm": return checkState(2, 1);
            case "CheckInventory_AllCheckInventoryJson": {
                List<Map<String, Object>> l = new ArrayList<>();
                List<Check> mine = new ArrayList<>();
                for (Check c : db.Checks) if (c.Client == me.ID) mine.add(c);
                mine.sort(Comparator.comparing((Check c) -> c.CheckDate).thenComparingInt(c -> c.ID).reversed());
                for (Check c : mine) l.add(checkJson(c, false));
                return r(gson.toJson(l));
            }
            case "PutIn_NewPutIn": return putInNew();
            case "PutIn_BatPutInByCodeJson": return batPutIn();
            case "PutIn_ConfirmPutIn": return putInConfirm(true);
            case "PutIn_CancelPutIn": return putInConfirm(false);
            case "PutIn_GetPutInJson": {
                PutIn pi = db.putIn(i("PutInID"));
                if (pi == null) return r("");
                Client c = db.client(pi.Client);
                return r(gson.toJson(map("ID", pi.ID, "SheetCode", pi.SheetCode, "SupplierName", c == null ? "" : c.FullName,
                        "WareHouse", pi.WareHouse, "WareHouseName", db.warehouseName(pi.WareHouse), "State", pi.State,
                        "CreateDate", pi.CreateDate)));
            }
            case "PutIn_GetPutInCodeLibJson": {
                PutIn pi = db.putIn(i("PutInID"));
                List<Map<String, Object>> l = new ArrayList<>();
                if (pi != null) for (String code : pi.Pieces) {
                    Piece pc = db.piece(code);
                    Product pr = db.product(pc.Product);
                    l.add(map("产品编码", pr.ProductCode, "产品名称", pr.FullName, "箱码", pc.CaseCode, "物流码", pc.Code));
                }
                return r(gson.toJson(l));
            }
            // ---- RMIFService.asmx ----
            case "FindVirtualMemberJson": return virtualMember();
            case "AddMemberJson": return addMember();
            case "FindMemberByTeleNumJson": {
                Member mb = db.memberByMobile(s("TeleNum").trim());
                return mb == null ? r(-1, "MemberJson", "") : r(0, "MemberJson", gson.toJson(memberJson(mb)));
            }
            case "UpdateMemberJson": return updateMember();
            case "GetPointsInfo": return pointsInfo();
            case "FindMemberByRegistRetailerJson_Page": {
                List<Map<String, Object>> all = memberRows(mb -> !mb.Active);
                int size = i("PageSize") <= 0 ? 10 : i("PageSize");
                int from = Math.max(0, i("PageIndex")) * size;
                return r(gson.toJson(from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size))));
            }
            case "FindThisMonthMemberByRegistRetailerJson": {
                String month = Db.today().substring(0, 7);
                return r(gson.toJson(memberRows(mb -> mb.RegistDate.startsWith(month))));
            }
            case "GetActiveMemberByRetailerJson": return r(gson.toJson(memberRows(mb -> mb.Active)));
            case "GetMemberEstimateBuyJson": return estimateBuy();
            case "GetProductInfoByProductCodeJson": {
                String code = s("ProductCode").trim();
                Product pr = null;
                List<Piece> ps = db.expand(code);
                if (!ps.isEmpty()) pr = db.product(ps.get(0).Product);
                else for (Product x : db.Products) if (x.ProductCode.equals(code)) pr = x;
                return r(pr == null ? "" : gson.toJson(pr));
            }
            case "RetailerSellOutJson": return sellOut();
            case "RetailerExchangeGiftJson": return exchangeGift();
            case "RetailerSellOutReturn": return sellOutReturn();
            case "GetRetailerSellOutListJson": return sellOutList();
            case "GetRetailerTotalAccountChangeDetailList": {
                int cid = clientParam();
                int bal = 0, acc = 0, ex = 0, month = 0;
                String mon = Db.today().substring(0, 7);
                for (PointRecord pr : db.account(cid)) {
                    bal += pr.Points;
                    if (!pr.Kind.equals("gift")) acc += pr.Points;
                    if (!pr.Kind.equals("gift") && pr.Date.startsWith(mon)) month += pr.Points;
                    if (pr.Kind.equals("gift")) ex -= pr.Points;
                }
                return r(0, "Balance", bal, "AccumulationPoints", acc, "TotalExchangePoints", ex, "ThisMonthPoints", month);
            }
            case "GetRetailerAccountChangeDetailListJson": {
                List<Map<String, Object>> l = new ArrayList<>();
                int bal = 0;
                for (PointRecord pr : db.account(clientParam())) {
                    bal += pr.Points;
                    l.add(0, map("ChangeDate", pr.Date, "ChangePoints", pr.Points, "Remark", pr.Remark, "Balance", bal));
                }
                return r(gson.toJson(l));
            }
            case "TraceQueryByPieceCodeJson": return trace();
            case "GetAdvertisementListJson": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Advertisement a : db.Advertisements)
                    l.add(map("ID", a.ID, "ImageURL", abs("/RMIF/adv/" + a.ID + ".png"), "URL", abs(a.URL), "NoticeID", a.NoticeID));
                return r(gson.toJson(l));
            }
            // ---- VCIFService.asmx ----
            case "SendVerifyCode": return sendVerify();
            case "ReSendVerifyCode": return reSendVerify();
            case "VerifyCode": {
                Verify v = db.verify(i("VerifyID"));
                boolean ok = v != null && v.Mobile.equals(s("Mobile").trim()) && v.Code.equals(s("Code").trim())
                        && System.currentTimeMillis() - v.SentAt <= 10 * 60 * 1000L;
                return r(ok ? 0 : -1115);
            }
            // ---- NoticeService.asmx ----
            case "GetMyNewAllCount": {
                int notices = 0;
                for (Notice n : db.Notices) if (!n.ReadBy.contains(user.UserName)) notices++;
                return r(0, "NoticeCount", notices, "MessageCount", unreadMessages());
            }
            case "GetMyMessageListJson": {
                List<Message> mine = new ArrayList<>();
                for (Message msg : db.Messages) if (msg.UserName.equals(user.UserName)) mine.add(msg);
                mine.sort(Comparator.comparing((Message x) -> x.SendTime).thenComparingInt(x -> x.MsgID).reversed());
                List<Map<String, Object>> l = new ArrayList<>();
                for (Message msg : mine)
                    l.add(map("MsgID", msg.MsgID, "KeyValue", msg.KeyValue, "SenderRealName", msg.SenderRealName,
                            "Content", msg.Content, "SendTime", msg.SendTime, "IsRead", msg.IsRead));
                return r(gson.toJson(l));
            }
            case "SetMessageRead":
                for (Message msg : db.Messages)
                    if (msg.MsgID == i("MsgID") && msg.UserName.equals(user.UserName)) {
                        msg.IsRead = "Y";
                        return r(0);
                    }
                return r(-1);
            case "GetMyNoticeListJson": {
                List<Notice> all = new ArrayList<>(db.Notices);
                all.sort(Comparator.comparing((Notice n) -> n.PublishTime).thenComparingInt(n -> n.NoticeID).reversed());
                List<Map<String, Object>> l = new ArrayList<>();
                for (Notice n : all)
                    l.add(map("NoticeID", n.NoticeID, "Title", n.Title, "PublishTime", n.PublishTime,
                            "HasRead", n.ReadBy.contains(user.UserName) ? "Y" : "N"));
                return r(gson.toJson(l));
            }
            case "GetNoticeByNoticeIDJson":
                for (Notice n : db.Notices)
                    if (n.NoticeID == i("NoticeID"))
                        return r(gson.toJson(map("NoticeID", n.NoticeID, "Title", n.Title, "Content", n.Content,
                                "PublishTime", n.PublishTime, "HasRead", n.ReadBy.contains(user.UserName) ? "Y" : "N")));
                return r("");
            case "SetHasRead":
                for (Notice n : db.Notices) if (n.NoticeID == i("NoticeID")) n.ReadBy.add(user.UserName);
                return r(0);
            default:
                throw new Fault("soap:Client", "未知的方法：" + m);
        }
    }

    // ---------------- login ----------------

    private List<Object[]> applyAesKey() {
        try {
            Base64.Decoder dec = Base64.getMimeDecoder();
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(1, dec.decode(s("Modulus"))), new BigInteger(1, dec.decode(s("Exponent"))));
            PublicKey pk = KeyFactory.getInstance("RSA").generatePublic(spec);
            AesKey k = new AesKey();
            k.Key = new byte[16];
            k.IV = new byte[16];
            rnd.nextBytes(k.Key);
            rnd.nextBytes(k.IV);
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, pk);
            String key = Base64.getEncoder().encodeToString(c.doFinal(k.Key));
            String iv = Base64.getEncoder().encodeToString(c.doFinal(k.IV));
            db.aesKeys.put(s("DeviceCode"), k);
            return r(0, "AESKey", key, "AESIV", iv);
        } catch (Exception e) {
            return r(-1, "AESKey", "", "AESIV", "");
        }
    }

    private List<Object[]> login() {
        if (!db.aesKeys.containsKey(s("DeviceCode"))) return r(-1002, "AuthKey", "");
        User u = db.user(s("UserName").trim());
        if (u == null) return r(-1, "AuthKey", "");
        if (!u.Password.equals(s("Password"))) return r(-2, "AuthKey", "");
        if (u.Enabled == 0) return r(-3, "AuthKey", "");
        String key = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        db.sessions.put(key, u.UserName);
        return r(0, "AuthKey", key);
    }

    private int unreadMessages() {
        int n = 0;
        for (Message msg : db.Messages) if (msg.UserName.equals(user.UserName) && !"Y".equals(msg.IsRead)) n++;
        return n;
    }

    // ---------------- clients and deliveries ----------------

    private List<Object[]> downStream() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Client c : db.Clients) {
            if (c.Supplier != me.ID || c.ID == me.ID) continue;
            int points = 0;
            for (PointRecord pr : db.account(c.ID)) if (pr.Kind.equals("sale") || pr.Kind.equals("return")) points += pr.Points;
            String last = "";
            for (Delivery d : db.Deliveries) {
                if (d.Client != c.ID || d.State != 4) continue;
                String when = d.SignDate.isEmpty() ? d.PreArrivalDate : d.SignDate;
                if (when.compareTo(last) > 0) last = when;
            }
            l.add(map("ID", c.ID, "FullName", c.FullName, "ShortName", c.ShortName, "ClientType", c.ClientType,
                    "TeleNum", c.TeleNum, "Address", c.Address, "Points", points, "LastProductDate", last, "WareHouses", c.WareHouses));
        }
        return r(gson.toJson(l));
    }

    private List<Object[]> deliveryCounts() {
        int preparing = 0, needSign = 0, signed = 0, returns = 0;
        for (Delivery d : db.Deliveries) {
            if (d.Client == me.ID && (d.State == 1 || d.State == 2)) preparing++;
            if (d.Client == me.ID && d.State == 3) needSign++;
            if (d.Client == me.ID && d.State == 4) signed++;
            if (d.Classify == 2 && involves(d) && d.State < 4) returns++;
        }
        return r(0, "Preparing", preparing, "NeedSignIn", needSign, "SignIn", signed, "ReturnCount", returns);
    }

    private boolean involves(Delivery d) {
        return d.Supplier == me.ID || d.Client == me.ID;
    }

    /** Deliveries involving the client: of a Classify (-1 any), in a state (0 any), only those it receives. */
    private List<Object[]> deliveries(int classify, int state, boolean asClient) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int k = db.Deliveries.size() - 1; k >= 0; k--) {
            Delivery d = db.Deliveries.get(k);
            if (!(asClient ? d.Client == me.ID : involves(d))) continue;
            if (state != 0 && d.State != state) continue;
            if (classify > 0 && d.Classify != classify) continue;
            l.add(deliveryJson(d));
        }
        return r(gson.toJson(l));
    }

    private Map<String, Object> deliveryJson(Delivery d) {
        List<Map<String, Object>> items = new ArrayList<>();
        if (!d.Items.isEmpty()) {
            for (Item it : d.Items) items.add(itemJson(it.Product, it.Quantity));
        } else {
            Map<Integer, Integer> byProduct = new LinkedHashMap<>();
            for (String code : d.Pieces) byProduct.merge(db.piece(code).Product, 1, Integer::sum);
            for (Map.Entry<Integer, Integer> e : byProduct.entrySet()) items.add(itemJson(e.getKey(), e.getValue()));
        }
        return map("ID", d.ID, "SheetCode", d.SheetCode, "Classify", d.Classify, "Supplier", d.Supplier,
                "SupplierName", clientName(d.Supplier), "SupplierWarehouse", d.SupplierWarehouse, "Client", d.Client,
                "ClientName", clientName(d.Client), "ClientWarehouse", d.ClientWarehouse, "State", d.State,
                "PreArrivalDate", d.PreArrivalDate, "Items", items, "Codes", d.Codes);
    }

    private Map<String, Object> itemJson(int product, int quantity) {
        Product pr = db.product(product);
        return map("ProductID", pr.ID, "ProductCode", pr.ProductCode, "ProductName", pr.FullName, "Quantity", quantity,
                "PackingName_P", pr.PackingName_P);
    }

    private String clientName(int id) {
        Client c = db.client(id);
        return c == null ? "" : c.FullName;
    }

    private static boolean owns(Client c, int wh) {
        for (WareHouse w : c.WareHouses) if (w.ID == wh) return true;
        return false;
    }

    private List<Object[]> loadingNoOrder() {
        Client sup = db.client(i("Supplier")), cli = db.client(i("Client"));
        if (sup == null || cli == null) return r(-1, "Message", "发货方或收货方不存在");
        if (!owns(sup, i("SupplierWarehouse")) || !owns(cli, i("ClientWarehouse"))) return r(-1, "Message", "仓库不存在");
        if (sup.ID != me.ID && cli.ID != me.ID) return r(-1, "Message", "不是本客户的配送");
        Delivery d = new Delivery();
        d.ID = nextId(db.Deliveries, x -> x.ID);
        d.SheetCode = "PS" + Db.today().replace("-", "") + String.format("%04d", d.ID);
        d.Classify = i("Classify") == 2 ? 2 : 1;
        d.Supplier = sup.ID;
        d.SupplierWarehouse = i("SupplierWarehouse");
        d.Client = cli.ID;
        d.ClientWarehouse = i("ClientWarehouse");
        d.State = 2;
        d.PreArrivalDate = s("PreArrivalDate").isEmpty() ? Db.today() : s("PreArrivalDate");
        db.Deliveries.add(d);
        return r(d.ID, "Message", "");
    }

    /** Whether a piece is loaded on a delivery not yet finished (and not yet signed there). */
    private boolean onOpenDelivery(Piece pc) {
        for (Delivery d : db.Deliveries)
            if (d.State < 4 && d.Pieces.contains(pc.Code) && !d.Signed.contains(pc.Code)) return true;
        return false;
    }

    /** The delivery the client may load: it sends it (or takes back a return sent to it). */
    private boolean maySend(Delivery d) {
        return d.Supplier == me.ID || (d.Classify == 2 && d.Client == me.ID);
    }

    private List<Object[]> batLoading() {
        Delivery d = db.delivery(i("DeliveryID"));
        if (d == null) return refuse("配送单不存在");
        if (d.State != 1 && d.State != 2) return refuse("配送单不在配货状态");
        if (!maySend(d)) return refuse("不是本客户发出的配送单");
        return batch(codes(), ps -> {
            for (Piece pc : ps) {
                if (pc.Member != 0) return "已售出";
                if (onOpenDelivery(pc)) return "已在配送单中";
                if (pc.WareHouse != d.SupplierWarehouse) return "不在发货仓库";
            }
            return null;
        }, (code, ps) -> {
            d.Codes.add(code);
            for (Piece pc : ps) d.Pieces.add(pc.Code);
        });
    }

    private List<Object[]> deliveryLoading() {
        Delivery d = db.delivery(i("DeliveryID"));
        if (d == null) return r(-1, "Message", "配送单不存在");
        if (!maySend(d)) return r(-1, "Message", "不是本客户发出的配送单");
        if (d.State != 1) return r(-1, "Message", "配送单不在待配货状态");
        if (d.Pieces.isEmpty()) return r(-1, "Message", "还没有装车的码");
        d.State = 2;
        return r(0, "Message", "");
    }

    private List<Object[]> deliveryDepart() {
        Delivery d = db.delivery(i("DeliveryID"));
        if (d == null) return r(-1, "Message", "配送单不存在");
        if (!maySend(d)) return r(-1, "Message", "不是本客户发出的配送单");
        if (d.State != 2) return r(-1, "Message", "配送单不在已装车状态");
        if (d.Pieces.isEmpty()) return r(-1, "Message", "还没有装车的码");
        for (String code : d.Pieces) db.piece(code).WareHouse = 0;
        d.State = 3;
        return r(0, "Message", "");
    }

    private List<Object[]> batSignIn() {
        Delivery d = db.delivery(i("DeliveryID"));
        if (d == null) return refuse("配送单不存在");
        if (d.State != 3) return refuse("配送单不在待签收状态");
        if (d.Client != me.ID) return refuse("不是发给本客户的配送单");
        List<Object[]> res = batch(codes(), ps -> {
            for (Piece pc : ps) {
                if (!d.Pieces.contains(pc.Code)) return "不在本配送单";
                if (d.Signed.contains(pc.Code)) return "已签收";
            }
            return null;
        }, (code, ps) -> {
            for (Piece pc : ps) {
                d.Signed.add(pc.Code);
                pc.WareHouse = d.ClientWarehouse;
            }
        });
        if (d.Signed.size() >= d.Pieces.size()) {
            d.State = 4;
            d.SignDate = Db.now();
        }
        return res;
    }

    private List<Object[]> signAll() {
        Delivery d = db.delivery(i("DeliveryID"));
        if (d == null) return r(-1, "Message", "配送单不存在");
        if (d.Client != me.ID) return r(-1, "Message", "不是发给本客户的配送单");
        if (d.State != 3) return r(-1, "Message", "配送单不在待签收状态");
        for (String code : d.Pieces) {
            if (d.Signed.add(code)) db.piece(code).WareHouse = d.ClientWarehouse;
        }
        d.State = 4;
        d.SignDate = Db.now();
        return r(0, "Message", "");
    }

    private List<Object[]> orders() {
        int state = i("State");
        List<Map<String, Object>> l = new ArrayList<>();
        for (int k = db.Orders.size() - 1; k >= 0; k--) {
            Order o = db.Orders.get(k);
            if (o.Client != me.ID || (state != 0 && o.State != state)) continue;
            List<Map<String, Object>> items = new ArrayList<>();
            for (Item it : o.Items) items.add(itemJson(it.Product, it.Quantity));
            l.add(map("ID", o.ID, "SheetCode", o.SheetCode, "Supplier", o.Supplier, "SupplierName", clientName(o.Supplier),
                    "OrderDate", o.OrderDate, "State", o.State, "Items", items));
        }
        return r(gson.toJson(l));
    }

    // ---------------- inventory, checks, put-ins ----------------

    private List<Map<String, Object>> inventory(List<Integer> whs) {
        Map<Integer, Integer> total = new LinkedHashMap<>();
        for (int wh : whs) for (Map.Entry<Integer, Integer> e : db.stockByProduct(wh).entrySet()) total.merge(e.getKey(), e.getValue(), Integer::sum);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Product pr : db.Products) {
            Integer n = total.get(pr.ID);
            if (n == null) continue;
            l.add(map("ProductID", pr.ID, "ProductCode", pr.ProductCode, "ProductName", pr.FullName,
                    "Quantity_T", n / pr.PiecesPerCase, "Quantity_P", n % pr.PiecesPerCase,
                    "PackingName_T", pr.PackingName_T, "PackingName_P", pr.PackingName_P));
        }
        return l;
    }

    private List<Object[]> checkNew() {
        int wh = i("WareHouse");
        if (me == null || !owns(me, wh)) return r(-1, "Message", "该仓库不属于本客户");
        for (Check c : db.Checks) if (c.WareHouse == wh && c.State == 1) return r(c.ID, "Message", "");
        Check c = new Check();
        c.ID = nextId(db.Checks, x -> x.ID);
        c.Client = me.ID;
        c.WareHouse = wh;
        c.State = 1;
        c.CheckDate = Db.today();
        c.SheetCode = "PD" + c.CheckDate.replace("-", "") + String.format("%04d", c.ID);
        db.Checks.add(c);
        return r(c.ID, "Message", "");
    }

    private Map<String, Object> checkJson(Check c, boolean withItems) {
        Map<String, Object> m = map("ID", c.ID, "SheetCode", c.SheetCode, "WareHouse", c.WareHouse,
                "WareHouseName", db.warehouseName(c.WareHouse), "CheckDate", c.CheckDate, "State", c.State);
        if (!withItems) return m;
        Map<Integer, Integer> book = c.BookSnapshot != null ? c.BookSnapshot : db.stockByProduct(c.WareHouse);
        Map<Integer, Integer> counted = new LinkedHashMap<>();
        for (String code : c.Counted) counted.merge(db.piece(code).Product, 1, Integer::sum);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Product pr : db.Products) {
            int b = book.getOrDefault(pr.ID, 0), a = counted.getOrDefault(pr.ID, 0);
            if (!book.containsKey(pr.ID) && !counted.containsKey(pr.ID)) continue;
            int ppc = pr.PiecesPerCase;
            items.add(map("ProductID", pr.ID, "ProductCode", pr.ProductCode, "ProductName", pr.FullName,
                    "BookQuantity_T", b / ppc, "BookQuantity_P", b % ppc, "ActCheckQuantity_T", a / ppc, "ActCheckQuantity_P", a % ppc,
                    "PackingName_T", pr.PackingName_T, "PackingName_P", pr.PackingName_P, "Difference", a - b));
        }
        m.put("Items", items);
        return m;
    }

    private List<Object[]> batCheck() {
        Check c = db.check(i("CheckID"));
        if (c == null || c.Client != me.ID) return refuse("盘点单不存在");
        if (c.State != 1) return refuse("盘点单不在盘点中");
        return batch(codes(), ps -> {
            for (Piece pc : ps) {
                if (pc.WareHouse != c.WareHouse) return "不在盘点仓库";
                if (c.Counted.contains(pc.Code)) return "已盘点";
            }
            return null;
        }, (code, ps) -> {
            c.Codes.add(code);
            for (Piece pc : ps) c.Counted.add(pc.Code);
        });
    }

    private List<Object[]> checkState(int from, int to) {
        Check c = db.check(i("CheckID"));
        if (c == null || c.Client != me.ID) return r(-1, "Message", "盘点单不存在");
        if (c.State != from) return r(-1, "Message", "盘点单状态不允许此操作");
        if (to == 1 && !c.ConfirmDate.equals(Db.today())) return r(-1, "Message", "只能撤销当天确认的盘点");
        if (to == 2) {
            c.BookSnapshot = db.stockByProduct(c.WareHouse);
            c.ConfirmDate = Db.today();
        }
        if (to == 1) {
            c.BookSnapshot = null;
            c.ConfirmDate = "";
        }
        c.State = to;
        return r(0, "Message", "");
    }

    private List<Object[]> putInNew() {
        int wh = i("WareHouse");
        if (me == null || !owns(me, wh)) return r(-1, "Message", "该仓库不属于本客户");
        PutIn pi = new PutIn();
        pi.ID = nextId(db.PutIns, x -> x.ID);
        pi.Client = me.ID;
        pi.WareHouse = wh;
        pi.WareHouseCell = i("WareHouseCell");
        pi.Source = i("Source");
        pi.State = 1;
        pi.CreateDate = Db.now();
        pi.SheetCode = "RK" + Db.today().replace("-", "") + String.format("%04d", pi.ID);
        db.PutIns.add(pi);
        return r(pi.ID, "Message", "");
    }

    private List<Object[]> batPutIn() {
        PutIn pi = db.putIn(i("PutInID"));
        if (pi == null || pi.Client != me.ID) return refuse("入库单不存在");
        if (pi.State != 1) return refuse("入库单已结束");
        return batch(codes(), ps -> {
            for (Piece pc : ps) {
                if (pc.Member != 0) return "已售出";
                if (pc.WareHouse != 0) return "已在库存中";
                if (onOpenDelivery(pc)) return "在途";
                for (PutIn o : db.PutIns)
                    if (o.State == 1 && o.Pieces.contains(pc.Code)) return o == pi ? "已扫描" : "已在其他入库单";
            }
            return null;
        }, (code, ps) -> {
            pi.Codes.add(code);
            for (Piece pc : ps) pi.Pieces.add(pc.Code);
        });
    }

    private List<Object[]> putInConfirm(boolean confirm) {
        PutIn pi = db.putIn(i("PutInID"));
        if (pi == null || pi.Client != me.ID) return r(-1, "Message", "入库单不存在");
        if (pi.State != 1) return r(-1, "Message", "入库单已结束");
        if (confirm) {
            if (pi.Pieces.isEmpty()) return r(-1, "Message", "入库单还没有码");
            for (String code : pi.Pieces) db.piece(code).WareHouse = pi.WareHouse;
        }
        pi.State = confirm ? 2 : 3;
        return r(0, "Message", "");
    }

    // ---------------- members, sales, points ----------------

    private List<Object[]> virtualMember() {
        for (Member m : db.Members) if (m.Virtual && m.RegistRetailer == me.ID) return r(m.ID);
        Member m = new Member();
        m.ID = nextId(db.Members, x -> x.ID);
        m.Name = "散客";
        m.Mobile = "";
        m.Virtual = true;
        m.RegistRetailer = me.ID;
        m.RegistDate = Db.today();
        db.Members.add(m);
        return r(m.ID);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private List<Object[]> addMember() {
        JsonObject o;
        try {
            o = JsonParser.parseString(s("JsonMember")).getAsJsonObject();
        } catch (Exception e) {
            return r(-3);
        }
        if (str(o, "Name").isEmpty() || str(o, "Mobile").isEmpty() || str(o, "Birthday").isEmpty()) return r(-3);
        if (db.memberByMobile(str(o, "Mobile")) != null) return r(-1);
        if (!str(o, "ReferrerMobile").isEmpty() && db.memberByMobile(str(o, "ReferrerMobile")) == null) return r(-2);
        Member m = new Member();
        m.ID = nextId(db.Members, x -> x.ID);
        m.Name = str(o, "Name");
        m.Mobile = str(o, "Mobile");
        m.Birthday = str(o, "Birthday");
        m.TeleNum = str(o, "TeleNum");
        m.ReferrerMobile = str(o, "ReferrerMobile");
        m.Address = str(o, "Address");
        String isNew = str(o, "IsNewMemberWhenRegister");
        m.IsNewMemberWhenRegister = isNew.isEmpty() ? 1 : (int) Double.parseDouble(isNew);
        m.RegistRetailer = me.ID;
        m.RegistDate = Db.today();
        db.Members.add(m);
        return r(m.ID);
    }

    private List<Object[]> updateMember() {
        JsonObject o;
        try {
            o = JsonParser.parseString(s("JsonMember")).getAsJsonObject();
        } catch (Exception e) {
            return r(0);
        }
        String id = str(o, "ID");
        Member m = id.isEmpty() ? null : db.member((int) Double.parseDouble(id));
        if (m == null) m = db.memberByMobile(str(o, "Mobile"));
        if (m == null) return r(0);
        if (!str(o, "Name").isEmpty()) m.Name = str(o, "Name");
        m.Address = str(o, "Address");
        return r(1);
    }

    private String lastPurchase(Member m) {
        String last = null;
        for (SellOut so : db.SellOuts) if (so.Member == m.ID && (last == null || so.SellDate.compareTo(last) > 0)) last = so.SellDate;
        return last;
    }

    private Map<String, Object> memberJson(Member m) {
        String last = lastPurchase(m);
        return map("ID", m.ID, "Name", m.Name, "Mobile", m.Mobile, "Birthday", m.Birthday, "TeleNum", m.TeleNum,
                "ReferrerMobile", m.ReferrerMobile, "Address", m.Address, "IsNewMemberWhenRegister", m.IsNewMemberWhenRegister,
                "RegistRetailer", m.RegistRetailer, "RegistRetailerName", clientName(m.RegistRetailer), "RegistDate", m.RegistDate,
                "MemberPoints", m.balance(), "LastActiveDate", last == null ? m.RegistDate : last);
    }

    private List<Object[]> pointsInfo() {
        Member m = db.member(i("MemberID"));
        if (m == null) return r(-1, "BalancePoints", 0, "TotalAddUpPoints", 0, "ThisMonthPoints", 0, "LastAddUpDate", "");
        int total = 0, month = 0;
        String last = "", mon = Db.today().substring(0, 7);
        for (PointRecord pr : m.PointRecords) {
            if (pr.Kind.equals("gift")) continue;
            total += pr.Points;
            if (pr.Date.startsWith(mon)) month += pr.Points;
            if (pr.Points > 0 && pr.Date.compareTo(last) > 0) last = pr.Date;
        }
        return r(0, "BalancePoints", m.balance(), "TotalAddUpPoints", total, "ThisMonthPoints", month, "LastAddUpDate", last);
    }

    private List<Map<String, Object>> memberRows(java.util.function.Predicate<Member> which) {
        int retailer = i("Retailer") > 0 ? i("Retailer") : me.ID;
        List<Map<String, Object>> l = new ArrayList<>();
        for (Member m : db.Members) {
            if (m.Virtual || m.RegistRetailer != retailer || !which.test(m)) continue;
            String last = lastPurchase(m);
            l.add(map("ID", m.ID, "Name", m.Name, "Mobile", m.Mobile, "MemberPoints", m.balance(),
                    "LastActiveDate", last == null ? m.RegistDate : last));
        }
        return l;
    }

    private static LocalDate date(String s, LocalDate otherwise) {
        try {
            return LocalDate.parse(s.trim().substring(0, 10));
        } catch (Exception e) {
            return otherwise;
        }
    }

    private List<Object[]> estimateBuy() {
        int retailer = i("Retailer") > 0 ? i("Retailer") : me.ID;
        LocalDate begin = date(s("EstimateBeginDate"), LocalDate.MIN), end = date(s("EstimateEndDate"), LocalDate.MAX);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Member m : db.Members) {
            if (m.Virtual || m.RegistRetailer != retailer) continue;
            TreeSet<LocalDate> days = new TreeSet<>();
            for (SellOut so : db.SellOuts) if (so.Member == m.ID) days.add(LocalDate.parse(so.SellDate.substring(0, 10)));
            if (days.isEmpty()) continue;
            long avg = days.size() == 1 ? 30 : Math.round((double) ChronoUnit.DAYS.between(days.first(), days.last()) / (days.size() - 1));
            LocalDate next = days.last().plusDays(avg);
            if (next.isBefore(begin) || next.isAfter(end)) continue;
            l.add(map("MemberID", m.ID, "MemberName", m.Name, "Mobile", m.Mobile, "LastBuyDay", days.last().toString(),
                    "NextBuyDay", next.toString()));
        }
        return r(gson.toJson(l));
    }

    /** Whether the client holds the piece unsold in one of its warehouses. */
    private boolean holds(Piece pc) {
        return pc.Member == 0 && pc.WareHouse != 0 && owns(me, pc.WareHouse);
    }

    private List<Object[]> sellOut() {
        Member m = db.member(i("MemberID"));
        if (m == null) return r(-1, "Results", "[]");
        List<Map<String, Object>> rows = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        String when = Db.now();
        SellOut so = new SellOut();
        int sold = 0;
        for (String code : codes("PieceCodes")) {
            List<Piece> ps = db.expand(code);
            String why = null;
            if (!seen.add(code)) why = "重复";
            else if (ps.isEmpty()) why = "码不存在";
            else for (Piece pc : ps) {
                if (pc.Member != 0) why = "已售出";
                else if (!holds(pc)) why = "不在本店库存";
                else if (onOpenDelivery(pc)) why = "已装车";
                if (why != null) break;
            }
            int points = 0;
            if (why == null) {
                for (Piece pc : ps) {
                    db.sell(pc, m, me.ID, when);
                    so.Pieces.add(pc.Code);
                    points += db.product(pc.Product).Points;
                }
                sold += ps.size();
            }
            rows.add(map("ProductCode", code, "Remark", why == null ? "成功" : why, "Points", points));
        }
        if (!so.Pieces.isEmpty()) {
            so.ID = nextId(db.SellOuts, x -> x.ID);
            so.Client = me.ID;
            so.Member = m.ID;
            so.SellDate = when;
            so.SheetCode = "XS" + Db.today().replace("-", "") + String.format("%04d", so.ID);
            db.SellOuts.add(so);
        }
        return r(sold, "Results", gson.toJson(rows));
    }

    private List<Object[]> exchangeGift() {
        Member m = db.member(i("MemberID"));
        if (m == null || m.Virtual) m = db.memberByMobile(s("Mobile").trim());
        if (m == null) return r(-1, "Message", "会员不存在");
        List<Piece> gifts = new ArrayList<>();
        int cost = 0;
        for (String code : new java.util.LinkedHashSet<>(codes("PieceCodes"))) {
            List<Piece> ps = db.expand(code);
            if (ps.isEmpty()) return r(-1, "Message", code + " 码不存在");
            for (Piece pc : ps) {
                Product pr = db.product(pc.Product);
                if (pr.PNTPoints <= 0) return r(-1, "Message", code + " 不是礼品");
                if (!holds(pc) || onOpenDelivery(pc)) return r(-1, "Message", code + " 不在本店库存");
                if (!gifts.contains(pc)) {
                    gifts.add(pc);
                    cost += pr.PNTPoints;
                }
            }
        }
        if (gifts.isEmpty()) return r(-1, "Message", "没有要兑换的礼品");
        if (m.balance() < cost) return r(-2, "Message", "积分不足：需要" + cost + "分，可用" + m.balance() + "分");
        String when = Db.now();
        for (Piece pc : gifts) {
            pc.Member = m.ID;
            pc.Gift = true;
            pc.SellClient = me.ID;
            pc.SellDate = when;
            pc.SoldFromWareHouse = pc.WareHouse;
            pc.WareHouse = 0;
        }
        m.PointRecords.add(new PointRecord(when, -cost, "兑换礼品" + gifts.size() + "听", "gift"));
        db.account(me.ID).add(new PointRecord(when, -cost, "会员" + m.Name + "兑换礼品" + gifts.size() + "听", "gift"));
        return r(0, "Message", "兑换成功，扣除" + cost + "分");
    }

    private List<Object[]> sellOutReturn() {
        String code = s("ProductCode").trim();
        if (db.cases.containsKey(code)) return r(-1, "Message", "请扫描单听的码");
        Piece pc = db.piece(code);
        if (pc == null) return r(-1, "Message", "码不存在");
        Member m = db.member(i("MemberID"));
        if (m == null) return r(-1, "Message", "会员不存在");
        if (pc.Member != m.ID || pc.SellClient != me.ID || pc.Gift) return r(0, "Message", "该码不是本店卖给该会员的产品");
        int points = db.product(pc.Product).Points;
        String when = Db.now(), remark = s("ReturnRemark").trim();
        pc.WareHouse = pc.SoldFromWareHouse != 0 && owns(me, pc.SoldFromWareHouse) ? pc.SoldFromWareHouse : me.WareHouses.get(0).ID;
        pc.Member = 0;
        pc.SellClient = 0;
        pc.SellDate = "";
        pc.SoldFromWareHouse = 0;
        for (SellOut so : db.SellOuts) so.Pieces.remove(code);
        if (points != 0) {
            m.PointRecords.add(new PointRecord(when, -points, "退货 " + code + (remark.isEmpty() ? "" : "：" + remark), "return"));
            db.account(me.ID).add(new PointRecord(when, -points, "退货 " + code, "return"));
        }
        return r(1, "Message", "退货成功");
    }

    private int clientParam() {
        return i("ClientID") > 0 && db.client(i("ClientID")) != null ? i("ClientID") : me.ID;
    }

    private List<Object[]> sellOutList() {
        int cid = clientParam();
        String begin = s("BeginDate").trim(), end = s("EndDate").trim();
        begin = begin.length() >= 10 ? begin.substring(0, 10) : "0000-00-00";
        end = end.length() >= 10 ? end.substring(0, 10) : "9999-99-99";
        List<SellOut> list = new ArrayList<>();
        for (SellOut so : db.SellOuts) {
            String d = so.SellDate.substring(0, 10);
            if (so.Client == cid && d.compareTo(begin) >= 0 && d.compareTo(end) <= 0) list.add(so);
        }
        list.sort(Comparator.comparing((SellOut so) -> so.SellDate).thenComparingInt(so -> so.ID).reversed());
        List<Map<String, Object>> l = new ArrayList<>();
        for (SellOut so : list) {
            Member m = db.member(so.Member);
            Map<Integer, int[]> byProduct = new LinkedHashMap<>();
            for (String code : so.Pieces) {
                Product pr = db.product(db.piece(code).Product);
                int[] qp = byProduct.computeIfAbsent(pr.ID, k -> new int[2]);
                qp[0]++;
                qp[1] += pr.Points;
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map.Entry<Integer, int[]> e : byProduct.entrySet()) {
                Product pr = db.product(e.getKey());
                items.add(map("ProductName", pr.FullName, "ProductCode", pr.ProductCode, "Quantity", e.getValue()[0],
                        "Points", e.getValue()[1]));
            }
            l.add(map("ID", so.ID, "SheetCode", so.SheetCode, "SellDate", so.SellDate, "MemberName", m == null ? "" : m.Name,
                    "MemberMobile", m == null ? "" : m.Mobile, "Items", items));
        }
        return r(gson.toJson(l));
    }

    private List<Object[]> trace() {
        String code = s("PieceCode").trim();
        List<Piece> ps = db.expand(code);
        if (ps.isEmpty()) return r(-1, "TraceJson", "");
        Piece pc = ps.get(0);
        for (Piece x : ps) if (x.Member == 0) { pc = x; break; } // a case: one of its pieces still in stock, if any
        Product pr = db.product(pc.Product);
        String holder = "";
        if (pc.Member != 0) {
            Member m = db.member(pc.Member);
            holder = m == null ? "" : m.Name;
        } else if (pc.WareHouse != 0) {
            holder = clientName(db.warehouseOwner(pc.WareHouse).ID);
        } else if (onOpenDelivery(pc)) {
            holder = "在途";
        }
        boolean isCase = db.cases.containsKey(code);
        return r(0, "TraceJson", gson.toJson(map("ProductCode", pr.ProductCode, "ProductName", pr.FullName, "CaseCode", pc.CaseCode,
                "PieceCode", isCase ? "" : pc.Code, "HolderName", holder, "WareHouseName", db.warehouseName(pc.WareHouse),
                "SellDate", pc.SellDate)));
    }

    // ---------------- verification codes ----------------

    private String newCode() {
        return String.valueOf(100000 + rnd.nextInt(900000));
    }

    private List<Object[]> sendVerify() {
        String mobile = s("Mobile").trim();
        if (!mobile.matches("\\d{11}")) return r(-1101);
        long now = System.currentTimeMillis();
        for (Verify v : db.verifies) if (v.Mobile.equals(mobile) && now - v.SentAt < 60_000L) return r(-1102);
        Verify v = new Verify();
        v.VerifyID = db.verifies.size() + 1;
        v.Classify = i("Classify");
        v.Mobile = mobile;
        v.Code = newCode();
        v.SentAt = now;
        db.verifies.add(v);
        System.out.println("[SMS] to " + mobile + " code " + v.Code + " (VerifyID " + v.VerifyID + ")");
        return r(v.VerifyID);
    }

    private List<Object[]> reSendVerify() {
        Verify v = db.verify(i("VerifyID"));
        if (v == null) return r(-1111);
        long now = System.currentTimeMillis();
        if (now - v.SentAt < 60_000L) return r(-1112);
        v.Code = newCode();
        v.SentAt = now;
        db.verifies.remove(v);
        db.verifies.add(v); // the latest sent is last
        System.out.println("[SMS] to " + v.Mobile + " code " + v.Code + " (VerifyID " + v.VerifyID + ")");
        return r(0);
    }

    // ---------------- helpers ----------------

    interface Reason {
        String of(List<Piece> ps);
    }

    interface Take {
        void take(String code, List<Piece> ps);
    }

    /** A batch code call: Result "C.PPP" (cases and pieces taken), then the refused codes as "CODE reason". */
    private List<Object[]> batch(List<String> codes, Reason reason, Take take) {
        int cases = 0, pieces = 0;
        List<String> refused = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String code : codes) {
            List<Piece> ps = db.expand(code);
            String why = !seen.add(code) ? "重复提交" : ps.isEmpty() ? "码不存在" : reason.of(ps);
            if (why != null) {
                refused.add(code + " " + why);
                continue;
            }
            take.take(code, ps);
            if (db.cases.containsKey(code)) cases++;
            else pieces++;
        }
        return r(String.format("%d.%03d", cases, pieces), "ErrorCodes", gson.toJson(refused));
    }

    private List<Object[]> refuse(String message) {
        return r(-1, "ErrorCodes", "[]", "Message", message);
    }

    private List<String> codes() {
        return codes("Codes");
    }

    /** Codes sent as a JSON array of strings, or as text separated by commas, semicolons or white space. */
    private List<String> codes(String param) {
        String text = s(param).trim();
        List<String> l = new ArrayList<>();
        List<String> parsed = gson.fromJson(text, new TypeToken<List<String>>() {}.getType());
        if (parsed != null) for (String c : parsed) if (c != null && !c.trim().isEmpty()) l.add(c.trim());
        return l;
    }

    private String s(String name) {
        String v = p.get(name);
        return v == null ? "" : v;
    }

    private int i(String name) {
        try {
            return (int) Double.parseDouble(s(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String abs(String url) {
        return url != null && url.startsWith("/") ? "http://" + host + url : url == null ? "" : url;
    }

    private static <T> int nextId(List<T> list, java.util.function.ToIntFunction<T> id) {
        int max = 0;
        for (T t : list) max = Math.max(max, id.applyAsInt(t));
        return max + 1;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1] == null ? "" : kv[k + 1]);
        return m;
    }

    /** The result, then name/value pairs of further outputs. */
    private static List<Object[]> r(Object result, Object... nv) {
        List<Object[]> l = new ArrayList<>();
        l.add(new Object[]{null, result});
        for (int k = 0; k < nv.length; k += 2) l.add(new Object[]{nv[k], nv[k + 1]});
        return l;
    }
}
