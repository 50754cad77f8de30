/*
 * Stand-in for the platform's account server (not rebuilt), in memory and process-wide: members,
 * the accounts each is reached by ("guest:<device id>", "google:<account name>",
 * "<idp id>:<access token>"), transfer keys and the push messages sent to each member.
 */
package com.ixrorio.hsp.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlatformAccounts {
    private static final String KEY_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<Long> MEMBERS = new HashSet<>();
    private static final Map<String, Long> OWNERS = new HashMap<>();
    private static final Map<String, Long> TRANSFER_KEYS = new HashMap<>();
    private static final Map<Long, List<String>> INBOX = new HashMap<>();
    private static long lastMemberNo = 100000000L;

    private PlatformAccounts() {
    }

    /** The member reached by account; a new member where create is set and nobody has it, else 0. */
    public static synchronized long memberOf(String account, boolean create) {
        Long owner = OWNERS.get(account);
        if (owner != null) {
            return owner;
        }
        if (!create) {
            return 0;
        }
        long memberNo = ++lastMemberNo;
        MEMBERS.add(memberNo);
        OWNERS.put(account, memberNo);
        return memberNo;
    }

    /**
     * Links account to memberNo. Where another member has it and overwrite is not set, nothing
     * changes and that member's number is returned; otherwise it moves, and 0 is returned.
     */
    public static synchronized long link(String account, long memberNo, boolean overwrite) {
        Long owner = OWNERS.get(account);
        if (owner != null && owner != memberNo && !overwrite) {
            return owner;
        }
        OWNERS.put(account, memberNo);
        return 0;
    }

    /** A new transfer key for memberNo, good for one transfer. */
    public static synchronized String issueTransferKey(long memberNo) {
        String key;
        do {
            StringBuilder chars = new StringBuilder();
            while (chars.length() < 12) {
                chars.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
            }
            key = chars.toString();
        } while (TRANSFER_KEYS.containsKey(key));
        TRANSFER_KEYS.put(key, memberNo);
        return key;
    }

    /** The member of a key issued earlier, which is used up; 0 for an unknown key. */
    public static synchronized long redeemTransferKey(String key) {
        Long memberNo = TRANSFER_KEYS.remove(key);
        return memberNo == null ? 0 : memberNo;
    }

    /** Delivers a push message to a member; false where there is no such member. */
    public static synchronized boolean push(long memberNo, String message) {
        if (!MEMBERS.contains(memberNo)) {
            return false;
        }
        INBOX.computeIfAbsent(memberNo, k -> new ArrayList<>()).add(message);
        return true;
    }

    /** The push messages a member received, oldest first. */
    public static synchronized List<String> inbox(long memberNo) {
        return new ArrayList<>(INBOX.getOrDefault(memberNo, new ArrayList<>()));
    }

    /** Forgets every member, account, key and message (a fresh server). */
    public static synchronized void reset() {
        MEMBERS.clear();
        OWNERS.clear();
        TRANSFER_KEYS.clear();
        INBOX.clear();
    }
}
