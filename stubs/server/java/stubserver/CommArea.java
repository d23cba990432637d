// Stand-in of the institute's .asmx web service: notifications (list, push poll, replies to
// ISSUE notices, notifications sent by teachers), ads and ad clicks, discussion topics and
// responses, help-center tickets, feedback forms and their answers.
// Data: stubs/server/data/comm.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static stubserver.Store.*;

class CommArea {
    static JsonObject call(Store st, String method, WebServiceStandIn.Req r) {
        JsonObject d = st.comm;
        String cid = r.str("cid"), mid = r.str("mid");
        switch (method) {
            case "GetCandComm": {
                if (st.member(cid, mid) == null) return refuse("CANDIDATE COMMUNICATIONS", "Member not found");
                JsonArray rows = new JsonArray();
                for (JsonObject n : notices(st, cid, mid)) {
                    rows.add(o("MSG", "true", "LOGERR", "true", "GRPNM", s(n, "GRPNM"), "C3", s(n, "C3"), "FOLDT", date(at(n)), "REMARK", s(n, "REMARK"), "ID", s(n, "ID")));
                }
                if (rows.size() == 0) return refuse("CANDIDATE COMMUNICATIONS", "No notifications");
                return reply("CANDIDATE COMMUNICATIONS", rows);
            }
            case "PopNotify": {
                JsonArray rows = new JsonArray();
                int seen = r.str("notifyID").matches("[0-9]+") ? Integer.parseInt(r.str("notifyID")) : 0;
                for (JsonObject n : notices(st, cid, mid)) {
                    if (Integer.parseInt(s(n, "ID")) > seen) rows.add(o("ID", s(n, "ID"), "REMARK", s(n, "REMARK").replaceAll("<[^>]*>", "")));
                }
                return reply("POPUPNOTIFY", rows.size() > 0 ? rows : array(o("ID", "null", "REMARK", "")));
            }
            case "IssueResolutionSubmit": {
                JsonObject issue = null;
                for (JsonObject n : notices(st, cid, mid)) if (s(n, "ID").equals(r.str("issueID")) && s(n, "C3").equals("ISSUE")) issue = n;
                if (issue == null) return refuse("RESOLUTION", "Issue not found");
                if (r.str("response").trim().isEmpty()) return refuse("RESOLUTION", "The response is empty");
                add(d, "notices", o("ID", nextId(d, "notices", "ID"), "CID", cid, "TO", array(mid), "GRPNM", s(issue, "GRPNM"), "C3", "RESPONSE",
                        "AT", String.valueOf(System.currentTimeMillis()), "REMARK", "Your response to notice " + s(issue, "ID") + ": " + r.str("response")));
                return reply("RESOLUTION", o("MSG", "true", "RESULT", "Response submitted", "LOGERR", "true"));
            }
            case "NotificationSave": {
                JsonObject from = st.member(cid, r.str("logMid"));
                if (from == null) return refuse("NOTIFICATION SAVE", "Member not found");
                if (r.str("remark").trim().isEmpty()) return refuse("NOTIFICATION SAVE", "The remark is empty");
                JsonArray to = new JsonArray();
                String grp = "Message from " + name(from), c3 = name(from);
                if (r.str("type").equalsIgnoreCase("GROUP")) {
                    String[] cc = (r.str("stMid") + "|0").split("\\|");
                    JsonObject course = find(st.att, "courses", "CID", cid, "ID", cc[0]);
                    if (course == null) return refuse("NOTIFICATION SAVE", "Course not found");
                    grp = s(course, "NAME");
                    c3 = "GROUP";
                    for (JsonObject cl : list(course, "CLASSES")) {
                        if (!cc[1].equals("0") && !s(cl, "ID").equals(cc[1])) continue;
                        grp = cc[1].equals("0") ? grp : s(course, "NAME") + " " + s(cl, "NAME");
                        for (String m : strings(cl, "MEMBERS")) to.add(m);
                    }
                } else {
                    for (String m : r.all("stMid")) if (m != null && st.member(cid, m.split("\\|")[0]) != null) to.add(m.split("\\|")[0]);
                }
                if (to.size() == 0) return refuse("NOTIFICATION SAVE", "No members selected");
                add(d, "notices", o("ID", nextId(d, "notices", "ID"), "CID", cid, "TO", to, "GRPNM", grp, "C3", c3,
                        "AT", String.valueOf(System.currentTimeMillis()), "REMARK", r.str("remark")));
                return reply("NOTIFICATION SAVE", o("MSG", "true", "RESULT", "Notification sent to " + to.size() + " members", "LOGERR", "true"));
            }
            case "GetAds": {
                JsonArray rows = new JsonArray();
                for (JsonObject a : list(d, "ads")) {
                    if (s(a, "CID").equals(cid) || s(a, "CID").equals("111")) {
                        rows.add(o("MSG", "true", "LOGERR", "true", "ADID", s(a, "ADID"), "ADNAME", s(a, "ADNAME"), "ADCAT", s(a, "ADCAT"),
                                "URL", s(a, "URL"), "DESCR", s(a, "DESCR"), "CID", s(a, "CID")));
                    }
                }
                if (rows.size() == 0) return refuse("ADVERTISEMENT", "No advertisements");
                return reply("ADVERTISEMENT", rows);
            }
            case "GetSaveAdsData": {
                JsonObject a = find(d, "ads", "ADID", r.str("adID"));
                if (a == null) return refuse("ADS CLICK", "Advertisement not found");
                a.addProperty("CLICKS", (a.has("CLICKS") ? a.get("CLICKS").getAsInt() : 0) + 1);
                return reply("ADS CLICK", o("MSG", "true", "RESULT", "Click recorded", "LOGERR", "true"));
            }
            case "GetDiscussionTopics": {
                if (st.member(cid, mid) == null) return refuse("TOPICS", "Member not found");
                List<JsonObject> topics = new ArrayList<>();
                for (JsonObject t : list(d, "topics")) if (s(t, "CID").equals(cid)) topics.add(t);
                if (topics.isEmpty()) return refuse("TOPICS", "No discussion topics yet");
                newestFirst(topics);
                JsonArray rows = new JsonArray();
                for (JsonObject t : topics) {
                    rows.add(o("MSG", "true", "LOGERR", "true", "TID", s(t, "TID"), "TOPIC", s(t, "TOPIC"), "TOPDT", day(at(t)),
                            "TOPCNT", String.valueOf(list(t, "POSTS").size())));
                }
                return reply("TOPICS", rows);
            }
            case "GetDiscussion": {
                JsonObject t = find(d, "topics", "CID", cid, "TID", r.str("tid"));
                if (t == null || st.member(cid, mid) == null) return refuse("DISCUSSION", "Topic not found");
                JsonArray rows = new JsonArray();
                int i = 0;
                for (JsonObject p : list(t, "POSTS")) {
                    i++;
                    boolean drawn = p.has("IMG");
                    rows.add(o("MSG", "true", "LOGERR", "true", "MEM", name(st.user(s(p, "MID"))), "TOPIC", s(p, "TEXT"),
                            "IMGNM", drawn ? "topic" + s(t, "TID") + "-" + i + ".png" : s(p, "IMGNM"), "IMGFL", drawn ? Render.png(s(p, "IMG")) : s(p, "IMGFL"),
                            "AUDIONM", s(p, "AUDIONM"), "AUDIOFL", s(p, "AUDIOFL").isEmpty() ? "" : url(r.host, s(p, "AUDIOFL")),
                            "VIDEONM", s(p, "VIDEONM"), "VIDEOFL", s(p, "VIDEOFL").isEmpty() ? "" : url(r.host, s(p, "VIDEOFL"))));
                }
                if (rows.size() == 0) return refuse("DISCUSSION", "No Response");
                return reply("DISCUSSION", rows);
            }
            case "createDisTopic": {
                if (st.member(cid, mid) == null) return refuse("DISCUSSIONTOPIC", "Member not found");
                if (r.str("topicNM").trim().isEmpty()) return refuse("DISCUSSIONTOPIC", "The topic name is empty");
                add(d, "topics", o("TID", nextId(d, "topics", "TID"), "CID", cid, "MID", mid, "TOPIC", r.str("topicNM").trim(),
                        "AT", String.valueOf(System.currentTimeMillis()), "POSTS", new JsonArray()));
                return reply("DISCUSSIONTOPIC", o("MSG", "true", "RESULT", "Topic created", "LOGERR", "true"));
            }
            case "DiscussionSave": {
                JsonObject t = find(d, "topics", "CID", cid, "TID", r.str("topID"));
                if (t == null || st.member(cid, mid) == null) return refuse("DISCUSSION SAVE", "Topic not found");
                JsonObject p = o("MID", mid, "TEXT", r.str("Resp"), "IMGNM", r.str("imgNM"), "IMGFL", r.str("imgSTR").replaceAll("\\s", ""),
                        "AUDIONM", r.str("audioNM"), "AUDIOFL", media(st, r.str("audioNM"), r.str("audioFL")),
                        "VIDEONM", r.str("videoNM"), "VIDEOFL", media(st, r.str("videoNM"), r.str("videoFL")));
                if (r.str("Resp").trim().isEmpty() && s(p, "IMGFL").isEmpty() && s(p, "AUDIOFL").isEmpty() && s(p, "VIDEOFL").isEmpty()) {
                    return refuse("DISCUSSION SAVE", "Nothing to post");
                }
                t.getAsJsonArray("POSTS").add(p);
                return reply("DISCUSSION SAVE", o("MSG", "true", "RESULT", "Response saved", "LOGERR", "true"));
            }
            case "GetCandComplnt": {
                if (st.member(cid, mid) == null) return refuse("CANDIDATE COMPLAINTS", "Member not found");
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject t : list(d, "tickets")) if (s(t, "CID").equals(cid) && s(t, "MID").equals(mid)) mine.add(t);
                if (mine.isEmpty()) return refuse("CANDIDATE COMPLAINTS", "No tickets yet");
                newestFirst(mine);
                JsonArray rows = new JsonArray();
                for (JsonObject t : mine) {
                    rows.add(o("MSG", "true", "LOGERR", "true", "ISSUID", s(t, "ISSUID"), "STSNM", s(t, "STSNM"), "DT", date(at(t)),
                            "ISSUE", s(t, "SUB") + ": " + s(t, "ISSUE"), "COMMENT", s(t, "COMMENT")));
                }
                return reply("CANDIDATE COMPLAINTS", rows);
            }
            case "GetCandComplntSubmit": {
                if (st.member(cid, mid) == null) return refuse("COMPLAINTS", "Member not found");
                if (r.str("sub").trim().isEmpty() || r.str("issue").trim().isEmpty()) return refuse("COMPLAINTS", "Subject and issue are required");
                String id = nextId(d, "tickets", "ISSUID");
                add(d, "tickets", o("ISSUID", id, "CID", cid, "MID", mid, "SUB", r.str("sub").trim(), "ISSUE", r.str("issue").trim(),
                        "STSNM", "Open", "COMMENT", "", "AT", String.valueOf(System.currentTimeMillis())));
                return reply("COMPLAINTS", o("MSG", "true", "RESULT", "Ticket " + id + " created", "LOGERR", "true"));
            }
            case "GetFdBckList": {
                JsonArray rows = new JsonArray();
                for (JsonObject f : list(d, "feedback")) {
                    if (!s(f, "CID").equals(cid)) continue;
                    rows.add(o("MSG", "true", "LOGERR", "true", "FDID", s(f, "FDID"), "FDNM", s(f, "FDNM")));
                }
                if (rows.size() == 0) return refuse("FEEDBACK LIST", "No feedback forms");
                return reply("FEEDBACK LIST", rows);
            }
            case "GetFdBckQuestion": {
                JsonObject f = find(d, "feedback", "CID", cid, "FDID", r.str("fdid"));
                if (f == null || st.member(cid, mid) == null) return refuse("FEEDBACK QUESTION", "Feedback Questions Not Found!");
                if (find(d, "answers", "FDID", s(f, "FDID"), "MID", mid) != null) return refuse("FEEDBACK QUESTION", "Feedback Already submitted!");
                JsonArray rows = new JsonArray();
                int n = 0;
                for (JsonObject q : list(f, "QUESTIONS")) {
                    rows.add(o("MSG", "true", "LOGERR", "true", "QNO", String.valueOf(++n), "QID", s(q, "QID"), "QUESTION", s(q, "QUESTION"),
                            "GRPNM", s(q, "GRPNM"), "OPT", options(d, q)));
                }
                return reply("FEEDBACK QUESTION", rows);
            }
            default:
                return null;
        }
    }

    /** UploadAns with SaveType FEEDBACK: exId is the form, fdqid/fdOpID pair question and answer. */
    static JsonObject feedbackUpload(Store st, WebServiceStandIn.Req r) {
        JsonObject d = st.comm;
        JsonObject f = find(d, "feedback", "CID", r.str("cid"), "FDID", r.str("exId"));
        if (f == null || st.member(r.str("cid"), r.str("mid")) == null) return uploadRefused("Feedback Questions Not Found!");
        if (find(d, "answers", "FDID", s(f, "FDID"), "MID", r.str("mid")) != null) return uploadRefused("Feedback Already submitted!");
        JsonObject answers = new JsonObject();
        List<String> qids = r.all("fdqid"), vals = r.all("fdOpID");
        for (int i = 0; i < qids.size() && i < vals.size(); i++) {
            JsonObject q = find(f, "QUESTIONS", "QID", String.valueOf(qids.get(i)));
            if (q == null) return uploadRefused("Question " + qids.get(i) + " is not in this form");
            String v = vals.get(i) == null ? "" : vals.get(i);
            JsonArray opts = options(d, q);
            if (opts.size() > 0) {
                boolean ok = false;
                for (JsonElement o : opts) ok |= s(o.getAsJsonObject(), "OPID").equals(v.split(";")[0].trim());
                if (!ok) return uploadRefused("Invalid option for question " + qids.get(i));
            }
            answers.addProperty(s(q, "QID"), v);
        }
        if (answers.size() == 0) return uploadRefused("No answers received");
        add(d, "answers", o("FDID", s(f, "FDID"), "MID", r.str("mid"), "AT", String.valueOf(System.currentTimeMillis()), "ANSWERS", answers));
        return reply("UPLOAD ANS", o("MSG", "true", "RESULT", "Feedback saved: " + answers.size() + " answers", "LOGERR", "true"));
    }

    /** Notices of the institute addressed to everyone or to this member, newest first. */
    private static List<JsonObject> notices(Store st, String cid, String mid) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject n : list(st.comm, "notices")) {
            if (s(n, "CID").equals(cid) && (n.get("TO").isJsonPrimitive() ? s(n, "TO").equals("ALL") : strings(n, "TO").contains(mid))) r.add(n);
        }
        r.sort((a, b) -> at(a) != at(b) ? Long.compare(at(b), at(a)) : Integer.parseInt(s(b, "ID")) - Integer.parseInt(s(a, "ID")));
        return r;
    }

    private static JsonArray options(JsonObject d, JsonObject q) {
        return s(q, "OPT").isEmpty() ? new JsonArray() : d.getAsJsonObject("scales").getAsJsonArray(s(q, "OPT"));
    }

    /** Keeps an uploaded media file for download; returns its path on this server, or "". */
    private static String media(Store st, String name, String base64) {
        if (name.isEmpty() || base64.trim().isEmpty()) return "";
        String path = "/files/uploads/" + (st.uploads.size() + 1) + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        st.uploads.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    private static JsonArray array(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) {
            if (i instanceof JsonElement) a.add((JsonElement) i);
            else a.add(String.valueOf(i));
        }
        return a;
    }

}
