// Stand-in of the institute's .asmx web service: the class register (course, year, class,
// period, paper, chapter and topic lists, the member list with saved attendance, saving
// attendance), a member's attendance history, useful links, downloads (and the files they point
// to), e-learning videos and the member's account. Data: stubs/server/data/att.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static stubserver.Store.*;

class AttArea {
    static JsonObject call(Store st, String method, WebServiceStandIn.Req r) {
        JsonObject d = st.att;
        String cid = r.str("cid"), mid = r.str("mid");
        switch (method) {
            case "GetCourse": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject c : list(d, "courses")) if (s(c, "CID").equals(cid) && strings(c, "FACULTY").contains(mid)) mine.add(c);
                if (mine.isEmpty()) return refuse("COURSE DETAILS", "No courses assigned");
                return choices("COURSE DETAILS", "Select Course", mine);
            }
            case "GetAdmYear": {
                List<JsonObject> years = new ArrayList<>();
                for (JsonObject y : list(d, "admYears")) if (s(y, "CID").equals(cid)) years.add(y);
                if (years.isEmpty()) return refuse("ADMISSION YEAR DETAILS", "No admission years");
                return choices("ADMISSION YEAR DETAILS", "Select Year", years);
            }
            case "GetBatch":
            case "GetBatchAdmYear": {
                JsonObject c = find(d, "courses", "CID", cid, "ID", r.str("CourseId"));
                if (c == null) return refuse("BATCH DETAILS", "Course not found");
                List<JsonObject> classes = new ArrayList<>();
                for (JsonObject cl : list(c, "CLASSES")) if (r.get("ADMYear") == null || !cl.has("ADMYEAR") || s(cl, "ADMYEAR").equals(r.str("ADMYear"))) classes.add(cl);
                return choices("BATCH DETAILS", "Select Class", classes);
            }
            case "GetPeriods": {
                List<JsonObject> periods = new ArrayList<>();
                for (JsonObject p : list(d, "periods")) if (s(p, "CID").equals(cid)) periods.add(p);
                if (periods.isEmpty()) return refuse("PERIODS DETAILS", "No periods");
                return choices("PERIODS DETAILS", "Select Periods", periods);
            }
            case "GetPaper": {
                JsonObject c = find(d, "courses", "CID", cid, "ID", r.str("CourseId"));
                if (c == null || !c.has("PAPERS")) return refuse("PAPER DETAILS", "No papers for this course");
                return choices("PAPER DETAILS", "Select Paper", list(c, "PAPERS"));
            }
            case "GetChapter": {
                JsonObject c = find(d, "courses", "CID", cid, "ID", r.str("CourseId"));
                if (c == null) return refuse("CHAPTER DETAILS", "Course not found");
                return choices("CHAPTER DETAILS", "Select Chapter", list(c, "CHAPTERS"));
            }
            case "GetTopic": {
                JsonObject c = find(d, "courses", "CID", cid, "ID", r.str("CourseId"));
                JsonObject ch = c == null ? null : find(c, "CHAPTERS", "NAME", r.str("chapter"));
                if (ch == null) return refuse("TOPIC DETAILS", "Chapter not found");
                List<JsonObject> topics = list(ch, "TOPICS");
                topics.add(o("ID", "0", "NAME", "Other topic"));
                return choices("TOPIC DETAILS", "Select Topics", topics);
            }
            case "GetAttadanceList":
            case "GetAttadanceListNew": {
                JsonObject c = find(d, "courses", "CID", cid, "ID", r.str("courseID"));
                JsonObject cl = c == null ? null : find(c, "CLASSES", "ID", r.str("batchID"));
                if (cl == null) return refuse("ATTENDANCE DETAILS", "Class not found");
                // a paper (pepId other than 0) lists its own members
                JsonObject group = r.str("pepId").matches("0?") ? cl : find(c, "PAPERS", "ID", r.str("pepId"));
                if (group == null) return refuse("ATTENDANCE DETAILS", "Paper not found");
                JsonArray rows = new JsonArray();
                for (String m : strings(group, "MEMBERS")) {
                    JsonObject rec = record(d, m, r.str("prdId"), r.str("atDate"));
                    rows.add(o("MSG", "true", "LOGERR", "true", "MID", m, "MNAME", name(st.user(m)), "FACULTY", rec == null ? "" : name(st.user(s(rec, "FACMID"))),
                            "STATUS", s(rec, "STATUS"), "TIME", s(rec, "TIME")));
                }
                if (rows.size() == 0) return refuse("ATTENDANCE DETAILS", "No members in this class");
                return reply("ATTENDANCE DETAILS", rows);
            }
            case "AttadanceSave": {
                if (st.member(cid, r.str("FacMId")) == null) return refuse("ATTENDANCE SAVE", "Member not found");
                Date day = parse(r.str("atDate"));
                if (day == null) return refuse("ATTENDANCE SAVE", "Invalid date " + r.str("atDate"));
                if (find(d, "periods", "CID", cid, "ID", r.str("prdId")) == null) return refuse("ATTENDANCE SAVE", "Period not found");
                List<String[]> marks = new ArrayList<>();
                for (String v : r.all("stMid")) {
                    String[] p = (String.valueOf(v) + "||").split("\\|");
                    if (st.member(cid, p[0]) == null) return refuse("ATTENDANCE SAVE", "Member " + p[0] + " not found");
                    marks.add(p);
                }
                if (marks.isEmpty()) return refuse("ATTENDANCE SAVE", "No members in the list");
                String topic = r.str("topNM").equals("null") ? "" : r.str("topNM");
                int present = 0;
                for (String[] p : marks) {
                    JsonObject rec = record(d, p[0], r.str("prdId"), r.str("atDate"));
                    if (rec == null) add(d, "attendance", rec = o("MID", p[0], "PRDID", r.str("prdId"), "ATDATE", r.str("atDate")));
                    rec.addProperty("STATUS", p[2].equals("P") ? "PRESENT" : "ABSENT");
                    rec.addProperty("FACMID", r.str("FacMId"));
                    rec.addProperty("TOPICNM", topic);
                    rec.addProperty("NOTES", r.str("note").equals("null") ? "" : r.str("note"));
                    rec.addProperty("TIME", new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
                    rec.addProperty("AT", day.getTime());
                    if (p[2].equals("P")) present++;
                }
                return reply("ATTENDANCE SAVE", o("MSG", "true", "RESULT", "Attendance saved: " + present + " of " + marks.size() + " present", "LOGERR", "true"));
            }
            case "MyAttendanceShow": {
                if (st.member(cid, mid) == null) return refuse("MYATTENDANCE", "Member not found");
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject a : list(d, "attendance")) if (s(a, "MID").equals(mid)) mine.add(a);
                if (mine.isEmpty()) return refuse("MYATTENDANCE", "No attendance recorded yet");
                newestFirst(mine);
                JsonArray rows = new JsonArray();
                for (JsonObject a : mine) {
                    rows.add(o("MSG", "true", "LOGERR", "true", "ATTDT", attDate(a) + " " + s(find(d, "periods", "CID", cid, "ID", s(a, "PRDID")), "NAME"),
                            "STATUS", s(a, "STATUS"), "FACNM", name(st.user(s(a, "FACMID"))), "TOPICNM", s(a, "TOPICNM"), "NOTES", s(a, "NOTES")));
                }
                return reply("MYATTENDANCE", rows);
            }
            case "GetUseFullLink": {
                JsonArray rows = new JsonArray();
                for (JsonObject g : list(d, "links")) if (s(g, "CID").equals(cid)) rows.add(o("MSG", "true", "LOGERR", "true", "GRPNM", s(g, "GRPNM"), "OPT", g.get("OPT")));
                if (rows.size() == 0) return refuse("USEFULL LINKS", "No links");
                return reply("USEFULL LINKS", rows);
            }
            case "GetDownloads":
            case "GetShowDownloads": {
                JsonObject u = st.member(cid, mid);
                if (u == null || !s(u, "PIN").equals(r.str("pin"))) return refuse("DOWNLOADS", "Member not found");
                JsonArray rows = new JsonArray();
                for (JsonObject g : list(d, "downloads")) {
                    if (!s(g, "CID").equals(cid)) continue;
                    JsonArray opt = new JsonArray();
                    for (JsonObject f : list(g, "FILES")) {
                        opt.add(o("FILENM", s(f, "FILENM"), "FILEDTL", "PDF, " + (pdf(st, g, f).length + 1023) / 1024 + " KB",
                                "URL", url(r.host, "/files/" + cid + "/" + s(f, "FILENM"))));
                    }
                    rows.add(o("MSG", "true", "LOGERR", "true", "GRPNM", s(g, "GRPNM"), "OPT", opt));
                }
                if (rows.size() == 0) return refuse("DOWNLOADS", "No downloads");
                return reply("DOWNLOADS", rows);
            }
            case "GetVideos": {
                JsonArray rows = new JsonArray();
                for (JsonObject v : list(d, "videos")) {
                    if (s(v, "CID").equals(cid)) rows.add(o("MSG", "true", "LOGERR", "true", "CAT", s(v, "CAT"), "VID", s(v, "VID"),
                            "VNAME", s(v, "TITLE") + ":" + s(v, "DESC"), "VKEY", s(v, "VKEY"), "STS", s(v, "STS")));
                }
                if (rows.size() == 0) return refuse("VIDEOS", "No videos");
                return reply("VIDEOS", rows);
            }
            case "GetAccount": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject a : list(d, "accounts")) if (s(a, "MID").equals(mid)) mine.add(a);
                if (st.member(cid, mid) == null || mine.isEmpty()) {
                    return reply("ACCOUNTS", o("MSG", mine.isEmpty() ? "No transactions" : "Member not found", "LOGERR", "true", "PAYSTS", "0", "PAYURL", ""));
                }
                mine.sort((a, b) -> Long.compare(at(a), at(b)));
                long due = 0;
                for (JsonObject a : mine) due += (s(a, "ACT").equals("DR") ? 1 : -1) * Long.parseLong(s(a, "AMT"));
                String payUrl = due > 0 ? s(st.institute(cid), "PAYURL") + "?cid=" + cid + "&mid=" + mid + "&amount=" + due : "";
                JsonArray rows = new JsonArray();
                for (JsonObject a : mine) {
                    rows.add(o("MSG", "true", "LOGERR", "true", "TRNDT", day(at(a)), "AMT", s(a, "AMT"), "ACT", s(a, "ACT"), "DETAILS", s(a, "DETAILS"),
                            "PAYSTS", due > 0 ? "1" : "0", "PAYURL", payUrl));
                }
                return reply("ACCOUNTS", rows);
            }
            default:
                return null;
        }
    }

    /** A download's file (/files/<cid>/<name>), or null. */
    static Object[] file(Store st, String path) {
        for (JsonObject g : list(st.att, "downloads")) {
            for (JsonObject f : list(g, "FILES")) {
                if (path.equals("/files/" + s(g, "CID") + "/" + s(f, "FILENM"))) return new Object[]{"application/pdf", pdf(st, g, f)};
            }
        }
        return null;
    }

    private static byte[] pdf(Store st, JsonObject group, JsonObject file) {
        return Render.pdf(Arrays.asList(s(file, "TITLE"), "", s(group, "GRPNM") + " - " + s(st.institute(s(group, "CID")), "CNAME")));
    }

    /** A selector list: row 0 is the "Select ..." entry the app treats as no choice. */
    private static JsonObject choices(String key, String placeholder, List<JsonObject> items) {
        JsonArray rows = new JsonArray();
        rows.add(o("MSG", "true", "LOGERR", "true", "ID", "0", "NAME", placeholder));
        for (JsonObject x : items) {
            JsonObject row = o("MSG", "true", "LOGERR", "true", "NAME", s(x, "NAME"));
            if (x.has("ID")) row.addProperty("ID", s(x, "ID")); // chapters go by name only
            rows.add(row);
        }
        return reply(key, rows);
    }

    private static JsonObject record(JsonObject d, String mid, String prdId, String atDate) {
        for (JsonObject a : list(d, "attendance")) {
            if (s(a, "MID").equals(mid) && s(a, "PRDID").equals(prdId) && attDate(a).equals(atDate)) return a;
        }
        return null;
    }

    /** The register's dates are MM/dd/yy, as the app's date field writes them. */
    private static String attDate(JsonObject a) {
        return a.has("ATDATE") ? s(a, "ATDATE") : new SimpleDateFormat("MM/dd/yy", Locale.US).format(new Date(at(a)));
    }

    private static Date parse(String s) {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yy", Locale.US);
        f.setLenient(false);
        try {
            return f.parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
