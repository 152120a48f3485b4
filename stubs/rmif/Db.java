// Stand-in for the app's back end (the real SOAP services under /RMIF/ cannot be had):
// its in-memory data, seeded from the class-path resource /rmif-seed.json. Public so tests can
// read and change the state of a running stand-in (RmifServer.db).
package rmif;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Db {
    public static class User {
        public String UserName, Password, RealName, OfficialCityName = "";
        public int ClientID, LocationAuthentication, Enabled = 1;
    }

    public static class WareHouse {
        public int ID;
        public String Name;
    }

    public static class Client {
        public int ID;
        public String FullName, ShortName, TeleNum = "", Address = "";
        public int ClientType, Supplier;
        public List<WareHouse> WareHouses = new ArrayList<>();
    }

    public static class Product {
        public int ID;
        public String ProductCode, FullName, PackingName_T = "箱", PackingName_P = "听";
        public int PiecesPerCase, Points, PNTPoints;
    }

    /** Seed form of a case code: its product and the warehouse holding it (0 = none). */
    public static class Case {
        public String Code;
        public int Product, WareHouse;
    }

    /** One piece (a case code plus two digits): where it is and whom it was sold to. */
    public static class Piece {
        public String Code, CaseCode;
        public int Product, WareHouse, Member, SellClient, SoldFromWareHouse;
        public String SellDate = "";
        public boolean Gift;
    }

    /** A member's or a client's point change. */
    public static class PointRecord {
        public String Date, Remark, Kind; // Kind: open, sale, gift, return
        public int Points;

        PointRecord(String date, int points, String remark, String kind) {
            Date = date; Points = points; Remark = remark; Kind = kind;
        }
    }

    public static class Member {
        public int ID, IsNewMemberWhenRegister = 1, RegistRetailer;
        public String Name, Mobile, Birthday = "", TeleNum = "", ReferrerMobile = "", Address = "", RegistDate;
        public boolean Active, Virtual;
        public List<PointRecord> PointRecords = new ArrayList<>();
        // seed only
        public int RegistDaysAgo, InitialPoints;
        public boolean ThisMonth;

        public int balance() {
            int b = 0;
            for (PointRecord r : PointRecords) b += r.Points;
            return b;
        }
    }

    public static class SellOut {
        public int ID, Client, Member, DaysAgo;
        public String SheetCode, SellDate;
        public List<String> Pieces = new ArrayList<>();
    }

    public static class AccountOpening {
        public int Client, Points, DaysAgo;
    }

    public static class Item {
        public int Product, Quantity;
    }

    public static class Delivery {
        public int ID, Classify = 1, Supplier, SupplierWarehouse, Client, ClientWarehouse, State;
        public String SheetCode, PreArrivalDate, SignDate = "";
        public List<Item> Items = new ArrayList<>();
        public List<String> Codes = new ArrayList<>();            // codes loaded, as scanned
        public List<String> Pieces = new ArrayList<>();           // the pieces they stand for
        public Set<String> Signed = new LinkedHashSet<>();        // pieces signed for
        public int PreArrivalDaysAgo; // seed only (negative = ahead)
    }

    public static class Order {
        public int ID, Client, Supplier, State, OrderDaysAgo;
        public String SheetCode, OrderDate;
        public List<Item> Items = new ArrayList<>();
    }

    public static class Check {
        public int ID, Client, WareHouse, State, DaysAgo;
        public String SheetCode, CheckDate, ConfirmDate = "";
        public List<String> Codes = new ArrayList<>();            // codes counted, as scanned
        public Set<String> Counted = new LinkedHashSet<>();       // pieces counted
        public Map<Integer, Integer> BookSnapshot;                // product -> pieces, kept at confirm
    }

    public static class PutIn {
        public int ID, Client, WareHouse, WareHouseCell, Source, State;
        public String SheetCode, CreateDate;
        public List<String> Codes = new ArrayList<>();
        public List<String> Pieces = new ArrayList<>();
    }

    public static class Message {
        public int MsgID, SendDaysAgo;
        public String UserName, KeyValue, SenderRealName, Content, SendTime, IsRead = "N";
    }

    public static class Notice {
        public int NoticeID, PublishDaysAgo;
        public String Title, Content, PublishTime;
        public Set<String> ReadBy = new LinkedHashSet<>();
    }

    public static class Advertisement {
        public int ID, NoticeID;
        public String URL = "";
    }

    public static class AppVersion {
        public int CurrentVersion;
        public String VersionName, UpdateContent, DownloadURL;
    }

    public static class Verify {
        public int VerifyID, Classify;
        public String Mobile, Code;
        public long SentAt;
    }

    public static class AesKey {
        public byte[] Key, IV;
    }

    // ---- the data (top-level keys of the seed file) ----
    public String About = "";
    public AppVersion Version = new AppVersion();
    public List<User> Users = new ArrayList<>();
    public List<Client> Clients = new ArrayList<>();
    public List<Product> Products = new ArrayList<>();
    public List<Case> Cases = new ArrayList<>();
    public List<Member> Members = new ArrayList<>();
    public List<SellOut> SellOuts = new ArrayList<>();
    public List<AccountOpening> AccountOpenings = new ArrayList<>();
    public List<Delivery> Deliveries = new ArrayList<>();
    public List<Order> Orders = new ArrayList<>();
    public List<Check> Checks = new ArrayList<>();
    public List<PutIn> PutIns = new ArrayList<>();
    public List<Message> Messages = new ArrayList<>();
    public List<Notice> Notices = new ArrayList<>();
    public List<Advertisement> Advertisements = new ArrayList<>();

    // ---- kept while running ----
    public Map<String, Piece> pieces = new LinkedHashMap<>();          // piece code -> piece
    public Map<String, List<Piece>> cases = new LinkedHashMap<>();      // case code -> its pieces
    public Map<Integer, List<PointRecord>> accounts = new HashMap<>();  // client -> point account
    public Map<String, String> sessions = new HashMap<>();              // AuthKey -> user name
    public Map<String, AesKey> aesKeys = new HashMap<>();               // DeviceCode -> key
    public List<Verify> verifies = new ArrayList<>();

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).format(DAY);
    }

    public static String today() {
        return day(0);
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Loads a fresh copy of the seed. */
    public static Db load() {
        try (InputStream in = Db.class.getResourceAsStream("/rmif-seed.json")) {
            if (in == null) throw new IllegalStateException("resource /rmif-seed.json not on the class path");
            Db db = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Db.class);
            db.init();
            return db;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void init() {
        for (Case c : Cases) {
            Product p = product(c.Product);
            List<Piece> list = new ArrayList<>();
            for (int i = 1; i <= p.PiecesPerCase; i++) {
                Piece pc = new Piece();
                pc.Code = c.Code + String.format("%02d", i);
                pc.CaseCode = c.Code;
                pc.Product = p.ID;
                pc.WareHouse = c.WareHouse;
                list.add(pc);
                pieces.put(pc.Code, pc);
            }
            cases.put(c.Code, list);
        }
        for (Delivery d : Deliveries) {
            d.PreArrivalDate = day(d.PreArrivalDaysAgo);
            for (String code : d.Codes) {
                for (Piece pc : expand(code)) {
                    d.Pieces.add(pc.Code);
                    if (d.State == 3) pc.WareHouse = 0;
                    if (d.State == 4) {
                        pc.WareHouse = d.ClientWarehouse;
                        d.Signed.add(pc.Code);
                    }
                }
            }
            if (d.State == 4) d.SignDate = d.PreArrivalDate;
        }
        for (Member m : Members) {
            int ago = m.RegistDaysAgo;
            if (m.ThisMonth) ago = Math.min(ago, LocalDate.now().getDayOfMonth() - 1);
            m.RegistDate = day(ago);
            if (m.InitialPoints != 0) m.PointRecords.add(new PointRecord(m.RegistDate + " 09:00:00", m.InitialPoints, "期初积分", "open"));
        }
        for (AccountOpening a : AccountOpenings)
            account(a.Client).add(new PointRecord(day(a.DaysAgo) + " 09:00:00", a.Points, "期初积分", "open"));
        SellOuts.sort(Comparator.comparingInt((SellOut s) -> -s.DaysAgo));
        for (SellOut s : SellOuts) {
            s.SellDate = day(s.DaysAgo) + " 10:30:00";
            if (s.SheetCode == null) s.SheetCode = "XS" + s.SellDate.substring(0, 10).replace("-", "") + String.format("%04d", s.ID);
            Member m = member(s.Member);
            for (String code : s.Pieces) sell(pieces.get(code), m, s.Client, s.SellDate);
        }
        for (List<PointRecord> l : accounts.values()) l.sort(Comparator.comparing(r -> r.Date));
        for (Member m : Members) m.PointRecords.sort(Comparator.comparing(r -> r.Date));
        for (Order o : Orders) o.OrderDate = day(o.OrderDaysAgo);
        for (Check c : Checks) {
            c.CheckDate = day(c.DaysAgo);
            for (String code : c.Codes) for (Piece pc : expand(code)) c.Counted.add(pc.Code);
            if (c.State == 2) {
                c.ConfirmDate = c.CheckDate;
                c.BookSnapshot = stockByProduct(c.WareHouse);
            }
        }
        for (Message m : Messages) m.SendTime = day(m.SendDaysAgo) + " 08:" + String.format("%02d", m.MsgID % 60) + ":00";
        for (Notice n : Notices) n.PublishTime = day(n.PublishDaysAgo) + " 09:00:00";
    }

    /** Marks a piece sold to a member by a client: the member and the client earn its points. */
    void sell(Piece pc, Member m, int client, String when) {
        Product p = product(pc.Product);
        pc.Member = m.ID;
        pc.SellClient = client;
        pc.SellDate = when;
        pc.SoldFromWareHouse = pc.WareHouse;
        pc.WareHouse = 0;
        m.Active = true;
        if (p.Points != 0) {
            m.PointRecords.add(new PointRecord(when, p.Points, "消费积分 " + pc.Code, "sale"));
            account(client).add(new PointRecord(when, p.Points, "销售积分 " + pc.Code, "sale"));
        }
    }

    // ---- look-ups ----
    public User user(String name) {
        for (User u : Users) if (u.UserName.equals(name)) return u;
        return null;
    }

    public Client client(int id) {
        for (Client c : Clients) if (c.ID == id) return c;
        return null;
    }

    /** The client that owns a warehouse, or null. */
    public Client warehouseOwner(int wh) {
        for (Client c : Clients) for (WareHouse w : c.WareHouses) if (w.ID == wh) return c;
        return null;
    }

    public String warehouseName(int wh) {
        for (Client c : Clients) for (WareHouse w : c.WareHouses) if (w.ID == wh) return w.Name;
        return "";
    }

    public Product product(int id) {
        for (Product p : Products) if (p.ID == id) return p;
        return null;
    }

    public Member member(int id) {
        for (Member m : Members) if (m.ID == id) return m;
        return null;
    }

    public Member memberByMobile(String mobile) {
        for (Member m : Members) if (!m.Virtual && m.Mobile.equals(mobile)) return m;
        return null;
    }

    public Delivery delivery(int id) {
        for (Delivery d : Deliveries) if (d.ID == id) return d;
        return null;
    }

    public Check check(int id) {
        for (Check c : Checks) if (c.ID == id) return c;
        return null;
    }

    public PutIn putIn(int id) {
        for (PutIn p : PutIns) if (p.ID == id) return p;
        return null;
    }

    public Piece piece(String code) {
        return pieces.get(code);
    }

    /** The pieces a case or piece code stands for; empty if the code is unknown. */
    public List<Piece> expand(String code) {
        if (cases.containsKey(code)) return cases.get(code);
        Piece pc = pieces.get(code);
        List<Piece> l = new ArrayList<>();
        if (pc != null) l.add(pc);
        return l;
    }

    public List<PointRecord> account(int client) {
        return accounts.computeIfAbsent(client, k -> new ArrayList<>());
    }

    /** Unsold pieces per product held in a warehouse. */
    public Map<Integer, Integer> stockByProduct(int wh) {
        Map<Integer, Integer> m = new LinkedHashMap<>();
        for (Piece pc : pieces.values()) if (pc.WareHouse == wh && wh != 0) m.merge(pc.Product, 1, Integer::sum);
        return m;
    }

    /** The latest verification code sent to a mobile, or null. */
    public String latestVerifyCode(String mobile) {
        for (int i = verifies.size() - 1; i >= 0; i--) if (verifies.get(i).Mobile.equals(mobile)) return verifies.get(i).Code;
        return null;
    }

    public Verify verify(int id) {
        for (Verify v : verifies) if (v.VerifyID == id) return v;
        return null;
    }
}
