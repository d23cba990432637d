// Stand-in of the institute's .asmx web service: institute branding, PIN login, mobile
// registration and its verification code, the member's services, registration form and profile,
// the survey build, and error reports. Data: stubs/server/data/login.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static stubserver.Store.*;

class LoginArea {
    static JsonObject call(Store st, String method, WebServiceStandIn.Req r) {
        JsonObject d = st.login;
        switch (method) {
            case "getPkgDetails": {
                JsonObject inst = find(d, "institutes", "PKG", r.str("pkgNM"));
                if (inst == null) return refuse("PACKAGE DETAILS", "Package " + r.str("pkgNM") + " is not registered");
                return reply("PACKAGE DETAILS", o("MSG", "true", "LOGERR", "true", "CID", s(inst, "CID"), "LBLCAP", s(inst, "LBLCAP"),
                        "LOGO", logo(inst), "APPNM", s(inst, "APPNM"), "THEME", s(inst, "THEME")));
            }
            case "CheckPIN":
            case "CheckPinLogo": {
                JsonObject u = null;
                boolean pinKnown = false;
                for (JsonObject x : list(d, "users")) {
                    if (!s(x, "PIN").equals(r.str("pin")) || !(r.str("cid").equals("0") || s(x, "CID").equals(r.str("cid")) || s(x, "REGCID").equals(r.str("cid")))) continue;
                    pinKnown = true;
                    if (s(x, "PSW").equals(r.str("psw"))) u = x;
                }
                if (!pinKnown) return refuse("PIN DETAILS", "Invalid PIN");
                if (u == null) return refuse("PIN DETAILS", "Invalid Password");
                if (u.has("UNVERIFIED")) return refuse("PIN DETAILS", "Mobile number not verified yet");
                JsonObject inst = st.institute(s(u, "CID"));
                JsonObject row = o("MSG", "true", "CID", s(u, "CID"), "CNAME", s(inst, "CNAME"),
                        "RCDCNT", String.valueOf(list(d, "users").size()), "CIDCNT", String.valueOf(list(d, "institutes").size()), "LOGERR", "true");
                if (method.equals("CheckPinLogo")) row.addProperty("ACBARLOGO", logo(inst));
                return reply("PIN DETAILS", row);
            }
            case "MobSaveRegister":
            case "MobSaveRegister6Para": {
                JsonObject inst = st.institute(r.str("cid"));
                if (inst == null) return refuse("MOBSAVEREGISTER", "Institute not found");
                String mob = r.str("mob").trim();
                if (!mob.matches("[0-9]{9,10}")) return refuse("MOBSAVEREGISTER", "Invalid mobile number");
                JsonObject u = find(d, "users", "CID", s(inst, "CID"), "MOB", mob);
                if (u == null) u = find(d, "users", "REGCID", s(inst, "CID"), "MOB", mob);
                if (u == null) { // a new member, who can log in once the code is confirmed
                    u = o("MID", nextId(d, "users", "MID"), "CID", s(inst, "CID"), "PIN", freePin(st), "PSW", String.valueOf(1000 + st.random.nextInt(9000)),
                            "MOB", mob, "MODID", "1", "TYP", "0", "UNVERIFIED", "true");
                    u.addProperty("REFID", "REG/" + s(u, "MID"));
                    if (inst.has("GUEST_INSTITUTES")) { // the guest joins their own institute, registered through this build
                        u.addProperty("CID", s(guestInstitute(st, inst, r), "CID"));
                        u.addProperty("REGCID", s(inst, "CID"));
                    }
                    JsonObject profile = new JsonObject();
                    profile.addProperty("9", r.get("sname") != null && !r.str("sname").isEmpty() ? r.str("sname") : r.str("s1NM"));
                    for (String item : r.str("s2NM").split("\u00a1")) {
                        int bar = item.indexOf('|');
                        JsonObject field = bar < 0 ? null : field(st.form(inst), item.substring(0, bar));
                        if (field != null) profile.addProperty(s(field, "CTRLID"), listValue(field, item.substring(bar + 1)));
                    }
                    for (JsonElement f : st.form(inst)) {
                        String control = s(f.getAsJsonObject(), "CONTROL");
                        if ((control.equals("11") || control.equals("51")) && !profile.has(s(f.getAsJsonObject(), "CTRLID"))) profile.addProperty(s(f.getAsJsonObject(), "CTRLID"), mob);
                    }
                    u.add("PROFILE", profile);
                    add(d, "users", u);
                }
                u.addProperty("VCODE", String.valueOf(1000 + st.random.nextInt(9000)));
                return reply("MOBSAVEREGISTER", o("MSG", "true", "VCODE", s(u, "VCODE"), "PIN", s(u, "PIN"), "PSW", s(u, "PSW"), "LOGERR", "true"));
            }
            case "ChkVcodeUpdate": {
                JsonObject u = null;
                for (JsonObject x : list(d, "users")) {
                    if (x.has("VCODE") && s(x, "MOB").equals(r.str("mob")) && (r.str("cid").equals("0") || s(x, "CID").equals(r.str("cid")) || s(x, "REGCID").equals(r.str("cid")))) u = x;
                }
                if (u == null) return refuse("CHECKVCODE", "No registration waiting for this mobile number");
                if (!s(u, "VCODE").equals(r.str("vcode").trim())) return refuse("CHECKVCODE", "Invalid verification code");
                u.remove("VCODE");
                u.remove("UNVERIFIED");
                return reply("CHECKVCODE", o("MSG", "true", "CID", s(u, "CID"), "LOGERR", "true"));
            }
            case "CheckService": {
                JsonObject u = r.get("pin") != null && !r.str("pin").isEmpty()
                        ? find(d, "users", "CID", r.str("cid"), "PIN", r.str("pin"), "PSW", r.str("psw"))
                        : find(d, "users", "CID", r.str("cid"), "MOB", r.str("mob"));
                if (u == null) return refuse("CIDSERVICE", "Invalid PIN or password");
                if (u.has("UNVERIFIED")) return refuse("CIDSERVICE", "Mobile number not verified yet");
                JsonObject inst = st.institute(s(u, "CID"));
                return reply("CIDSERVICE", o("MSG", "true", "SERVICE", s(inst, "SERVICES"), "MODID", s(u, "MODID"), "VERMSG", "",
                        "SNAME", name(u), "MID", s(u, "MID"), "REFID", s(u, "REFID"), "TYP", s(u, "TYP"), "TYPMSG", s(inst, "TYPMSG"), "LOGERR", "true"));
            }
            case "GetRegister": {
                JsonObject inst = st.institute(r.str("cid"));
                if (inst == null) return refuse("REGISTER", "Institute not found");
                if (!r.str("mid").equals("0") && st.member(r.str("cid"), r.str("mid")) == null) return refuse("REGISTER", "Member not found");
                JsonArray rows = new JsonArray();
                for (JsonElement f : st.form(inst)) {
                    JsonObject x = f.getAsJsonObject();
                    rows.add(o("MSG", "true", "LOGERR", "true", "CTRLID", s(x, "CTRLID"), "CONTROL", s(x, "CONTROL"), "LBLTTL", s(x, "LBLTTL"),
                            "REGVAL", x.has("REGVAL") ? x.get("REGVAL") : new JsonArray()));
                }
                return reply("REGISTER", rows);
            }
            case "GetCandInfo": {
                JsonObject u = st.member(r.str("cid"), r.str("mid"));
                if (u == null) return refuse("CANDIDATE INFORMATION", "Member not found");
                JsonArray vals = new JsonArray();
                for (JsonElement f : st.form(st.institute(r.str("cid")))) {
                    JsonObject x = f.getAsJsonObject();
                    vals.add(o("CTRLID", s(x, "CTRLID"), "LBLTTL", s(x, "LBLTTL"), "VAL", s(u.getAsJsonObject("PROFILE"), s(x, "CTRLID"))));
                }
                return reply("CANDIDATE INFORMATION", o("MSG", "true", "CP", s(u, "PHOTO"), "LOGERR", "true", "CANDVAL", vals));
            }
            case "CandPhotoSave": {
                JsonObject u = st.member(r.str("cid"), r.str("mid"));
                if (u == null) return refuse("CANDIDATE PHOTO", "Member not found");
                String cp = r.str("cp").replaceAll("\\s", "");
                try {
                    if (cp.isEmpty() || Base64.getDecoder().decode(cp).length == 0) return refuse("CANDIDATE PHOTO", "No photo received");
                } catch (IllegalArgumentException e) {
                    return refuse("CANDIDATE PHOTO", "The photo is not valid base64");
                }
                u.addProperty("PHOTO", cp);
                return reply("CANDIDATE PHOTO", o("MSG", "true", "RESULT", "Photo saved", "LOGERR", "true"));
            }
            case "SaveRegister": {
                JsonObject u = st.member(r.str("cid"), r.str("mid"));
                if (u == null) return refuse("PROFILE SAVE", "Member not found");
                int n = 0;
                for (String key : r.params.keySet()) {
                    if (!key.startsWith("fld")) continue;
                    for (String item : r.all(key)) {
                        int bar = item == null ? -1 : item.indexOf('|');
                        JsonObject field = bar < 0 ? null : field(st.form(st.institute(r.str("cid"))), item.substring(0, bar));
                        if (field == null) continue;
                        u.getAsJsonObject("PROFILE").addProperty(s(field, "CTRLID"), listValue(field, item.substring(bar + 1)));
                        n++;
                    }
                }
                if (n == 0) return refuse("PROFILE SAVE", "No profile fields received");
                return reply("PROFILE SAVE", o("MSG", "true", "LOGERR", "true", "RESULT", "Profile updated: " + n + " fields saved"));
            }
            case "ConnectSurvey": {
                JsonObject inst = st.institute(r.str("CID"));
                if (inst == null || !inst.has("SURVEY")) return refuse("ConnectSurvey", "No survey for this institute");
                return reply("ConnectSurvey", o("MSG", "true", "SNAME", s(participant(st, inst, r.str("DEVID")), "SNAME")));
            }
            case "SaveSurveyOption": {
                JsonObject inst = st.institute(r.str("CID"));
                if (inst == null || !inst.has("SURVEY")) return refuse("UPLOAD ANS", "No survey for this institute");
                JsonObject options = inst.getAsJsonObject("SURVEY").getAsJsonObject("OPTIONS");
                if (!options.has(r.str("RESP"))) return refuse("UPLOAD ANS", "Unknown option " + r.str("RESP"));
                participant(st, inst, r.str("DEVID")).addProperty("RESP", r.str("RESP"));
                List<String> tally = new ArrayList<>();
                for (String k : options.keySet()) {
                    int n = 0;
                    for (JsonObject p : list(d, "participants")) if (s(p, "CID").equals(s(inst, "CID")) && s(p, "RESP").equals(k)) n++;
                    tally.add(k + " " + n);
                }
                return reply("UPLOAD ANS", o("MSG", "true", "RESULT", "Thank you! You chose " + s(options, r.str("RESP"))
                        + ". Votes so far: " + String.join(", ", tally), "LOGERR", "true"));
            }
            case "GetSaveError": {
                add(d, "errors", o("CID", r.str("cid"), "MID", r.str("mid"), "MODULE", r.str("moduleNM"), "ERROR", r.str("error")));
                return reply("ERROR LOG", o("MSG", "true", "RESULT", "Error report saved", "LOGERR", "true"));
            }
            default:
                return null;
        }
    }

    private static String logo(JsonObject inst) {
        return Render.png(s(inst, "APPNM"), 400, new Color(0xBBDEFB));
    }

    /** The guest's own institute (name s1NM, city s2NM): added on its first registration as a copy of the build's. */
    private static JsonObject guestInstitute(Store st, JsonObject inst, WebServiceStandIn.Req r) {
        JsonObject home = find(st.login, "institutes", "REGCID", s(inst, "CID"), "CNAME", r.str("s1NM").trim());
        if (home == null) {
            home = inst.deepCopy();
            home.remove("PKG");
            home.remove("GUEST_INSTITUTES");
            home.addProperty("CID", nextId(st.login, "institutes", "CID"));
            home.addProperty("REGCID", s(inst, "CID"));
            home.addProperty("CNAME", r.str("s1NM").trim());
            home.addProperty("CITY", r.str("s2NM").trim());
            add(st.login, "institutes", home);
        }
        return home;
    }

    private static String freePin(Store st) {
        while (true) {
            String pin = String.valueOf(1000 + st.random.nextInt(9000));
            if (find(st.login, "users", "PIN", pin) == null) return pin;
        }
    }

    private static JsonObject field(JsonArray form, String ctrlId) {
        for (JsonElement f : form) if (s(f.getAsJsonObject(), "CTRLID").equals(ctrlId.trim())) return f.getAsJsonObject();
        return null;
    }

    /** List controls send the option's ID (or its text); the profile keeps the text. */
    private static String listValue(JsonObject field, String value) {
        if (field.has("REGVAL")) {
            for (JsonElement v : field.getAsJsonArray("REGVAL")) if (s(v.getAsJsonObject(), "ID").equals(value)) return s(v.getAsJsonObject(), "VAL");
        }
        return value;
    }

    private static JsonObject participant(Store st, JsonObject inst, String devId) {
        JsonObject p = find(st.login, "participants", "CID", s(inst, "CID"), "DEVID", devId);
        if (p == null) {
            p = o("CID", s(inst, "CID"), "DEVID", devId, "SNAME", "Participant " + (list(st.login, "participants").size() + 1));
            add(st.login, "participants", p);
        }
        return p;
    }
}
