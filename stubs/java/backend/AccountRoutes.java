// Backend stand-in: the member account routes of the app's backend server.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

/**
 * verifyCode, checkMobile, register, login, saveUserInfo, isSetPwd, modifyPwd, protocol, changePhone.
 * SMS codes are printed instead of sent and kept in State.smsCodes; isSetPwd/modifyPwd are about the
 * member's pay password.
 */
public class AccountRoutes {
    private static final Random RANDOM = new SecureRandom();

    public static void register(final BackendServer server) {
        final State state = server.state();
        // type "2": registration, "3": a member's new phone number; both need a number no member has
        server.route("verifyCode", new Route() {
            public JsonObject answer(Map<String, String> params) {
                String mobile = params.get("mobile");
                String type = params.get("type");
                if (!"2".equals(type) && !"3".equals(type)) {
                    return BackendServer.fail("不支持的验证码类型");
                }
                JsonObject refusal = checkNewMobile(state, mobile);
                if (refusal != null) {
                    return refusal;
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                state.smsCodes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": 验证码 " + code);
                return BackendServer.ok();
            }
        });
        server.route("checkMobile", new Route() {
            public JsonObject answer(Map<String, String> params) {
                JsonObject answer = BackendServer.ok();
                answer.addProperty("isRegisted", byMobile(state, params.get("mobile")) == null ? "0" : "1");
                return answer;
            }
        });
        server.route("register", new Route() {
            public JsonObject answer(Map<String, String> params) {
                String mobile = params.get("mobile");
                JsonObject refusal = checkNewMobile(state, mobile);
                if (refusal == null) {
                    refusal = checkCode(state, mobile, params.get("verifyCode"));
                }
                if (refusal != null) {
                    return refusal;
                }
                if (params.get("password") == null || params.get("password").isEmpty()) {
                    return BackendServer.fail("请输入密码");
                }
                State.Account account = new State.Account();
                account.mId = newMemberId(state);
                account.mobile = mobile;
                account.password = params.get("password");
                account.proName = params.get("truename");
                account.certType = params.get("credittype");
                account.certNo = params.get("creditId");
                account.isSetPwd = "0";
                state.accounts.add(account);
                state.smsCodes.remove(mobile);
                return accountAnswer(account);
            }
        });
        server.route("login", new Route() {
            public JsonObject answer(Map<String, String> params) {
                State.Account account = byMobile(state, params.get("mobile"));
                if (account == null) {
                    return BackendServer.fail("该手机号尚未注册");
                }
                if (!account.password.equals(params.get("password"))) {
                    return BackendServer.fail("密码错误");
                }
                return accountAnswer(account);
            }
        });
        server.route("saveUserInfo", new Route() {
            public JsonObject answer(Map<String, String> params) {
                State.Account account = state.account(params.get("mId"));
                if (account == null) {
                    return BackendServer.fail("请先登录");
                }
                account.proName = params.get("proName");
                account.certNo = params.get("certNo");
                account.certType = params.get("certType");
                return BackendServer.ok();
            }
        });
        // flag "1": no pay password set yet
        server.route("isSetPwd", new Route() {
            public JsonObject answer(Map<String, String> params) {
                State.Account account = state.account(params.get("mId"));
                if (account == null) {
                    return BackendServer.fail("请先登录");
                }
                JsonObject answer = BackendServer.ok();
                answer.addProperty("flag", "1".equals(account.isSetPwd) ? "0" : "1");
                return answer;
            }
        });
        // the first pay password needs no old one
        server.route("modifyPwd", new Route() {
            public JsonObject answer(Map<String, String> params) {
                State.Account account = state.account(params.get("mId"));
                if (account == null) {
                    return BackendServer.fail("请先登录");
                }
                String newPassword = params.get("newPassword");
                if (newPassword == null || !newPassword.matches("\\d{6}")) {
                    return BackendServer.fail("支付密码须为6位数字");
                }
                if ("1".equals(account.isSetPwd) && !account.payPwd.equals(params.get("oldPassword"))) {
                    return BackendServer.fail("原支付密码错误");
                }
                account.payPwd = newPassword;
                account.isSetPwd = "1";
                return BackendServer.ok();
            }
        });
        server.route("protocol", new Route() {
            public JsonObject answer(Map<String, String> params) {
                JsonObject answer = BackendServer.ok();
                answer.addProperty("content", state.protocol);
                return answer;
            }
        });
        server.route("changePhone", new Route() {
            public JsonObject answer(Map<String, String> params) {
                State.Account account = state.account(params.get("mId"));
                if (account == null) {
                    return BackendServer.fail("请先登录");
                }
                String mobile = params.get("mobile");
                JsonObject refusal = checkNewMobile(state, mobile);
                if (refusal == null) {
                    refusal = checkCode(state, mobile, params.get("verifyCode"));
                }
                if (refusal != null) {
                    return refusal;
                }
                account.mobile = mobile;
                state.smsCodes.remove(mobile);
                return BackendServer.ok();
            }
        });
    }

    static State.Account byMobile(State state, String mobile) {
        for (State.Account account : state.accounts) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    /** The refusal for a number that is malformed or already a member's, or null. */
    private static JsonObject checkNewMobile(State state, String mobile) {
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
            return BackendServer.fail("请输入正确的手机号");
        }
        return byMobile(state, mobile) == null ? null : BackendServer.fail("该手机号已注册");
    }

    /** The refusal for a code other than the last one sent to this number, or null. */
    private static JsonObject checkCode(State state, String mobile, String code) {
        String sent = state.smsCodes.get(mobile);
        return sent != null && sent.equals(code) ? null : BackendServer.fail("验证码错误");
    }

    private static String newMemberId(State state) {
        for (int n = state.accounts.size() + 1; ; n++) {
            String mId = String.format("M%04d", n);
            if (state.account(mId) == null) {
                return mId;
            }
        }
    }

    /** The member's fields as the login and registration answers carry them. */
    private static JsonObject accountAnswer(State.Account account) {
        JsonObject answer = BackendServer.ok();
        answer.addProperty("mId", account.mId);
        answer.addProperty("proName", account.proName);
        answer.addProperty("userName", account.mobile);
        answer.addProperty("mobile", account.mobile);
        answer.addProperty("certNo", account.certNo);
        answer.addProperty("certType", account.certType);
        answer.addProperty("isSetPwd", account.isSetPwd);
        return answer;
    }
}
