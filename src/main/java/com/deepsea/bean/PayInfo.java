/*
 * Collects an order's fields as string pairs keyed by the server's names. SDKEntry.pay copies them
 * and adds url, game_id, channel_id and token before posting.
 */
package com.deepsea.bean;

import java.util.HashMap;

/** A game's order, as it is posted to the pay server. */
public class PayInfo {
    /**
     * Only keys that were set appear. Setting one twice keeps the last value, and a null value is
     * stored as given.
     */
    private final HashMap<String, String> params = new HashMap<>();

    /** The order's fields, named as the server takes them. */
    public HashMap<String, String> toParams() {
        // A copy, so the caller may add keys without changing this order.
        return new HashMap<>(params);
    }

    public void setUid(String uid) {
        params.put("uid", uid);
    }

    public void setRole_id(String role_id) {
        params.put("role_id", role_id);
    }

    public void setRole_name(String role_name) {
        params.put("role_name", role_name);
    }

    public void setRole_level(String role_level) {
        params.put("role_level", role_level);
    }

    public void setServer_id(String server_id) {
        params.put("server_id", server_id);
    }

    public void setServer_name(String server_name) {
        params.put("server_name", server_name);
    }

    public void setGame_no(String game_no) {
        params.put("game_no", game_no);
    }

    public void setPay_money(String pay_money) {
        params.put("pay_money", pay_money);
    }

    public void setOrder_desc(String order_desc) {
        params.put("order_desc", order_desc);
    }

    public void setOrder_name(String order_name) {
        params.put("order_name", order_name);
    }

    public void setProduct_name(String product_name) {
        params.put("product_name", product_name);
    }

    public void setExt(String ext) {
        params.put("ext", ext);
    }
}
