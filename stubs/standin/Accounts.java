// Stand-in for the SDK's backend (sign-in, billing and game server), for runs and tests on this
// machine: the accounts, phone codes, coupons and orders it keeps in memory.
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Accounts {

    static class Account {
        String name;
        String md5Password;   // as the SDK sends it: md5 of the plain password
        String plainPassword; // only for one-key accounts, until the password is reset
        String uid;
        String uniqueId;      // the device a one-key account belongs to
        String phone;
        String realName;
        String idcard;
        int cm;               // 0: not real-named, 1: adult, 2: under 18
        LocalDate created = LocalDate.now();
        LocalDate lastLogin;
        Set<String> usedCoupons = new HashSet<>();
        Map<String, int[]> coupons = new HashMap<>(); // coupon_id -> {money, limit, valid}
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    final Map<String, Integer> orders = new HashMap<>(); // order id -> money in fen
    private int nextUid = 100001;
    private int nextOrder = 1;

    Account byName(String name) {
        for (Account a : accounts) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    Account byUniqueId(String uniqueId) {
        for (Account a : accounts) {
            if (uniqueId.equals(a.uniqueId)) {
                return a;
            }
        }
        return null;
    }

    List<String> namesByPhone(String phone) {
        List<String> names = new ArrayList<>();
        for (Account a : accounts) {
            if (phone.equals(a.phone)) {
                names.add(a.name);
            }
        }
        return names;
    }

    Account create(String name, String md5Password) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.name = name != null ? name : "player" + a.uid;
        a.md5Password = md5Password;
        accounts.add(a);
        return a;
    }

    /** A one-key account: a new name, a new device id and a generated plain password. */
    Account createOneKey() {
        String pwd = randomText("abcdefghijkmnpqrstuvwxyz23456789", 8);
        Account a = create(null, md5(pwd));
        a.plainPassword = pwd;
        a.uniqueId = randomText("0123456789abcdef", 32);
        return a;
    }

    /** Makes a new 6-digit code for the phone and prints it: the stand-in for the SMS. */
    String newCode(String phone) {
        String code = randomText("0123456789", 6);
        phoneCodes.put(phone, code);
        System.out.println("[SMS] " + phone + " 验证码: " + code);
        return code;
    }

    String lastCode(String phone) {
        return phoneCodes.get(phone);
    }

    boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(phoneCodes.get(phone));
    }

    void useCode(String phone) {
        phoneCodes.remove(phone);
    }

    String newOrder(int money) {
        String order = "SO" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        orders.put(order, money);
        return order;
    }

    private String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * The birth date in an 18-digit ID number (positions 7 to 14, yyyyMMdd), or null when the
     * number is not well formed or the date does not exist or lies ahead.
     */
    static LocalDate birthDate(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static boolean isAdult(LocalDate birth) {
        return !birth.plusYears(18).isAfter(LocalDate.now());
    }
}
