// Stand-in of the institute's .asmx web service: the test schedule (Quiz Pad), instructions,
// questions (CBT) and answer sheets (APP OMR), the upload of answers, which is scored against
// the answer key, the score board, and the solution PDF / analysis page / answer sheet the score
// board links.
// Data: stubs/server/data/tests.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.*;

class TestsArea {
    static JsonObject call(Store st, String method, WebServiceStandIn.Req r) {
        JsonObject d = st.tests;
        switch (method) {
            case "GetOnlTestDetails": {
                JsonObject u = st.member(r.str("cid"), r.str("mid"));
                if (u == null) return refuse("ONLINE TEST DETAILS", "Member not found");
                if (!s(u, "PIN").equals(r.str("pin"))) return refuse("ONLINE TEST DETAILS", "Invalid PIN");
                JsonArray rows = new JsonArray();
                for (JsonObject t : list(d, "tests")) {
                    if (!s(t, "CID").equals(r.str("cid"))) continue;
                    List<String> secs = strings(t, "SECTIONS");
                    List<String> ids = new ArrayList<>();
                    for (int i = 1; i <= secs.size(); i++) ids.add(String.valueOf(i));
                    rows.add(o("MSG", "true", "LOGERR", "true", "EXTYPE", s(t, "EXTYPE"), "EXDUR", s(t, "EXDUR"), "EXID", s(t, "EXID"), "EXNO", s(t, "EXID"),
                            "STS", status(st, t, r.str("mid")), "PINSTS", "ACCESS", "DEVSTS", "REG", "EXSTDT", date(start(t)), "EXENDT", date(end(t)),
                            "DEMO", s(t, "DEMO"), "EXSETTINGS", s(t, "EXSETTINGS"), "SUBIDS", String.join(",", ids), "FULLSUBNM", String.join(",", secs),
                            "SETNO", s(t, "SETNO"), "BUYTESTURL", "", "EXNM", s(t, "EXNM"), "QNO_COUNT", String.valueOf(questions(t).size()),
                            "SUBNM", String.join(", ", secs)));
                }
                if (rows.size() == 0) return refuse("ONLINE TEST DETAILS", "No tests scheduled");
                return reply("ONLINE TEST DETAILS", rows);
            }
            case "GetTestInst": {
                JsonObject t = find(d, "tests", "CID", r.str("cid"), "EXID", r.str("exID"));
                JsonObject res = new JsonObject();
                if (t == null) {
                    res.addProperty("MSG", "Test not found");
                    res.addProperty("LOGERR", "true");
                    res.addProperty("INSTRUCTION FILE", "<html><body><p>Test not found</p></body></html>");
                    return res;
                }
                StringBuilder h = new StringBuilder("<html><body><h3>").append(s(t, "EXNM")).append("</h3><ul>")
                        .append("<li>Questions: ").append(questions(t).size()).append("</li>")
                        .append("<li>Duration: ").append(s(t, "EXDUR")).append(" minutes</li>")
                        .append("<li>Sections: ").append(String.join(", ", strings(t, "SECTIONS"))).append("</li>")
                        .append("<li>Marking: +").append(s(t, "MARKS")).append(" for a correct answer, -").append(s(t, "NEGATIVE"))
                        .append(" for a wrong one, 0 when not answered</li>");
                for (String line : strings(t, "INSTRUCTIONS")) h.append("<li>").append(line).append("</li>");
                res.addProperty("INSTRUCTION FILE", h.append("</ul></body></html>").toString());
                return res;
            }
            case "CheckTestData": {
                JsonObject t = find(d, "tests", "CID", r.str("cid"), "EXID", r.str("exID"));
                if (t == null) return refuse("CHECK TEST DATA", "Test not found");
                String sts = status(st, t, r.str("mid"));
                if (sts.equals("SOLVED")) return refuse("CHECK TEST DATA", "Test already submitted");
                return reply("CHECK TEST DATA", o("MSG", "true", "STS", sts, "LOGERR", "true"));
            }
            case "GetOLTQNO": {
                JsonObject t = find(d, "tests", "CID", r.str("cid"), "EXID", r.str("exId"));
                if (t == null || st.member(r.str("cid"), r.str("mid")) == null) return refuse("ONLINE TEST QUESTIONS", "Test not found");
                int qno = r.str("qno").matches("[0-9]+") ? Integer.parseInt(r.str("qno")) : 0;
                if (qno < 1 || qno > questions(t).size()) return refuse("ONLINE TEST QUESTIONS", "Question " + r.str("qno") + " not found");
                JsonObject q = questions(t).get(qno - 1);
                List<String> ops = strings(q, "OPTIONS");
                JsonObject row = o("MSG", "true", "LOGERR", "true", "QFULSUB", s(q, "SEC"), "QSET", s(t, "SETNO"), "BLKTYP", s(q, "BLKTYP"),
                        "ANSKEY", s(q, "ANSKEY"), "MATROW", "0", "MATCOL", "0", "QUESTION", Render.png(s(q, "Q")),
                        "INSTR", q.has("INSTR") ? Render.png(s(q, "INSTR")) : "null");
                for (int i = 0; i < 5; i++) {
                    row.addProperty("OP" + (i + 1), i < ops.size() ? Render.png(ops.get(i)) : "null");
                    row.addProperty("OPLBL" + (i + 1), i < ops.size() ? String.valueOf((char) ('A' + i)) : "");
                }
                return reply("ONLINE TEST QUESTIONS", row);
            }
            case "GetOLTVAL": {
                JsonObject t = find(d, "tests", "CID", r.str("cid"), "EXID", r.str("exId"));
                if (t == null || st.member(r.str("cid"), r.str("mid")) == null) return refuse("ONLINE TEST VALUES", "Test Not Found");
                JsonArray rows = new JsonArray();
                List<String> secs = strings(t, "SECTIONS");
                int i = 0;
                for (JsonObject q : questions(t)) {
                    String n = String.valueOf(++i), sec = String.valueOf(secs.indexOf(s(q, "SEC")) + 1);
                    rows.add(o("MSG", "true", "LOGERR", "true", "QFULSUB", s(q, "SEC"), "QSET", s(t, "SETNO"), "BLKTYP", "0", "ANSKEY", s(q, "ANSKEY"),
                            "MATROW", "0", "MATCOL", "0", "VLID", n, "BLOCKID", sec, "QORDER", n, "QTIME", "0", "QSTATUS", "0", "QTID", n, "QTYPE", "1",
                            "TID1", sec, "BLOCKTYPE", "0", "HOR", q.has("HOR") ? s(q, "HOR") : s(t, "HOR"), "VER", "1", "TNM1", s(q, "SEC"), "QNO", n));
                }
                return reply("ONLINE TEST VALUES", rows);
            }
            case "NewGetResult": {
                JsonObject u = st.member(r.str("cid"), r.str("mid"));
                if (u == null) return refuse("ONLINERESULT", "Member not found");
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject res : list(d, "results")) {
                    JsonObject t = find(d, "tests", "EXID", s(res, "EXID"));
                    if (s(res, "MID").equals(s(u, "MID")) && s(t, "CID").equals(r.str("cid"))) mine.add(res);
                }
                if (mine.isEmpty()) return refuse("ONLINERESULT", "No results yet");
                newestFirst(mine);
                JsonArray rows = new JsonArray();
                for (JsonObject res : mine) {
                    JsonObject t = find(d, "tests", "EXID", s(res, "EXID"));
                    Map<String, int[]> sc = score(t, res);
                    int my = sc.get("")[0], count = 0, above = 0, below = 0;
                    for (JsonObject other : list(d, "results")) {
                        if (!s(other, "EXID").equals(s(t, "EXID"))) continue;
                        int theirs = score(t, other).get("")[0];
                        count++;
                        if (theirs > my) above++;
                        if (theirs < my) below++;
                    }
                    JsonArray rm = new JsonArray();
                    for (Map.Entry<String, int[]> e : sc.entrySet()) {
                        if (!e.getKey().isEmpty()) rm.add(o("SNM", e.getKey(), "SMK", e.getValue()[0] + "/" + e.getValue()[1]));
                    }
                    rows.add(o("MSG", "true", "LOGERR", "true", "EXNO", s(t, "EXID"), "EXTYP", s(t, "EXTYPE"), "SOLBTNSTS", "1", "SOLBTNTTL", "Solution",
                            "MCODE", s(u, "MID"), "REFID", s(u, "REFID"), "SHEETURL", !s(t, "EXTYPE").equals("OMR") ? "http://NA/"
                                    : url(r.host, "/EduApplet3/Sheet.aspx?exid=" + s(t, "EXID") + "&mid=" + s(u, "MID")),
                            "ANLYSURL", url(r.host, "/EduApplet3/Analysis.aspx?exid=" + s(t, "EXID") + "&mid=" + s(u, "MID")),
                            "SOLURL", url(r.host, "/files/solutions/" + s(t, "EXID") + ".pdf"), "MYSCORE", String.valueOf(my),
                            "MAX", String.valueOf(sc.get("")[1]), "EXDT", date(at(res)), "EXNM", s(t, "EXNM"),
                            "PRTILE", String.valueOf(Math.round(100.0 * below / count)), "RANK", String.valueOf(above + 1),
                            "EXSTCOUNT", String.valueOf(count), "RM", rm));
                }
                return reply("ONLINERESULT", rows);
            }
            case "UploadAns": {
                if (r.str("SaveType").equalsIgnoreCase("FEEDBACK")) return CommArea.feedbackUpload(st, r);
                JsonObject t = find(d, "tests", "CID", r.str("cid"), "EXID", r.str("exId"));
                if (t == null) return uploadRefused("Test not found");
                if (st.member(r.str("cid"), r.str("mid")) == null) return uploadRefused("Member not found");
                if (status(st, t, r.str("mid")).equals("SOLVED")) return uploadRefused("Test already submitted");
                JsonObject answers = new JsonObject();
                List<String> qnos = r.all("QNo"), texts = r.all("OpTxt");
                for (int i = 0; i < qnos.size() && i < texts.size(); i++) {
                    String q = String.valueOf(qnos.get(i)).trim();
                    if (!q.matches("[0-9]+") || Integer.parseInt(q) < 1 || Integer.parseInt(q) > questions(t).size()) {
                        return uploadRefused("Question " + q + " is not in this test");
                    }
                    answers.addProperty(q, texts.get(i) == null ? "" : texts.get(i));
                }
                JsonObject res = o("MID", r.str("mid"), "EXID", s(t, "EXID"), "AT", String.valueOf(System.currentTimeMillis()), "ANSWERS", answers);
                add(d, "results", res);
                int[] total = score(t, res).get("");
                return reply("UPLOAD ANS", o("MSG", "true", "RESULT", "Answers uploaded. Score: " + total[0] + "/" + total[1], "LOGERR", "true"));
            }
            default:
                return null;
        }
    }

    /** The solution PDF, the analysis page and the scanned answer sheet the score board links to, or null. */
    static Object[] file(Store st, String path, String query) {
        if (path.startsWith("/files/solutions/") && path.endsWith(".pdf")) {
            JsonObject t = find(st.tests, "tests", "EXID", path.substring(17, path.length() - 4));
            if (t == null) return null;
            List<String> lines = new ArrayList<>(Arrays.asList("Solutions: " + s(t, "EXNM"), ""));
            int i = 0;
            for (JsonObject q : questions(t)) {
                lines.add("Q" + (++i) + " (" + s(q, "SEC") + "): " + s(q, "ANSKEY"));
            }
            return new Object[]{"application/pdf", Render.pdf(lines)};
        }
        if ((path.equals("/EduApplet3/Analysis.aspx") || path.equals("/EduApplet3/Sheet.aspx")) && query != null) {
            Map<String, String> p = new LinkedHashMap<>();
            for (String kv : query.split("&")) p.put(kv.substring(0, Math.max(kv.indexOf('='), 0)), kv.substring(kv.indexOf('=') + 1));
            JsonObject t = find(st.tests, "tests", "EXID", String.valueOf(p.get("exid")));
            JsonObject res = find(st.tests, "results", "EXID", String.valueOf(p.get("exid")), "MID", String.valueOf(p.get("mid")));
            if (t == null || res == null) return null;
            StringBuilder h = new StringBuilder("<html><body><h3>").append(s(t, "EXNM")).append("</h3><table border=\"1\">");
            int i = 0;
            if (path.endsWith("Sheet.aspx")) {
                // The scanned answer sheet: one row of bubbles per question, the marked ones filled.
                for (JsonObject q : questions(t)) {
                    String a = s(res.getAsJsonObject("ANSWERS"), String.valueOf(++i));
                    h.append("<tr><td>").append(i).append("</td>");
                    for (int k = 0; k < Integer.parseInt(s(t, "HOR")); k++) {
                        String letter = String.valueOf((char) ('A' + k));
                        h.append("<td>").append(a.contains(letter) ? "&#9679;" : "&#9675;").append(letter).append("</td>");
                    }
                    h.append("</tr>");
                }
                return new Object[]{"text/html; charset=utf-8", h.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8)};
            }
            h.append("<tr><th>Q</th><th>Section</th><th>Your answer</th><th>Key</th><th>Marks</th></tr>");
            for (JsonObject q : questions(t)) {
                String a = s(res.getAsJsonObject("ANSWERS"), String.valueOf(++i));
                h.append("<tr><td>").append(i).append("</td><td>").append(s(q, "SEC")).append("</td><td>").append(answered(a) ? a : "-")
                        .append("</td><td>").append(s(q, "ANSKEY")).append("</td><td>").append(marks(t, q, a)).append("</td></tr>");
            }
            int[] total = score(t, res).get("");
            h.append("</table><p>Total: ").append(total[0]).append("/").append(total[1]).append("</p></body></html>");
            return new Object[]{"text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8)};
        }
        return null;
    }

    static List<JsonObject> questions(JsonObject t) {
        return list(t, "QUESTIONS");
    }

    private static long start(JsonObject t) {
        long start = System.currentTimeMillis() + (long) (t.get("START_DAYS").getAsDouble() * DAY);
        if (!t.has("START_HOUR")) return start;
        // a window that opens on the hour of START_HOUR (0-23) of that day
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.set(Calendar.HOUR_OF_DAY, t.get("START_HOUR").getAsInt());
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    private static long end(JsonObject t) {
        return System.currentTimeMillis() + (long) (t.get("END_DAYS").getAsDouble() * DAY);
    }

    /** SOLVED once the member's answers are in, else Coming / MISSED / ACTIVE by the test's window. */
    private static String status(Store st, JsonObject t, String mid) {
        if (find(st.tests, "results", "EXID", s(t, "EXID"), "MID", mid) != null) return "SOLVED";
        long now = System.currentTimeMillis();
        return now < start(t) ? "Coming" : now > end(t) ? "MISSED" : "ACTIVE";
    }

    private static boolean answered(String a) {
        return !a.trim().isEmpty() && !a.trim().equals("0");
    }

    /** Marks for one answer: MARKS when it matches the key, -NEGATIVE when wrong, 0 when blank. */
    private static int marks(JsonObject t, JsonObject q, String a) {
        if (!answered(a)) return 0;
        String key = s(q, "ANSKEY");
        boolean right;
        if (s(q, "BLKTYP").equals("1") || s(q, "BLKTYP").equals("11")) {
            try {
                right = Math.abs(Double.parseDouble(a.trim()) - Double.parseDouble(key)) < 1e-9;
            } catch (NumberFormatException e) {
                right = false;
            }
        } else {
            right = letters(a).equals(letters(key));
        }
        return right ? t.get("MARKS").getAsInt() : -t.get("NEGATIVE").getAsInt();
    }

    private static String letters(String s) {
        char[] c = s.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    /** Score and maximum per section, in section order, and the totals under key "". */
    static Map<String, int[]> score(JsonObject t, JsonObject res) {
        Map<String, int[]> m = new LinkedHashMap<>();
        for (String sec : strings(t, "SECTIONS")) m.put(sec, new int[2]);
        m.put("", new int[2]);
        int i = 0;
        for (JsonObject q : questions(t)) {
            int mk = marks(t, q, s(res.getAsJsonObject("ANSWERS"), String.valueOf(++i)));
            for (int[] v : Arrays.asList(m.get(s(q, "SEC")), m.get(""))) {
                v[0] += mk;
                v[1] += t.get("MARKS").getAsInt();
            }
        }
        return m;
    }

}
