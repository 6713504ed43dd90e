/*
 * Translates an install channel name into its fixed channel code, using a table built once when
 * the class loads. getChannelCode returns an empty string for any name that is not in the table.
 */
package com.rm.bus100.app;

import java.util.HashMap;

public class ChannelCodeMap {
    static HashMap<String, String> channelCodes = null;

    public static String getChannelCode(String channelName) {
        // A null name is not a key in the table, so it also yields "" rather than throwing.
        if (channelCodes.containsKey(channelName)) {
            return channelCodes.get(channelName);
        } else {
            return "";
        }
    }

    private static HashMap<String, String> buildChannelCodes() {
        HashMap<String, String> codes = new HashMap<String, String>();
        codes.put("ecx_ln_guanwang", "C10001");
        codes.put("ecx_ln_yingyongbao", "C10002");
        codes.put("ecx_ln_xiaomi", "C10003");
        codes.put("ecx_ln_360", "C10004");
        codes.put("ecx_ln_baidu", "C10005");
        codes.put("ecx_ln_wandoujia", "C10006");
        codes.put("ecx_ln_anzhi", "C10007");
        codes.put("ecx_ln_anzhuo", "C10008");
        codes.put("ecx_ln_leshangwang", "C10009");
        codes.put("ecx_ln_jifeng", "C10010");
        codes.put("ecx_ln_meizu", "C10011");
        codes.put("ecx_ln_oppo", "C10012");
        codes.put("ecx_ln_mumayi", "C10013");
        codes.put("ecx_ln_huawei", "C10014");
        codes.put("ecx_ln_yingyonghui", "C10015");
        codes.put("ecx_ln_liantong", "C10016");
        codes.put("ecx_ln_nduo", "C10017");
        codes.put("ecx_ln_ppzhoushou", "C10018");
        codes.put("ecx_ln_guangdiantong", "C10019");
        codes.put("ecx_ln_weixina", "C10020");
        codes.put("ecx_ln_xinxiliua", "C10021");
        codes.put("ecx_ln_tengxuna", "C10022");
        codes.put("ecx_ln_shanxi", "C10025");
        codes.put("ecx_ln_kaifa", "C10000");

        return codes;
    }

    static {
        // The static block runs after the field's null initializer when the class initializes, so
        // the table is filled before getChannelCode can run.
        channelCodes = buildChannelCodes();
    }
}
