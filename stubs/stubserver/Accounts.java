// Stand-in for the publisher's sign-in service (oauth2/*, auth/register, auth/forgot-password/*,
// accounts/*), part of StubServer. The real service is not rebuilt: accounts, sessions, tokens and
// OTPs live in memory; each OTP is written to the server's log and kept as lastOtp.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.log;
import static stubserver.StubServer.ok;

public final class Accounts {

    /** A refused user name or password: one of the codes the SDK shows inline on the field. */
    static final int WRONG_LOGIN = -41;

    /** A stored account; social is true for guest, Google and Facebook accounts (no own user name yet). */
    public static final class Account {
        public long userId;
        public String userName;
        public String password;
        public String email;
        public boolean emailVerified;
        public String mobile;
        public boolean phoneVerified;
        public String passport;
        public String birthday;
        public String fullName;
        public String address;
        public String dateIssued;
        public String issuedPlace;
        public String citizenId;
        public boolean social;
        public boolean updatedInfo;
        public boolean deactivated;
        public long createdAt = System.currentTimeMillis();
    }

    /** One sign-in: its refresh token stays, its access and id tokens change on every refresh. */
    static final class Session {
        Account account;
        String accessToken;
        String refreshToken;
        String idToken;
        boolean accessExpired;
        boolean idExpired;
    }

    private static final String USER_NAME_PATTERN = "^[a-z][a-z0-9_]{5,30}$";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer server;
    private final byte[] jwtKey = new byte[32];
    final List<Account> all = new ArrayList<>();
    private final Map<String, Account> socialLinks = new HashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final Map<String, Session> byIdToken = new HashMap<>();
    /** "userId:email" / "userId:phone" -> {address, otp} of the last OTP sent. */
    private final Map<String, String[]> pendingOtps = new HashMap<>();
    /** forgot-password key -> {userId, email or phone, otp}. */
    private final Map<String, String[]> forgotKeys = new HashMap<>();
    /** key from verify-otp -> account allowed to set a new password. */
    private final Map<String, Account> resetKeys = new HashMap<>();
    private long nextUserId = 100001;
    String lastOtp;

    Accounts(StubServer server) {
        this.server = server;
        RANDOM.nextBytes(jwtKey);
    }

    Account byName(String userName) {
        return all.stream().filter(a -> a.userName.equals(userName)).findFirst().orElse(null);
    }

    Session sessionByAccess(String token) {
        Session s = token == null ? null : byAccess.get(token);
        return s == null || s.accessExpired || s.account.deactivated ? null : s;
    }

    Session sessionByIdToken(String token) {
        Session s = token == null ? null : byIdToken.get(token);
        return s == null || s.idExpired || s.account.deactivated ? null : s;
    }

    void expireAccessTokens() {
        byAccess.values().forEach(s -> s.accessExpired = true);
    }

    void expireIdTokens() {
        byIdToken.values().forEach(s -> s.idExpired = true);
    }

    String route(StubServer.Req r) {
        String key = r.method + " " + r.path;
        switch (key) {
            case "POST oauth2/token":
                return isKnownClient(r.form()) ? token(r.form()) : fail(-1, "invalid client_id or client_secret");
            case "POST oauth2/token/revocation":
                return isKnownClient(r.form()) ? revoke(r.form()) : fail(-1, "invalid client_id or client_secret");
            case "POST auth/register":
                return isKnownClient(r.form()) ? register(r.form()) : fail(-1, "invalid client_id or client_secret");
            case "POST auth/forgot-password/send-otp":
                return isKnownClient(r.form()) ? forgotSend(r.form()) : fail(-1, "invalid client_id or client_secret");
            case "POST auth/forgot-password/verify-otp":
                return isKnownClient(r.form()) ? forgotVerify(r.form()) : fail(-1, "invalid client_id or client_secret");
            case "POST auth/forgot-password/update-password":
                return isKnownClient(r.form()) ? forgotUpdate(r.form()) : fail(-1, "invalid client_id or client_secret");
            case "GET oauth2/me":
            case "POST accounts/otp/email":
            case "POST accounts/otp/email/confirm":
            case "POST accounts/otp/phone":
            case "POST accounts/otp/phone/confirm":
            case "POST accounts/update/profile":
            case "POST accounts/update/passport":
            case "POST accounts/update/profile_and_passport":
            case "POST accounts/update/password":
            case "POST accounts/update/username":
            case "POST accounts/deactivate":
                Session s = sessionByAccess(r.bearer());
                if (s == null) return fail(StubServer.TOKEN_INVALID, "access token invalid or expired");
                return account(key, s.account, r.form());
            default:
                return null;
        }
    }

    private boolean isKnownClient(Map<String, String> f) {
        JsonObject app = server.appByClientId(f.get("client_id"));
        return app != null && app.get("clientSecret").getAsString().equals(f.get("client_secret"));
    }

    // ---- tokens ----

    private String token(Map<String, String> f) {
        String grant = f.getOrDefault("grant_type", "");
        Account a;
        switch (grant) {
            case "password":
                a = byName(f.get("username"));
                if (a == null || a.password == null || !a.password.equals(f.get("password"))) {
                    return fail(WRONG_LOGIN, "wrong user name or password");
                }
                break;
            case "refresh_token":
                Session s = byRefresh.get(f.get("refresh_token"));
                if (s == null || s.account.deactivated) return fail(-1, "refresh token invalid or revoked");
                byAccess.remove(s.accessToken);
                byIdToken.remove(s.idToken);
                issue(s);
                return ok(tokens(s));
            case "google":
                if (empty(f.get("id_token"))) return fail(-1, "id_token is required");
                a = social("google:" + subject(f.get("id_token")), "gg");
                break;
            case "facebook":
                if (empty(f.get("access_token"))) return fail(-1, "access_token is required");
                a = social("facebook:" + f.get("access_token"), "fb");
                break;
            case "guest":
                if (empty(f.get("device_id"))) return fail(-1, "device_id is required");
                a = social("guest:" + f.get("device_id"), "guest");
                break;
            default:
                return fail(-1, "unsupported grant_type: " + grant);
        }
        if (a.deactivated) return fail(-1, "this account has been deactivated");
        Session s = new Session();
        s.account = a;
        s.refreshToken = "rt_" + random(24);
        byRefresh.put(s.refreshToken, s);
        issue(s);
        return ok(tokens(s));
    }

    private void issue(Session s) {
        s.accessToken = "at_" + random(24);
        s.idToken = jwt(s.account);
        s.accessExpired = false;
        s.idExpired = false;
        byAccess.put(s.accessToken, s);
        byIdToken.put(s.idToken, s);
    }

    private static JsonObject tokens(Session s) {
        JsonObject data = new JsonObject();
        data.addProperty("access_token", s.accessToken);
        data.addProperty("refresh_token", s.refreshToken);
        data.addProperty("id_token", s.idToken);
        data.addProperty("token_type", "Bearer");
        // The response gives expires_in as 3600 seconds, which in an OAuth 2 token response is the
        // access token's lifetime. In this stub no token ever lapses with time. An access or id
        // token ends only through expireAccessTokens, expireIdTokens, a refresh, a revocation or a
        // deactivation.
        data.addProperty("expires_in", 3600);
        return data;
    }

    /** header.payload.signature, base64url, HS256 with a per-run key; payload user_id, user_name. */
    private String jwt(Account a) {
        JsonObject payload = new JsonObject();
        payload.addProperty("user_id", a.userId);
        payload.addProperty("user_name", a.userName);
        payload.addProperty("iat", System.currentTimeMillis() / 1000);
        payload.addProperty("jti", random(8));
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
            return unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "sub" of a JWT-shaped Google id token, else the token itself. */
    private static String subject(String idToken) {
        try {
            String payload = new String(Base64.getUrlDecoder().decode(idToken.split("\\.")[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(payload).getAsJsonObject().get("sub").getAsString();
        } catch (RuntimeException e) {
            return idToken;
        }
    }

    private Account social(String link, String prefix) {
        Account a = socialLinks.get(link);
        if (a == null) {
            a = newAccount(prefix + nextUserId, null);
            while (byName(a.userName) != null && byName(a.userName) != a) a.userName += "_";
            a.social = true;
            socialLinks.put(link, a);
        }
        return a;
    }

    private Account newAccount(String userName, String password) {
        Account a = new Account();
        a.userId = nextUserId++;
        a.userName = userName;
        a.password = password;
        all.add(a);
        return a;
    }

    private String revoke(Map<String, String> f) {
        String token = f.get("token");
        Session s = token == null ? null : byRefresh.containsKey(token) ? byRefresh.get(token) : byAccess.get(token);
        if (s == null) return ok("token was not active");
        end(s);
        return ok("token revoked");
    }

    private void end(Session s) {
        byRefresh.remove(s.refreshToken);
        byAccess.remove(s.accessToken);
        byIdToken.remove(s.idToken);
    }

    private String register(Map<String, String> f) {
        String userName = f.get("username");
        String check = checkNew(userName, f.get("password"));
        if (check != null) return fail(-1, check);
        newAccount(userName, f.get("password"));
        return ok(userName);
    }

    /** Why a new user name / password pair is refused, or null. */
    private String checkNew(String userName, String password) {
        if (userName == null || !userName.matches(USER_NAME_PATTERN)) return "user name must be 6-31 letters, digits or _";
        if (byName(userName) != null) return "user name " + userName + " is already taken";
        if (password == null || password.length() < 6 || password.length() > 30) return "password must be 6-30 characters";
        return null;
    }

    // ---- OTP and forgot password ----

    private String otp(String target, String purpose) {
        lastOtp = String.format("%06d", RANDOM.nextInt(1_000_000));
        log("OTP for " + purpose + " to " + target + ": " + lastOtp);
        return lastOtp;
    }

    private String forgotSend(Map<String, String> f) {
        String target = f.get("email_or_phone");
        Account a = all.stream().filter(x -> !x.deactivated && target != null
                && (x.emailVerified && target.equals(x.email) || x.phoneVerified && target.equals(x.mobile)))
                .findFirst().orElse(null);
        if (a == null) return fail(-1, "no account has this verified email or phone");
        String key = random(16);
        forgotKeys.put(key, new String[]{String.valueOf(a.userId), target, otp(target, "password reset")});
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        return ok(data);
    }

    private String forgotVerify(Map<String, String> f) {
        String[] pending = forgotKeys.get(f.getOrDefault("key", ""));
        if (pending == null || !pending[1].equals(f.get("email_or_phone"))) return fail(-1, "no password reset was requested");
        if (!pending[2].equals(f.get("otp"))) return fail(-1, "wrong OTP");
        forgotKeys.remove(f.get("key"));
        String key = random(16);
        resetKeys.put(key, all.stream().filter(x -> String.valueOf(x.userId).equals(pending[0])).findFirst().get());
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        return ok(data);
    }

    private String forgotUpdate(Map<String, String> f) {
        Account a = resetKeys.get(f.getOrDefault("key", ""));
        if (a == null) return fail(-1, "password reset key invalid or used");
        String password = f.get("password");
        if (password == null || password.length() < 6 || password.length() > 30) return fail(-1, "password must be 6-30 characters");
        resetKeys.remove(f.get("key"));
        a.password = password;
        return ok("password updated");
    }

    // ---- signed-in account ----

    private String account(String key, Account a, Map<String, String> f) {
        switch (key) {
            case "GET oauth2/me":
                return ok(profile(a));
            case "POST accounts/otp/email":
            case "POST accounts/otp/phone": {
                String kind = key.endsWith("email") ? "email" : "phone";
                String address = f.get(kind);
                if (empty(address) || kind.equals("email") && !address.contains("@")) return fail(-1, kind + " is invalid");
                pendingOtps.put(a.userId + ":" + kind, new String[]{address, otp(address, kind + " verification")});
                return ok("OTP sent to " + address);
            }
            case "POST accounts/otp/email/confirm":
            case "POST accounts/otp/phone/confirm": {
                String kind = key.contains("email") ? "email" : "phone";
                String[] pending = pendingOtps.get(a.userId + ":" + kind);
                if (pending == null || !pending[0].equals(f.get(kind))) return fail(-1, "no OTP was sent to this " + kind);
                boolean confirmed = pending[1].equals(f.get("otp"));
                if (confirmed) {
                    pendingOtps.remove(a.userId + ":" + kind);
                    if (kind.equals("email")) {
                        a.email = pending[0];
                        a.emailVerified = true;
                    } else {
                        a.mobile = pending[0];
                        a.phoneVerified = true;
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("confirmed", confirmed);
                return ok(data);
            }
            case "POST accounts/update/profile":
                if (date(f.get("birthday")) == null) return fail(-1, "birthday must be yyyy-MM-dd");
                a.birthday = date(f.get("birthday"));
                return ok("birthday updated");
            case "POST accounts/update/passport":
                if (empty(f.get("passport"))) return fail(-1, "passport is required");
                a.passport = f.get("passport");
                return ok("passport updated");
            case "POST accounts/update/profile_and_passport":
                for (String field : new String[]{"full_name", "address", "issued_place", "citizen_id"}) {
                    if (empty(f.get(field))) return fail(-1, field + " is required");
                }
                if (date(f.get("birthday")) == null || date(f.get("date_issued")) == null) {
                    return fail(-1, "birthday and date_issued must be yyyy-MM-dd");
                }
                a.fullName = f.get("full_name");
                a.birthday = date(f.get("birthday"));
                a.address = f.get("address");
                a.dateIssued = date(f.get("date_issued"));
                a.issuedPlace = f.get("issued_place");
                a.citizenId = f.get("citizen_id");
                a.updatedInfo = true;
                return ok("profile updated");
            case "POST accounts/update/password": {
                if (a.password == null || !a.password.equals(f.get("old_password"))) return fail(-1, "old password is wrong");
                String password = f.get("new_password");
                if (password == null || password.length() < 6 || password.length() > 30) return fail(-1, "password must be 6-30 characters");
                a.password = password;
                return ok("password changed");
            }
            case "POST accounts/update/username": {
                if (!a.social) return fail(-1, "this account already has a user name");
                String check = checkNew(f.get("username"), f.get("password"));
                if (check != null) return fail(-1, check);
                a.userName = f.get("username");
                a.password = f.get("password");
                a.social = false;
                return ok("account transferred to " + a.userName);
            }
            default: // accounts/deactivate
                a.deactivated = true;
                new ArrayList<>(byRefresh.values()).stream().filter(s -> s.account == a).forEach(this::end);
                return ok("account deactivated");
        }
    }

    /** UserWrapper keys; dates as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. */
    private static JsonObject profile(Account a) {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", a.userId);
        p.addProperty("account_name", a.userName);
        p.addProperty("email", a.email);
        p.addProperty("email_verified", a.emailVerified);
        p.addProperty("mobile", a.mobile);
        p.addProperty("phone_verified", a.phoneVerified);
        p.addProperty("passport", a.passport);
        p.addProperty("birthday", a.birthday);
        p.addProperty("full_name", a.fullName);
        p.addProperty("address", a.address);
        p.addProperty("date_issued", a.dateIssued);
        p.addProperty("issued_place", a.issuedPlace);
        p.addProperty("citizen_id", a.citizenId);
        p.addProperty("not_account_vtvlive", a.social);
        p.addProperty("user_updated_info", a.updatedInfo);
        return p;
    }

    /** yyyy-MM-dd -> yyyy-MM-ddT00:00:00.000Z, or null when it does not parse. */
    private static String date(String yyyyMMdd) {
        try {
            return LocalDate.parse(yyyyMMdd) + "T00:00:00.000Z";
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
