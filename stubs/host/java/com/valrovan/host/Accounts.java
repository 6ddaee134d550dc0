// Part of the stand-in back end (StandInServer): the players it knows. It keeps what it is told
// (accounts, passwords, phones, real names), issues login tokens and the SMS codes it "sends" by
// printing them, as a phone would receive them.
package com.valrovan.host;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Accounts {

    static final class Account {
        final String uid;
        final String name;
        String password;
        String phone = "";
        String token = "";
        String realName = "";
        String idCard = "";
        /* real-name certification (AccountPaths): 0 not yet, 1 a minor, 2 an adult, by the ID number's birth date */
        int certStatus;
        /* when the account was made, in seconds: the certification trial time runs from here */
        final long created = System.currentTimeMillis() / 1000;
        final boolean guest;
        /* the fusion sdk's user for this account (SignInPaths /sdk/user/login): uid, login token, since when */
        String fuUid = "";
        String fusionToken = "";
        long fusionRegTime;

        Account(String uid, String name, String password, boolean guest) {
            this.uid = uid;
            this.name = name;
            this.password = password;
            this.guest = guest;
        }
    }

    /* whether logins ask uncertified players to certify, and their trial time (AccountPaths.certFields) */
    volatile boolean certAsked = Boolean.getBoolean("standin.cert");
    volatile long certTrialSeconds = Long.getLong("standin.cert.trial", 3600L);

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextUid = new AtomicLong(100001);
    private final Map<String, Account> byName = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    Account find(String name) {
        return name == null ? null : byName.get(name);
    }

    Account byPhone(String phone) {
        for (Account account : byName.values()) {
            if (!phone.isEmpty() && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    Account byToken(String token) {
        for (Account account : byName.values()) {
            if (!account.token.isEmpty() && account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose fusion sdk login token this is (SignInPaths /sdk/user/login), or null. */
    Account byFusionToken(String token) {
        for (Account account : byName.values()) {
            if (!account.fusionToken.isEmpty() && account.fusionToken.equals(token)) {
                return account;
            }
        }
        return null;
    }

    /** A new account under the name, or null when the name is taken. */
    synchronized Account create(String name, String password, boolean guest) {
        if (byName.containsKey(name)) {
            return null;
        }
        Account account = new Account(String.valueOf(nextUid.getAndIncrement()), name, password, guest);
        byName.put(name, account);
        return account;
    }

    /** A guest gets an account named after its uid. */
    synchronized Account createGuest() {
        String uid = String.valueOf(nextUid.getAndIncrement());
        Account account = new Account(uid, "guest" + uid, "", true);
        byName.put(account.name, account);
        return account;
    }

    /** Issues a new login token; the one before it is no longer good. */
    String login(Account account) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        account.token = sb.toString();
        return account.token;
    }

    /** "Sends" a six-digit code to the phone: prints it, as the phone would show it. */
    String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("stand-in: SMS to " + phone + ": your code is " + code);
        return code;
    }

    /** Whether the code is the one last sent to the phone; a good code is used up. */
    boolean useCode(String phone, String code) {
        return code != null && codes.remove(phone, code);
    }
}
